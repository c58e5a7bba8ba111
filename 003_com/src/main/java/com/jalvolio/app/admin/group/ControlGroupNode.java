/*
 * Tree node for one control group of a form, placed under that form's FormNode. Its content is the
 * parent's form opened with this group selected. Its property sheet is a ControlGroupForm with a
 * height of 150. Its children are one FormControlNode per control, kept in the group's own order.
 * isChildProperty decides which configured properties count as beneath it.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Tree node of one control group of a form ({@link FormNode}): it shows the form with the group
 * selected and the group's properties in the property sheet; its children are the group's
 * controls.
 */
class ControlGroupNode extends PropertySheetTreeNode {

    ControlGroupNode(BaseTree tree, FormNode parent, SubModule subModule, CollapsableControlGroup controlGroup,
            Group group) {
        super(tree, parent, subModule, controlGroup, group);
        setIconName("control-group");
        // Controls keep the group's order.
        setSortChildren(false);
    }

    CollapsableControlGroup getControlGroup() {
        // The configurable passed to the constructor is the control group, so this cast holds.
        return (CollapsableControlGroup) getConfigurable();
    }

    FormNode getFormNode() {
        // The constructor takes a FormNode as parent, so this cast holds.
        return (FormNode) getParent();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        for (FormControl ctrl : getControlGroup().getControls()) {
            children.add(new FormControlNode(getTree(), this, getSubModule(), ctrl, getGroup()));
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        // Always reported as non-leaf, even for a group with no controls.
        return false;
    }

    @Override
    protected Component createContent() {
        FormNode formNode = getFormNode();
        // Built from the parent's form and registry entry, so the form shown is the one the parent
        // node stands for.
        FormForm formForm = new FormForm(this, getGroup(), formNode.getForm(), formNode.getFormRegistryEntry());
        formForm.selectGroup(getControlGroup());
        return formForm;
    }

    @Override
    protected int getPropertySheetHeight() {
        return 150;
    }

    @Override
    protected Component createPropertySheet() {
        return new ControlGroupForm(this, getGroup(), getControlGroup());
    }

    /**
     * The group's own settings and those of its controls.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        String componentType = property.getComponentType();
        // A controlGroup property matches only this group's ref. A control property matches when
        // its ref equals that of any control in the group. Any other component type never matches.
        if (componentType.equals("controlGroup")) {
            return property.getRef().equals(getControlGroup().getRef());
        }
        if (componentType.equals("control")) {
            for (FormControl ctrl : getControlGroup().getControls()) {
                if (property.getRef().equals(ctrl.getRef())) {
                    return true;
                }
            }
        }
        return false;
    }
}
