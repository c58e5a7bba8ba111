/*
 * Registers the switch that lets users pick their own skin, as a boolean in the general group of
 * the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether users may choose their own skin.
 */
public class EnableSkinPreferenceProperty extends PropertyDefinition {

    public EnableSkinPreferenceProperty() {
        // With the TRUE default, users may choose a skin unless an administrator turns this off.
        super("LOTS.system.ENABLE_SKIN_PREFERENCE", Boolean.TRUE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.ENABLE_USER_SKIN_PREFERENCE);
        setDescription(MessageAdministration.ENABLE_USER_SKIN_PREFERENCE_DESC);
    }
}
