/*
 * Base form for tree-shaped records with code, name, description and parent fields, plus a tab
 * listing the children. Controls are built here only when the create flag is set. Otherwise the
 * subclass must build them, including _parent, before validation or getParentHierarchy reads it.
 * Validation rejects a parent chosen from the record's own subtree. Applying changes then asks the
 * object to refresh its parent information.
 */
package com.jalvolio.app.hierarchy;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;

public abstract class HierarchyForm extends BaseForm {
	
	/**
	 * Kept as fields so subclasses can reach these controls; _parent is read during validation.
	 */
	protected FormControl _code;
	protected FormControl _name;
	protected FormControl _parent;
	
	protected HierarchyForm(BusinessObjectDefinition<? extends Persistent> definition, boolean create) {
		super(definition);
		
		if(create) {
			this.initFormControls(definition);
		}
		// The children tab is added in both modes and uses the parent attribute as its back
		// reference to this record.
		this.addHierarchyChildrenTab(definition);
	}
	
	protected void initFormControls(BusinessObjectDefinition<? extends Persistent> definition) {
		this.addGroup(getObjectDetailsMessage(), 1);
		_code = this.addControl(definition.getAttribute("code"));
		_name = this.addControl(definition.getAttribute("name"));
		this.addControl(definition.getAttribute("description"));
		_parent = this.createParentControl(definition);
	}
	
	/**
	 * Subclasses can override this to supply a different control for the parent; whatever it
	 * returns is stored in _parent.
	 */
	protected FormControl createParentControl(BusinessObjectDefinition<? extends Persistent> def) {
		return this.addControl(def.getAttribute("parent"));
	}
	
	protected void addHierarchyChildrenTab(BusinessObjectDefinition<? extends Persistent> definition) {
		RelatedTableTab childrenTab = this.addRelatedTab(definition.getAttribute("children"));
		childrenTab.setBackReference(definition.getAttribute("parent"));
	}
	
	public void applyChanges() throws ValidationException {
		// Runs after the superclass apply, so updateParentInfo works on the object as the form
		// left it.
		super.applyChanges();
		((Hierarchy)this.getObject()).updateParentInfo();
	}
	
	protected Hierarchy getParentHierarchy() {
		return (Hierarchy)_parent.getValue();
	}
	
	public void validateControls() throws ValidationException {
		super.validateControls();
		
		Hierarchy h = (Hierarchy)this.getObject();
		Hierarchy possibleParent = this.getParentHierarchy();
		
		if(possibleParent != null) {
			// Example: if the edited node is A and the chosen parent is A's grandchild, accepting
			// it would make A its own ancestor, so the error is shown on the parent control and
			// saving stops.
			if(possibleParent.isDescendant(h)) {
				_parent.setErrorMessage(MessageCommon.HIERARCHY_PARENT_CANNOT_BE_DESCENDENT);
				throw new ValidationException(MessageCommon.HIERARCHY_PARENT_CANNOT_BE_DESCENDENT);
			}
		}
	}
	
	protected Message getObjectDetailsMessage() {
		return Message.DETAILS;
	}
}
