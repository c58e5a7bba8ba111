/*
 * Lets a form control's group be chosen from a select listing the groups on its form. Groups are
 * written out as their ref, but reading a stored row always keeps the value already held instead
 * of resolving that ref.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;

/**
 * The group of a form that a control is shown in. Controls are made under the ref of their group,
 * so the group a control belongs to is known from where it is made; the stored value (the group's
 * ref) records the choice and is not read back as a value.
 */
public class AttributeGroupProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public AttributeGroupProperty(String componentType) {
        super(componentType, "group", Message.GROUP, ControlType.SELECT);
    }

    /**
     * A group object belongs to a form on screen, which a stored row cannot name; the control
     * keeps the group it was placed in.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        // ConfigurableFactory.setProperty passes the value it already holds for this property, so
        // a stored ref never replaces it; for a fresh factory that value is null.
        return currentValue;
    }

    @Override
    public String toString(Object value) {
        // A group becomes its ref, any other value becomes its toString, and null stays null.
        if (value instanceof ControlGroup) {
            return ((ControlGroup) value).getRef();
        }
        return value == null ? null : value.toString();
    }

    /**
     * Offers the groups of the form the control is on.
     */
    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), true);
        // Only a FormControl knows its form; for any other configurable, or for a control not yet
        // on a form, the select has no options.
        BaseForm form = configurable instanceof FormControl ? ((FormControl) configurable).getForm() : null;
        if (form != null) {
            for (ControlGroup controlGroup : form.getControlGroups()) {
                // Only collapsable groups have a title; any other group is labelled by its ref, so
                // a group with ref "main" shows "main", and a null ref shows "null" through
                // String.valueOf.
                Message title = controlGroup instanceof CollapsableControlGroup
                        ? ((CollapsableControlGroup) controlGroup).getTitle() : null;
                ctrl.addOption(controlGroup, title != null ? title : new Message(String.valueOf(controlGroup.getRef())));
            }
        }
        return ctrl;
    }
}
