/*
 * Builds attribute paths over TermsOfUseContent. Each accessor wraps the receiver and the
 * attribute that TermsOfUseContent.DEFINITION holds under the accessor's name in a new object, and
 * term() hands the path back to TermsOfUseAttributes. TermsOfUseAttributes.contents() enters this
 * class through the two-argument constructor.
 */
package com.jalvolio.model.tou.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.tou.TermsOfUseContent;

/**
 * Attribute path helper of TermsOfUseContent: each method extends this path by one attribute of
 * TermsOfUseContent.DEFINITION, typed where the attribute refers to another business object.
 */
public class TermsOfUseContentAttributes extends AttributePath {
    /**
     * Root
     */
    public TermsOfUseContentAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public TermsOfUseContentAttributes(AttributePath left, Attribute attribute) {
        // left stays the prefix, so a path entered from TermsOfUseAttributes.contents() keeps its
        // TermsOfUse steps ahead of this object's attributes.
        super(left, attribute);
    }

    /**
     * @return TermsOfUseContent.id
     */
    public AttributePath id() {
        return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("id"));
    }

    /**
     * @return TermsOfUseContent.html
     */
    public AttributePath html() {
        return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("html"));
    }

    /**
     * @return TermsOfUseContent.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Only createdBy and term are typed; html, url, language and the dates end the chain with
        // a plain AttributePath.
        return new ApplicationUserAttributes(this, TermsOfUseContent.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return TermsOfUseContent.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return TermsOfUseContent.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return TermsOfUseContent.url
     */
    public AttributePath url() {
        return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("url"));
    }

    /**
     * @return TermsOfUseContent.language
     */
    public AttributePath language() {
        return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("language"));
    }

    /**
     * @return TermsOfUseContent.term
     */
    public TermsOfUseAttributes term() {
        // Passes this path as left, so the returned TermsOfUseAttributes ends with the term step
        // and can be extended with TermsOfUse accessors, including contents() again.
        return new TermsOfUseAttributes(this, TermsOfUseContent.DEFINITION.getAttribute("term"));
    }

}
