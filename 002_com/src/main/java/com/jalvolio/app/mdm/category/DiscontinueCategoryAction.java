/*
 * Binds the hierarchy discontinue action to categories and narrows where it is offered with a base
 * rule on the record state.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyDiscontinueAction;
import com.jalvolio.model.mdm.Category;

/**
 * Discontinues categories (with their active descendants, after a prompt).
 */
public class DiscontinueCategoryAction extends HierarchyDiscontinueAction {

    public DiscontinueCategoryAction() {
        super(Category.DEFINITION);
        // Discontinuing is offered only for categories not already discontinued.
        setBaseRule(Category.RECORD_STATE.isNotEqualTo(Category.RECORD_STATE_DISCONTINUED));
    }
}
