/*
 * Builds attribute paths that start at DataSource. Every accessor fetches one attribute from
 * DataSource.DEFINITION by its literal name and returns a new path whose left side is the
 * receiver. createdBy and ownerAccount return typed helpers, so a chain can go on into
 * ApplicationUser or ApplicationAccount attributes; the others return a plain AttributePath. Each
 * call does a new lookup and returns a fresh object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.DataSource;

/**
 * Attribute path helper of DataSource: each method extends this path by one attribute of
 * DataSource.DEFINITION, typed where the attribute refers to another business object.
 */
public class DataSourceAttributes extends AttributePath {
    /**
     * Root
     */
    public DataSourceAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public DataSourceAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return DataSource.id
     */
    public AttributePath id() {
        // Literal names must match DataSource.DEFINITION exactly; a typo is not caught at compile
        // time.
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("id"));
    }

    /**
     * @return DataSource.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return DataSource.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return DataSource.name
     */
    public AttributePath name() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("name"));
    }

    /**
     * @return DataSource.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // The typed return lets a caller append ApplicationUser attributes. For example, new
        // DataSourceAttributes().createdBy() yields a path with the root as its left part and
        // createdBy as its attribute.
        return new ApplicationUserAttributes(this, DataSource.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return DataSource.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, DataSource.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return DataSource.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return DataSource.isInternal
     */
    public AttributePath isInternal() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("isInternal"));
    }

}
