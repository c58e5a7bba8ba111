/*
 * Registers the translation switch as a boolean in the general group of the system category, with
 * no label or description set in this class.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Whether texts are translated even when English is the only enabled language, so that changed
 * wordings are shown.
 */
public class EnableTranslationProperty extends PropertyDefinition {

    public EnableTranslationProperty() {
        // With the FALSE default, translation stays off until an administrator turns it on.
        super("LOTS.system.ENABLE_TRANSLATION", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
    }
}
