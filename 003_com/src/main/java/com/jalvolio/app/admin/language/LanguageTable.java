/*
 * Shows Language records in a table with name, language code, country code and enabled columns. A
 * custom cell provider renders the language code as a plain label built from the stored value's
 * toString, while every other column uses the default rendering.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import nextapp.echo2.app.Component;

public class LanguageTable extends BaseTable
    {

    /***************************************************************************
     * Default Constructor
     **************************************************************************/

    public LanguageTable()
        {
        super(Language.DEFINITION);

        // Only the name column is added with the extra true argument; the other three use the
        // single-argument form.
        this.addColumn(Language.NAME, true);
        this.addColumn(Language.LANGUAGE_CODE);
        this.addColumn(Language.COUNTRY_CODE);
        this.addColumn(Language.ENABLED);

        this.setCellProvider(new MyTableCellProvider(this));
        }

    /***************************************************************************
     * Custom table cell provider
     **************************************************************************/

    private static final class MyTableCellProvider extends DefaultTableCellProvider
        {

        public MyTableCellProvider(BaseTable table)
            {
            super(table);
            }

        public Component createTableCell(BaseTable table, int row, Attribute attribute)
            {
            Component cell = null;

            // Only the language code column is special-cased. It needs a non-null value because
            // toString is called on it directly, and applyDefaultLayout gives the label the same
            // layout as the default cells.
            if (attribute == Language.LANGUAGE_CODE)
                {
                Persistent object = table.getObject(row);

                Object value = object.getValue(attribute);

                cell = new BaseLabelCell(value.toString());
                applyDefaultLayout(cell, row);
                }
            else
                {
                // All other columns fall back to the default provider.
                cell = super.createTableCell(table, row, attribute);
                }
            return cell;
            }
        }
    }
