/*
 * resetState shows the action only on a form holding a master supplier, and only while at least
 * one discovery provider data source is enabled. A run walks those providers in order and handles
 * each discovered supplier by one of three cases. When nothing is discovered, a not-found message
 * is shown and the loop moves on. A supplier without a master is linked to this master, and one
 * that already has a master is saved. After the loop, the action records tracking, triggers its
 * workflows and refreshes the form. Any exception ends the run and is shown in an error dialog.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Enriches a master supplier with the data of the enabled discovery service providers: for each
 * of them the supplier known under the master's trusted attribute is fetched and enriched, and
 * linked to the master as one of its source records.
 */
public class EnrichSupplierAction extends DataAction {

    public EnrichSupplierAction() {
        super(Supplier.DEFINITION, MessageVSM.ENRICH,
            MessageVSM.ENRICH_SUPPLIER_DESCRIPTION.args(Supplier.DEFINITION.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"), false, true);
    }

    @Override
    public void resetState() {
        super.resetState();
        // Without a form there is no supplier, so the action stays hidden.
        Supplier supplier = (getForm() == null) ? null : (Supplier) getForm().getObject();
        setVisible(supplier != null && supplier.isMaster() && !DataSource.getEnabledDiscoveryProviderDataSources().isEmpty());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Supplier master = (Supplier) getForm().getObject();
        // The provider list is read again at click time rather than kept from resetState.
        List<String> providers = DataSource.getEnabledDiscoveryProviderDataSources();
        try {
            for (String provider : providers) {
                Supplier source = SupplierManager.getInstance().discoverSupplierForEnrichment(master, provider);
                if (source == null) {
                    // Example: with two providers where the first finds nothing, one not-found
                    // dialog appears and the second provider is still enriched.
                    new MessageDialog(MessageVSM.ENRICH,
                        MessageVSM.ENRICH_SOURCE_SUPPLIER_NOT_FOUND.args(new Message(provider), Supplier.DEFINITION.getName()),
                        Buttons.OK).setVisible(true);
                    continue;
                }
                if (source.getMasterRecord() == null) {
                    SupplierManager.getInstance().linkQualifiedSourceSupplierToMaster(master, source);
                } else {
                    // A source that already has a master is only saved, not relinked, whichever
                    // master it has.
                    source.saveOrUpdate();
                }
            }
            // Tracking and workflows run once for the master after all providers, even when no
            // provider found a supplier.
            createDataActionTracking(master, getDescription());
            triggerDataActionWorkflows(master);
            getForm().doRefresh();
        } catch (Exception ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
