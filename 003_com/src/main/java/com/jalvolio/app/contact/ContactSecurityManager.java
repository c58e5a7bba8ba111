/*
 * Data set security for contacts through the given account attribute. The true flag passed to the
 * superclass makes the account optional, so contacts without one stay visible in every data set.
 */
package com.jalvolio.app.contact;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.security.DefaultDatasetSecurityManager;

/**
 * Data set security of the contacts, through the accounts of the users that have them (for
 * instance the users' default account). A contact that belongs to no user is in every data set, so
 * the account is optional.
 */
public class ContactSecurityManager extends DefaultDatasetSecurityManager
{
    public ContactSecurityManager(Attribute attribute)
    {
        // true marks the attribute as optional.
        super(attribute, true);
    }
}
