/*
 * Offers non-collection attributes in the tree and accepts only single attributes that are
 * sortable.
 */
package com.jalvolio.report.util;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;

/**
 * The attributes a report can group by: single values (text, dates, numbers, related objects).
 */
public class CategoryAttributeChildFactory extends DefaultAttributeTreeNodeChildFactory
{
    public CategoryAttributeChildFactory()
    {
        super(AttributeSelectionMode.NON_COLLECTIONS);
    }

    @Override
    public boolean isValidSelection(Attribute attribute)
    {
        // Being sortable is what lets an attribute be grouped by here; a sortable collection is
        // still refused.
        return !attribute.isCollection() && attribute.isSortable();
    }
}
