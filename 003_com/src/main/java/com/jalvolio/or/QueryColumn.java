/*
 * Describes how one result column is shown, identified by its column name whether it comes from a
 * SQL query or an attribute. The label and format fall back to what the attribute gives when none
 * is set, and both visibility flags default to shown. Columns compare by name without regard to
 * case, so a list or set of them finds a column however its name is cased.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

/**
 * How one column of a query or report is shown: the column (a column name of a SQL query, or an
 * attribute), its label and format, the column holding the currency of its amounts, whether it
 * is visible (also in narrow mode), and the link it opens.
 */
public class QueryColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The identity used by equals and hashCode; an attribute column uses the attribute's full
     * name.
     */
    private final String _columnName;
    private final Attribute _attribute;
    private Message _label;
    private Format _format;
    private String _currencyColumnName;
    private boolean _visible = true;
    private boolean _visibleInNarrowMode = true;
    private HyperlinkAction _hyperlinkAction;

    /** The column of a SQL query of that name. */
    public QueryColumn(String columnName) {
        _columnName = columnName;
        // A SQL column has no attribute and no format until setFormat is called.
        _attribute = null;
    }

    /** The column of the attribute, named by the attribute's full name. */
    public QueryColumn(Attribute attribute) {
        _columnName = attribute.getFullName();
        _attribute = attribute;
        // The attribute's format is read once here; setFormat later replaces it on this column.
        _format = attribute.getFormat();
    }

    public String getColumnName() {
        return _columnName;
    }

    /** The attribute of the column, or null for a column of a SQL query. */
    public Attribute getAttribute() {
        return _attribute;
    }

    /**
     * The label as set; else the attribute's column label, or a label made from the column name.
     */
    public Message getLabel() {
        if (_label != null) {
            return _label;
        }
        if (_attribute != null) {
            return _attribute.getColumnLabel();
        }
        // The column name is lowercased before the label is made, so "TOTAL_AMOUNT" and
        // "total_amount" yield the same label.
        return StringUtil.createLabel(new Message(_columnName.toLowerCase()));
    }

    public void setLabel(Message label) {
        _label = label;
    }

    public Format getFormat() {
        return _format;
    }

    public void setFormat(Format format) {
        _format = format;
    }

    /** The column holding the currency code of this column's amounts, or null. */
    public String getCurrencyColumnName() {
        return _currencyColumnName;
    }

    public void setCurrencyColumnName(String currencyColumnName) {
        _currencyColumnName = currencyColumnName;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public boolean isVisibleInNarrowMode() {
        return _visibleInNarrowMode;
    }

    public void setVisibleInNarrowMode(boolean visibleInNarrowMode) {
        _visibleInNarrowMode = visibleInNarrowMode;
    }

    public HyperlinkAction getHyperlinkAction() {
        return _hyperlinkAction;
    }

    public void setHyperlinkAction(HyperlinkAction hyperlinkAction) {
        _hyperlinkAction = hyperlinkAction;
    }

    /** Whether the column opens a link. */
    public boolean isHyperlink() {
        return _hyperlinkAction != null;
    }

    @Override
    public boolean equals(Object o) {
        // Example: "Amount" equals "AMOUNT". Labels, formats and visibility are ignored.
        return o instanceof QueryColumn && _columnName.equalsIgnoreCase(((QueryColumn) o)._columnName);
    }

    @Override
    public int hashCode() {
        // Hashes the uppercased name so that columns equal ignoring case also hash alike.
        return _columnName.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return _columnName;
    }
}
