/*
 * Drop-down for choosing an attribute of a business object definition. It lists the definition's
 * top-level attributes that the child factory accepts, plus a final "More..." entry. "More..."
 * opens a popup tree for deeper attribute paths, and `MyPopupTreeControl` writes the popup's
 * choice back into this control. Depending on the factory's selection mode, a choice may be
 * rejected with an error dialog, in which case listeners are not told. With `_showAddAttribute`
 * set, the popup also offers to create a calculated attribute and then reopens.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.PopupTreeControl;
import com.jalvolio.ui.form.control.PopupTreeDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import echopointng.tree.TreePath;

import java.util.ArrayList;

import nextapp.echo2.app.event.ActionEvent;

public class AttributeControl
extends com.jalvolio.ui.form.control.SelectControl
{
	/**
	 * May be null; in that case the constructor builds no options.
	 */
	private com.jalvolio.metadata.BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> _bod;
	private AttributeTreeNodeChildFactory _childFactory;
	/**
	 * Controls whether the popup tree shows a button for adding a calculated attribute.
	 */
	private boolean _showAddAttribute = false;

	/**
	 * Uses the factory's default selection mode and the standard attribute label.
	 */
	public AttributeControl(com.jalvolio.metadata.BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod)
	{
		this(bod, com.jalvolio.ui.ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
	}

		public AttributeControl(com.jalvolio.metadata.BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod, AttributeSelectionMode attributeSelectionMode)
	{
		this(bod, com.jalvolio.ui.ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(attributeSelectionMode));
	}

		public AttributeControl(Message label,boolean required,com.jalvolio.metadata.BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod)
	{
		this(label, required,bod, com.jalvolio.ui.ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
	}

	public AttributeControl(com.jalvolio.metadata.BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod, final com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory childFactory)
	{
		this(Message.ATTRIBUTE,false,bod,childFactory);
	}

	public AttributeControl(Message label,boolean required,com.jalvolio.metadata.BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod, final com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory childFactory)
	{
		super(label,required);
		_bod = bod;
		_childFactory = childFactory;
		setMode(FormMode.EDIT);
		// `setChildFactory` reads `_bod`, so a null definition skips building the option list.
		if ( bod != null )
		{
			setChildFactory(childFactory);
		}
		setLocalActionPerformedEnabled();
	}

	public void setShowAddAttribute(boolean showAddAttribute)
	{
		_showAddAttribute = showAddAttribute;
	}

	/**
	 * Rebuilds the options from scratch. A throwaway tree and root are created only so the factory
	 * can produce the root's children. The options are followed by "More..." as the last entry.
	 */
	public void setChildFactory(final com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory childFactory)
	{
		_childFactory = childFactory;

		// Clear out old options.
		removeAllOptions();

		AttributeTree tree = new AttributeTree(_bod,childFactory);
		AttributeTreeNode root = new AttributeTreeNode(tree,_bod);
		// Names of the top-level attributes, used below to drop any child that does not start at
		// one of them.
		java.util.List<Attribute> topLevelAttributes = (java.util.List) _bod.getTopLevelAttributes();
		java.util.List<String> topLevelAttributeNames = new ArrayList<String>();
		for ( Attribute topLevelAttribute : topLevelAttributes )
		{
			topLevelAttributeNames.add(topLevelAttribute.getFullName());
		}
		for (com.jalvolio.ui.misc.expression.AttributeTreeNode node : childFactory.createChildren(tree,root,_bod,null) )
		{
			// Children may be paths, so each is reduced to its root attribute and compared by full
			// name. The option shows that root attribute, not the path.
			Attribute attribute = node.getAttribute().getRootAttribute();
			if (!childFactory.isValidSelection(attribute) || !topLevelAttributeNames.contains(attribute.getFullName()))
				continue;

			addOption(attribute,attribute.getColumnLabel());
		}

		addOption(Message.MORE_DOT_DOT_DOT);
	}

	public com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory getChildFactory() {
		return _childFactory;
	}

	protected void doLocalActionPerformed()
	{
		super.doLocalActionPerformed();
	}

	/**
	 * Selecting "More..." opens the popup and notifies no listeners. Any other choice is checked
	 * against the selection mode, then listeners are notified only if the check passed.
	 */
	protected void fireActionPerformed(ArrayList<BaseActionListener> listeners)
	{
		// Reads the superclass value directly, because the override below turns a `Message` such
		// as "More..." into null.
		Object value = super.getControlValue();
		if ( value == Message.MORE_DOT_DOT_DOT )
			doPopup();
		else
		{
			AttributeTree tree = getTree();
			// Mode checks apply only to the default factory type; any other factory lets every
			// choice through to listeners.
			if ( tree.getChildFactory() instanceof com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory )
			{
				if ( value instanceof Attribute )
				{
					AttributeSelectionMode mode = ((com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory)tree.getChildFactory()).getAttributeSelectionMode();
					Attribute attribute = (Attribute) value;
					// Shows error dialogs; listeners are not notified when a dialog was shown.
					if ( !isAttributeSelectionAccepted(mode, attribute) )
						return;
				}
			}
			super.fireActionPerformed(listeners);
		}
	}

	/**
	 * Opens the popup tree with the current attribute preselected when a matching path is found.
	 * "More..." is first cleared so it never remains the shown value.
	 */
	public void doPopup()
	{
		Object value = getValue();
		if ( value instanceof Message )
		{
			// Value might be a Message.MORE_DOT_DOT_DOT
			value = null;
			setValue(null);
		}
		AttributeTree tree = getTree();

		TreePath path = null;
		if ( value != null )
			path = findPath(tree,value);
		// The dialog offers Cancel only; the chosen value is applied through
		// `MyPopupTreeControl.notifyPopupClosed`.
		final PopupTreeDialog dialog = new PopupTreeDialog(Message.SELECT_ATTRIBUTE,com.jalvolio.ui.button.Buttons.CANCEL,tree,path,new MyPopupTreeControl(this,tree));
		dialog.setWidth(400);
		dialog.setHeight(400);

		if ( _showAddAttribute )
		{
			BaseButton add = new BaseButton(Message.NEW_ATTRIBUTE.append("..."));
			add.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON,"new"));
			add.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The popup is closed before the calculated-attribute form opens.
					dialog.close();
					doAdd();
				}
			});
			dialog.addButton(add);
		}

		dialog.setVisible(true);
	}

	/**
	 * Opens a modal form for a new calculated attribute and reopens the popup after OK. `getTree`
	 * builds a fresh tree, so the reopened popup reflects the definition at that time.
	 */
	private void doAdd()
	{
		CalculatedAttributeForm form = new CalculatedAttributeForm(_bod);
		FormDialog dialog = new FormDialog(form,com.jalvolio.ui.button.Buttons.OK_CANCEL,true);
		dialog.setTitle(MessageReport.ADD_CALCULATED_ATTRIBUTE);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {

				if ( !d.isCanceled() )
					doPopup();
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Builds a new tree on every call; callers never share a tree instance.
	 */
	public AttributeTree getTree()
	{
		return new AttributeTree(_bod,_childFactory);
	}

	/**
	 * Walks from the root one attribute at a time and stops at the first step with no match,
	 * returning the partial path. For example, a path of attributes [a, b] gives root→a→b, or just
	 * root→a if b is not found under a. Any value kind other than a single definition or a path
	 * throws.
	 */
	protected TreePath findPath(BaseTree tree,Object value)
	{
		Attribute attribute = (Attribute)value;
		AbstractTreeNode root = (AbstractTreeNode) tree.getModel().getRoot();
		TreePath path = new TreePath(root);
		java.util.ArrayList<Attribute> attributes = null;

		if ( attribute instanceof AttributeDefinition )
		{
			attributes = new java.util.ArrayList<Attribute>();
			attributes.add(attribute);
		}
		else if ( attribute instanceof com.jalvolio.metadata.AttributePath )
		{
			attributes = ((com.jalvolio.metadata.AttributePath)attribute).getAttributes();
		}
		else
			throw new RMRuntimeException();

		AbstractTreeNode node = root;
		for ( Attribute attr : attributes )
		{
			node = findNode(node,attr);
			if ( node == null )
				break;

			path = new TreePath(path,node);
		}

		return path;
	}

	/**
	 * Linear scan of the parent's children matching by name; for a path child the name of its
	 * right side is compared. The first match wins, and null means no match.
	 */
	private static AbstractTreeNode findNode(AbstractTreeNode parent,Attribute attribute)
	{
		String attributeName = attribute.getName();
		int numChildren = parent.getChildCount();
		for ( int i = 0; i < numChildren; i++ )
		{
			AbstractTreeNode child = (AbstractTreeNode) parent.getChildAt(i);
			Attribute attr = (Attribute)child.getValue();
			if ( attr instanceof com.jalvolio.metadata.AttributePath )
			{
				if ( ((com.jalvolio.metadata.AttributePath)attr).getRight().getName().equals(attributeName) )
					return child;
			}
			else if ( attr.getName().equals(attribute.getName()))
				return child;
		}
		return null;
	}

	/**
	 * A path whose left side is null or the root is shown as its plain right attribute, so it
	 * matches the top-level options.
	 */
	protected void setControlValue(Object value) {
		// A path hanging directly off the root is shown as its plain attribute.
		if ( value instanceof com.jalvolio.metadata.AttributePath )
		{
			com.jalvolio.metadata.AttributePath path = (com.jalvolio.metadata.AttributePath)value;
			if ( path.getLeft() == null || path.getLeft().isRoot() )
				value = path.getRight();
		}
		super.setControlValue(value);
	}

	/**
	 * Wraps attributes in a labelled option: paths show their full display name, and plain
	 * attributes show their column label.
	 */
	public void addOption(Object option)
	{
		if ( option instanceof com.jalvolio.metadata.AttributePath )
			option = new com.jalvolio.ui.form.control.SelectOption(option,((com.jalvolio.metadata.AttributePath)option).getFullNameDisplay());
		else if ( option instanceof Attribute )
			option = new com.jalvolio.ui.form.control.SelectOption(option,((Attribute)option).getColumnLabel());
		super.addOption(option);
	}

	/**
	 * Anything other than an attribute or runtime parameter, such as the "More..." message, reads
	 * as null.
	 */
	protected Object getControlValue()
	{
		Object value = super.getControlValue();
		if ( !(value instanceof Attribute ) && !( value instanceof RuntimeParameter) )
			value = null;
		return value;
	}

	/**
	 * Popup-side control whose closing writes the selected value back into the owning
	 * `AttributeControl`.
	 */
	private static final class MyPopupTreeControl extends PopupTreeControl
	{
		private AttributeControl _ctrl;

		private MyPopupTreeControl(AttributeControl ctrl,BaseTree tree)
		{
			super(Message.SELECT_ATTRIBUTE,ctrl.isRequired(),tree);
			_ctrl = ctrl;
		}

		/**
		 * Returns no path, so the preselection comes only from the path `doPopup` passes to the
		 * dialog.
		 */
		protected TreePath findPath(BaseTree tree,Object value) {
			return null;
		}

		/**
		 * A null value passes; an attribute the owner's factory rejects fails with a message
		 * naming the owner's label.
		 */
		public void validateSelection(Object value) throws com.jalvolio.exception.ValidationException {
			if ( value != null )
			{
				if (value instanceof Attribute) {
					Attribute attribute = (Attribute) value;
					if (!_ctrl._childFactory.isValidSelection(attribute)) {
						throw new ValidationException(MessageReport.ATTRIBUTE_IS_NOT_A_VALID_ATTRIBUTE.args(_ctrl.getLabel()));
					}
				}
			}
		}

		/**
		 * Runs the mode checks on the popup's choice. When a check shows an error dialog, it
		 * returns early and the owner's value stays unchanged.
		 */
		public void notifyPopupClosed(Object newValue)
		{
			if (getTree() instanceof AttributeTree) {
				AttributeTree tree = (AttributeTree) getTree();
				if (tree.getChildFactory() instanceof com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory) {
					AttributeSelectionMode mode = ((com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory) tree.getChildFactory()).getAttributeSelectionMode();
					if (mode.equals(AttributeSelectionMode.ADVANCED_SEARCH)) {
						if (newValue instanceof Attribute) {
							Attribute attribute = (Attribute) newValue;
							if (attribute.getType() instanceof BusinessObjectDefinition) {
								BusinessObjectDefinition bod = (BusinessObjectDefinition) attribute.getType();

								// Advanced search refuses a business object whose definition has
								// an empty table registry.
								if (bod.getTableRegistry().isEmpty()) {
									new MessageDialog(Message.ERROR, com.jalvolio.i18n.MessageAdministration.SEARCH_ON_BOD_NOT_SUPPORTED.args(bod.getName()), Buttons.OK).setVisible(true);
									return;
								}
							}
						}
					}
					else if ( mode.equals(AttributeSelectionMode.BATCH_UPLOAD) || mode.equals(AttributeSelectionMode.HR_BATCH_UPLOAD) )
					{
						if ( newValue instanceof Attribute )
						{
							Attribute attribute = (Attribute)newValue;
							boolean alreadyFoundCollection = false;
							if ( attribute.getType() instanceof BusinessObjectDefinition )
							{
								new MessageDialog(Message.ERROR,Message.SELECTION_OF_OBJECT_IS_NOT_SUPPORTED.args(
										((Attribute)newValue).getFormLabel(),attribute.getFormLabel()),Buttons.OK).setVisible(true);
								return;
							}
							// Walks the path leftward and stops before the step directly under the
							// root. It looks at the right side of each left part, and a second
							// collection found that way is an error.
							while ( attribute instanceof com.jalvolio.metadata.AttributePath )
							{
								com.jalvolio.metadata.AttributePath path = (com.jalvolio.metadata.AttributePath)attribute;
								if ( path.getLeft() == null || path.getLeft().getLeft() == null )
									break;

								if ( path.getLeft().getRight().isCollection() )
								{
									if ( alreadyFoundCollection )
									{
										new MessageDialog(Message.ERROR,Message.ONLY_FIRST_LEVEL_COLLECTIONS_ARE_SUPPORTED,Buttons.OK).setVisible(true);
										return;
									}
									alreadyFoundCollection = true;
								}
								attribute = path.getLeft();
							}
						}
					}
				}
			}
			// Triggering the owner's action passes the value through `fireActionPerformed`, so the
			// mode checks run again there.
			_ctrl.setValue(newValue);
			_ctrl.doActionPerformed();
		}
	}

	/**
	 * Reports problems through dialogs and returns false when the selection is rejected.
	 */
	private static boolean isAttributeSelectionAccepted(AttributeSelectionMode mode, Attribute attribute)
	{
		// Bulk update rejects a business-object attribute whose definition has no registered
		// tables.
		if (mode.equals(AttributeSelectionMode.BULK_UPDATE_NON_COLLECTIONS)) {
			if (attribute.getType() instanceof BusinessObjectDefinition && !isValidBODSelection(attribute)) {
				BusinessObjectDefinition bod = (BusinessObjectDefinition) attribute.getType();
				new MessageDialog(Message.ERROR,
						com.jalvolio.i18n.MessageAdministration.UPDATE_ON_BOD_NOT_SUPPORTED.args(bod.getName()),
						com.jalvolio.ui.button.Buttons.OK).setVisible(true);
				return false;
			}

		} else if (mode.equals(AttributeSelectionMode.BATCH_UPLOAD) || mode.equals(AttributeSelectionMode.HR_BATCH_UPLOAD)) {
			boolean alreadyFoundCollection = false;
			if (attribute.getType() instanceof BusinessObjectDefinition) {
				new MessageDialog(Message.ERROR, Message.SELECTION_OF_OBJECT_IS_NOT_SUPPORTED.args(
						attribute.getFormLabel(), attribute.getFormLabel()), Buttons.OK).setVisible(true);
				return false;
			}
			// Same walk as in the popup: for `((x.c1).c2).v`, the right sides c2 and then c1 are
			// checked. If both are collections, the second one found triggers the error.
			while (attribute instanceof com.jalvolio.metadata.AttributePath) {
				com.jalvolio.metadata.AttributePath path = (com.jalvolio.metadata.AttributePath) attribute;
				if (path.getLeft() == null || path.getLeft().getLeft() == null)
					break;

				if (path.getLeft().getRight().isCollection()) {
					if (alreadyFoundCollection) {
						new MessageDialog(Message.ERROR, Message.ONLY_FIRST_LEVEL_COLLECTIONS_ARE_SUPPORTED, Buttons.OK).setVisible(true);
						return false;
					}
					alreadyFoundCollection = true;
				}
				attribute = path.getLeft();
			}
		}
		return true;
	}
	/**
	 * A definition with an empty table registry is not a valid target.
	 */
	private static boolean isValidBODSelection(Attribute attribute) {

		BusinessObjectDefinition bod = (BusinessObjectDefinition) attribute.getType();

		if (bod.getTableRegistry().isEmpty()) {
			return false;
		}

		return true;
	}

}
