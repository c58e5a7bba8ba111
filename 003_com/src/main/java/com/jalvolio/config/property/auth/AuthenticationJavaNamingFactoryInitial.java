/*
 * Declares the JNDI initial context factory property for the authentication provider, defaulting
 * to the JDK's LDAP context factory class. No label or description is set here.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * JNDI context factory used to reach the directory server of an LDAP authentication provider.
 */
public class AuthenticationJavaNamingFactoryInitial extends PropertyDefinition {

    public AuthenticationJavaNamingFactoryInitial() {
        super("LOTS.auth.JAVA_NAMING_FACTORY_INITIAL", "com.sun.jndi.ldap.LdapCtxFactory");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
