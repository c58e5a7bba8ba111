/*
 * Table row for a subtotal. It wraps the object holding a group's totals together with the
 * attributes shown, and keeps a label message naming the group, which getTotalDescription and
 * toString expose.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;

import java.util.List;

/**
 * A subtotal row of a report table (SubtotalingReportTable): the object holds the totals of a
 * group of rows, the label says which group. It is shown in bold and left out of the totals of
 * the table; it is not an object of its own, so it is never saved.
 */
public class TotalRow extends ObjectTableRow<Persistent> {

    private final Message _label;

    public TotalRow(BaseTable table, List<Attribute> attributes, Persistent totalObject, Message label) {
        super(table, attributes, totalObject);
        _label = label;
    }

    /**
     * @return the label of the group the row totals (e.g. "Total for North")
     */
    public Message getTotalDescription() {
        return _label;
    }

    /**
     * A subtotal is worked out, not stored: its values are only kept in the row's object.
     */
    @Override
    public void saveOrUpdate() {
        // Applies edited values to the row's object only; no store call is made here.
        applyChanges();
    }

    @Override
    public String toString() {
        // A row without a label prints as an empty string instead of failing on null.
        return _label == null ? "" : _label.getTranslatedText();
    }
}
