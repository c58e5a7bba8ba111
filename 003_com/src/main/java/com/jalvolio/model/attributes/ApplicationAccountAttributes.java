/*
 * Builds attribute paths over ApplicationAccount. Each accessor returns a new path made of this
 * path plus one attribute fetched by name from ApplicationAccount.DEFINITION, and no accessor
 * changes this object. Plain attributes end the path. References and collections return the helper
 * of the class they refer to so the path can go on; for example, new
 * ApplicationAccountAttributes().createdBy() continues with the user helper's accessors.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationAccount;

/**
 * Attribute path helper of ApplicationAccount: each method extends this path by one attribute of
 * ApplicationAccount.DEFINITION, typed where the attribute refers to another business object.
 */
public class ApplicationAccountAttributes extends AttributePath {
    /**
     * Root
     */
    public ApplicationAccountAttributes() {
        // Root constructor: a path that starts at ApplicationAccount with no attribute yet.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ApplicationAccountAttributes(AttributePath left, Attribute attribute) {
        // Used by other helpers to continue a path into an account, as
        // ApplicationGroupAttributes.applicationAccount does.
        super(left, attribute);
    }

    /**
     * @return ApplicationAccount.id
     */
    public AttributePath id() {
        // The attribute is looked up by its string name on every call, so the literal must match
        // the name in DEFINITION; each call returns a fresh path.
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ApplicationAccount.addressCity
     */
    public AttributePath addressCity() {
        // Plain attributes such as the address fields return an untyped AttributePath, after which
        // no helper accessor can follow.
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("addressCity"));
    }

    /**
     * @return ApplicationAccount.addressCountry
     */
    public AttributePath addressCountry() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("addressCountry"));
    }

    /**
     * @return ApplicationAccount.addressState
     */
    public AttributePath addressState() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("addressState"));
    }

    /**
     * @return ApplicationAccount.addressStreet1
     */
    public AttributePath addressStreet1() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("addressStreet1"));
    }

    /**
     * @return ApplicationAccount.addressStreet2
     */
    public AttributePath addressStreet2() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("addressStreet2"));
    }

    /**
     * @return ApplicationAccount.addressZip
     */
    public AttributePath addressZip() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("addressZip"));
    }

    /**
     * @return ApplicationAccount.companyName
     */
    public AttributePath companyName() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("companyName"));
    }

    /**
     * @return ApplicationAccount.creationDate
     */
    public AttributePath creationDate() {
        // creationDate and modificationDate give plain paths like the text fields; the helper
        // carries no type information about the value.
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ApplicationAccount.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return ApplicationAccount.orderClass
     */
    public AttributePath orderClass() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("orderClass"));
    }

    /**
     * @return ApplicationAccount.pocEmail
     */
    public AttributePath pocEmail() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("pocEmail"));
    }

    /**
     * @return ApplicationAccount.pocFax
     */
    public AttributePath pocFax() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("pocFax"));
    }

    /**
     * @return ApplicationAccount.pocName
     */
    public AttributePath pocName() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("pocName"));
    }

    /**
     * @return ApplicationAccount.pocPhone
     */
    public AttributePath pocPhone() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("pocPhone"));
    }

    /**
     * @return ApplicationAccount.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return ApplicationAccount.specialInst
     */
    public AttributePath specialInst() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("specialInst"));
    }

    /**
     * @return ApplicationAccount.customerAccount
     */
    public CustomerAccountAttributes customerAccount() {
        // Typed result: the path account to customerAccount, which CustomerAccountAttributes
        // accessors can extend further.
        return new CustomerAccountAttributes(this, ApplicationAccount.DEFINITION.getAttribute("customerAccount"));
    }

    /**
     * @return ApplicationAccount.shortName
     */
    public AttributePath shortName() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("shortName"));
    }

    /**
     * @return ApplicationAccount.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Returns the user helper, so createdBy() followed by one of its accessors reaches an
        // attribute of the referenced user.
        return new ApplicationUserAttributes(this, ApplicationAccount.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return ApplicationAccount.applicationUserAccounts
     */
    public ApplicationUserAccountAttributes applicationUserAccounts() {
        // A collection attribute still yields a helper of the element class, so a path can go from
        // an account through applicationUserAccounts to an attribute of each element.
        return new ApplicationUserAccountAttributes(this, ApplicationAccount.DEFINITION.getAttribute("applicationUserAccounts"));
    }

    /**
     * @return ApplicationAccount.domainName
     */
    public AttributePath domainName() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("domainName"));
    }

}
