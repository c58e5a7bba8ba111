/*
 * Converts a message property between stored text and a Message, and builds the control used to
 * edit it. toString stores the untranslated text and toValue wraps that text back into a Message,
 * so the two round-trip. All four constructors end in the last one, and without a control type
 * given the property is edited as a text field.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.MessageFieldControl;

/**
 * A configurable property whose value is a Message, such as a label or a description. The
 * untranslated text is stored, so the value is translated when it is shown.
 */
public class MessageProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public MessageProperty(String componentType, String name) {
        // The cast picks the Message overload, since a bare null would match both the Message and
        // ControlType constructors.
        this(componentType, name, (Message) null);
    }

    public MessageProperty(String componentType, String name, Message label) {
        this(componentType, name, label, ControlType.TEXT_FIELD);
    }

    public MessageProperty(String componentType, String name, ControlType controlType) {
        this(componentType, name, null, controlType);
    }

    public MessageProperty(String componentType, String name, Message label, ControlType controlType) {
        super(componentType, name, label, controlType);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Unlike the other properties, only empty text counts as no value; whitespace-only text is
        // kept and wrapped into a Message.
        if (value == null || value.length() == 0) {
            return null;
        }
        return new Message(value);
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Message) {
            return ((Message) value).getUnTranslatedText();
        }
        return value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        FormControl ctrl;
        // Only TEXT_AREA gets a TextAreaControl; every other control type, including TEXT_FIELD,
        // gets a MessageFieldControl.
        if (getControlType() == ControlType.TEXT_AREA) {
            ctrl = new TextAreaControl(getLabel(), false);
        } else {
            ctrl = new MessageFieldControl(getLabel(), false);
        }
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
