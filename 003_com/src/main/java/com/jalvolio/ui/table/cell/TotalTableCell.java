package com.jalvolio.ui.table.cell;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 * <p>Displays a single cell in the total section of a table. The TotalTableCell
 * is a TableCellColumn holding one line per total.
 *
 */
public class TotalTableCell extends TableCellColumn {

    private BaseTable _table;
    private Integer _columnIndex;

    /**
     * Will add the string value as a single line.
     *
     * @param value Object value
     */
    public TotalTableCell(Object value) {
        // No table means the text is never associated with a column header.
        this(null, 0, value);
    }

    /**
     * Will add the value as the total of the specified column of the table.
     *
     * @param table BaseTable underlying this table
     * @param columnIndex Integer index of the column this cell is in
     * @param value Object to display
     */
    public TotalTableCell(BaseTable table, int columnIndex, Object value) {
        _table = table;
        _columnIndex = columnIndex;

        // If the row selection column is visible, subtract 1 from the
        // index to offset this for the row selection column.        
        if (table != null && table.isRowSelectionColumnVisible())
            _columnIndex = _columnIndex - 1;

        // Add a solid border between the table and the total section.
        Line l = new Line(4, BaseColor.DEFAULT_BLACK);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.NORTH);
        l.setLayoutData(cld);
        add(l);

        if (value instanceof HashMap) {
            // A map of totals per currency gives one line per currency, in the map's iteration
            // order.
            HashMap<Currency, CurrencyAmount> runningTotalsByCurrency = (HashMap) value;
            for (CurrencyAmount currencyAmount : runningTotalsByCurrency.values()) {
                addTotal(currencyAmount.toString(), BaseAlignment.EAST);
            }
        } else
        if (value instanceof CurrencyAmount) {
            addTotal(value.toString(), BaseAlignment.EAST);
        } else
        if (value instanceof Number) {
            // Whole numbers are formatted with zero decimal places, so 12.6 is shown rounded.
            addTotal(Format.getNumberFormatter(0).getFormattedValue(value), BaseAlignment.EAST);
        } else
        if (value instanceof Boolean) {
            // Boolean columns have no meaningful total, so an empty line is added.
            addTotal("", BaseAlignment.WEST);
        } else {
            if (value == null)
                value = "";
            addTotal(value.toString(), BaseAlignment.WEST);
        }

        // Set the layout data of the total cell.
        TableLayoutData tld = new TableLayoutData();
        tld.setAlignment(BaseAlignment.NORTH);
        tld.setBackground(BaseColor.GRAY);
        setLayoutData(tld);
    }

    /**
     * Adds a single line total to the section.
     * @param text The text of the total line item.
     * @param alignment BaseAlignment
     */
    private void addTotal(String text, BaseAlignment alignment) {
        BaseLabelCell l = new BaseLabelCell(new Message(text));
        l.setLineWrap(false);
        l.setFont(BaseFont.DEFAULT_BOLD);
        l.setForeground(BaseColor.DEFAULT_WHITE);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(5, 3, 5, 3));
        cld.setAlignment(alignment);
        l.setLayoutData(cld);
        
        // Associate an attribute to this cell, if possible.
        if (_table != null) {
            // Only cells with text are linked to their column header; the "Totals" caption is
            // never associated with one.
            if (!StringUtil.isEmptyString(text)) {
                Attribute attribute = _table.getAttribute(_columnIndex);            
                if (attribute != null && !MessageReport.TOTALS.equals(text))
                    _table.getCellProvider().associateTableCellToTableHeader(l, attribute);
            } else { // This cell has no text, so it should not be focus-able.
                // Empty total lines are skipped in keyboard focus order.
                l.setFocusTraversalParticipant(false);
            }
        }
        
        add(l);
    }
}
