package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;

/**
 * A configurable text in which attributes of the object may be put as "[attributeName]" tokens,
 * such as the path of the file a control shows; the tokens are replaced by the object's values
 * when the text is used.
 */
public class TextFieldAttributeProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    private final AttributeSelectionMode _mode;

    /**
     * @param mode the attributes that may be put into the text
     * @param label the English label
     */
    public TextFieldAttributeProperty(String componentType, String name, AttributeSelectionMode mode, String label) {
        super(componentType, name, label == null ? null : new Message(label), ControlType.TEXT_FIELD);
        _mode = mode;
    }

    public AttributeSelectionMode getAttributeSelectionMode() {
        return _mode;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        return new TextAreaAttributeControl(getLabel(), false, BusinessObjectLookup.of(configurable),
                ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(_mode));
    }
}
