/*
 * Builds paths over Report's metadata definition. A root from the no-argument constructor is
 * extended by accessors, each of which returns a new path of this path plus one attribute fetched
 * by name from Report.DEFINITION. Only createdBy leads to another business object and returns a
 * typed helper. Every other accessor, author included, returns a plain AttributePath leaf.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Report;

/**
 * Attribute path helper of Report: each method extends this path by one attribute of
 * Report.DEFINITION, typed where the attribute refers to another business object.
 */
public class ReportAttributes extends AttributePath {
    /**
     * Root
     */
    public ReportAttributes() {
        // Root path with no preceding attribute.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ReportAttributes(AttributePath left, Attribute attribute) {
        // Receives the path built so far when another helper steps into a Report attribute.
        super(left, attribute);
    }

    /**
     * @return Report.id
     */
    public AttributePath id() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Report.aaId
     */
    public AttributePath aaId() {
        // aaId and agId are separate attributes and are looked up under their literal names
        // exactly as they stand.
        return new AttributePath(this, Report.DEFINITION.getAttribute("aaId"));
    }

    /**
     * @return Report.agId
     */
    public AttributePath agId() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("agId"));
    }

    /**
     * @return Report.description
     */
    public AttributePath description() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Report.moduleName
     */
    public AttributePath moduleName() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("moduleName"));
    }

    /**
     * @return Report.name
     */
    public AttributePath name() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Report.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Report.schedule
     */
    public AttributePath schedule() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("schedule"));
    }

    /**
     * @return Report.type
     */
    public AttributePath type() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Report.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed so that the creating user's attributes can be chained after this step.
        return new ApplicationUserAttributes(this, Report.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Report.author
     */
    public AttributePath author() {
        // author returns a plain AttributePath, unlike createdBy, so no user attributes can be
        // chained after it.
        return new AttributePath(this, Report.DEFINITION.getAttribute("author"));
    }

    /**
     * @return Report.uploaded
     */
    public AttributePath uploaded() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("uploaded"));
    }

    /**
     * @return Report.creationDate
     */
    public AttributePath creationDate() {
        // creationDate and modificationDate are independent leaves. Each call builds a new path
        // from this one.
        return new AttributePath(this, Report.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Report.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("modificationDate"));
    }

}
