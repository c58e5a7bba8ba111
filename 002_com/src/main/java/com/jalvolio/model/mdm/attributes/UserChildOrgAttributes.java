/*
 * Builds typed attribute paths rooted at UserChildOrg by pairing the current path with one
 * attribute fetched by name from UserChildOrg.DEFINITION. childOrg() hands the chain to
 * OrganizationAttributes, whose childOrgUsers() returns back here, so the two helpers form a
 * cycle. The cycle stays finite because each step is created only when its method is called.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.attributes.OrganizationAttributes;

/**
 * Attribute path helper of UserChildOrg: each method extends this path by one attribute of
 * UserChildOrg.DEFINITION, typed where the attribute refers to another business object.
 */
public class UserChildOrgAttributes extends AttributePath {
    /**
     * Root
     */
    public UserChildOrgAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public UserChildOrgAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return UserChildOrg.id
     */
    public AttributePath id() {
        // The string is the lookup key into DEFINITION and must match the attribute's name
        // exactly; the compiler cannot check it.
        return new AttributePath(this, UserChildOrg.DEFINITION.getAttribute("id"));
    }

    /**
     * @return UserChildOrg.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, UserChildOrg.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return UserChildOrg.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, UserChildOrg.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return UserChildOrg.childOrg
     */
    public OrganizationAttributes childOrg() {
        // Example: new UserChildOrgAttributes().childOrg().name() resolves childOrg here and then
        // name in Organization.DEFINITION, because the next receiver is an OrganizationAttributes.
        return new OrganizationAttributes(this, UserChildOrg.DEFINITION.getAttribute("childOrg"));
    }

    /**
     * @return UserChildOrg.type
     */
    public AttributePath type() {
        return new AttributePath(this, UserChildOrg.DEFINITION.getAttribute("type"));
    }

    /**
     * @return UserChildOrg.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, UserChildOrg.DEFINITION.getAttribute("user"));
    }

    /**
     * @return UserChildOrg.associatedApplication
     */
    public AttributePath associatedApplication() {
        // Returns a plain AttributePath, so no UserChildOrg-specific or typed follow-on steps are
        // offered from this attribute.
        return new AttributePath(this, UserChildOrg.DEFINITION.getAttribute("associatedApplication"));
    }

}
