/*
 * Registers the list of applications entered through single sign on, as a text setting in the
 * adapter group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Comma separated codes of the applications (such as VSM or PGM) that users enter through single
 * sign on.
 */
public class SSOEnabledApplicationsProperty extends PropertyDefinition {

    public SSOEnabledApplicationsProperty() {
        // The null default leaves no application codes listed, so none is treated as enabled until
        // an administrator enters codes.
        super("LOTS.sso.SSO_ENABLED_APPLICATIONS", null, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.ADAPTER);
        setLabel(MessageAdministration.SSO_ENABLED_APPLICATIONS);
        setDescription(MessageAdministration.LIST_THE_APPLICATIONS_WHICH_ARE_SSO_ENABLED);
    }
}
