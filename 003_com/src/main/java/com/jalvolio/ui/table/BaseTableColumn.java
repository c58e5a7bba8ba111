/*
 * Describes one table column showing an attribute. Its configurable values live in a
 * ConfigurablePropertyMap keyed by the column's ref, which is the table's ref and the attribute
 * name joined by a dot. Getters read from that map, so configured values take effect without
 * copying them into fields. The header text is translated from the label each time it is read. The
 * search control is found through the table's header cells.
 */
package com.jalvolio.ui.table;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.component.AttributeProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.cell.TableHeaderCell;

import nextapp.echo2.app.table.TableColumn;

/**
 * A column of a BaseTable showing one attribute. Its attribute, label, and whether it is allowed,
 * searchable, sortable and a hyperlink are configurable under the ref "tableRef.attributeName".
 */
public class BaseTableColumn extends TableColumn implements Configurable {

    /**
     * Component type under which the properties below are declared.
     */
    public static final String COMPONENT_TYPE = "column";

    /**
     * The attribute property accepts only non-collection attributes.
     */
    public static final ConfigurableProperty ATTRIBUTE =
            new AttributeProperty(COMPONENT_TYPE, "attribute", AttributeSelectionMode.NON_COLLECTIONS);

    public static final ConfigurableProperty LABEL = new MessageProperty(COMPONENT_TYPE, "label");

