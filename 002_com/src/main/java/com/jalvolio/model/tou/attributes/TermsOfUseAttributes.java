/*
 * Builds attribute paths over TermsOfUse. Each accessor wraps the receiver and the attribute named
 * in TermsOfUse.DEFINITION in a new object. contents() leads into TermsOfUseContentAttributes,
 * whose term() leads back here, so a path may cross between the two classes any number of times,
 * and each crossing adds one step.
 */
package com.jalvolio.model.tou.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.tou.TermsOfUse;

/**
 * Attribute path helper of TermsOfUse: each method extends this path by one attribute of
 * TermsOfUse.DEFINITION, typed where the attribute refers to another business object.
 */
public class TermsOfUseAttributes extends AttributePath {
    /**
     * Root
     */
    public TermsOfUseAttributes() {
        // Starts a path whose first object is TermsOfUse itself;
        // TermsOfUseContentAttributes.term() reaches this class through the two-argument
        // constructor instead, passing itself and its term attribute.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public TermsOfUseAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return TermsOfUse.id
     */
    public AttributePath id() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("id"));
    }

    /**
     * @return TermsOfUse.contentType
     */
    public AttributePath contentType() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("contentType"));
    }

    /**
     * @return TermsOfUse.contents
     */
    public TermsOfUseContentAttributes contents() {
        // Example of a round trip: new TermsOfUseAttributes().contents().term() gives a path of
        // two attributes, contents then term, that ends on TermsOfUse again; it is a new path, not
        // the root object.
        return new TermsOfUseContentAttributes(this, TermsOfUse.DEFINITION.getAttribute("contents"));
    }

    /**
     * @return TermsOfUse.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy and ownerAccount hand the path over to helpers in other packages, so it can go
        // on into the user or account attributes.
        return new ApplicationUserAttributes(this, TermsOfUse.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return TermsOfUse.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return TermsOfUse.defaultPage
     */
    public AttributePath defaultPage() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("defaultPage"));
    }

    /**
     * @return TermsOfUse.description
     */
    public AttributePath description() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("description"));
    }

    /**
     * @return TermsOfUse.enableForExternalUser
     */
    public AttributePath enableForExternalUser() {
        // enableForExternalUser and enableForInternalUser are separate attributes, each looked up
        // by its own name string; a typo in either string can only show up when the method runs.
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("enableForExternalUser"));
    }

    /**
     * @return TermsOfUse.enableForInternalUser
     */
    public AttributePath enableForInternalUser() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("enableForInternalUser"));
    }

    /**
     * @return TermsOfUse.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return TermsOfUse.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, TermsOfUse.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return TermsOfUse.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return TermsOfUse.startDate
     */
    public AttributePath startDate() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("startDate"));
    }

    /**
     * @return TermsOfUse.endDate
     */
    public AttributePath endDate() {
        return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("endDate"));
    }

}
