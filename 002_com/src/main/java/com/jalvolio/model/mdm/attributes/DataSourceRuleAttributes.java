/*
 * Builds typed paths over the attributes of DataSourceRule. A chain starts from the no-argument
 * root and grows by one attribute per call. Every call creates a new object from this path and an
 * attribute looked up by name in DataSourceRule.DEFINITION, so a shared prefix can be reused for
 * several paths. The typed steps are createdBy, dataSource, ownerAccount and targetDataSource.
 * Thresholds, action, priority and the other values end as plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.DataSourceRule;

/**
 * Attribute path helper of DataSourceRule: each method extends this path by one attribute of
 * DataSourceRule.DEFINITION, typed where the attribute refers to another business object.
 */
public class DataSourceRuleAttributes extends AttributePath {
    /**
     * Root
     */
    public DataSourceRuleAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public DataSourceRuleAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return DataSourceRule.id
     */
    public AttributePath id() {
        // Name strings must equal the definition's attribute names exactly. The lookup is repeated
        // on each call, and a mismatch still compiles.
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("id"));
    }

    /**
     * @return DataSourceRule.condition
     */
    public AttributePath condition() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("condition"));
    }

    /**
     * @return DataSourceRule.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // ApplicationUserAttributes is not imported here, so under Java's name rules it resolves
        // to the class in this package. IndustryCodeAttributes differs: it imports the class from
        // com.jalvolio.model.attributes.
        return new ApplicationUserAttributes(this, DataSourceRule.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return DataSourceRule.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return DataSourceRule.dataSource
     */
    public DataSourceAttributes dataSource() {
        // dataSource and targetDataSource share the DataSourceAttributes type but use different
        // attribute names. So new DataSourceRuleAttributes().dataSource() and new
        // DataSourceRuleAttributes().targetDataSource() build paths ending in different
        // attributes, even though both results offer the same methods.
        return new DataSourceAttributes(this, DataSourceRule.DEFINITION.getAttribute("dataSource"));
    }

    /**
     * @return DataSourceRule.description
     */
    public AttributePath description() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("description"));
    }

    /**
     * @return DataSourceRule.maxScoreThreshold
     */
    public AttributePath maxScoreThreshold() {
        // maxScoreThreshold and minScoreThreshold are separate plain paths. This helper neither
        // compares nor orders them.
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("maxScoreThreshold"));
    }

    /**
     * @return DataSourceRule.minScoreThreshold
     */
    public AttributePath minScoreThreshold() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("minScoreThreshold"));
    }

    /**
     * @return DataSourceRule.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return DataSourceRule.name
     */
    public AttributePath name() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("name"));
    }

    /**
     * @return DataSourceRule.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount continues as the imported ApplicationAccountAttributes, whereas createdBy
        // above uses the same-package user helper.
        return new ApplicationAccountAttributes(this, DataSourceRule.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return DataSourceRule.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return DataSourceRule.status
     */
    public AttributePath status() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("status"));
    }

    /**
     * @return DataSourceRule.type
     */
    public AttributePath type() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("type"));
    }

    /**
     * @return DataSourceRule.businessObjectClassName
     */
    public AttributePath businessObjectClassName() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("businessObjectClassName"));
    }

    /**
     * @return DataSourceRule.targetDataSource
     */
    public DataSourceAttributes targetDataSource() {
        return new DataSourceAttributes(this, DataSourceRule.DEFINITION.getAttribute("targetDataSource"));
    }

    /**
     * @return DataSourceRule.maxThresholdAction
     */
    public AttributePath maxThresholdAction() {
        // maxThresholdAction is a plain path of its own, separate from the two threshold paths,
        // and no typed step leads on from it.
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("maxThresholdAction"));
    }

    /**
     * @return DataSourceRule.trustedAttributes
     */
    public AttributePath trustedAttributes() {
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("trustedAttributes"));
    }

    /**
     * @return DataSourceRule.priority
     */
    public AttributePath priority() {
        // priority, the last step, is a plain path like most others here, so typed navigation ends
        // with it.
        return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("priority"));
    }

}