    /**
     * Allowed defaults to true.
     */
    public static final ConfigurableProperty ALLOWED =
            new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);

    public static final ConfigurableProperty SEARCHABLE = new BooleanProperty(COMPONENT_TYPE, "searchable", true);

    public static final ConfigurableProperty SORTABLE = new BooleanProperty(COMPONENT_TYPE, "sortable", true);

    public static final ConfigurableProperty HYPERLINK = new BooleanProperty(COMPONENT_TYPE, "hyperlink", true);

    /**
     * May be null. In that case the ref is just the attribute name and no search control is found.
     */
    private final BaseTable _table;

    private BaseAlignment _alignment;

    /**
     * Fixed at construction. The attribute's type is not consulted for it.
     */
    private final Class _columnClass;

    /**
     * Holds every configurable value. Its ref is kept equal to _ref by setRef.
     */
    private final ConfigurablePropertyMap _properties;

    private String _ref;

    /**
     * True unless setBase changes it.
     */
    private boolean _base = true;

    private String _createdByGroupRef;

    /**
     * @param table       the table of the column
     * @param attribute   the attribute shown in the column
     * @param columnLabel the header of the column
     * @param modelIndex  the index of the column in the table model
     * @param alignment   the alignment of the cells
     * @param hyperlink   whether the cells link to the objects they show
     * @param columnClass the class of the values of the column
     */
    public BaseTableColumn(BaseTable table, Attribute attribute, Message columnLabel, int modelIndex,
                           BaseAlignment alignment, boolean hyperlink, Class columnClass) {
        // The model index places the column's values in the table model.
        super(modelIndex);
        _table = table;
        _alignment = alignment;
        _columnClass = columnClass;
        // Example: a table ref of "orders" and attribute "customer" give "orders.customer". With
        // no table or no table ref, the ref is just "customer".
        StringBuffer ref = new StringBuffer();
        if (table != null && table.getRef() != null) {
            ref.append(table.getRef()).append(".");
        }
        ref.append(attribute.getName());
        _ref = ref.toString();
        // The map is created after the ref is built, since it is keyed by that ref.
        _properties = new ConfigurablePropertyMap(_ref);
        _properties.set(ATTRIBUTE, attribute);
        // Allowed starts true whatever the property's default.
        _properties.set(ALLOWED, Boolean.TRUE);
        // Searchable and sortable start from the attribute's own flags, and hyperlink from the
        // constructor argument.
        _properties.set(SEARCHABLE, Boolean.valueOf(attribute.isSearchable()));
        _properties.set(SORTABLE, Boolean.valueOf(attribute.isSortable()));
        _properties.set(HYPERLINK, Boolean.valueOf(hyperlink));
        // The label is set last, after ATTRIBUTE, so a null label can fall back to the attribute's
        // column label.
        setColumnLabel(columnLabel);
    }

    public BaseTable getTable() {
        return _table;
    }

    public Attribute getAttribute() {
        return (Attribute) _properties.get(ATTRIBUTE);
    }

    public void setAttribute(Attribute attribute) {
        _properties.set(ATTRIBUTE, attribute);
    }

    /**
     * A configured or set label wins. Otherwise the attribute's column label is used, and the
     * result is null only when both are missing.
     */
    public Message getColumnLabel() {
        Message label = _properties.getMessage(LABEL);
        if (label == null && getAttribute() != null) {
            label = getAttribute().getColumnLabel();
        }
        return label;
    }

    /**
     * Sets the label; the header shows its translated text.
     */
    public void setColumnLabel(Message label) {
        // After storing the label, the one actually shown is read back, so a null label still
        // shows the attribute's label. The header becomes an empty string when there is neither.
        _properties.set(LABEL, label);
        Message shown = getColumnLabel();
        setHeaderValue(shown == null ? "" : shown.getTranslatedText());
    }

    /**
     * The label is translated at each call, so the header follows the current language. The stored
     * header value is used only when there is no label at all.
     */
    @Override
    public Object getHeaderValue() {
        Message label = getColumnLabel();
        if (label != null) {
            return label.getTranslatedText();
        }
        return super.getHeaderValue();
    }

    public BaseAlignment getAlignment() {
        return _alignment;
    }

    /**
     * @param alignment the alignment of the column's cells, instead of the attribute's own
     */
    public void setAlignment(BaseAlignment alignment) {
        _alignment = alignment;
    }

    public Class getColumnClass() {
        return _columnClass;
    }

    /**
     * Reads ALLOWED from the property map, which may hold a configured value rather than the true
     * set by the constructor.
     */
    public boolean isAllowed() {
        return _properties.getBoolean(ALLOWED);
    }

    public void setAllowed(boolean allowed) {
        _properties.setBoolean(ALLOWED, allowed);
    }

    /**
     * @return whether the user may see the column's attribute
     */
    public boolean isViewable() {
        // A column without an attribute counts as viewable.
        Attribute attribute = getAttribute();
        return attribute == null || attribute.isViewable();
    }

    public boolean isSearchable() {
        return _properties.getBoolean(SEARCHABLE);
    }

    public void setSearchable(boolean searchable) {
        _properties.setBoolean(SEARCHABLE, searchable);
    }

    public boolean isSortable() {
        return _properties.getBoolean(SORTABLE);
    }

    public void setSortable(boolean sortable) {
        _properties.setBoolean(SORTABLE, sortable);
    }

    public boolean isHyperlink() {
        return _properties.getBoolean(HYPERLINK);
    }

    public void setHyperlink(boolean hyperlink) {
        _properties.setBoolean(HYPERLINK, hyperlink);
    }

    /**
     * @return the search field shown above the column's header, or null while the table shows no
     *         search fields
     */
    public FormControl getSearchControl() {
        // With no table there are no header cells to search.
        if (_table == null) {
            return null;
        }
        Attribute attribute = getAttribute();
        // The first header cell whose attribute equals this column's attribute supplies the
        // control. If none matches, the result is null.
        for (TableHeaderCell cell : _table.getHeaderCells()) {
            if (cell.getAttribute().equals(attribute)) {
                return cell.getSearchControl();
            }
        }
        return null;
    }

    public String getRef() {
        return _ref;
    }

    /**
     * The ref and the property map's ref are updated together, so values are looked up under the
     * new ref.
     */
    public void setRef(String ref) {
        _ref = ref;
        _properties.setRef(ref);
    }

    public String getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * May return a configured value. getUnconfiguredValue asks the map for the value without
     * configuration.
     */
    public Object getValue(ConfigurableProperty property) {
        return _properties.get(property);
    }

    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return _properties.getUnconfigured(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        _properties.set(property, value);
    }

    /**
     * New columns are base columns until setBase(false) is called.
     */
    public boolean isBase() {
        return _base;
    }

    public void setBase(boolean base) {
        _base = base;
    }

    /**
     * Columns are not saved on their own. Every call throws UnsupportedOperationException.
     */
    public void save(Group group) throws PersistenceException {
        throw new UnsupportedOperationException();
    }

    public String getCreatedByGroupRef() {
        return _createdByGroupRef;
    }

    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    /**
     * Compares by toString, so the order follows the translated label, or the ref when there is no
     * label. Two columns with the same label compare as equal.
     */
    public int compareTo(Configurable that) {
        return toString().compareTo(that.toString());
    }

    @Override
    public String toString() {
        // The ref serves as the text only when there is no label at all.
        Message label = getColumnLabel();
        return label == null ? _ref : label.getTranslatedText();
    }
}
