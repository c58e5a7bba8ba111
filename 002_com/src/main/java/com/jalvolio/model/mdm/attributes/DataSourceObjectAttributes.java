/*
 * Builds typed paths over the attributes of DataSourceObject for chained navigation. A chain
 * starts from the no-argument root constructor. Each method then puts this path and one attribute,
 * fetched by name from DataSourceObject.DEFINITION, into a new object, so the receiver is never
 * altered and one prefix can feed several branches. Only dataSource() yields a typed helper, the
 * same-package DataSourceAttributes. Every other step returns a plain AttributePath, which offers
 * none of this family's navigation methods.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.DataSourceObject;

/**
 * Attribute path helper of DataSourceObject: each method extends this path by one attribute of
 * DataSourceObject.DEFINITION, typed where the attribute refers to another business object.
 */
public class DataSourceObjectAttributes extends AttributePath {
    /**
     * Root
     */
    public DataSourceObjectAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public DataSourceObjectAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return DataSourceObject.id
     */
    public AttributePath id() {
        // The attribute is looked up again on every call. The name string must equal the attribute
        // name in the definition exactly, and the compiler cannot check that match, so a
        // misspelling still compiles.
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("id"));
    }

    /**
     * @return DataSourceObject.businessObjectClassName
     */
    public AttributePath businessObjectClassName() {
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("businessObjectClassName"));
    }

    /**
     * @return DataSourceObject.dataSource
     */
    public DataSourceAttributes dataSource() {
        // Example: new DataSourceObjectAttributes().dataSource() gives the root extended by
        // dataSource, and the DataSourceAttributes methods can continue the chain from there.
        return new DataSourceAttributes(this, DataSourceObject.DEFINITION.getAttribute("dataSource"));
    }

    /**
     * @return DataSourceObject.matchingAlgorithmClassName
     */
    public AttributePath matchingAlgorithmClassName() {
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("matchingAlgorithmClassName"));
    }

    /**
     * @return DataSourceObject.subscriptionOption
     */
    public AttributePath subscriptionOption() {
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("subscriptionOption"));
    }

    /**
     * @return DataSourceObject.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return DataSourceObject.uniqueAttributes
     */
    public AttributePath uniqueAttributes() {
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("uniqueAttributes"));
    }

    /**
     * @return DataSourceObject.trustedAttributes
     */
    public AttributePath trustedAttributes() {
        return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("trustedAttributes"));
    }

}
