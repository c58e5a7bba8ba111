/*
 * Offers non-collection attributes and accepts single sortable ones as series, the same test
 * CategoryAttributeChildFactory applies.
 */
package com.jalvolio.report.util;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;

/**
 * The attributes a chart can split its values into series by: single, sortable values.
 */
public class SeriesAttributeChildFactory extends DefaultAttributeTreeNodeChildFactory
{
    public SeriesAttributeChildFactory()
    {
        super(AttributeSelectionMode.NON_COLLECTIONS);
    }

    @Override
    public boolean isValidSelection(Attribute attribute)
    {
        // Collections are refused first, and the attribute must then be sortable to split values
        // into series.
        return !attribute.isCollection() && attribute.isSortable();
    }
}
