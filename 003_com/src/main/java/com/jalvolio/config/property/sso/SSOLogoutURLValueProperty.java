/*
 * Registers the URL used when a user logs out while single sign on is in use, in the general group
 * of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * URL the user is sent to on logging out while single sign on is in use.
 */
public class SSOLogoutURLValueProperty extends PropertyDefinition {

    public SSOLogoutURLValueProperty() {
        // The default is the relative page name logout.html, used until an administrator enters
        // another URL.
        super("LOTS.sso.LOGOUT_URL_VALUE", "logout.html", true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.GENERAL);
        setDescription(MessageAdministration.USER_WILL_BE_REDIRECTED_TO_THIS_URL_WHEN_USER_LOGS_OUT_AND_SSO_AUTHENTICATION_IS_ENABLED);
    }
}
