/*
 * Builds typed paths over the attributes of DataSourceProcessData. Starting from the no-argument
 * root, each call puts this path and one attribute, looked up by name in
 * DataSourceProcessData.DEFINITION, into a fresh object and leaves the receiver as it was. Two
 * steps stay typed: dataSource() continues as the same-package DataSourceAttributes, and
 * ownerAccount() continues as ApplicationAccountAttributes from com.jalvolio.model.attributes. The
 * rest, including the dates, counters and status, end as plain AttributePath values.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.DataSourceProcessData;

/**
 * Attribute path helper of DataSourceProcessData: each method extends this path by one attribute of
 * DataSourceProcessData.DEFINITION, typed where the attribute refers to another business object.
 */
public class DataSourceProcessDataAttributes extends AttributePath {
    /**
     * Root
     */
    public DataSourceProcessDataAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public DataSourceProcessDataAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return DataSourceProcessData.id
     */
    public AttributePath id() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("id"));
    }

    /**
     * @return DataSourceProcessData.businessObject
     */
    public AttributePath businessObject() {
        // businessObject ends as a plain AttributePath, like businessObjectId next to it, so this
        // helper offers no typed step beyond it.
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("businessObject"));
    }

    /**
     * @return DataSourceProcessData.businessObjectId
     */
    public AttributePath businessObjectId() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("businessObjectId"));
    }

    /**
     * @return DataSourceProcessData.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return DataSourceProcessData.dataSource
     */
    public DataSourceAttributes dataSource() {
        // Example: new DataSourceProcessDataAttributes().dataSource() is the root plus dataSource,
        // and its result keeps the DataSourceAttributes methods for a further step.
        return new DataSourceAttributes(this, DataSourceProcessData.DEFINITION.getAttribute("dataSource"));
    }

    /**
     * @return DataSourceProcessData.errorMessage
     */
    public AttributePath errorMessage() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("errorMessage"));
    }

    /**
     * @return DataSourceProcessData.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return DataSourceProcessData.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // The imported account helper lives in com.jalvolio.model.attributes, so this step leaves
        // the mdm family of helpers and continues with that package's methods.
        return new ApplicationAccountAttributes(this, DataSourceProcessData.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return DataSourceProcessData.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return DataSourceProcessData.retryAttempts
     */
    public AttributePath retryAttempts() {
        // As with every step, the attribute name is a plain string that the compiler cannot match
        // against the definition. A name changed in one place must be changed in the other.
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("retryAttempts"));
    }

    /**
     * @return DataSourceProcessData.status
     */
    public AttributePath status() {
        return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("status"));
    }

}
