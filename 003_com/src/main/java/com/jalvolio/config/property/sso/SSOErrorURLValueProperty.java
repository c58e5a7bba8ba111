/*
 * Registers the URL used after a failed single sign on, in the general group of the single sign on
 * category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * URL the user is sent to when single sign on fails.
 */
public class SSOErrorURLValueProperty extends PropertyDefinition {

    public SSOErrorURLValueProperty() {
        // The null default leaves no error URL set until one is entered, and only a description is
        // set here, with no label.
        super("LOTS.sso.ERROR_URL_VALUE", null, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.GENERAL);
        setDescription(MessageAdministration.USER_WILL_BE_REDIRECTED_TO_THIS_URL_WHEN_AN_ERROR_OCCURS_DURING_SSO_AUTHENTICATION);
    }
}
