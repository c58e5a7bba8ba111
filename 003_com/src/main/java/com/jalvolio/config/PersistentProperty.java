/*
 * Converts a property that refers to a business object between the stored primary-key text and the
 * object itself. toString writes the object's primary key. toValue converts the text to the key's
 * Java type and looks the object up through the definition given at construction. The same
 * definition feeds the popup list used to edit the value.
 */
package com.jalvolio.config;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

import java.io.Serializable;

/**
 * A configurable property whose value is an object of a business object definition, such as the
 * user who created a report. The primary key of the object is stored.
 */
public class PersistentProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    /**
     * Decides both the key type used to parse stored text and the objects offered in the popup
     * list.
     */
    private final BusinessObjectDefinition<? extends Persistent> _definition;

    public PersistentProperty(String componentType, String name, BusinessObjectDefinition<? extends Persistent> definition) {
        this(componentType, name, null, definition);
    }

    public PersistentProperty(String componentType, String name, Message label,
            BusinessObjectDefinition<? extends Persistent> definition) {
        super(componentType, name, label, ControlType.POPUP_LIST);
        _definition = definition;
    }

    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        return _definition;
    }

    /**
     * Finds the object by the stored key; an object that no longer exists gives null.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // If the object was removed after its key was stored, findByKey throws
            // NoSuchObjectException, which becomes null rather than failing the read.
            return _definition.findByKey(toKey(value.trim()), false, false);
        } catch (NoSuchObjectException e) {
            return null;
        }
    }

    private Serializable toKey(String value) {
        // The key attribute's type decides the conversion. For a Long key, "42" becomes Long 42;
        // for an Integer key, Integer 42. For any other type, or no type at all, the text itself
        // is the key.
        Type keyType = _definition.getKeyAttribute().getType();
        String className = keyType == null ? null : keyType.getClassName();
        try {
            if (Long.class.getName().equals(className)) {
                return Long.valueOf(value);
            } else if (Integer.class.getName().equals(className)) {
                return Integer.valueOf(value);
            }
        } catch (NumberFormatException e) {
            // Reached, for example, when the key type is Long and the text is "abc"; the message
            // names the definition and the text.
            throw new RMRuntimeException("Not a key of " + _definition + ": \"" + value + "\"", e);
        }
        // Reached for any key class other than Long or Integer, including a null type.
        return value;
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Persistent) {
            Serializable key = ((Persistent) value).getPrimaryKey();
            // An object that has no primary key yet is stored as no value.
            return key == null ? null : key.toString();
        }
        return value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        PopupListControl ctrl = new PopupListControl(getLabel(), false, _definition);
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
