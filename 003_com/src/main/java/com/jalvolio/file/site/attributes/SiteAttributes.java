/*
 * Builds attribute paths over Site for queries. Each method appends one named attribute of
 * Site.DEFINITION to this path and returns a new path, leaving this one unchanged.
 * applicationAccount returns an ApplicationAccountAttributes, so a path can continue into the
 * account's own attributes.
 */
package com.jalvolio.file.site.attributes;

import com.jalvolio.file.site.Site;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;

/**
 * Attribute path helper of Site: each method extends this path by one attribute of
 * Site.DEFINITION, typed where the attribute refers to another business object.
 */
public class SiteAttributes extends AttributePath {
    /**
     * Root
     */
    public SiteAttributes() {
        // The root has nothing before it; chains such as new SiteAttributes().applicationAccount()
        // start here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SiteAttributes(AttributePath left, Attribute attribute) {
        // Used by a path of another type to continue into Site, with left being the path walked so
        // far.
        super(left, attribute);
    }

    /**
     * @return Site.id
     */
    public AttributePath id() {
        // The attribute is looked up by its name in Site's metadata on each call, and a new path
        // object is returned every time.
        return new AttributePath(this, Site.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Site.name
     */
    public AttributePath name() {
        return new AttributePath(this, Site.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Site.type
     */
    public AttributePath type() {
        return new AttributePath(this, Site.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Site.connectionParameters
     */
    public AttributePath connectionParameters() {
        return new AttributePath(this, Site.DEFINITION.getAttribute("connectionParameters"));
    }

    /**
     * @return Site.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        // Returns the typed path rather than a plain AttributePath, so calls such as
        // applicationAccount().id() can go on into the account.
        return new ApplicationAccountAttributes(this, Site.DEFINITION.getAttribute("applicationAccount"));
    }

}
