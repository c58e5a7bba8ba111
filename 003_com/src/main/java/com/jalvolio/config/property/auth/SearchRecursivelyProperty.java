/*
 * Defines the switch for recursive user searches under the authentication category and
 * authentication provider group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a search for a user goes down the whole directory tree below the user root, rather than
 * its first level only.
 */
public class SearchRecursivelyProperty extends PropertyDefinition {

    public SearchRecursivelyProperty() {
        // Boolean.TRUE makes searches cover the whole subtree by default.
        super("LOTS.auth.LDAP_SEARCH_RECURSIVELY", Boolean.TRUE);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
