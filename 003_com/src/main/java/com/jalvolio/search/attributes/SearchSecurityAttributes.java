/*
 * Builds typed attribute paths over SearchSecurity. Each method wraps this path and one attribute
 * of SearchSecurity.DEFINITION in a new object. References to the account and the user return
 * their own helper types so a path can continue, for example new SearchSecurityAttributes().user()
 * followed by an attribute of the user.
 */
package com.jalvolio.search.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.search.SearchSecurity;

/**
 * Attribute path helper of SearchSecurity: each method extends this path by one attribute of
 * SearchSecurity.DEFINITION, typed where the attribute refers to another business object.
 */
public class SearchSecurityAttributes extends AttributePath {
    /**
     * Root
     */
    public SearchSecurityAttributes() {
        // A root path; methods called on it start at SearchSecurity itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SearchSecurityAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return SearchSecurity.id
     */
    public AttributePath id() {
        return new AttributePath(this, SearchSecurity.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SearchSecurity.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        return new ApplicationAccountAttributes(this, SearchSecurity.DEFINITION.getAttribute("applicationAccount"));
    }

    /**
     * @return SearchSecurity.entityType
     */
    public AttributePath entityType() {
        return new AttributePath(this, SearchSecurity.DEFINITION.getAttribute("entityType"));
    }

    /**
     * @return SearchSecurity.percentComplete
     */
    public AttributePath percentComplete() {
        return new AttributePath(this, SearchSecurity.DEFINITION.getAttribute("percentComplete"));
    }

    /**
     * @return SearchSecurity.user
     */
    public ApplicationUserAttributes user() {
        // Typed as ApplicationUserAttributes so the path can continue into the attributes of the
        // user.
        return new ApplicationUserAttributes(this, SearchSecurity.DEFINITION.getAttribute("user"));
    }

    /**
     * @return SearchSecurity.rls
     */
    public AttributePath rls() {
        // A plain path, with no typed methods to extend it.
        return new AttributePath(this, SearchSecurity.DEFINITION.getAttribute("rls"));
    }

}
