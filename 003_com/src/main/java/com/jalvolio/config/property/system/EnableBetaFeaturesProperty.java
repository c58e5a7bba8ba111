/*
 * Registers the switch for unfinished features as a boolean in the general group of the system
 * category, with no label or description set in this class.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Whether features that are not final yet are offered.
 */
public class EnableBetaFeaturesProperty extends PropertyDefinition {

    public EnableBetaFeaturesProperty() {
        // The FALSE default keeps these features hidden until an administrator turns them on.
        super("LOTS.system.ENABLE_BETA_FEATURES", Boolean.FALSE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
    }
}
