/*
 * getMaster finds a master only when the action's table is a related table tab for the source
 * records attribute. Anywhere else it yields null, which disables the action and makes a run
 * return at once. A run copies the selection and checks every source with canUnlinkFromMaster,
 * stopping at the first one that cannot be unlinked. Otherwise it asks for confirmation. On OK,
 * doUnlink has the supplier manager unlink the sources, records tracking and workflows on the
 * master, refreshes, and reports how many sources were unlinked.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Unlinks data source suppliers from their master, from the master's source records tab (where
 * LinkDataSourceSupplierAction shows it): after a confirmation the selected source records stop
 * being sources of the master. A source with mastered children cannot be unlinked.
 */
public class UnlinkDataSourceSupplierAction extends DataAction {

    public UnlinkDataSourceSupplierAction() {
        super(Supplier.DEFINITION, MessageVSM.UNLINK_SUPPLIER_FROM_MASTER_SUPPLIER,
            MessageVSM.UNLINK_SUPPLIER_FROM_MASTER_DESCRIPTION.args(Supplier.DEFINITION.getName(), Supplier.DEFINITION.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"), true, false);
    }

    /**
     * Returns the object of the related table tab as the master. No table, no tab, or a tab for
     * another attribute gives null.
     */
    private Supplier getMaster() {
        BaseTable table = getTable();
        RelatedTableTab tab = (table == null) ? null : table.getRelatedTableTab();
        if (tab == null || !Supplier.SOURCE_RECORDS.equals(tab.getAttribute())) {
            return null;
        }
        return (Supplier) tab.getObject();
    }

    @Override
    public void resetState() {
        super.resetState();
        Supplier master = getMaster();
        // Enabled only with a master that is not discontinued and at least one row selected.
        setEnabled(master != null && !master.isDiscontinued() && getTable().getSelectionCount() > 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Supplier master = getMaster();
        if (master == null) {
            return;
        }
        // Copied now, so the confirmation acts on the selection as it was at click time, even if
        // the table's selection changes while the prompt is open.
        final List<Persistent> selected = new ArrayList<Persistent>(getSelectedObjects());
        for (Persistent object : selected) {
            Supplier source = (Supplier) object;
            // One blocked source cancels the whole unlink: no source is unlinked, and only the
            // first blocked source is named.
            if (!source.canUnlinkFromMaster()) {
                new MessageDialog(MessageVSM.UNLINK_SUPPLIER_FROM_MASTER_SUPPLIER,
                    MessageVSM.UNLINKED_SUPPLIER_WITH_CHILDREN_FROM_MASTER_ERROR.args(source.getCompanyName(), Supplier.DEFINITION.getPlural()),
                    Buttons.OK).setVisible(true);
                return;
            }
        }
        MessageDialog prompt = new MessageDialog(MessageVSM.UNLINK_SUPPLIER_FROM_MASTER_SUPPLIER,
            MessageVSM.UNLINK_SUPPLIER_FROM_MASTER_PROMPT.args(Supplier.DEFINITION.getName()), Buttons.OK_CANCEL);
        prompt.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // Cancel leaves every link in place.
                if (!d.isCanceled()) {
                    doUnlink(master, selected);
                }
            }
        });
        prompt.setVisible(true);
    }

    private void doUnlink(Supplier master, List<Persistent> sources) {
        try {
            // Tracking and workflows run only after a successful unlink. A PersistenceException
            // from any of the three calls shows an error and skips the refresh and the summary.
            SupplierManager.getInstance().unlinkSupplierFromMaster(master, sources);
            createDataActionTracking(master, getDescription());
            triggerDataActionWorkflows(master);
        } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        refresh();
        // Example: unlinking two sources reports the count 2, the supplier definition's name and
        // the master's company name.
        new MessageDialog(MessageVSM.UNLINK_SUPPLIER_FROM_MASTER_SUPPLIER,
            MessageVSM.UNLINKED_SUPPLIER_FROM_MASTER.args(sources.size(), Supplier.DEFINITION.getName(), master.getCompanyName()),
            Buttons.OK).setVisible(true);
    }
}
