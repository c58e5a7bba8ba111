/*
 * Property sheet for a collapsable control group that edits four properties, requires a title and
 * rejects a non-positive controls-per-row value. When the enclosing form is the default form,
 * applyChanges and doRevert repeat their work for every non-default registered form and every
 * custom form. They do this by rewriting the form-name prefix of the group ref for each form, then
 * restoring the original ref. In that case refresh climbs two levels above the root node before
 * refreshing.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Property-sheet for configuring a <code>ControlGroup</code>, including its title and the number of controls to show per row.
 */
class ControlGroupForm extends ConfigurablePropertySheetForm {

    /**
     * Creates a new <code>ControlGroupForm</code>.
     * 
     * @param root the module root
     * @param group the group containing configured properties for which this property sheet will operate
     * @param controlGroup the <code>ControlGroup</code> being configured
     */
    ControlGroupForm(ControlGroupNode root, Group group, CollapsableControlGroup controlGroup) {
        super(root, group, controlGroup);

        setTitleRequired();
    }

    private void setTitleRequired() {
        getControl(getConfigurable(), CollapsableControlGroup.TITLE).setRequired(true);
    }

    @Override
    public void applyChanges() {

        super.applyChanges();

        // The root node's content must be a FormForm; the cast fails otherwise.
        FormForm formForm = (FormForm) ((ControlGroupNode) getRoot()).getContent();
        if (formForm.isDefaultForm()) {
            CollapsableControlGroup group = (CollapsableControlGroup) getConfigurable();
            String groupRef = group.getRef();
            Class defaultFormClass = formForm.getForm().getClass();
            // Example: with default form class CustomerForm and ref "CustomerForm.address", a
            // registry entry for CustomerSmallForm gives "CustomerSmallForm.address", and a custom
            // form named "Short" gives "Short.address".
            String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";
            for (FormRegistryEntry entry : formForm.getFormManager().getRegistry()) {
                if (!entry.isDefault()) {
                    Class<? extends BaseForm> formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + ".";
                    String newRef = StringUtil.replace(groupRef, replace, with);
                    // The same group object is reused with each rewritten ref, and its original
                    // ref is put back after both loops.
                    group.setRef(newRef);
                    applyChanges(group);
                }
            }

            for (String customFormName : FormForm.getCustomForms()) {
                String newRef = StringUtil.replace(groupRef, replace, customFormName + ".");
                group.setRef(newRef);
                applyChanges(group);
            }

            group.setRef(groupRef);
        }
    }

    @Override
    public void validateControls() throws ValidationException {
        super.validateControls();

        Map<ConfigurableProperty, Object> valuesByProperty = getValuesByProperty();
        Integer value = (Integer) valuesByProperty.get(CollapsableControlGroup.CONTROLS_PER_ROW);
        // Null means no value was given and passes; 0 or -2 raise the out-of-range error, while 1
        // or more pass.
        if (value != null && value <= 0) {
            throw new ValidationException(MessageAdministration.THE_VALUE_OF_FIELDS_PER_ROW_IS_OUT_OF_RANGE);
        }
    }

    @Override
    protected boolean showRevert() {
        // Revert is offered only for base control groups.
        return ((ControlGroupNode) getRoot()).getControlGroup().isBase();
    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(CollapsableControlGroup.ALLOWED);
        properties.add(CollapsableControlGroup.TITLE);
        properties.add(CollapsableControlGroup.CONTROLS_PER_ROW);
        properties.add(CollapsableControlGroup.INITIALLY_COLLAPSED);
        return properties;
    }

    @Override
    protected void setRef(Configurable configurable) {
        // Refs are not set through this sheet; any call fails with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertPrompt() {
        return Message.REVERT_SETTINGS_IN_THIS_PROPERTY_SHEET_ONLY;
    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        return Message.REVERT_THIS_CONTROL_GROUP_AND_CONTAINED_FIELDS_BACK_TO_ITS_BASE_CONFIGURATION;
    }

    @Override
    public void refresh() {
        AbstractTreeNode nodeToRefresh = getRoot();

        FormForm formForm = (FormForm) ((ControlGroupNode) getRoot()).getContent();
        if (formForm.isDefaultForm()) {
            // For the default form, whose changes are also written for other forms, the node two
            // levels above the root is refreshed in place of the root.
            nodeToRefresh = nodeToRefresh.getParent();
            nodeToRefresh = nodeToRefresh.getParent();
        }
        nodeToRefresh.refresh();
    }

    @Override
    protected void doRevert(Group group, Configurable configurable, List<? extends ConfigurableProperty> editableProperties,
            boolean commit) {
        // Every super call passes commit as false and the commit argument is not read here. A
        // single group.commit() at the end commits the base revert and all copied reverts
        // together.
        super.doRevert(group, configurable, editableProperties, false);

        FormForm formForm = (FormForm) ((ControlGroupNode) getRoot()).getContent();
        if (formForm.isDefaultForm()) {
            String ref = configurable.getRef();
            Class defaultFormClass = formForm.getForm().getClass();
            String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";
            for (FormRegistryEntry entry : formForm.getFormManager().getRegistry()) {
                if (!entry.isDefault()) {
                    Class<? extends BaseForm> formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + ".";
                    String newRef = StringUtil.replace(ref, replace, with);
                    // As in applyChanges, the configurable's ref is rewritten for each other form
                    // before reverting, and the original is restored after both loops.
                    configurable.setRef(newRef);
                    super.doRevert(group, configurable, editableProperties, false);
                }
            }

            for (String customFormName : FormForm.getCustomForms()) {
                String newRef = StringUtil.replace(ref, replace, customFormName + ".");
                configurable.setRef(newRef);
                super.doRevert(group, configurable, editableProperties, false);
            }

            configurable.setRef(ref);
        }
        group.commit();
    }
}
