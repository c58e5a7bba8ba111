/*
 * Builds typed navigation paths over the attributes of SupplierCategory, starting from a root made
 * with the no-argument constructor. Each accessor returns a new path object. That object keeps the
 * current one as its preceding path and adds, as its last step, the attribute looked up by name in
 * SupplierCategory.DEFINITION.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierCategory;

/**
 * Attribute path helper of SupplierCategory: each method extends this path by one attribute of
 * SupplierCategory.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierCategoryAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierCategoryAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierCategoryAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return SupplierCategory.id
     */
    public AttributePath id() {
        return new AttributePath(this, SupplierCategory.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SupplierCategory.category
     */
    public CategoryAttributes category() {
        // Returns CategoryAttributes rather than a plain path, so after new
        // SupplierCategoryAttributes().category() the accessors of CategoryAttributes can add
        // further steps; supplier() does the same with SupplierAttributes.
        return new CategoryAttributes(this, SupplierCategory.DEFINITION.getAttribute("category"));
    }

    /**
     * @return SupplierCategory.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, SupplierCategory.DEFINITION.getAttribute("supplier"));
    }

}
