/*
 * Builds attribute paths that start at or pass through an address. Each method wraps this path and
 * one named attribute of Address.DEFINITION into a new path object. Attributes that point to
 * another business object return that object's own helper, so the chain can go on. For example,
 * new AddressAttributes().country() yields a CountryAttributes on which Country's attributes can
 * be named next. Plain attributes return a bare AttributePath, which ends the chain. Nothing is
 * cached: each call creates a fresh path.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Address;

/**
 * Attribute path helper of Address: each method extends this path by one attribute of
 * Address.DEFINITION, typed where the attribute refers to another business object.
 */
public class AddressAttributes extends AttributePath {
    /**
     * Root
     */
    public AddressAttributes() {
        // A root path has no preceding path, so chains built from it start at Address itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AddressAttributes(AttributePath left, Attribute attribute) {
        // Used by other helpers when one of their attributes points to an address, such as an
        // address attribute of a supplier.
        super(left, attribute);
    }

    /**
     * @return Address.id
     */
    public AttributePath id() {
        // The name string must match an attribute of Address.DEFINITION. The lookup happens on
        // every call, not once.
        return new AttributePath(this, Address.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Address.type
     */
    public AttributePath type() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Address.city
     */
    public AttributePath city() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("city"));
    }

    /**
     * @return Address.country
     */
    public CountryAttributes country() {
        // Returns the country helper, so a path like country().name() can go on into Country's
        // attributes.
        return new CountryAttributes(this, Address.DEFINITION.getAttribute("country"));
    }

    /**
     * @return Address.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed as a user helper, so the creating user's own attributes can be named next.
        return new ApplicationUserAttributes(this, Address.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Address.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Address.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Address.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Address.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // The account helper comes from the shared model attributes package rather than the mdm
        // one.
        return new ApplicationAccountAttributes(this, Address.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Address.state
     */
    public StateAttributes state() {
        // Both state() and region() lead to typed helpers, so their attributes can be chained like
        // country's.
        return new StateAttributes(this, Address.DEFINITION.getAttribute("state"));
    }

    /**
     * @return Address.street1
     */
    public AttributePath street1() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("street1"));
    }

    /**
     * @return Address.street2
     */
    public AttributePath street2() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("street2"));
    }

    /**
     * @return Address.supplier
     */
    public SupplierAttributes supplier() {
        // Leads from the address back to its supplier, so a chain can name the supplier's
        // attributes.
        return new SupplierAttributes(this, Address.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return Address.postalCode
     */
    public AttributePath postalCode() {
        return new AttributePath(this, Address.DEFINITION.getAttribute("postalCode"));
    }

    /**
     * @return Address.region
     */
    public RegionAttributes region() {
        return new RegionAttributes(this, Address.DEFINITION.getAttribute("region"));
    }

    /**
     * @return Address.referenceMasterRecord
     */
    public AddressAttributes referenceMasterRecord() {
        // Returns this same helper type, so paths can chain from one address record into another,
        // as in referenceMasterRecord().city().
        return new AddressAttributes(this, Address.DEFINITION.getAttribute("referenceMasterRecord"));
    }

    /**
     * @return Address.dataSourceAppId
     */
    public AttributePath dataSourceAppId() {
        // Ends the chain; the value is named only by its attribute in Address.DEFINITION.
        return new AttributePath(this, Address.DEFINITION.getAttribute("dataSourceAppId"));
    }

    /**
     * @return Address.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        // Same helper type as createdBy, so both user references chain in the same way.
        return new ApplicationUserAttributes(this, Address.DEFINITION.getAttribute("modifiedBy"));
    }

}
