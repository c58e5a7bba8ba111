/*
 * Declares the sql property of a component type, whose value is edited in an SQLControl. The
 * promptsAllowed flag given at construction is handed to every control this property makes, and
 * the control is what rejects prompts where they are not allowed.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

/**
 * The SQL of an SQL-based query or report, edited in a text area that checks it and finds its
 * "[prompt]" parameters.
 */
public class SQLProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    private final boolean _promptsAllowed;

    /**
     * @param promptsAllowed whether the SQL may have "[name]" prompts (queries), or must not
     *            (reports)
     */
    public SQLProperty(String componentType, boolean promptsAllowed) {
        super(componentType, "sql", Message.SQL, ControlType.TEXT_AREA);
        _promptsAllowed = promptsAllowed;
    }

    public boolean isPromptsAllowed() {
        return _promptsAllowed;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // A new control on each call, labelled with this property's label.
        return new SQLControl(getLabel(), _promptsAllowed);
    }
}
