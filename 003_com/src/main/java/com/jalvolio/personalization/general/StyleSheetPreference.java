/*
 * String setting in the general style group that names a style sheet by its toString. The default
 * is taken from the style sheet factory each time it is asked for, and the form lists every style
 * sheet the factory provides.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.StringPreference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.style.StyleSheetFactory;

import nextapp.echo2.app.StyleSheet;

/**
 * The style sheet (skin) a user sees, by name.
 */
public class StyleSheetPreference extends StringPreference
{
    public StyleSheetPreference()
    {
        super(Message.GENERAL, Message.STYLE, Message.SKIN, null);
    }

    @Override
    public Object getDefault()
    {
        StyleSheet styleSheet = StyleSheetFactory.getInstance().getDefaultStyleSheet();
        // Returns null when the factory has no default style sheet.
        return styleSheet == null ? null : styleSheet.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);
        for (StyleSheet styleSheet : StyleSheetFactory.getInstance().getStyleSheets()) {
            select.addOption(styleSheet.toString(), new Message(styleSheet.toString()));
        }
        // Hiding the empty option keeps a user from choosing no style sheet.
        select.setDisplayNullOption(false);
        select.setValue(configurable.getValue(this));
        return select;
    }
}
