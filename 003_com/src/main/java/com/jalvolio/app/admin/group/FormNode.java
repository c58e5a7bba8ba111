/*
 * Builds the tree node for one form in a group's configuration tree. getForm lazily creates and
 * caches the form in configuration mode, with the security manager switched to this node's group
 * while it is built. Its children are one ControlGroupNode for each collapsible control group, and
 * its content is a FormForm editor. Clicking the node drops the cached form of this node and of
 * every sibling, and refresh rebinds the node to the registry entry reloaded for the group.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

class FormNode extends ConfigurableTreeNode {

	/**
	 * Lazily built by getForm, and null means "rebuild on next access"; refresh, resetForm and
	 * resetSiblingForms clear it so the next access re-reads the group's configuration.
	 */
	private BaseForm _form;

	FormNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group, FormRegistryEntry entry) {
		super(tree, parent, subModule, entry, group);
		setIconName("form");
		setSortChildren(false);
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		BaseTree tree = getTree();
		SubModule subModule = getSubModule();
		BaseForm form = getForm();
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		// Only collapsible, non-table groups become children, so a form made only of table or
		// plain groups shows no child nodes.
		for (ControlGroup controlGroup : form.getControlGroups()) {
			if (controlGroup instanceof TableControlGroup) {
				// don't display table control groups in the tree
				continue;
			}
			if (!(controlGroup instanceof CollapsableControlGroup)) {
				// cannot configure (expand/collapse);
				continue;
			}
			CollapsableControlGroup ccg = (CollapsableControlGroup) controlGroup;
			children.add(new ControlGroupNode(tree, this, subModule, ccg, getGroup()));
		}
		return children;
	}

	@Override
	public boolean isLeaf() {
		// so we can lazy instantiate the children to control groups
		return false;
	}

	@Override
	protected Component createContent() {
		FormRegistryEntry entry = (FormRegistryEntry) getConfigurable();
		FormForm formForm = new FormForm(this, getGroup(), getForm(), entry);
		// Selections are cleared after the FormForm is built around the same cached form instance,
		// so the editor starts with nothing selected.
		getForm().clearSelections();
		return formForm;
	}

	BaseForm getForm() {
		if (_form == null) {
			// The security manager's group is switched before createForm so the form is built as
			// the node's group would see it, and it is reverted right after so the session's own
			// groups apply again.
			Application.getInstance().getSecurityManager().setGroup(getGroup());
			FormRegistryEntry entry = (FormRegistryEntry) getConfigurable();
			_form = entry.createForm();
			_form.setMode(FormMode.CONFIGURATION);
			Application.getInstance().getSecurityManager().revertToAssignedGroups();
		}
		return _form;
	}

	FormRegistryEntry getFormRegistryEntry() {
		return (FormRegistryEntry) getConfigurable();
	}

	@Override
	public void refresh() {
		// Default forms have no stored row of their own, so the parent node is refreshed instead
		// and this node's cached form and value stay as they are.
		if (getContent() != null && getContent() instanceof FormForm && ((FormForm) getContent()).isDefaultForm()) {
			// just refresh the parent since default forms do not have entries pre-created in the db table
			getParent().refresh();
			return;
		}
		_form = null; // re-initialize form
		FormRegistryEntry entry = (FormRegistryEntry) getConfigurable();
		String ref = entry.getRef();
		// Entries are matched by ref; if none matches, the node keeps its old value and only the
		// cached form is dropped.
		for (FormRegistryEntry fre : getGroup().getFormRegistryEntries(entry.getBusinessObjectDefinition())) {
			if (fre.getRef().equals(ref)) {
				setValue(fre); // re-set since this is now a different object AFTER save to database
				break;
			}
		}
		super.refresh();
	}

	@Override
	protected boolean isChildProperty(AdfConfiguredProperty property) {
		// The trailing dot keeps sibling refs apart: with ref "a.b", a control ref "a.b.main" is a
		// child but "a.bc.main" is not.
		String ref = getConfigurable().getRef();
		String refPrefix = ref + ".";
		String componentType = property.getComponentType();
		if (componentType.equals("form") && property.getRef().equals(ref)) {
			// it's the form  
			return true;
		}
		if (componentType.equals("formRegistryEntry") && property.getRef().equals(ref)) {
			return true;
		}
		if (componentType.equals("formRegistryEntry") && property.getRef().equals(ref)) {
			return true;
		}
		if ((componentType.equals("controlGroup") || componentType.equals("control"))
			&& property.getRef().startsWith(refPrefix)) {
			// it's a control group or control
			return true;
		}
		return false;
	}

	private void resetForm() {
		_form = null; // so it is re-instantiated
	}

	@Override
	public void doTreeNodeClicked() {
		// The cached forms are dropped before the superclass handles the click, so any content it
		// builds uses a freshly created form.
		resetForm(); // scrub yourself
		resetSiblingForms();
		super.doTreeNodeClicked();
	}

	void resetSiblingForms() {
		// so it won't retain your state for display (when you return to it)
		AbstractTreeNode parent = getParent();
		int numChildren = parent.getChildCount();
		for (int i = 0; i < numChildren; i++) {
			// Each child of the parent is cast to FormNode, so the parent must hold only form
			// nodes.
			FormNode formNode = (FormNode) parent.getChildAt(i);
			if (formNode != this) {
				formNode.resetForm();
			}
		}
	}

	/**
	 * Searches all control groups of the cached form, table groups included, and casts the first
	 * one whose ref matches; if none matches, an RMRuntimeException is thrown.
	 */
	CollapsableControlGroup getControlGroup(String controlGroupRef) {
		for (ControlGroup controlGroup : getForm().getControlGroups()) {
			String cgRef = controlGroup.getRef();
			if (cgRef.equals(controlGroupRef)) {
				return (CollapsableControlGroup) controlGroup; // got it
			}
		}
		throw new RMRuntimeException("ControlGroup '" + controlGroupRef + "' not found!");
	}

	@Override
	void doRevertRecursively() throws PersistenceException {
		// The content must already have been created as a FormForm; for a default form the revert
		// is handed to the parent FormsNode.
		FormForm formForm = (FormForm) getContent();
		if (formForm.isDefaultForm()) {
			FormsNode formsNode = (FormsNode) getParent();
			formsNode.doRevertRecursively();
		} else {
			super.doRevertRecursively();
		}
	}
}
