/*
 * Offers non-collection attributes and accepts any of them as a column.
 */
package com.jalvolio.report.util;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;

/**
 * The attributes a tabular report can show as columns: any single value, also of related objects.
 */
public class ColumnsAttributeChildFactory extends DefaultAttributeTreeNodeChildFactory
{
    public ColumnsAttributeChildFactory()
    {
        super(AttributeSelectionMode.NON_COLLECTIONS);
    }

    @Override
    public boolean isValidSelection(Attribute attribute)
    {
        // Any non-collection attribute passes whatever its type; unlike the chart factories, it
        // checks neither sortability nor number type.
        return !attribute.isCollection();
    }
}
