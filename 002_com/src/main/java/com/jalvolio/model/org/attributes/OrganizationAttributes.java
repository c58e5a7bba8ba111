/*
 * Builds typed attribute paths rooted at Organization: each method returns a new path that has the
 * receiver as its prefix and one attribute from Organization.DEFINITION as its last step. Many
 * attributes (children, parent, level1 to level10, topLevelOrg) lead back to Organization, so
 * chains can walk the hierarchy to any depth. Other references hand off to the helper of the
 * target type, which supplies the next steps. The receiver is never modified, so one prefix can be
 * reused to build several sibling paths.
 */
package com.jalvolio.model.org.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.org.Organization;

/**
 * Attribute path helper of Organization: each method extends this path by one attribute of
 * Organization.DEFINITION, typed where the attribute refers to another business object.
 */
public class OrganizationAttributes extends AttributePath {
    /**
     * Root
     */
    public OrganizationAttributes() {
        // Root of a chain; the first method called on it yields a one-step path such as
        // Organization.name.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public OrganizationAttributes(AttributePath left, Attribute attribute) {
        // Lets helpers of other types, such as UserChildOrgAttributes.childOrg(), continue their
        // chain into an organization.
        super(left, attribute);
    }

    /**
     * @return Organization.id
     */
    public AttributePath id() {
        // Plain AttributePath: a leaf with no Organization-specific follow-on steps.
        return new AttributePath(this, Organization.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Organization.children
     */
    public OrganizationAttributes children() {
        // Returns the same helper type, so children().name() resolves name against
        // Organization.DEFINITION again; whether children holds one value or many is decided by
        // that attribute in DEFINITION, not by the path type.
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("children"));
    }

    /**
     * @return Organization.code
     */
    public AttributePath code() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("code"));
    }

    /**
     * @return Organization.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, Organization.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Organization.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Organization.description
     */
    public AttributePath description() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Organization.level
     */
    public AttributePath level() {
        // level is a plain attribute path, separate from the level1 to level10 reference steps
        // below.
        return new AttributePath(this, Organization.DEFINITION.getAttribute("level"));
    }

    /**
     * @return Organization.level1
     */
    public OrganizationAttributes level1() {
        // The levelN methods differ only in the name string; adding another level means adding a
        // method whose name exists in Organization.DEFINITION.
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level1"));
    }

    /**
     * @return Organization.level2
     */
    public OrganizationAttributes level2() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level2"));
    }

    /**
     * @return Organization.level3
     */
    public OrganizationAttributes level3() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level3"));
    }

    /**
     * @return Organization.level4
     */
    public OrganizationAttributes level4() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level4"));
    }

    /**
     * @return Organization.level5
     */
    public OrganizationAttributes level5() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level5"));
    }

    /**
     * @return Organization.level6
     */
    public OrganizationAttributes level6() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level6"));
    }

    /**
     * @return Organization.level7
     */
    public OrganizationAttributes level7() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level7"));
    }

    /**
     * @return Organization.level8
     */
    public OrganizationAttributes level8() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level8"));
    }

    /**
     * @return Organization.level9
     */
    public OrganizationAttributes level9() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level9"));
    }

    /**
     * @return Organization.level10
     */
    public OrganizationAttributes level10() {
        // Example: new OrganizationAttributes().parent().level10().code() gives three steps, each
        // name looked up in Organization.DEFINITION because every receiver along the way is an
        // OrganizationAttributes.
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level10"));
    }

    /**
     * @return Organization.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Organization.name
     */
    public AttributePath name() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Organization.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // Hands off to ApplicationAccountAttributes, so the next step is whatever that helper
        // offers rather than an Organization attribute.
        return new ApplicationAccountAttributes(this, Organization.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Organization.parent
     */
    public OrganizationAttributes parent() {
        // parent().parent() climbs two levels; each call builds a fresh path, so there is no depth
        // limit and nothing is cached.
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("parent"));
    }

    /**
     * @return Organization.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Organization.status
     */
    public AttributePath status() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Organization.type
     */
    public AttributePath type() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Organization.organizationDetail
     */
    public OrganizationDetailAttributes organizationDetail() {
        // Moves the chain into OrganizationDetailAttributes, e.g. organizationDetail().scope() for
        // the detail's scope attribute.
        return new OrganizationDetailAttributes(this, Organization.DEFINITION.getAttribute("organizationDetail"));
    }

    /**
     * @return Organization.childOrgUsers
     */
    public UserChildOrgAttributes childOrgUsers() {
        // Returns UserChildOrgAttributes, whose childOrg() returns OrganizationAttributes again;
        // the cycle is harmless because each step is built only on demand.
        return new UserChildOrgAttributes(this, Organization.DEFINITION.getAttribute("childOrgUsers"));
    }

    /**
     * @return Organization.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        return new ApplicationUserAttributes(this, Organization.DEFINITION.getAttribute("modifiedBy"));
    }

    /**
     * @return Organization.topLevelOrg
     */
    public OrganizationAttributes topLevelOrg() {
        return new OrganizationAttributes(this, Organization.DEFINITION.getAttribute("topLevelOrg"));
    }

    /**
     * @return Organization.addresses
     */
    public OrganizationAddressAttributes addresses() {
        // addresses and primaryAddress both use OrganizationAddressAttributes and differ only in
        // the attribute name looked up.
        return new OrganizationAddressAttributes(this, Organization.DEFINITION.getAttribute("addresses"));
    }

    /**
     * @return Organization.primaryAddress
     */
    public OrganizationAddressAttributes primaryAddress() {
        return new OrganizationAddressAttributes(this, Organization.DEFINITION.getAttribute("primaryAddress"));
    }

}
