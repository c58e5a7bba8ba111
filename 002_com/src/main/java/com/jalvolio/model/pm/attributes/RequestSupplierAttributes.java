/*
 * Builds attribute paths through a RequestSupplier, whose typed steps lead to Supplier, Request
 * and ApplicationUser. Each accessor looks its attribute up by name in RequestSupplier.DEFINITION
 * and returns a new path with this object as its left part. The dates return plain AttributePath
 * steps that end the typed chain.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.RequestSupplier;

/**
 * Attribute path helper of RequestSupplier: each method extends this path by one attribute of
 * RequestSupplier.DEFINITION, typed where the attribute refers to another business object.
 */
public class RequestSupplierAttributes extends AttributePath {
    /**
     * Root
     */
    public RequestSupplierAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public RequestSupplierAttributes(AttributePath left, Attribute attribute) {
        // Continues an existing path into RequestSupplier. left holds every step before this one.
        super(left, attribute);
    }

    /**
     * @return RequestSupplier.id
     */
    public AttributePath id() {
        return new AttributePath(this, RequestSupplier.DEFINITION.getAttribute("id"));
    }

    /**
     * @return RequestSupplier.supplier
     */
    public SupplierAttributes supplier() {
        // Typed as SupplierAttributes from the mdm package, the same helper that
        // PartyAttributes.supplier() returns.
        return new SupplierAttributes(this, RequestSupplier.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return RequestSupplier.request
     */
    public RequestAttributes request() {
        // Returns RequestAttributes, so the chain can continue with the request's own accessors.
        return new RequestAttributes(this, RequestSupplier.DEFINITION.getAttribute("request"));
    }

    /**
     * @return RequestSupplier.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // The ApplicationUserAttributes used here comes from the mdm package, as in the Party,
        // Program and Project helpers.
        return new ApplicationUserAttributes(this, RequestSupplier.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return RequestSupplier.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, RequestSupplier.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return RequestSupplier.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, RequestSupplier.DEFINITION.getAttribute("modificationDate"));
    }

}
