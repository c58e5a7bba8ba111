/*
 * Builds attribute paths that start at or pass through a category. Each method wraps this path and
 * one named attribute of Category.DEFINITION into a new path object. References to other
 * categories return CategoryAttributes again, so a path can walk the hierarchy: new
 * CategoryAttributes().parent().parent().code() names the code of a grandparent. References to
 * other business objects return that object's helper. Plain values return a bare AttributePath
 * that ends the chain. Every call builds a new path, and the attribute is looked up by name each
 * time.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Category;

/**
 * Attribute path helper of Category: each method extends this path by one attribute of
 * Category.DEFINITION, typed where the attribute refers to another business object.
 */
public class CategoryAttributes extends AttributePath {
    /**
     * Root
     */
    public CategoryAttributes() {
        // A root path has no preceding path, so chains built from it start at Category.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CategoryAttributes(AttributePath left, Attribute attribute) {
        // Also used by this class itself for category-to-category steps, with this path as left.
        super(left, attribute);
    }

    /**
     * @return Category.id
     */
    public AttributePath id() {
        // The name string must match an attribute of Category.DEFINITION for the lookup to find
        // it.
        return new AttributePath(this, Category.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Category.children
     */
    public CategoryAttributes children() {
        // Typed as a category helper, so children().name() names the names of child categories.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("children"));
    }

    /**
     * @return Category.code
     */
    public AttributePath code() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("code"));
    }

    /**
     * @return Category.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, Category.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Category.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Category.dataSource
     */
    public DataSourceAttributes dataSource() {
        // Leads into the data source helper, so a path can go on to the data source's attributes.
        return new DataSourceAttributes(this, Category.DEFINITION.getAttribute("dataSource"));
    }

    /**
     * @return Category.description
     */
    public AttributePath description() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Category.duplicateOf
     */
    public CategoryAttributes duplicateOf() {
        // duplicateOf and duplicates both stay in CategoryAttributes, so either direction can be
        // chained further.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("duplicateOf"));
    }

    /**
     * @return Category.duplicates
     */
    public CategoryAttributes duplicates() {
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("duplicates"));
    }

    /**
     * @return Category.level
     */
    public AttributePath level() {
        // level is a plain value and ends the chain. Unlike it, level1 to level10 below are
        // category references.
        return new AttributePath(this, Category.DEFINITION.getAttribute("level"));
    }

    /**
     * @return Category.level1
     */
    public CategoryAttributes level1() {
        // Returns a category helper, so level1().code() names the code held in that reference.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level1"));
    }

    /**
     * @return Category.level2
     */
    public CategoryAttributes level2() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level2"));
    }

    /**
     * @return Category.level3
     */
    public CategoryAttributes level3() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level3"));
    }

    /**
     * @return Category.level4
     */
    public CategoryAttributes level4() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level4"));
    }

    /**
     * @return Category.level5
     */
    public CategoryAttributes level5() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level5"));
    }

    /**
     * @return Category.level6
     */
    public CategoryAttributes level6() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level6"));
    }

    /**
     * @return Category.level7
     */
    public CategoryAttributes level7() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level7"));
    }

    /**
     * @return Category.level8
     */
    public CategoryAttributes level8() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level8"));
    }

    /**
     * @return Category.level9
     */
    public CategoryAttributes level9() {
        // Works like level1; only the attribute name differs.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level9"));
    }

    /**
     * @return Category.level10
     */
    public CategoryAttributes level10() {
        // level10 is the last numbered reference; no level11 method exists.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level10"));
    }

    /**
     * @return Category.masterRecord
     */
    public CategoryAttributes masterRecord() {
        // masterRecord and sourceRecords both stay in CategoryAttributes, so chains can move
        // between linked category records.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("masterRecord"));
    }

    /**
     * @return Category.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Category.name
     */
    public AttributePath name() {
        // A plain name; the numbered nameLang1 to nameLang4 below are separate attributes.
        return new AttributePath(this, Category.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Category.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // The account helper comes from the shared model attributes package, as for addresses.
        return new ApplicationAccountAttributes(this, Category.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Category.parent
     */
    public CategoryAttributes parent() {
        // Repeated calls climb the hierarchy one step each: parent().parent() is two levels up.
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("parent"));
    }

    /**
     * @return Category.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Category.sourceRecords
     */
    public CategoryAttributes sourceRecords() {
        return new CategoryAttributes(this, Category.DEFINITION.getAttribute("sourceRecords"));
    }

    /**
     * @return Category.status
     */
    public AttributePath status() {
        // A plain value that ends the chain, like type and recordState.
        return new AttributePath(this, Category.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Category.supplierCategories
     */
    public SupplierCategoryAttributes supplierCategories() {
        // Leads into the supplier category helper, so attributes of the linking records can be
        // named.
        return new SupplierCategoryAttributes(this, Category.DEFINITION.getAttribute("supplierCategories"));
    }

    /**
     * @return Category.type
     */
    public AttributePath type() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Category.vsmId
     */
    public AttributePath vsmId() {
        // A plain value; no typed helper follows it.
        return new AttributePath(this, Category.DEFINITION.getAttribute("vsmId"));
    }

    /**
     * @return Category.keywords
     */
    public AttributePath keywords() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("keywords"));
    }

    /**
     * @return Category.descriptionLang1
     */
    public AttributePath descriptionLang1() {
        // descriptionLang1 to descriptionLang4 are four separate attributes. Each is looked up by
        // its own name.
        return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang1"));
    }

    /**
     * @return Category.descriptionLang2
     */
    public AttributePath descriptionLang2() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang2"));
    }

    /**
     * @return Category.descriptionLang3
     */
    public AttributePath descriptionLang3() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang3"));
    }

    /**
     * @return Category.descriptionLang4
     */
    public AttributePath descriptionLang4() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang4"));
    }

    /**
     * @return Category.keywordsLang1
     */
    public AttributePath keywordsLang1() {
        // keywordsLang1 to keywordsLang4 follow the same pattern as the description attributes.
        return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang1"));
    }

    /**
     * @return Category.keywordsLang2
     */
    public AttributePath keywordsLang2() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang2"));
    }

    /**
     * @return Category.keywordsLang3
     */
    public AttributePath keywordsLang3() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang3"));
    }

    /**
     * @return Category.keywordsLang4
     */
    public AttributePath keywordsLang4() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang4"));
    }

    /**
     * @return Category.nameLang1
     */
    public AttributePath nameLang1() {
        // nameLang1 to nameLang4 follow the same pattern as the description attributes.
        return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang1"));
    }

    /**
     * @return Category.nameLang2
     */
    public AttributePath nameLang2() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang2"));
    }

    /**
     * @return Category.nameLang3
     */
    public AttributePath nameLang3() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang3"));
    }

    /**
     * @return Category.nameLang4
     */
    public AttributePath nameLang4() {
        return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang4"));
    }

    /**
     * @return Category.categoryUsers
     */
    public UserCategoryAttributes categoryUsers() {
        // Leads into the user category helper, so attributes of the linked user records can be
        // chained.
        return new UserCategoryAttributes(this, Category.DEFINITION.getAttribute("categoryUsers"));
    }

    /**
     * @return Category.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        // Same helper type as createdBy, so both user references chain in the same way.
        return new ApplicationUserAttributes(this, Category.DEFINITION.getAttribute("modifiedBy"));
    }

}
