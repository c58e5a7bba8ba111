/*
 * Boolean kind of ConfigurableProperty: it parses stored text into a Boolean, writes Boolean text
 * back and, when groups disagree, lets the winning value fixed at construction beat any other
 * value. Its check box always gets help text, taken from the description or, when there is none,
 * from the label.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;

/**
 * A configurable property whose value is a Boolean, edited with a check box. When the groups of a
 * user disagree, the winning value decides: for example "allowed" is true if any group allows,
 * while "required" is true only if every group requires.
 */
public class BooleanProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    private final boolean _winningValue;

    /**
     * @param winningValue the value that wins when the groups of a user disagree
     */
    public BooleanProperty(String componentType, String name, boolean winningValue) {
        this(componentType, name, winningValue, null);
    }

    public BooleanProperty(String componentType, String name, boolean winningValue, Message label) {
        super(componentType, name, label, ControlType.CHECKBOX);
        _winningValue = winningValue;
    }

    public boolean getWinningValue() {
        return _winningValue;
    }

    /**
     * Returns the stored value as a Boolean; no text gives null, and only "true" (ignoring case)
     * counts as true.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // Boolean.valueOf returns false for any other text, so " TRUE " gives true and "yes" gives
        // false.
        return Boolean.valueOf(value.trim());
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        // The text is normalised the same way, so a Boolean TRUE is stored as "true" and a stray
        // "abc" as "false".
        return String.valueOf(Boolean.valueOf(value.toString().trim()));
    }

    /**
     * The winning value is kept as soon as one group gives it; otherwise the first value given
     * stands.
     */
    @Override
    public Object reconcileValue(Object offeredValue, Object currentValue) {
        if (currentValue == null) {
            return offeredValue;
        }
        if (offeredValue == null) {
            return currentValue;
        }
        // With winning value false: current true and offered false give false, while current true
        // and offered true give true, which is the current value.
        Boolean winning = Boolean.valueOf(_winningValue);
        if (winning.equals(offeredValue) || winning.equals(currentValue)) {
            return winning;
        }
        return currentValue;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        CheckBoxControl ctrl = new CheckBoxControl(getLabel());
        // Unlike the base control, help text is always set here, because getDescription falls back
        // to the label.
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
