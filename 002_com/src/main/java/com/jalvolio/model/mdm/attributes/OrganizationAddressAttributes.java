/*
 * Builds typed paths over the attributes of OrganizationAddress, one attribute per call, starting
 * either from the no-argument root or from a prefix passed to the two-argument constructor. Each
 * call puts this path and an attribute, looked up by name in OrganizationAddress.DEFINITION, into
 * a new object. The typed steps draw on three packages: country, createdBy, region and state use
 * same-package helpers, ownerAccount uses com.jalvolio.model.attributes, and organization uses
 * com.jalvolio.model.org.attributes.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.attributes.OrganizationAttributes;

/**
 * Attribute path helper of OrganizationAddress: each method extends this path by one attribute of
 * OrganizationAddress.DEFINITION, typed where the attribute refers to another business object.
 */
public class OrganizationAddressAttributes extends AttributePath {
    /**
     * Root
     */
    public OrganizationAddressAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public OrganizationAddressAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return OrganizationAddress.id
     */
    public AttributePath id() {
        // Each name string must equal the attribute name in the definition. The compiler does not
        // compare them, so a mismatch compiles.
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("id"));
    }

    /**
     * @return OrganizationAddress.city
     */
    public AttributePath city() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("city"));
    }

    /**
     * @return OrganizationAddress.country
     */
    public CountryAttributes country() {
        // Example: new OrganizationAddressAttributes().country() is the root plus country and
        // continues with CountryAttributes methods, while city and postalCode end as plain paths.
        return new CountryAttributes(this, OrganizationAddress.DEFINITION.getAttribute("country"));
    }

    /**
     * @return OrganizationAddress.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // ApplicationUserAttributes is not imported, so this step resolves to the class in this
        // package.
        return new ApplicationUserAttributes(this, OrganizationAddress.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return OrganizationAddress.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return OrganizationAddress.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return OrganizationAddress.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount continues with the imported account helper from
        // com.jalvolio.model.attributes.
        return new ApplicationAccountAttributes(this, OrganizationAddress.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return OrganizationAddress.postalCode
     */
    public AttributePath postalCode() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("postalCode"));
    }

    /**
     * @return OrganizationAddress.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return OrganizationAddress.region
     */
    public RegionAttributes region() {
        // region returns the same-package RegionAttributes, which
        // SupplierAttributes.primaryRegion() also returns.
        return new RegionAttributes(this, OrganizationAddress.DEFINITION.getAttribute("region"));
    }

    /**
     * @return OrganizationAddress.state
     */
    public StateAttributes state() {
        // state returns the mdm StateAttributes, which adds nothing to
        // com.jalvolio.model.attributes.StateAttributes, so the next step offers that superclass's
        // methods.
        return new StateAttributes(this, OrganizationAddress.DEFINITION.getAttribute("state"));
    }

    /**
     * @return OrganizationAddress.street1
     */
    public AttributePath street1() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("street1"));
    }

    /**
     * @return OrganizationAddress.street2
     */
    public AttributePath street2() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("street2"));
    }

    /**
     * @return OrganizationAddress.type
     */
    public AttributePath type() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("type"));
    }

    /**
     * @return OrganizationAddress.primary
     */
    public AttributePath primary() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("primary"));
    }

    /**
     * @return OrganizationAddress.organization
     */
    public OrganizationAttributes organization() {
        // organization is the only step into com.jalvolio.model.org.attributes. Through it, a path
        // can go from an address to its organization and carry on with that helper's methods.
        return new OrganizationAttributes(this, OrganizationAddress.DEFINITION.getAttribute("organization"));
    }

    /**
     * @return OrganizationAddress.dataSourceAppId
     */
    public AttributePath dataSourceAppId() {
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("dataSourceAppId"));
    }

    /**
     * @return OrganizationAddress.externalId
     */
    public AttributePath externalId() {
        // dataSourceAppId and externalId close the helper as plain paths. Each call still creates
        // a new object.
        return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("externalId"));
    }

}
