/*
 * Builds typed attribute paths over SuiteApplication: a path starts at the root constructor, and
 * each accessor returns a new object that holds the receiver as its left part and the attribute
 * that SuiteApplication.DEFINITION gives under the accessor's name. Accessors for plain values
 * return AttributePath, which ends the typed chain. Accessors for related objects return that
 * object's helper class, so organization() hands the path over to OrganizationAttributes and it
 * goes on from there. Every call builds a fresh object, so one prefix can be extended in several
 * directions.
 */
package com.jalvolio.model.suiteapplication.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.SuiteApplication;

/**
 * Attribute path helper of SuiteApplication: each method extends this path by one attribute of
 * SuiteApplication.DEFINITION, typed where the attribute refers to another business object.
 */
public class SuiteApplicationAttributes extends AttributePath {
    /**
     * Root
     */
    public SuiteApplicationAttributes() {
        // The accessors of other helpers continue a path into SuiteApplication through the
        // two-argument constructor; this one begins a path with SuiteApplication itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SuiteApplicationAttributes(AttributePath left, Attribute attribute) {
        // left is kept as the prefix, so the finished path lists every attribute from its root
        // onward; callers pass an attribute of the object that left ends on.
        super(left, attribute);
    }

    /**
     * @return SuiteApplication.id
     */
    public AttributePath id() {
        // The attribute is looked up by its name string on every call, so a name that does not
        // match SuiteApplication.DEFINITION can only show up when the method runs, never at
        // compile time.
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SuiteApplication.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Returning ApplicationUserAttributes rather than AttributePath lets the caller keep
        // walking: createdBy() followed by an accessor of ApplicationUserAttributes builds a
        // two-step path from SuiteApplication into the user.
        return new ApplicationUserAttributes(this, SuiteApplication.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return SuiteApplication.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return SuiteApplication.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return SuiteApplication.name
     */
    public AttributePath name() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("name"));
    }

    /**
     * @return SuiteApplication.associatedOrganizations
     */
    public OrganizationAttributes associatedOrganizations() {
        // associatedOrganizations, organization and businessUnits all continue into
        // OrganizationAttributes. They differ only in the attribute stored as the last step, so
        // paths built from them lead to different related objects even though they offer the same
        // accessors afterwards.
        return new OrganizationAttributes(this, SuiteApplication.DEFINITION.getAttribute("associatedOrganizations"));
    }

    /**
     * @return SuiteApplication.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, SuiteApplication.DEFINITION.getAttribute("user"));
    }

    /**
     * @return SuiteApplication.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, SuiteApplication.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return SuiteApplication.enabled
     */
    public AttributePath enabled() {
        // Like the other plain-value accessors, this ends the typed chain: the returned
        // AttributePath offers none of this class's accessors.
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("enabled"));
    }

    /**
     * @return SuiteApplication.firstDayOfTheWeekPref
     */
    public AttributePath firstDayOfTheWeekPref() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("firstDayOfTheWeekPref"));
    }

    /**
     * @return SuiteApplication.groups
     */
    public AttributePath groups() {
        // groups and roles return a plain AttributePath, so a path through them cannot be extended
        // with typed accessors; assignedGroups and assignedRoles are the typed ways into
        // AdfGroupAttributes.
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("groups"));
    }

    /**
     * @return SuiteApplication.language
     */
    public AttributePath language() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("language"));
    }

    /**
     * @return SuiteApplication.defaultWizardMode
     */
    public AttributePath defaultWizardMode() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("defaultWizardMode"));
    }

    /**
     * @return SuiteApplication.homepage
     */
    public AttributePath homepage() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("homepage"));
    }

    /**
     * @return SuiteApplication.landingPage
     */
    public AttributePath landingPage() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("landingPage"));
    }

    /**
     * @return SuiteApplication.organizationModule
     */
    public AttributePath organizationModule() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("organizationModule"));
    }

    /**
     * @return SuiteApplication.dateFormat
     */
    public AttributePath dateFormat() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("dateFormat"));
    }

    /**
     * @return SuiteApplication.numberFormat
     */
    public AttributePath numberFormat() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("numberFormat"));
    }

    /**
     * @return SuiteApplication.roles
     */
    public AttributePath roles() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("roles"));
    }

    /**
     * @return SuiteApplication.organization
     */
    public OrganizationAttributes organization() {
        return new OrganizationAttributes(this, SuiteApplication.DEFINITION.getAttribute("organization"));
    }

    /**
     * @return SuiteApplication.assignedGroups
     */
    public AdfGroupAttributes assignedGroups() {
        return new AdfGroupAttributes(this, SuiteApplication.DEFINITION.getAttribute("assignedGroups"));
    }

    /**
     * @return SuiteApplication.assignedRoles
     */
    public AdfGroupAttributes assignedRoles() {
        return new AdfGroupAttributes(this, SuiteApplication.DEFINITION.getAttribute("assignedRoles"));
    }

    /**
     * @return SuiteApplication.businessUnits
     */
    public OrganizationAttributes businessUnits() {
        return new OrganizationAttributes(this, SuiteApplication.DEFINITION.getAttribute("businessUnits"));
    }

    /**
     * @return SuiteApplication.moduleVisibility
     */
    public AttributePath moduleVisibility() {
        return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("moduleVisibility"));
    }

}
