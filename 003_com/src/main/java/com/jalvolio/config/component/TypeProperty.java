/*
 * Converts an attribute's type between the stored class name and the Type object that
 * MetadataManager resolves it to. It also offers every known type in a select control. toString
 * writes a Type's class name, which toValue looks up again, so the stored form goes back and forth
 * through the metadata.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The type of the values of an attribute: a simple type (text, number, date...) or a business
 * object; stored as the type's class name.
 */
public class TypeProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public TypeProperty() {
        super(AttributeDefinition.COMPONENT_TYPE, "type", Message.TYPE, ControlType.SELECT);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String className = configured.getValue();
        // Blank or null text means no type; otherwise the name is trimmed before the lookup.
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        return MetadataManager.getInstance().getType(className.trim());
    }

    @Override
    public String toString(Object value) {
        if (value instanceof Type) {
            return ((Type) value).getClassName();
        }
        // Values other than Type are written with their own toString, and null stays null.
        return value == null ? null : value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), true);
        for (Type type : MetadataManager.getInstance().getTypes()) {
            // The option value is the Type object itself, while its label is the type's name.
            ctrl.addOption(type, type.getName());
        }
        return ctrl;
    }
}
