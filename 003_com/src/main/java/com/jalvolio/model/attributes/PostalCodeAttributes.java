/*
 * Builds attribute paths that start at PostalCode. Each accessor looks up one attribute by its
 * literal name in PostalCode.DEFINITION and returns a new path that has the receiver as its left
 * part. city returns CityAttributes and createdBy returns ApplicationUserAttributes, so chains can
 * continue into those objects; the rest return a plain AttributePath. Each call does a new lookup
 * and returns a fresh object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.PostalCode;

/**
 * Attribute path helper of PostalCode: each method extends this path by one attribute of
 * PostalCode.DEFINITION, typed where the attribute refers to another business object.
 */
public class PostalCodeAttributes extends AttributePath {
    /**
     * Root
     */
    public PostalCodeAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public PostalCodeAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return PostalCode.id
     */
    public AttributePath id() {
        return new AttributePath(this, PostalCode.DEFINITION.getAttribute("id"));
    }

    /**
     * @return PostalCode.city
     */
    public CityAttributes city() {
        // For example, new PostalCodeAttributes().city() gives a CityAttributes path whose left
        // part is the root, so City attributes can be appended after it.
        return new CityAttributes(this, PostalCode.DEFINITION.getAttribute("city"));
    }

    /**
     * @return PostalCode.text
     */
    public AttributePath text() {
        return new AttributePath(this, PostalCode.DEFINITION.getAttribute("text"));
    }

    /**
     * @return PostalCode.postalCode
     */
    public AttributePath postalCode() {
        // The attribute shares its name with the class. The literal string, not the method name,
        // decides which attribute of PostalCode.DEFINITION is used.
        return new AttributePath(this, PostalCode.DEFINITION.getAttribute("postalCode"));
    }

    /**
     * @return PostalCode.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, PostalCode.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return PostalCode.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, PostalCode.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return PostalCode.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, PostalCode.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return PostalCode.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, PostalCode.DEFINITION.getAttribute("recordState"));
    }

}
