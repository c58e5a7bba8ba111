/*
 * Builds typed attribute paths rooted at OrganizationDetail: each method pairs the receiver with
 * one attribute fetched by name from OrganizationDetail.DEFINITION and returns a new path. Only
 * state and country lead on into other helpers; every other attribute ends in a plain
 * AttributePath. The class is reached either from its own root or through
 * OrganizationAttributes.organizationDetail().
 */
package com.jalvolio.model.org.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;
import com.jalvolio.model.org.OrganizationDetail;

/**
 * Attribute path helper of OrganizationDetail: each method extends this path by one attribute of
 * OrganizationDetail.DEFINITION, typed where the attribute refers to another business object.
 */
public class OrganizationDetailAttributes extends AttributePath {
    /**
     * Root
     */
    public OrganizationDetailAttributes() {
        // Empty root; the other entry is OrganizationAttributes.organizationDetail(), which calls
        // the two-argument constructor instead.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public OrganizationDetailAttributes(AttributePath left, Attribute attribute) {
        // Called by OrganizationAttributes.organizationDetail() with the organization path as
        // left, so detail attributes appear as steps after it.
        super(left, attribute);
    }

    /**
     * @return OrganizationDetail.uuId
     */
    public AttributePath uuId() {
        // uuId and id are separate attributes, each looked up under its own exact name; the
        // spelling uuId must match DEFINITION as written.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("uuId"));
    }

    /**
     * @return OrganizationDetail.additionalCode
     */
    public AttributePath additionalCode() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("additionalCode"));
    }

    /**
     * @return OrganizationDetail.fax
     */
    public AttributePath fax() {
        // fax, phone and the po fields are plain leaf paths; the lookup in DEFINITION runs again
        // every time the method is called.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("fax"));
    }

    /**
     * @return OrganizationDetail.poBoxNumber
     */
    public AttributePath poBoxNumber() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("poBoxNumber"));
    }

    /**
     * @return OrganizationDetail.poCity
     */
    public AttributePath poCity() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("poCity"));
    }

    /**
     * @return OrganizationDetail.poZip
     */
    public AttributePath poZip() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("poZip"));
    }

    /**
     * @return OrganizationDetail.phone
     */
    public AttributePath phone() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("phone"));
    }

    /**
     * @return OrganizationDetail.addressLine1
     */
    public AttributePath addressLine1() {
        // addressLine1 and addressLine2 are distinct attributes; each name is its own lookup key.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("addressLine1"));
    }

    /**
     * @return OrganizationDetail.addressLine2
     */
    public AttributePath addressLine2() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("addressLine2"));
    }

    /**
     * @return OrganizationDetail.city
     */
    public AttributePath city() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("city"));
    }

    /**
     * @return OrganizationDetail.state
     */
    public StateAttributes state() {
        // Example: new OrganizationAttributes().organizationDetail().state() builds
        // Organization.organizationDetail followed by the state attribute, typed as
        // StateAttributes so state steps can follow.
        return new StateAttributes(this, OrganizationDetail.DEFINITION.getAttribute("state"));
    }

    /**
     * @return OrganizationDetail.zip
     */
    public AttributePath zip() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("zip"));
    }

    /**
     * @return OrganizationDetail.country
     */
    public CountryAttributes country() {
        // Same pattern as state(), handing the chain to CountryAttributes.
        return new CountryAttributes(this, OrganizationDetail.DEFINITION.getAttribute("country"));
    }

    /**
     * @return OrganizationDetail.id
     */
    public AttributePath id() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("id"));
    }

    /**
     * @return OrganizationDetail.email
     */
    public AttributePath email() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("email"));
    }

    /**
     * @return OrganizationDetail.homePage
     */
    public AttributePath homePage() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("homePage"));
    }

    /**
     * @return OrganizationDetail.organizationModule
     */
    public AttributePath organizationModule() {
        // organizationModule, orgApps and the assigned lists below are plain paths here, so no
        // typed navigation continues past them.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("organizationModule"));
    }

    /**
     * @return OrganizationDetail.orgApps
     */
    public AttributePath orgApps() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("orgApps"));
    }

    /**
     * @return OrganizationDetail.ssoId
     */
    public AttributePath ssoId() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("ssoId"));
    }

    /**
     * @return OrganizationDetail.scope
     */
    public AttributePath scope() {
        // AppScope holds the values this attribute may take, stored by their names.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("scope"));
    }

    /**
     * @return OrganizationDetail.addressType
     */
    public AttributePath addressType() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("addressType"));
    }

    /**
     * @return OrganizationDetail.assignedOrganizationApplications
     */
    public AttributePath assignedOrganizationApplications() {
        // Plain path even though the name suggests a list; how many values it holds is set by the
        // attribute in DEFINITION.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("assignedOrganizationApplications"));
    }

    /**
     * @return OrganizationDetail.assignedOrganizationModules
     */
    public AttributePath assignedOrganizationModules() {
        // Last step of this helper; a new OrganizationDetail attribute needs a matching method
        // here only if callers are to reach it through these typed paths.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("assignedOrganizationModules"));
    }

}
