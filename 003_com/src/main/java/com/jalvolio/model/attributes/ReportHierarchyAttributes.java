/*
 * Builds paths over ReportHierarchy's metadata definition. Each accessor wraps this path and one
 * attribute found by literal name in ReportHierarchy.DEFINITION. The attributes manager, report
 * and createdBy lead into ApplicationUserAttributes, and ownerAccount leads into
 * ApplicationAccountAttributes, so the path can continue along any of them. Dates and id end the
 * path as plain AttributePath.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ReportHierarchy;

/**
 * Attribute path helper of ReportHierarchy: each method extends this path by one attribute of
 * ReportHierarchy.DEFINITION, typed where the attribute refers to another business object.
 */
public class ReportHierarchyAttributes extends AttributePath {
    /**
     * Root
     */
    public ReportHierarchyAttributes() {
        // Root path with nothing on its left.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ReportHierarchyAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return ReportHierarchy.id
     */
    public AttributePath id() {
        return new AttributePath(this, ReportHierarchy.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ReportHierarchy.manager
     */
    public ApplicationUserAttributes manager() {
        // manager and report are both user-typed, so a path can reach the user at either end of
        // the pair. For example, root.manager() continues with that user's attributes.
        return new ApplicationUserAttributes(this, ReportHierarchy.DEFINITION.getAttribute("manager"));
    }

    /**
     * @return ReportHierarchy.report
     */
    public ApplicationUserAttributes report() {
        return new ApplicationUserAttributes(this, ReportHierarchy.DEFINITION.getAttribute("report"));
    }

    /**
     * @return ReportHierarchy.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount is the only account-typed step here.
        return new ApplicationAccountAttributes(this, ReportHierarchy.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return ReportHierarchy.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, ReportHierarchy.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ReportHierarchy.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, ReportHierarchy.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return ReportHierarchy.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy is user-typed like manager and report.
        return new ApplicationUserAttributes(this, ReportHierarchy.DEFINITION.getAttribute("createdBy"));
    }

}
