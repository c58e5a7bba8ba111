/*
 * Builds a BaseTableColumn from the collected values. The attribute is required, the label falls
 * back to the attribute's column label, hyperlink defaults to false, and alignment and value class
 * come from the attribute. Afterwards every collected value is set on the column.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;

import java.util.Map;

/**
 * Builds a column that a group added to a table, for the column's attribute. The table places
 * the column itself.
 */
public class ColumnFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    public ColumnFactory(String ref) {
        super(BaseTableColumn.COMPONENT_TYPE, ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        Attribute attribute = (Attribute) getValue(BaseTableColumn.ATTRIBUTE);
        if (attribute == null) {
            throw new RMRuntimeException("Column " + getRef() + " has no attribute");
        }
        // A parent that is not a BaseTable gives a column without a table.
        BaseTable table = parent instanceof BaseTable ? (BaseTable) parent : null;
        Message label = (Message) getValue(BaseTableColumn.LABEL);
        if (label == null) {
            label = attribute.getColumnLabel();
        }
        Boolean hyperlink = (Boolean) getValue(BaseTableColumn.HYPERLINK);
        // The model index is given when the table adds the column to its model.
        BaseTableColumn column = new BaseTableColumn(table, attribute, label, 0, attribute.getPreferredAlignment(),
                hyperlink != null && hyperlink.booleanValue(), attribute.getType().getJavaClass());
        // Set here directly; newInstance would only fill the ref when it is still null.
        column.setRef(getRef());
        // Unlike BusinessObjectFactory, nothing is skipped: the attribute, label and hyperlink are
        // set again through setValue.
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            column.setValue(entry.getKey(), entry.getValue());
        }
        return column;
    }
}
