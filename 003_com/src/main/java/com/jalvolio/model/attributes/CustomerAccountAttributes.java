/*
 * Builds attribute paths that start at CustomerAccount. Each accessor looks up one attribute by
 * its literal name in CustomerAccount.DEFINITION. It wraps that attribute in a new path whose left
 * part is the receiver, so calls chain from left to right. The accessors auId, createdBy,
 * applicationAccount and applicationGroup return the helper of the type they refer to, so a chain
 * can go on into that object's attributes. The rest return a plain AttributePath. Nothing is
 * cached or kept between calls: each call does a fresh lookup and returns a new object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.CustomerAccount;

/**
 * Attribute path helper of CustomerAccount: each method extends this path by one attribute of
 * CustomerAccount.DEFINITION, typed where the attribute refers to another business object.
 */
public class CustomerAccountAttributes extends AttributePath {
    /**
     * Root
     */
    public CustomerAccountAttributes() {
        // A root instance has no preceding path; chains such as new
        // CustomerAccountAttributes().createdBy() start from one.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CustomerAccountAttributes(AttributePath left, Attribute attribute) {
        // Lets a chain that ends on an attribute referring to a CustomerAccount go on with this
        // class's accessors. The left path and the attribute go to the superclass as given.
        super(left, attribute);
    }

    /**
     * @return CustomerAccount.id
     */
    public AttributePath id() {
        // The string must match the attribute name held by CustomerAccount.DEFINITION exactly. The
        // compiler does not check it, so renaming the model attribute means editing this literal
        // too.
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("id"));
    }

    /**
     * @return CustomerAccount.auId
     */
    public ApplicationUserAttributes auId() {
        // The typed return lets a caller keep appending ApplicationUser attributes. For example,
        // on a root instance the result holds the root as its left part and the auId attribute as
        // its last step.
        return new ApplicationUserAttributes(this, CustomerAccount.DEFINITION.getAttribute("auId"));
    }

    /**
     * @return CustomerAccount.companyName
     */
    public AttributePath companyName() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("companyName"));
    }

    /**
     * @return CustomerAccount.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return CustomerAccount.customerCg
     */
    public AttributePath customerCg() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("customerCg"));
    }

    /**
     * @return CustomerAccount.customerLg
     */
    public AttributePath customerLg() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("customerLg"));
    }

    /**
     * @return CustomerAccount.customerState
     */
    public AttributePath customerState() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("customerState"));
    }

    /**
     * @return CustomerAccount.data
     */
    public AttributePath data() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("data"));
    }

    /**
     * @return CustomerAccount.lastAction
     */
    public AttributePath lastAction() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("lastAction"));
    }

    /**
     * @return CustomerAccount.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return CustomerAccount.originatingUid
     */
    public AttributePath originatingUid() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("originatingUid"));
    }

    /**
     * @return CustomerAccount.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return CustomerAccount.vendorCid
     */
    public AttributePath vendorCid() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("vendorCid"));
    }

    /**
     * @return CustomerAccount.vendorId
     */
    public AttributePath vendorId() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("vendorId"));
    }

    /**
     * @return CustomerAccount.fileGroupId
     */
    public AttributePath fileGroupId() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("fileGroupId"));
    }

    /**
     * @return CustomerAccount.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        // Typed as ApplicationAccountAttributes so the chain can continue into the referenced
        // account. Like every accessor here, the lookup runs again on each call.
        return new ApplicationAccountAttributes(this, CustomerAccount.DEFINITION.getAttribute("applicationAccount"));
    }

    /**
     * @return CustomerAccount.applicationGroup
     */
    public ApplicationGroupAttributes applicationGroup() {
        // Typed as ApplicationGroupAttributes so the chain can continue into the referenced group.
        return new ApplicationGroupAttributes(this, CustomerAccount.DEFINITION.getAttribute("applicationGroup"));
    }

    /**
     * @return CustomerAccount.auxId
     */
    public AttributePath auxId() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("auxId"));
    }

    /**
     * @return CustomerAccount.shortName
     */
    public AttributePath shortName() {
        return new AttributePath(this, CustomerAccount.DEFINITION.getAttribute("shortName"));
    }

    /**
     * @return CustomerAccount.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Returns the same helper type as auId. The two paths differ only in the attribute looked
        // up, so they name different references even though their types match.
        return new ApplicationUserAttributes(this, CustomerAccount.DEFINITION.getAttribute("createdBy"));
    }

}
