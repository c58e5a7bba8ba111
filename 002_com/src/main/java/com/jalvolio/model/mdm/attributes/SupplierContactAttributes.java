/*
 * Builds typed navigation paths over SupplierContact's attributes. A chain starts at the root made
 * by the no-argument constructor, and every accessor wraps the current object as the preceding
 * path together with the attribute fetched by name from SupplierContact.DEFINITION. Accessors
 * whose attribute refers to another business object return that object's helper, so new
 * SupplierContactAttributes().supplier() continues with the supplier's accessors. The rest return
 * a plain AttributePath, which ends the typed navigation.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.SupplierContact;

/**
 * Attribute path helper of SupplierContact: each method extends this path by one attribute of
 * SupplierContact.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierContactAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierContactAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierContactAttributes(AttributePath left, Attribute attribute) {
        // Accessors of this and other helpers use this constructor to hand over the path built so
        // far; left is the path up to the step whose attribute is given, and the new object's
        // accessors add steps after it.
        super(left, attribute);
    }

    /**
     * @return SupplierContact.id
     */
    public AttributePath id() {
        // Returns a plain AttributePath: id is a leaf here, so no typed accessor can extend the
        // chain past it.
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SupplierContact.address
     */
    public AddressAttributes address() {
        return new AddressAttributes(this, SupplierContact.DEFINITION.getAttribute("address"));
    }

    /**
     * @return SupplierContact.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy and ownerAccount return helpers from com.jalvolio.model.attributes, so a path
        // can leave the mdm model, e.g. new SupplierContactAttributes().createdBy() followed by an
        // ApplicationUserAttributes accessor.
        return new ApplicationUserAttributes(this, SupplierContact.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return SupplierContact.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return SupplierContact.displayName
     */
    public AttributePath displayName() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("displayName"));
    }

    /**
     * @return SupplierContact.emailAddress
     */
    public AttributePath emailAddress() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("emailAddress"));
    }

    /**
     * @return SupplierContact.firstName
     */
    public AttributePath firstName() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("firstName"));
    }

    /**
     * @return SupplierContact.lastName
     */
    public AttributePath lastName() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("lastName"));
    }

    /**
     * @return SupplierContact.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return SupplierContact.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, SupplierContact.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return SupplierContact.primaryPhone
     */
    public SupplierPhoneNumberAttributes primaryPhone() {
        // primaryPhone and phoneNumbers both return SupplierPhoneNumberAttributes, so the same
        // phone accessors apply after either step; only the attribute name looked up in DEFINITION
        // tells the two paths apart.
        return new SupplierPhoneNumberAttributes(this, SupplierContact.DEFINITION.getAttribute("primaryPhone"));
    }

    /**
     * @return SupplierContact.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return SupplierContact.status
     */
    public AttributePath status() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("status"));
    }

    /**
     * @return SupplierContact.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, SupplierContact.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return SupplierContact.phoneNumbers
     */
    public SupplierPhoneNumberAttributes phoneNumbers() {
        // SupplierPhoneNumberAttributes.contact() returns this class again, so chains such as
        // phoneNumbers().contact().phoneNumbers() are accepted; nothing here limits how deep or
        // how repetitive such cycles get.
        return new SupplierPhoneNumberAttributes(this, SupplierContact.DEFINITION.getAttribute("phoneNumbers"));
    }

    /**
     * @return SupplierContact.ethnicity
     */
    public AttributePath ethnicity() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("ethnicity"));
    }

    /**
     * @return SupplierContact.gender
     */
    public AttributePath gender() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("gender"));
    }

    /**
     * @return SupplierContact.ownershipPercentage
     */
    public AttributePath ownershipPercentage() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("ownershipPercentage"));
    }

    /**
     * @return SupplierContact.title
     */
    public AttributePath title() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("title"));
    }

    /**
     * @return SupplierContact.type
     */
    public AttributePath type() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("type"));
    }

    /**
     * @return SupplierContact.dataSourceAppId
     */
    public AttributePath dataSourceAppId() {
        // As with every accessor, the name literal is looked up in SupplierContact.DEFINITION on
        // each call, so it has to stay in step with the attribute's name there.
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("dataSourceAppId"));
    }

}
