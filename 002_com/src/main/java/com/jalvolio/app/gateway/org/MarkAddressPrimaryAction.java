/*
 * Table action that asks for confirmation, then clears the primary flag on the organization's
 * other addresses, sets it on the selected one and commits, and finally refreshes the table and
 * its parent form. Control passes from actionPerformed to the dialog's close listener and from
 * there to markPrimary, so the change is made only when the dialog closes without being cancelled.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Action of the organization's address table marking the selected address as the organization's
 * primary address (shown in the General tab); the previous primary address becomes an ordinary
 * one.
 */
public class MarkAddressPrimaryAction extends DataAction {

    public MarkAddressPrimaryAction() {
        super(OrganizationAddress.DEFINITION, MessageVSM.MARK_PRIMARY, MessageVSM.MARK_SELECTED_AS_PRIMARY,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"), true, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final BaseTable table = getTable();
        // Without a table or a selected row there is no address to mark, so an error is shown and
        // no confirmation opens.
        if (table == null || table.getSelectedObject() == null) {
            new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK).setVisible(true);
            return;
        }
        // Final because the anonymous listener runs later, when the dialog closes, and must still
        // use the row that is selected now.
        final OrganizationAddress address = (OrganizationAddress) table.getSelectedObject();
        MessageDialog confirm = new MessageDialog(MessageVSM.MARK_PRIMARY, MessageVSM.MARK_SELECTED_ASS_PRIMARY_MESSAGE, Buttons.OK_CANCEL);
        confirm.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (d.isCanceled()) {
                    return;
                }
                try {
                    // On a persistence failure the error is shown and the refresh is skipped, so
                    // the table keeps its current rows.
                    markPrimary(address);
                } catch (PersistenceException ex) {
                    new ErrorDialog(ex).setVisible(true);
                    return;
                }
                // The table leaves primary addresses out, so the refresh drops the newly marked
                // row. Setting the form's own object again makes the form take it up anew, so the
                // General tab can show the new primary address.
                table.refresh();
                BaseForm form = table.getParentForm();
                if (form != null && form.getObject() != null) {
                    form.setObject(form.getObject());
                }
            }
        });
        confirm.setVisible(true);
    }

    /**
     * Makes the address the only primary address of its organization.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    void markPrimary(OrganizationAddress address) throws PersistenceException {
        Organization org = address.getOrganization();
        if (org != null) {
            for (OrganizationAddress other : org.getAddresses()) {
                // Compared by identity, so an entry that is the same instance as the selected
                // address is skipped. Only flags that are exactly TRUE are cleared and saved; null
                // and false flags are left alone.
                if (other != address && Boolean.TRUE.equals(other.isPrimary())) {
                    other.setPrimary(false);
                    other.saveOrUpdate();
                }
            }
        }
        // The selected address is saved even when it has no organization. The commit that follows
        // covers the cleared flags and this one together.
        address.setPrimary(true);
        address.saveOrUpdate();
        PersistenceService.getInstance().commit();
    }
}
