/*
 * Builds typed navigation paths over SupplierPhoneNumber's attributes. Each accessor creates a new
 * path whose preceding part is the current object and whose last step is the attribute named in
 * SupplierPhoneNumber.DEFINITION. Accessors for referenced objects return those objects' helpers,
 * so chains cross into contacts, suppliers, users and accounts, while scalar attributes end in a
 * plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

/**
 * Attribute path helper of SupplierPhoneNumber: each method extends this path by one attribute of
 * SupplierPhoneNumber.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierPhoneNumberAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierPhoneNumberAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierPhoneNumberAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return SupplierPhoneNumber.id
     */
    public AttributePath id() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SupplierPhoneNumber.contact
     */
    public SupplierContactAttributes contact() {
        // Links back to SupplierContactAttributes, whose phoneNumbers() and primaryPhone() lead
        // here, so the two helpers can be chained into each other in either direction.
        return new SupplierContactAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("contact"));
    }

    /**
     * @return SupplierPhoneNumber.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return SupplierPhoneNumber.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return SupplierPhoneNumber.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return SupplierPhoneNumber.number
     */
    public AttributePath number() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("number"));
    }

    /**
     * @return SupplierPhoneNumber.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return SupplierPhoneNumber.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return SupplierPhoneNumber.supplier
     */
    public SupplierAttributes supplier() {
        // Reaches SupplierAttributes directly; the same type is reached through
        // contact().supplier(), giving a one-step and a two-step path to the same kind of helper
        // by different attributes.
        return new SupplierAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return SupplierPhoneNumber.type
     */
    public AttributePath type() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("type"));
    }

    /**
     * @return SupplierPhoneNumber.referenceMasterRecord
     */
    public SupplierPhoneNumberAttributes referenceMasterRecord() {
        // Returns this same class, so the step can repeat: new
        // SupplierPhoneNumberAttributes().referenceMasterRecord().referenceMasterRecord().number()
        // is a three-step path ending at number.
        return new SupplierPhoneNumberAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("referenceMasterRecord"));
    }

    /**
     * @return SupplierPhoneNumber.dataSourceAppId
     */
    public AttributePath dataSourceAppId() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("dataSourceAppId"));
    }

    /**
     * @return SupplierPhoneNumber.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        // modifiedBy has no counterpart in SupplierContactAttributes; like createdBy it returns
        // ApplicationUserAttributes, so both user paths offer the same further accessors.
        return new ApplicationUserAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("modifiedBy"));
    }

}
