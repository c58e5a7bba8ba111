/*
 * Builds a discovery screen for one discovery service provider and runs its supplier search: a
 * logo row, the provider's own search form with a Search button, and a results table. doSearch
 * validates the form, runs the provider's search, tags each returned supplier with a data source
 * named after the provider, and loads the suppliers into the table. Two table actions then work on
 * the selected rows. The compare action finds each supplier's provider again by matching its data
 * source name in getDiscoveryProvider, enriches the supplier, and opens a merge dialog. The
 * onboard action asks for confirmation and then hands each selected supplier to SupplierManager.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.app.gateway.GatewayResourcePath;
import com.jalvolio.app.mdm.supplier.MergeObjectsDialog;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class DiscoveryServicePane extends Column {
    private DiscoveryServiceProvider _dsp;
    private DiscoverySearchForm _searchForm;
    private BaseTable _supplierTable;
    
    /**
     * Lays out the logo row, a separator line, the form row and the table, in that order. The form
     * takes the full row width and the Search button sits to its east.
     */
    DiscoveryServicePane(DiscoveryServiceProvider dsp) {
        _dsp = dsp;
    
        Row row = new Row();
        row.setBackground(Color.WHITE);
        Icon icon = new Icon(
                BaseImage.getImage(GatewayResourcePath.IMAGE_VSM, dsp.getIconName()),
                200, 60);
        row.add(icon);
        add(row);
        
        add(new Line(2));
        
        // Search Form
        _searchForm = dsp.createSearchForm();
        
        BaseButton search = new BaseButton(Message.SEARCH,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
        search.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doSearch();
            }
        });
        
        row = new Row();
        RowLayoutData rld = new RowLayoutData();
        rld.setWidth(new Extent(100, Extent.PERCENT));
        rld.setInsets(new Insets(0, 5, 0, 0));
        _searchForm.setLayoutData(rld);
        row.add(_searchForm);
        rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.EAST);
        rld.setInsets(new Insets(10, 0, 0, 0));
        search.setLayoutData(rld);
        row.add(search);
        add(row);
        
        // Search Results
        _supplierTable = _dsp.createSearchResultsTable();
        
        // Remove default actions
        _supplierTable.removeAllDataActions();
        
        // Remove non-default persistent table features
        _supplierTable.setSearchable(false);
        _supplierTable.setQueriesVisible(false);
        
        // Add table actions
        _supplierTable.addDataAction(new CompareSuppliersAction());
        _supplierTable.addDataAction(new OnboardSuppliersAction());
        
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 10, 0, 0));
        _supplierTable.setLayoutData(cld);
        add(_supplierTable);
    }
    
    /**
     * Validation runs before the search, so an invalid form shows an error dialog and no request
     * is sent.
     */
    private void doSearch() {
        List<Supplier> suppliers;
        
        // Form validation
        try {
        	_searchForm.validateControls();
        	suppliers = null;
        } catch (ValidationException e) {
        	new ErrorDialog(e).setVisible(true);
        	return;
        }

        // Search
        try {
        	suppliers = _searchForm.search();
        } catch (DiscoveryException e) {
            Logger.getLogger(DiscoveryServicePane.class.getName()).error(e);
            // Walks the cause chain to its innermost exception, whose message usually holds the
            // real network or HTTP error rather than the wrapper text.
            Throwable lastCause = e;
            while (lastCause.getCause() != null) {
                lastCause = lastCause.getCause();
            }
            String reason = lastCause.getMessage();
            // Falls back to the outer exception's toString when the innermost cause carries no
            // message.
            if (reason == null) {
                reason = "" + e;
            }
            // Strips the exception class prefix from the message; for example
            // "java.io.IOException: timed out" is shown as "timed out".
            if (reason.startsWith("java.io.IOException:")) {
                reason = reason.substring("java.io.IOException:".length()).trim();
            }
            new MessageDialog(Message.ERROR, new Message(reason), Buttons.OK).setVisible(true);
            return;
        }
        
        if (suppliers.isEmpty()) {
            // An empty result also clears the table, so rows from an earlier search do not remain
            // on screen.
            _supplierTable.reset();
            new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
        } else {
            // The data source takes the provider's name, so getDiscoveryProvider can later find
            // this provider again from the supplier alone.
            DataSource ds = DataSource.getOrCreateDataSource(
                    _dsp.getName(),
                    Supplier.DEFINITION,
                    _dsp.getTrustedAttributes());
            for (Supplier supplier : suppliers) {
                supplier.setDataSource(ds);
            }
            // The cast through Object lets the compiler accept converting the list to ObjectList;
            // the list must really be an ObjectList at runtime.
            _supplierTable.setObjects((ObjectList) (Object) suppliers);
        }
    }
    
    /**
     * Table action that enriches the selected suppliers and opens them side by side in a merge
     * dialog.
     */
    private static final class CompareSuppliersAction extends DataAction {
        private CompareSuppliersAction() {
            super(MessageVSM.COMPARE_DOT_DOT_DOT,
            		MessageVSM.COMPARE_SUPPLIERS.args(Supplier.DEFINITION.getName()),
                    BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"),
                    true, false);
        }

        @Override
        public void resetState() {
            // Comparison needs at least two selected rows, so the action is disabled for zero or
            // one.
            if (getTable().getSelectionCount() > 1) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            List<Supplier> suppliers = new ArrayList<Supplier>();
            
            try {
                // Suppliers whose data source has no matching provider are still compared, just
                // without enrichment. A DiscoveryException on any supplier stops the whole
                // comparison and no dialog opens.
                for (Persistent object : getSelectedObjects()) {
                	Supplier supplier = (Supplier) object;
                    DataSource ds = supplier.getDataSource();
                    DiscoveryServiceProvider dsp = getDiscoveryProvider(ds);
                    if (dsp != null) {
                        dsp.enrich(supplier);
                    }
                    suppliers.add(supplier);
                }
            } catch (DiscoveryException e2) {
            	new ErrorDialog(e2).setVisible(true);
            	return;
            }
            
            MergeObjectsDialog dialog = new MergeObjectsDialog(
            		MessageVSM.COMPARE_SUPPLIERS.args(Supplier.DEFINITION.getName()),
                    suppliers, null);
            dialog.setVisible(true);
        }
    }
    
    /**
     * Does a linear search of the factory's providers, matching on name, and the first match wins.
     * Returns null for a null data source or when no provider name matches.
     */
    private static DiscoveryServiceProvider getDiscoveryProvider(DataSource ds) {
        if (ds != null) {
            for (DiscoveryServiceProvider dsp :
                    DiscoveryServiceProviderFactory.getInstance().getProviders()) {
                if (dsp.getName().equals(ds.getName())) {
                    return dsp;
                }
            }
        }
        return null;
    }
    
    /**
     * Table action that enriches the selected discovered suppliers and onboards them through
     * SupplierManager after the user confirms.
     */
    private static final class OnboardSuppliersAction extends DataAction {
        private OnboardSuppliersAction() {
            super(MessageVSM.ONBOARD_DISCOVERED_SUPPLIER,
                    MessageVSM.ONBOARD_DISCOVERED_SUPPLIER.args(Supplier.DEFINITION.getPlural()),
                    BaseImage.getImage(ResourcePath.IMAGE_ICON, "enrich"),
                    true, false);
        }

        @Override
        public void resetState() {
            // Enabled as soon as at least one row is selected.
            if (getTable().getSelectionCount() > 0) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
        	MessageDialog promptDialog = new MessageDialog(MessageVSM.ONBOARD_DISCOVERED_SUPPLIER,
        			MessageVSM.ONBOARD_DISCOVERED_SUPPLIER_CONFIRM_PROMPT.args(Supplier.DEFINITION.getPlural()),
                    Buttons.YES_NO
            );
        	promptDialog.addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog d) {
                    // Onboarding runs only when the prompt closes without being canceled, that is,
                    // on Yes.
                    if (!d.isCanceled()) {
                    	enrichAndOnboardSuppliers();
                    }
                }
            });
            promptDialog.setVisible(true);
        }
        
        /**
         * Handles suppliers one at a time. If one throws, the loop stops and an error dialog is
         * shown, while the suppliers handled before it stay onboarded and no success message
         * appears.
         */
        private void enrichAndOnboardSuppliers() {
        	try {
                BaseTable table = getTable();
                List<Persistent> selectedObjects = getSelectedObjects();
                int enrichedCount = 0;
                for (Persistent object : selectedObjects) {
                	Supplier supplier = (Supplier) object;
                	SupplierManager.getInstance().enrichAndOnboardDiscoveredSupplier(supplier);
                	enrichedCount++;
                }

                // The selection is cleared and the table refreshed so that rows reflect the
                // onboarded state and the actions reset.
                if (table != null) {
                    table.clearSelection();
                    table.refresh();
                }
                
                // The count is the number of suppliers processed; for example, three selected rows
                // give a message for 3.
                new MessageDialog(MessageVSM.ONBOARD_DISCOVERED_SUPPLIER,
                        MessageVSM.ONBOARD_DISCOVERED_SUPPLIER_SUCESSFULLY.args(
                        		enrichedCount,
                        		Supplier.DEFINITION.getName()
                        ),
                        Buttons.OK
                ).setVisible(true);
            } catch (Exception e) {
            	new ErrorDialog(e).setVisible(true);
            }
        }
    }
}
