package com.jalvolio.ui.form;

import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.Date;
import java.util.TimeZone;

import nextapp.echo2.app.Component;

/**
 * <p>
 * Base implementation of the field tracking table.
 * </p>
 */
public class BaseFieldTrackingTable extends BaseTable
{
    private BusinessObjectDefinition<? extends Persistent> _parentBOD = null;

    public BaseFieldTrackingTable(BusinessObjectDefinition<? extends Persistent> parentBOD)
    {
        // Runs the base setup first, then records the parent definition that date-typed field
        // values are resolved against.
        this();

        _parentBOD = parentBOD;
    }

    public BaseFieldTrackingTable()
    {
        super(FieldTracking.DEFINITION);

        // Set the table properties.
        setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        setQueriesVisible(false);
        setSearchVisible(true);
        setQuickSearchVisible(false);
        setAdvanceSearchLinkVisible(false);
        setSelectable(false);
        this.getInsertDataAction().setVisible(false);
        this.getDeleteDataAction().setVisible(false);
        this.setOptionsVisible(false);

        // Add the columns to the table.
        addColumns();
        setCellProvider(new TrackingCellProvider(this));
    }

    public void addColumns()
    {
        addColumn(FieldTracking.DATE);
        addColumn(FieldTracking.USER);
        addColumn(FieldTracking.FIELD);
        addColumn(FieldTracking.OLD_VALUE);
        addColumn(FieldTracking.NEW_VALUE);
        addColumn(FieldTracking.DESCRIPTION);
    }

    /**
     * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable,
     *      int, com.jalvolio.metadata.Attribute)
     * <p>
     * Create the specified cell and return.
     * </p>
     */
    private class TrackingCellProvider extends DefaultTableCellProvider
    {
        private TrackingCellProvider(BaseTable table)
        {
            super(table);
        }

        @Override
        public Component createTableCell(BaseTable table, int row, Attribute attribute)
        {
            // Email and language-phrase rows get custom cells. Every other cell falls through to
            // the default provider.
            FieldTracking tracking = (FieldTracking) table.getObject(row);

            // If the field tracking object is of category email
            // and the attribute is description return a hyperlink cell.
            if (tracking.getCategory().equals("email") && attribute == FieldTracking.DESCRIPTION
                    && tracking.getNewValue() != null)
            {
                // Default the cell.
                HyperlinkTableCell cell = null;

                try
                {
                    // Fetch the email object by passed primary key.
                    long emailId = Long.valueOf(tracking.getDescription());
                    Email email = Email.findByKey(emailId);

                    // Get the appropriate label message.
                    cell = new HyperlinkTableCell(row, FieldTracking.DESCRIPTION,
                            MessageAdministration.CLICK_HERE_TO_VIEW_MAIL_TRACKING_LINK.args(email.getSubject()),
                            table.getAlignment(FieldTracking.DESCRIPTION), true);
                }
                catch (NoSuchObjectException e)
                {
                    // If cannot load the email, then default
                    return super.createTableCell(table, row, attribute);
                }

                // Returns the hyperlink cell for the loaded email.
                return cell;
            }
            else if (tracking.getTable().equals(LanguagePhrase.DEFINITION.getTableMapping())
                    && (attribute == FieldTracking.OLD_VALUE || attribute == FieldTracking.NEW_VALUE))
            {
                String value = (String) tracking.getValue(attribute);

                // Modify to attributes to show none translated value
                if (value == null)
                {
                    // A null language-phrase value is shown as the translated "none" text.
                    value = Message.NONE.getTranslatedText();
                }

                // Default table cell.
                TableCell cell = new TableCell(value, row, BaseAlignment.WEST, true);
                cell.setText(value);
                return cell;
            }
            else
            {
                return super.createTableCell(table, row, attribute);
            }
        }
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#getFormattedValueAt(int,
     *      com.jalvolio.metadata.Attribute)
     */
    @Override
    public String getFormattedValueAt(int row, Attribute attribute)
    {
        // Flag determining whether the time zone functionality is enabled.
        boolean isTimeZoneEnabled = ComponentFactory.getInstance().isTimeZoneFeatureEnabled();

        FieldTracking tracking = (FieldTracking) getObject(row);
        if (attribute == FieldTracking.DATE)
        {
            // Get the date for display format.
            Date date = (Date) tracking.getValue(attribute);
            if (isTimeZoneEnabled)
            {//the user has a preference set to display time zone information
                return Format.DATETIME_WITH_TZ.getFormattedValue(date);
            }
            else
            {
                return Format.DATE_WITH_TIME.getFormattedValue(date);
            }
        }
        else if ((_parentBOD != null) && (tracking.getField() != null)
                && (!ObjectUtil.equals(tracking.getField(), Message.N_A.getUnTranslatedText())))
        {
            if (attribute == FieldTracking.OLD_VALUE || attribute == FieldTracking.NEW_VALUE)
            {
                // The field is stored as an attribute label, so it is mapped back to an attribute
                // to learn its type.
                Attribute objAttr = _parentBOD.getAttributeByLabel(tracking.getField());
                if ((objAttr != null) && (objAttr.getType() == SimpleType.DATE))
                {
                    // If the old/new values are dates, format them correctly.
                    String value = (String) tracking.getValue(attribute);
                    if (value != null)
                    {
                        String newValue = value;
                        // Date values were stored either as epoch milliseconds, for example "0",
                        // which is 1 Jan 1970 GMT, or as already formatted text.
                        if (StringUtil.isNumeric(value))
                        {
                            // This is a string representation of the
                            // number of milliseconds since January 1,
                            // 1970, 00:00:00 GMT
                            long timestamp = Long.parseLong(value);
                            Date date = new Date(timestamp);

                            if (isTimeZoneEnabled)
                            {
                                newValue = Format.DATETIME_WITH_TZ.getFormattedValue(date);
                            }
                            else
                            {
                                newValue = Format.DATE_WITH_TIME.getFormattedValue(date);
                            }
                        }
                        else if (isTimeZoneEnabled)
                        {//an already formatted value, so append the short time zone code if it is missing
                            // The short code of the server default zone is appended to formatted
                            // text only when that text does not already contain it.
                            String tzCode = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                            if (!value.contains(tzCode))
                            {
                                newValue = value + " " + tzCode;
                            }
                        }
                        /*
                         * otherwise, just return the value (it is
                         * already formatted!)
                         */
                        return newValue;
                    }
                }
            }
        }
        return super.getFormattedValueAt(row, attribute);
    }
}
