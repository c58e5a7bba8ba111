/*
 * Builds typed navigation paths over SupplierQualification's attributes, starting from a root or
 * from a preceding path handed to the two-argument constructor. Each accessor looks its attribute
 * up by name in SupplierQualification.DEFINITION and wraps it, with the current object as the
 * preceding path. Referenced objects get their own helper type so the chain can continue, and
 * scalars get a plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.SupplierQualification;

/**
 * Attribute path helper of SupplierQualification: each method extends this path by one attribute of
 * SupplierQualification.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierQualificationAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierQualificationAttributes() {
        // Used as the start of a chain; accessors called directly on this root produce one-step
        // paths.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierQualificationAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return SupplierQualification.id
     */
    public AttributePath id() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SupplierQualification.asOfDate
     */
    public AttributePath asOfDate() {
        // asOfDate, comments and status are leaves: the plain AttributePath returned offers no
        // typed accessor to go further.
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("asOfDate"));
    }

    /**
     * @return SupplierQualification.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, SupplierQualification.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return SupplierQualification.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return SupplierQualification.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return SupplierQualification.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount leads to ApplicationAccountAttributes outside the mdm package, e.g. new
        // SupplierQualificationAttributes().ownerAccount() is a one-step path typed with the
        // account helper's accessors.
        return new ApplicationAccountAttributes(this, SupplierQualification.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return SupplierQualification.supplier
     */
    public SupplierAttributes supplier() {
        // supplier and qualifySupplier both return SupplierAttributes, so paths through either
        // offer the same accessors and differ only in the attribute name fetched from DEFINITION.
        return new SupplierAttributes(this, SupplierQualification.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return SupplierQualification.comments
     */
    public AttributePath comments() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("comments"));
    }

    /**
     * @return SupplierQualification.status
     */
    public AttributePath status() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("status"));
    }

    /**
     * @return SupplierQualification.qualifySupplier
     */
    public SupplierAttributes qualifySupplier() {
        return new SupplierAttributes(this, SupplierQualification.DEFINITION.getAttribute("qualifySupplier"));
    }

}
