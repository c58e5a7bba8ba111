package com.jalvolio.ui.inbox;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;

import nextapp.echo2.app.Component;

/**
 * Base table for inbox items.
 *
 */
public class InboxItemTable extends BaseTable {

    /**
     * Constructor.
     */
    public InboxItemTable() {
        super(InboxItem.DEFINITION);
        setAdvanceSearchLinkVisible(false);

        addColumn(InboxItem.TYPE, new Message("*"));
        addColumn(InboxItem.FROM);
        addColumn(InboxItem.TO);
        addColumn(InboxItem.SUBJECT, true);
        addColumn(InboxItem.CREATED);
        addColumn(InboxItem.SCHEDULED_COMPLETION_DATE);
        addColumn(InboxItem.ACTUAL_COMPLETION_DATE);

        setCellProvider(new MyTableCellProvider(this));

        // Items the user sent are included, but password-reset items can be dropped from the
        // sender's side through an application property.
        Expression fromExpression = InboxItem.FROM.isEqualTo(RuntimeParameter.USER);
        if (!ApplicationProperties.shouldShowPasswordResetEmailsInSendersOutbox()) {
            fromExpression = fromExpression.and(InboxItem.TYPE.isNotEqualTo("password"));
        }

        // The list holds items addressed to the current user or sent by them, newest first. The
        // query is applied as row-level security.
        ObjectQuery<InboxItem> allInboxItems = InboxItem.select().where(InboxItem.TO.isEqualTo(RuntimeParameter.USER).or(fromExpression)).orderBy(InboxItem.CREATED, SortDirection.DESCENDING);
        allInboxItems.setName(Message.ALL_ITEMS);
        setRowLevelSecurity(allInboxItems);
    }

    /**
     * When the user clicks on the subject of an unread item addressed to them,
     * the item is marked as read.
     *
     * @see com.jalvolio.ui.table.BaseTable#doActionPerformed(int, com.jalvolio.metadata.Attribute)
     */
    @Override
    public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
        if (attribute == InboxItem.SUBJECT) {
            InboxItem inboxItem = (InboxItem) getObject(row);
            // Only the addressee marks an item read; opening an item that someone else received,
            // or that the user sent, leaves it unread.
            if (inboxItem.isUnread()) {
                if (inboxItem.getTo() != null && inboxItem.getTo().getUsername() != null
                        && inboxItem.getTo().getUsername().equals(Application.getInstance().getUsername())) {
                    // The row is fetched again for editing before it is marked read, and then
                    // refreshed so that the bold styling is removed.
                    inboxItem = (InboxItem) getObjectForEditing(row);
                    inboxItem.markRead();
                    refreshRow(row);
                }
            }
        }
        return super.doActionPerformed(row, attribute);
    }

    @Override
    public void setTitle(Message title) {
        super.setTitle(title);

        String titleString = title.getUnTranslatedText();

        // The CREATED column header is chosen from the untranslated title. Titles containing
        // "sent" show Sent, titles containing "complete" show Assigned, and all others show
        // Received. The check for "sent" is made first.
        if (titleString.toLowerCase().indexOf("sent") != -1) {
            getColumn(InboxItem.CREATED).setHeaderValue("Sent");
        }
        else if (titleString.toLowerCase().indexOf("complete") != -1) {
            getColumn(InboxItem.CREATED).setHeaderValue("Assigned");
        }
        else {
            getColumn(InboxItem.CREATED).setHeaderValue("Received");
        }
    }

    /**
     * Cell provider for inbox item tables.
     *
     */
    private static final class MyTableCellProvider extends DefaultTableCellProvider {
        private HashMap<String, Message> _typeDisplayValues;

        /**
         * Constructor.
         *
         * @param table The table to get the cell for.
         */
        private MyTableCellProvider(BaseTable table) {
            super(table);
            initTypeDisplayValues();
        }

        /**
         * Maps inbox item type codes to their display values.
         */
        private void initTypeDisplayValues() {
            _typeDisplayValues = new HashMap<String, Message>();
            ArrayList<ValidationValue> validationValues = InboxItem.TYPE.getValidationValues();
            for (ValidationValue vv : validationValues) {
                // Codes are stored in lower case, so lookups only match types held in lower case.
                // An unknown type gives a null tooltip.
                String code = vv.getStringValue().toLowerCase();
                Message value = vv.getDisplayValue();
                _typeDisplayValues.put(code, value);
            }
        }

        /**
         * Creates an icon if the column is the TYPE column, otherwise the default cell,
         * shown in bold for unread items addressed to the current user.
         *
         * @param table The table to create a cell for.
         * @param row The row for which to return a cell.
         * @param attribute The attribute for which to return a cell.
         * @return The cell component for the target row/attribute pair.
         * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable, int, com.jalvolio.metadata.Attribute)
         */
        @Override
        public Component createTableCell(BaseTable table, int row, Attribute attribute) {
            InboxItem inboxItem = (InboxItem) table.getObject(row);
            if (attribute == InboxItem.TYPE) {
                // The type code is used both as the image name and as the key for its display
                // text.
                Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, inboxItem.getType()), _typeDisplayValues.get(inboxItem.getType()));
                applyDefaultLayout(icon, row);
                return icon;
            }

            Component c = super.createTableCell(table, row, attribute);

            if (attribute == InboxItem.ACTUAL_COMPLETION_DATE) {
                if (inboxItem.getActualCompletionDate() == null) {
                    ((TableCell) c).setText("");  // leave an empty completion date blank
                }
            }

            // Bold marks unread items only for their addressee. The clickable columns FROM, TO and
            // SUBJECT are also underlined.
            if (inboxItem.isUnread()) {
                ApplicationUser to = inboxItem.getTo();
                if (to != null) {
                    String username = to.getUsername();
                    if (username != null) {
                        if (username.equals(Application.getInstance().getUsername())) {
                            if (attribute == InboxItem.FROM || attribute == InboxItem.TO || attribute == InboxItem.SUBJECT) {
                                c.setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
                            }
                            else {
                                c.setFont(BaseFont.DEFAULT_BOLD);
                            }
                        }
                    }
                }
            }

            return c;
        }
    }
}
