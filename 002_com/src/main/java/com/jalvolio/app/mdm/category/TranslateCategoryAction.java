/*
 * Binds the generic hierarchy translate action to the category definition and adds no behaviour of
 * its own.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslateAction;
import com.jalvolio.model.mdm.Category;

/**
 * Translates the name, description and keywords of a category.
 */
public class TranslateCategoryAction extends HierarchyTranslateAction {
    public TranslateCategoryAction() {
        super(Category.DEFINITION);
    }
}
