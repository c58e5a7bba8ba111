/*
 * Builds typed attribute paths rooted at UserCategory. Each call pairs the current path with one
 * attribute looked up by name in UserCategory.DEFINITION and returns a new path object, leaving
 * the receiver unchanged. Reference attributes return the target's helper type, so a chain such as
 * user().createdBy() keeps resolving later names against the right definition.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.UserCategory;

/**
 * Attribute path helper of UserCategory: each method extends this path by one attribute of
 * UserCategory.DEFINITION, typed where the attribute refers to another business object.
 */
public class UserCategoryAttributes extends AttributePath {
    /**
     * Root
     */
    public UserCategoryAttributes() {
        // Starts a chain with no preceding path; every step built from it has this root as its
        // left side.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public UserCategoryAttributes(AttributePath left, Attribute attribute) {
        // Lets other helpers continue a chain into UserCategory; left is kept as the prefix and
        // attribute becomes the last step.
        super(left, attribute);
    }

    /**
     * @return UserCategory.id
     */
    public AttributePath id() {
        return new AttributePath(this, UserCategory.DEFINITION.getAttribute("id"));
    }

    /**
     * @return UserCategory.category
     */
    public CategoryAttributes category() {
        return new CategoryAttributes(this, UserCategory.DEFINITION.getAttribute("category"));
    }

    /**
     * @return UserCategory.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, UserCategory.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return UserCategory.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, UserCategory.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return UserCategory.type
     */
    public AttributePath type() {
        return new AttributePath(this, UserCategory.DEFINITION.getAttribute("type"));
    }

    /**
     * @return UserCategory.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, UserCategory.DEFINITION.getAttribute("user"));
    }

}
