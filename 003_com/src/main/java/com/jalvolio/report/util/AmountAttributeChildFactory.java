/*
 * Limits the attribute tree to non-collections and accepts as a selection only single numeric or
 * currency attributes.
 */
package com.jalvolio.report.util;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;

/**
 * The attributes a chart can sum or average: numbers and currency amounts.
 */
public class AmountAttributeChildFactory extends DefaultAttributeTreeNodeChildFactory
{
    public AmountAttributeChildFactory()
    {
        super(AttributeSelectionMode.NON_COLLECTIONS);
    }

    @Override
    public boolean isValidSelection(Attribute attribute)
    {
        // The collection check repeats the tree's mode, so a collection is refused even if one is
        // offered.
        return !attribute.isCollection() && (attribute.isNumeric() || attribute.isCurrency());
    }
}
