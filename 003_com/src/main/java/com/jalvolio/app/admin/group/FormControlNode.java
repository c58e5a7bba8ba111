/*
 * Shows one control of a form as a leaf node. Its content is the whole form with this control
 * selected, built from the form and registry entry held by the form node above its parent. Its
 * property sheet edits the control itself. The code depends on the parent being a control group
 * node, which the constructor's parameter type ensures.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Tree node of one control of a form's control group ({@link ControlGroupNode}): it shows the
 * form with the control selected and the control's properties in the property sheet.
 */
class FormControlNode extends PropertySheetTreeNode {

    FormControlNode(BaseTree tree, ControlGroupNode parent, SubModule subModule, FormControl ctrl, Group group) {
        super(tree, parent, subModule, ctrl, group);
        setIconName("control");
    }

    /**
     * The constructor passes a FormControl to the base class as the configurable, so this cast
     * matches it.
     */
    FormControl getControl() {
        return (FormControl) getConfigurable();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return Collections.<AbstractTreeNode>emptyList();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    protected Component createContent() {
        // The cast holds because the constructor accepts only a ControlGroupNode parent; the form
        // node is then reached through that parent.
        ControlGroupNode groupNode = (ControlGroupNode) getParent();
        FormNode formNode = groupNode.getFormNode();
        // A new form is built on each call, from the form node's form and registry entry rather
        // than from the control.
        FormForm formForm = new FormForm(this, getGroup(), formNode.getForm(), formNode.getFormRegistryEntry());
        // Selection happens after construction, so the form shows this control selected within its
        // control group.
        formForm.selectControl(groupNode.getControlGroup(), getControl());
        return formForm;
    }

    @Override
    protected int getPropertySheetHeight() {
        // A fixed height of 300 for this node's property sheet.
        return 300;
    }

    @Override
    protected Component createPropertySheet() {
        return new FormControlForm(this, getGroup(), getControl());
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Claims only control-type properties whose ref equals this control's ref exactly.
        return property.getComponentType().equals("control") && property.getRef().equals(getControl().getRef());
    }
}
