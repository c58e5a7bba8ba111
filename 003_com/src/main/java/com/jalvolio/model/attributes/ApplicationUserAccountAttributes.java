/*
 * Builds navigation paths over the attributes of ApplicationUserAccount, for code that expects an
 * AttributePath. Each accessor creates a new path. The current object becomes its left side, and
 * the attribute looked up by name in ApplicationUserAccount.DEFINITION becomes its last step.
 * Calls therefore chain outward from a root instance and leave earlier links unchanged. Accessors
 * for references return the matching typed helper so the chain can go on. Plain values return a
 * bare AttributePath, which ends the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationUserAccount;

/**
 * Attribute path helper of ApplicationUserAccount: each method extends this path by one attribute of
 * ApplicationUserAccount.DEFINITION, typed where the attribute refers to another business object.
 */
public class ApplicationUserAccountAttributes extends AttributePath {
    /**
     * Root
     */
    public ApplicationUserAccountAttributes() {
        // Root constructor: it takes no preceding path, so a chain over ApplicationUserAccount
        // starts here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ApplicationUserAccountAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return ApplicationUserAccount.id
     */
    public AttributePath id() {
        return new AttributePath(this, ApplicationUserAccount.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ApplicationUserAccount.account
     */
    public ApplicationAccountAttributes account() {
        // Returns ApplicationAccountAttributes rather than a plain AttributePath, so callers can
        // keep stepping into the account's own attributes.
        return new ApplicationAccountAttributes(this, ApplicationUserAccount.DEFINITION.getAttribute("account"));
    }

    /**
     * @return ApplicationUserAccount.user
     */
    public ApplicationUserAttributes user() {
        // user and createdBy both return ApplicationUserAttributes, but they look up different
        // keys, so the resulting paths differ.
        return new ApplicationUserAttributes(this, ApplicationUserAccount.DEFINITION.getAttribute("user"));
    }

    /**
     * @return ApplicationUserAccount.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, ApplicationUserAccount.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ApplicationUserAccount.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, ApplicationUserAccount.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return ApplicationUserAccount.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, ApplicationUserAccount.DEFINITION.getAttribute("createdBy"));
    }

}
