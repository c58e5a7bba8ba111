/*
 * Converts a column list between stored XML and a list of QueryColumn, and chooses the control
 * that edits it. toValue parses the XML and builds one QueryColumn per named child element,
 * reading optional attributes and a link child. toString writes the same attribute names back.
 * createControl tells the control whether the columns come from an SQL result or from attributes.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The columns a query or SQL report shows, with their labels, formats, visibility and links;
 * stored as XML: a "columns" element with a "column" element per column.
 */
public class QueryColumnsProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public QueryColumnsProperty(String componentType, String name) {
        super(componentType, name, Message.COLUMNS, ControlType.CUSTOM);
    }

    /**
     * Columns named like an attribute of the row's business object are columns of that
     * attribute; the others are columns of the SQL's result.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String xml = configured.getValue();
        // Blank text means no column list, so null is returned without parsing.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        // The business object may be null; every column then becomes a plain column of the SQL
        // result.
        BusinessObjectDefinition<? extends Persistent> bod = configured.getBusinessObjectDefinition();
        List<QueryColumn> columns = new ArrayList<QueryColumn>();
        Element root;
        try {
            root = new XMLDocument(xml).getRoot();
        } catch (Exception e) {
            // A parse failure becomes an RMRuntimeException that carries the XML.
            throw new RMRuntimeException("Not a column list: " + xml, e);
        }
        // Every child of the root is read, whatever its element name.
        for (Element e : root.getChildren()) {
            String name = e.hasAttribute("name") ? e.getAttribute("name").getValue() : null;
            // Children with no name attribute are skipped.
            if (name == null) {
                continue;
            }
            Attribute attribute = bod == null ? null : bod.findAttribute(name);
            // For example, with no business object, "total" becomes a result column named "total".
            QueryColumn column = attribute != null ? new QueryColumn(attribute) : new QueryColumn(name);
            if (e.hasAttribute("label")) {
                // The label text is wrapped in a Message; toString writes it back untranslated.
                column.setLabel(new Message(e.getAttribute("label").getValue()));
            }
            if (e.hasAttribute("format")) {
                String formatName = e.getAttribute("format").getValue();
                // Formats are matched by comparing each known format's toString with the stored
                // text; an unknown name leaves the column's format unchanged.
                for (Format format : Format.getFormats()) {
                    if (format.toString().equals(formatName)) {
                        column.setFormat(format);
                        break;
                    }
                }
            }
            if (e.hasAttribute("currencyColumn")) {
                column.setCurrencyColumnName(e.getAttribute("currencyColumn").getValue());
            }
            if (e.hasAttribute("visible")) {
                // Boolean.parseBoolean is true only for "true" in any case, so other text hides
                // the column; when the attribute is absent, the column's own default stands.
                column.setVisible(Boolean.parseBoolean(e.getAttribute("visible").getValue()));
            }
            if (e.hasAttribute("visibleInNarrowMode")) {
                column.setVisibleInNarrowMode(Boolean.parseBoolean(e.getAttribute("visibleInNarrowMode").getValue()));
            }
            if (e.hasChild("link")) {
                // A link child becomes the column's HyperlinkAction.
                column.setHyperlinkAction(new HyperlinkAction(e.getChild("link")));
            }
            columns.add(column);
        }
        return columns;
    }

    @Override
    public String toString(Object value) {
        // Values that are not collections are written with their own toString, and null stays
        // null.
        if (!(value instanceof Collection)) {
            return value == null ? null : value.toString();
        }
        Element root = new Element("columns");
        for (Object o : (Collection<?>) value) {
            // Elements that are not QueryColumn are skipped.
            if (!(o instanceof QueryColumn)) {
                continue;
            }
            QueryColumn column = (QueryColumn) o;
            Element e = root.addChild("column");
            e.setAttribute("name", column.getColumnName());
            if (column.getLabel() != null) {
                e.setAttribute("label", column.getLabel().getUnTranslatedText());
            }
            if (column.getFormat() != null) {
                e.setAttribute("format", column.getFormat().toString());
            }
            if (column.getCurrencyColumnName() != null) {
                e.setAttribute("currencyColumn", column.getCurrencyColumnName());
            }
            // Both visibility flags are always written, even at their defaults.
            e.setAttribute("visible", String.valueOf(column.isVisible()));
            e.setAttribute("visibleInNarrowMode", String.valueOf(column.isVisibleInNarrowMode()));
            if (column.getHyperlinkAction() != null) {
                // The link is written as a child element built by the action itself.
                e.addChild(column.getHyperlinkAction().createElement());
            }
        }
        return root.toXML(0);
    }

    /**
     * The columns of an SQL query or SQL report come from the SQL's result; those of other queries
     * from the attributes.
     */
    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // Any other configurable, including null, gets SQL mode.
        boolean sqlMode = true;
        if (configurable instanceof ObjectQuery) {
            // A query is in SQL mode only when its type is TYPE_SQL.
            sqlMode = ObjectQuery.TYPE_SQL.equals(((ObjectQuery<? extends Persistent>) configurable).getType());
        } else if (configurable instanceof ReportDefinition) {
            // A report is in SQL mode only when its default style is ReportStyle.SQL.
            sqlMode = ((ReportDefinition) configurable).getDefaultStyle() == ReportStyle.SQL;
        }
        return new QueryColumnsControl(group, sqlMode);
    }
}
