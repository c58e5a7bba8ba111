/*
 * Defines the columns of the reference grid in display order, from category through the
 * miscellaneous field. Only the category column is added with the extra true argument.
 */
package com.jalvolio.app.admin.reference;

import com.jalvolio.model.Reference;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the reference data: each value of a category with its display text.
 */
public class ReferenceTable extends BaseTable
{
    public ReferenceTable()
    {
        super(Reference.DEFINITION);
        addColumn(Reference.CATEGORY, true);
        addColumn(Reference.SUBCATEGORY);
        addColumn(Reference.TEXT);
        addColumn(Reference.ADDITIONAL_TEXT);
        addColumn(Reference.MISC_FIELD);
    }
}
