/*
 * Builds the child nodes of an attribute tree for one business object definition. The selection
 * mode fixed at construction picks a switch branch, and each branch has its own rules for which
 * attributes to keep. Every branch first drops attributes that shouldAlwaysHide rejects. Each kept
 * attribute is wrapped in an AttributePath chained to the parent's path and turned into a node
 * through createChild. Static name lists, shared by all instances, tune the rules by attribute
 * name. Top-level calls can also add runtime parameters as attributes.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.RuntimeAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.Reference;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultAttributeTreeNodeChildFactory
		implements AttributeTreeNodeChildFactory, Serializable {

	/**
	 * Names dropped only in EDIT_ALL mode, checked after the mapping type test.
	 */
	protected static final List<String> s_attributesToHide =
		new ArrayList<String>();
	
	/**
	 * Parent attribute names whose children are all left out in EDIT_ALL mode.
	 */
	protected static final List<String> s_attributesWhoseChildresNotToDisplay =
		new ArrayList<String>();
	
	/**
	 * Collection names still listed when the parent node is already inside a collection;
	 * addAttributes also uses it to let these collections through in QUERY_MODE.
	 */
	protected static final List<String> s_collectionAttributeToDisplay =
		new ArrayList<String>();
	
	/**
	 * Collection names that always pass the collection gate in addAttributes; the static block
	 * puts nothing in it.
	 */
	protected static final List<String>
			s_collectionAttributeToDisplayInDefaultMode =
		new ArrayList<String>();
	
	/**
	 * Names rejected by shouldAlwaysHide, so they are hidden whatever the mode.
	 */
	protected static final List<String> s_attributesToHideInAllModes =
		new ArrayList<String>();
	
	/**
	 * Checked by shouldHideInBatchUploadMode only when the definition is exactly
	 * AdfGroup.DEFINITION.
	 */
	protected static final List<String> s_batchUploadGroupAttributesToHide =
		new ArrayList<String>();
	
	/**
	 * Checked by shouldHideInBatchUploadMode only when the definition is exactly
	 * Reference.DEFINITION.
	 */
	protected static final List<String> s_batchUploadReferenceAttributesToHide =
		new ArrayList<String>();
	
	/**
	 * Picks the createChildren branch; the constructor ensures it is never null.
	 */
	protected AttributeSelectionMode _mode;
	
	/**
	 * When true, a top-level createChildren call adds one node per runtime parameter after the
	 * attribute nodes.
	 */
	protected boolean _exposeRuntimeParametersAsAttributes = false;
	
	/**
	 * When true, key attributes are hidden in every mode through shouldAlwaysHide.
	 */
	private boolean _hidePrimarykeys = false;

	static {
		s_attributesToHide.add("creationDate");
		s_attributesToHide.add("modificationDate");
		s_attributesToHide.add("createdBy");
		
		s_attributesWhoseChildresNotToDisplay.add("employee");
	
		s_collectionAttributeToDisplay.add("reportHierarchies");
		s_collectionAttributeToDisplay.add("managerHierarchies");
	
		s_attributesToHideInAllModes.add("password");
		s_attributesToHideInAllModes.add("hashedPassword");
		s_attributesToHideInAllModes.add("passwordSource");
		s_attributesToHideInAllModes.add("temporaryPassword");
		
		s_batchUploadGroupAttributesToHide.add("id");
		s_batchUploadGroupAttributesToHide.add("applicationGroup");
		s_batchUploadGroupAttributesToHide.add("children");
		s_batchUploadGroupAttributesToHide.add("configuredProperties");
		s_batchUploadGroupAttributesToHide.add("createdBy");
		s_batchUploadGroupAttributesToHide.add("creationDate");
		s_batchUploadGroupAttributesToHide.add("ownerAccount");
		s_batchUploadGroupAttributesToHide.add("groupHierarchies");
		s_batchUploadGroupAttributesToHide.add("modificationDate");
		s_batchUploadGroupAttributesToHide.add("modifiedBy");
		s_batchUploadGroupAttributesToHide.add("objects");
		s_batchUploadGroupAttributesToHide.add("parent");
		s_batchUploadGroupAttributesToHide.add("recordState");
		s_batchUploadGroupAttributesToHide.add("ref");
		s_batchUploadGroupAttributesToHide.add("rowLevelSecurityInferred");
		s_batchUploadGroupAttributesToHide.add("securities");
		s_batchUploadGroupAttributesToHide.add("UUID");
		
		s_batchUploadReferenceAttributesToHide.add("id");
		s_batchUploadReferenceAttributesToHide.add("authLevel");
		s_batchUploadReferenceAttributesToHide.add("createdBy");
		s_batchUploadReferenceAttributesToHide.add("creationDate");
		s_batchUploadReferenceAttributesToHide.add("modificationDate");
		s_batchUploadReferenceAttributesToHide.add("ownerAccount");
		s_batchUploadReferenceAttributesToHide.add("recordState");
	}
		
	/**
	 * A null mode falls back to DEFAULT, so the switch in createChildren always has a value.
	 */
	public DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode mode) {
		_mode = mode;
		if (_mode == null) {
			_mode = AttributeSelectionMode.DEFAULT;
		}
	}
	
	AttributeSelectionMode getAttributeSelectionMode() {
		return _mode;
	}
	
	public void setHidePrimaryKeys(boolean hidePrimaryKeys) {
		_hidePrimarykeys = hidePrimaryKeys;
	}

	public void setExposeRuntimeParametersAsAttributes(
			boolean exposeRuntimeParametersAsAttributes) {
		_exposeRuntimeParametersAsAttributes =
			exposeRuntimeParametersAsAttributes;
	}
	
	/**
	 * Returns a new list on each call. A null bod gives no attribute nodes, only runtime parameter
	 * nodes when called at top level with the flag set. When bod is not null, parentTreeNode must
	 * not be null, and tree is cast to AttributeTree.
	 */
	@Override
	public ArrayList<AttributeTreeNode> createChildren(BaseTree tree,
			AttributeTreeNode parentTreeNode,
			BusinessObjectDefinition
				<? extends Persistent> bod, Attribute parentAttribute) {
	
		ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
		
		if (bod != null) {
			
 			// True when the parent node is a collection or sits below one; several branches use it
 			// to stop collections from nesting inside collections.
 			boolean anyParentCollections =
 				parentTreeNode.isOrIsAChildOfACollectionAttribute();
 			
 			switch (_mode) {
 			
				// Uses the reordered attribute list. If bod is not valid for attribute selection,
				// only attributes that are not AttributeDefinition, AttributePath or
				// CustomAttribute instances pass. The attribute must then be settable.
				case ATTRIBUTES_THAT_CAN_BE_SET:
					for (Attribute anAttribute : bod.getReorderedAttributes()) {
						
						if (shouldAlwaysHide(anAttribute)) {
							continue;
						} else if (bod.isValidForAttributeSelectionMode()
							|| (!(anAttribute instanceof AttributeDefinition)
								&& !(anAttribute instanceof AttributePath)
								&& !(anAttribute instanceof CustomAttribute)
							)
						) {
							if (anAttribute.isSettable()) {
								
								// The new path hangs off the parent only when the parent attribute
								// is itself an AttributePath; otherwise it starts at the root.
								AttributePath parentPath = null;
								if ((parentAttribute != null) && 
										(parentAttribute instanceof AttributePath)) {
									parentPath = (AttributePath)parentAttribute;
								}
								
								AttributePath path = new AttributePath(
										parentPath,
										anAttribute);
		
								children.add(createChild((AttributeTree)tree,
									parentTreeNode,
									path));
							
							}
						}
					}
					break;
				// DEFAULT, QUERY_MODE and BUSINESS_PROCESS_WHEN_TO_USE share addAttributes, which
				// receives the mode so it can vary its rules.
				case DEFAULT:
					addAttributes(AttributeSelectionMode.DEFAULT, tree,
							parentTreeNode, bod, parentAttribute, children,
							anyParentCollections);
					break;
				case QUERY_MODE:
					addAttributes(AttributeSelectionMode.QUERY_MODE, tree,
							parentTreeNode, bod, parentAttribute, children,
							anyParentCollections);
					break;
				// A collection parent first gets a COUNT node. All attributes follow in plain
				// order, except collections below a collection. For example, under a collection
				// parent, "managerHierarchies" is kept while any other collection is skipped.
				case EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY:
	
					if ((parentAttribute != null)
							&& parentAttribute.isCollection()) {
						
						AttributePath parentPath = null;
						if ((parentAttribute != null) && 
								(parentAttribute instanceof AttributePath)) {
							parentPath = (AttributePath)parentAttribute;
						}
						
						AttributePath path = new AttributePath(
								parentPath,
								AttributeOperator.COUNT);
						
						children.add(createChild((AttributeTree)tree,
							parentTreeNode,
							path));
					}
					for (Attribute anAttribute : bod.getAttributes()) {
						
						if (shouldAlwaysHide(anAttribute)
								|| ((anAttribute.isCollection()
									&& anyParentCollections)
									&& (!s_collectionAttributeToDisplay.contains(
										anAttribute.getName())))) {
							continue;
						} else {
							
							AttributePath parentPath = null;
							if ((parentAttribute != null) && 
									(parentAttribute instanceof AttributePath)) {
								parentPath = (AttributePath)parentAttribute;
							}
							
							AttributePath path = new AttributePath(
									parentPath,
									anAttribute);
	
							children.add(createChild((AttributeTree)tree,
								parentTreeNode,
								path));
						}
					}
					break;
				// Both modes list every non-hidden attribute that is not a collection.
				case NON_COLLECTIONS:
				case BULK_UPDATE_NON_COLLECTIONS:
					for (Attribute anAttribute : bod.getAttributes()) {
						if (shouldAlwaysHide(anAttribute)
								|| anAttribute.isCollection()) {
							continue;
						} else {

							AttributePath parentPath = null;
							if ((parentAttribute != null) && 
									(parentAttribute instanceof AttributePath)) {
								parentPath = (AttributePath)parentAttribute;
							}
							
							AttributePath path = new AttributePath(
									parentPath,
									anAttribute);

							children.add(createChild((AttributeTree)tree,
								parentTreeNode,
								path));
						}
					}
					break;
				// Same as listing all attributes, minus the per-definition names from
				// shouldHideInBatchUploadMode.
				case BATCH_UPLOAD:
				case PGM_BATCH_UPLOAD:
				case HR_BATCH_UPLOAD:
					for (Attribute anAttribute : bod.getAttributes()) {
						
						if (shouldAlwaysHide(anAttribute)
								|| shouldHideInBatchUploadMode(bod, anAttribute)) {
							continue;
						}
						
						AttributePath parentPath = null;
						if ((parentAttribute != null)
								&& (parentAttribute instanceof AttributePath)) {
							parentPath = (AttributePath)parentAttribute;
						}
						
						AttributePath path = new AttributePath(
								parentPath,
								anAttribute);
						
						children.add(createChild((AttributeTree)tree,
								parentTreeNode,
								path));
					}
					
					break;
				// Keeps searchable attributes and applies the same nested-collection rule as
				// above. The mapping test uses the attribute's search-by attribute, not the
				// attribute itself: unmapped, derived or null mappings are skipped.
				case ADVANCED_SEARCH:
					
					for (Attribute anAttribute :
							bod.getReorderedAttributes()) {
						
						if (!shouldAlwaysHide(anAttribute)
								&& anAttribute.isSearchable()
								&& (
									!anAttribute.isCollection()
									|| !anyParentCollections
									|| s_collectionAttributeToDisplay.
											contains(anAttribute.getName())
								)) {

							MappingType mappingType = anAttribute
									.getSearchByAttribute()
									.getMappingType();
							if (mappingType != null
									&& mappingType != MappingType.UNMAPPED
									&& mappingType != MappingType.DERIVED) {

								AttributePath parentPath = null;
								if ((parentAttribute != null) && 
										(parentAttribute instanceof AttributePath)) {
									parentPath = (AttributePath)parentAttribute;
								}
								
								AttributePath path = new AttributePath(
										parentPath,
										anAttribute);

								children.add(createChild((AttributeTree)tree,
									parentTreeNode,
									path));
							}
						}
					}
					
					break;
				// Keeps only single-valued attributes whose type is itself a business object
				// definition.
				case BUSINESS_OBJECTS:
					for (Attribute anAttribute : bod.getAttributes()) {
						
						if (!shouldAlwaysHide(anAttribute)
								&& (!anAttribute.isCollection()
									&& (anAttribute.getType()
											instanceof BusinessObjectDefinition))
								) {
							
							AttributePath parentPath = null;
							if ((parentAttribute != null) && 
									(parentAttribute instanceof AttributePath)) {
								parentPath = (AttributePath)parentAttribute;
							}
							
							AttributePath path = new AttributePath(
									parentPath,
									anAttribute);

							children.add(createChild((AttributeTree)tree,
								parentTreeNode,
								path));
						}
					}
					break;
				case BUSINESS_PROCESS_WHEN_TO_USE:
					addAttributes(	AttributeSelectionMode
										.BUSINESS_PROCESS_WHEN_TO_USE,
									tree,
									parentTreeNode,
									bod,
									parentAttribute,
									children,
									anyParentCollections);
 					break;
				// Skips hidden attributes, collections, key attributes, non-editable attributes
				// and edit-all setting 2. The later branches then filter by parent and by name.
				case EDIT_ALL:
					for (Attribute anAttribute : bod.getAttributes()) {
						
						// an edit-all setting of 2 means the attribute is hidden
						if (shouldAlwaysHide(anAttribute)
								|| anAttribute.isCollection()
								|| anAttribute.isPartOfKey()
								|| !anAttribute.isEditable()
								|| anAttribute.getEditAllSetting() == 2) {
							continue;
						} else if (
							parentAttribute != null
							&& (
								s_attributesWhoseChildresNotToDisplay.
									contains(parentAttribute.getName())
								|| (
									anAttribute.getName().equals("circuit")
									&& parentAttribute.getName().equals(
										"circuitElement")
								)
							)
						) {
							continue;
						} else if (
							(
								parentAttribute == null
								&& (anAttribute.getName().equals("parentMap1")
								|| anAttribute.getName().equals("parentMap2"))

							)
						) {
							continue;
						} else {
							
							// Unlike the other mapping checks, DERIVED attributes are allowed
							// here; only null and UNMAPPED are rejected before the
							// s_attributesToHide check.
							MappingType mappingType = anAttribute
									.getMappingType();
							if (mappingType != null
									&& mappingType != MappingType.UNMAPPED) {
								if (!s_attributesToHide.contains(
										anAttribute.getName())) {

									AttributePath parentPath = null;
									if ((parentAttribute != null)
											&& (parentAttribute instanceof AttributePath)) {
										parentPath =
											(AttributePath)parentAttribute;
									}

									AttributePath path = new AttributePath(
											parentPath,
											anAttribute);

									children.add(createChild((AttributeTree)tree,
										parentTreeNode,
										path));
								}
							}
						}
					}
					break;
				// Any mode without a case above ends the call with an exception instead of an
				// empty list.
				default:
					throw new RMRuntimeException();
	 		}
		} 
 		
	 	// If we need to expose runtime parameters as attributes, add them to
	 	// our attribute list
	 	if ((parentAttribute == null) && _exposeRuntimeParametersAsAttributes) {
	 		
			for (RuntimeParameter param :
					RuntimeParameter.getRuntimeParameters()) {
				
				AttributePath parentPath = null;
				if ((parentAttribute != null) && 
						(parentAttribute instanceof AttributePath)) {
					parentPath = (AttributePath)parentAttribute;
				}

				AttributePath path = new AttributePath(
						parentPath,
						new RuntimeAttribute(bod, param));
				
				children.add(new AttributeTreeNode((AttributeTree)tree,
						parentTreeNode,
						path));
			}
		}
		
		return children;
	}

	/**
	 * Compares definitions by identity, so only the exact AdfGroup and Reference definition
	 * instances match. Any other definition hides nothing here.
	 */
	protected boolean shouldHideInBatchUploadMode(BusinessObjectDefinition bod,
			Attribute anAttribute) {
		
		if (bod == AdfGroup.DEFINITION
				&& s_batchUploadGroupAttributesToHide
					.contains(anAttribute.getName())) {
			return true;
		} else if (bod == Reference.DEFINITION
				&& s_batchUploadReferenceAttributesToHide
					.contains(anAttribute.getName())) {
				return true;
		}
		
		// don't hide
		return false;
	}
	
	/**
	 * An attribute is hidden when its type is SimpleType.OBJECT, when it is a key attribute and
	 * primary keys are hidden, when its name is in the all-modes list, or when isAllowed is false.
	 */
	protected boolean shouldAlwaysHide(Attribute attribute) {
		
		boolean shouldAlwaysHide = false;
		
		if (	attribute.getType() == SimpleType.OBJECT
				|| (_hidePrimarykeys && attribute.isPartOfKey()) ) {
			shouldAlwaysHide = true;
		} else if (s_attributesToHideInAllModes.contains(attribute.getName())) {
			shouldAlwaysHide = true;
		} else if (!attribute.isAllowed()) {
			shouldAlwaysHide = true;
		}
		
		return shouldAlwaysHide;
	}
	
	/**
	 * Every switch branch builds its nodes here, so a subclass can override this to return its own
	 * node type.
	 */
	protected AttributeTreeNode createChild(AttributeTree tree,
			AbstractTreeNode parentTreeNode, Attribute attribute) {
		return new AttributeTreeNode(tree, parentTreeNode,attribute);
	}
	
	@Override
	public boolean isValidSelection(Attribute attribute) {
		
		if (getAttributeSelectionMode()
				== AttributeSelectionMode.ATTRIBUTES_THAT_CAN_BE_SET
				&& attribute.getName().equalsIgnoreCase("@source")
				&& attribute.getType() instanceof BusinessObjectDefinition
				&& !((BusinessObjectDefinition)attribute.getType())
						.isValidForAttributeSelectionMode()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Appends to children in reordered order, passing three gates: not hidden, no unlisted
	 * collection under a collection, then a collection gate and a mapping gate. For example, in
	 * QUERY_MODE "reportHierarchies" passes the collection gate. Another collection typed by a
	 * definition passes only if that definition's table is registered.
	 */
	public void addAttributes(AttributeSelectionMode mode, BaseTree tree,
			AttributeTreeNode parentTreeNode,
			BusinessObjectDefinition
			<? extends Persistent> bod, Attribute parentAttribute,
			ArrayList<AttributeTreeNode> children, boolean anyParentCollections) {
		for (Attribute anAttribute : bod.getReorderedAttributes()) {
			if (shouldAlwaysHide(anAttribute)
					|| (anAttribute.isCollection()
						&& anyParentCollections
						&& !s_collectionAttributeToDisplay.contains(
							anAttribute.getName()))) {
				continue;
			} else {

				// BUSINESS_PROCESS_WHEN_TO_USE is treated like DEFAULT for the collection gate.
				boolean isDefault = mode.equals(
						AttributeSelectionMode.DEFAULT)
						|| mode.equals(AttributeSelectionMode
						.BUSINESS_PROCESS_WHEN_TO_USE);
				
				// Non-collections always pass. Collections pass in non-default modes other than
				// QUERY_MODE, in QUERY_MODE when listed, when their type is not a definition, when
				// that definition's table is registered, or when listed for default mode.
				if (!anAttribute.isCollection()
						|| (!isDefault
							&& (!mode.equals(AttributeSelectionMode.QUERY_MODE)
								|| s_collectionAttributeToDisplay.contains(
									anAttribute.getName())))
						|| (!(anAttribute.getType()
							instanceof BusinessObjectDefinition))
						|| ((BusinessObjectDefinition)anAttribute.getType())
								.isTableRegistered()
						|| s_collectionAttributeToDisplayInDefaultMode.
							contains(anAttribute.getName())) {
					
					// Mapped, non-derived attributes pass. Otherwise an attribute passes when its
					// search-by attribute is a different attribute; for
					// BUSINESS_PROCESS_WHEN_TO_USE that test goes through the overridable
					// shouldDisplayUnmappedAttribute.
					MappingType mappingType = anAttribute.getMappingType();
					if ((mappingType != null
							&& mappingType != MappingType.UNMAPPED
							&& mappingType != MappingType.DERIVED)

						|| (mode.equals(
								AttributeSelectionMode
									.BUSINESS_PROCESS_WHEN_TO_USE)
							&& shouldDisplayUnmappedAttribute(mode, bod,
									anAttribute))
						|| (!mode.equals(
								AttributeSelectionMode
									.BUSINESS_PROCESS_WHEN_TO_USE)
							&& anAttribute.getSearchByAttribute() != null
							&& anAttribute.getSearchByAttribute() !=
									anAttribute)
						
						) {

						AttributePath parentPath = null;
						if ((parentAttribute != null) && 
								(parentAttribute instanceof AttributePath)) {
							parentPath = (AttributePath)parentAttribute;
						}
						
						AttributePath path = new AttributePath(
								parentPath,
								anAttribute);

						children.add(createChild((AttributeTree)tree,
								parentTreeNode,
								path));
					}
				}
			}
		}
	}
	
	/**
	 * Decides only from the attribute's search-by attribute: true when it exists and is a
	 * different attribute. The mode and bod arguments do not affect the result here.
	 */
	protected boolean shouldDisplayUnmappedAttribute(
			AttributeSelectionMode	mode,
			BusinessObjectDefinition<? extends Persistent> bod,
			Attribute				anAttribute) {
		
		if (anAttribute.getSearchByAttribute() != null
				&& anAttribute.getSearchByAttribute() != anAttribute) {
			return true;
		}
		
		return false;
	}
}
