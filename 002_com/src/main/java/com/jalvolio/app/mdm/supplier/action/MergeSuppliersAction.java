/*
 * Merges selected suppliers into one target record through MergeSupplierDialog. From a form, the
 * form's record is the target and the source list stays empty. From a table, all selections across
 * pages become sources, and the target is the single current selection or the row picked in an
 * AllPagesSelectionsDialog when more than one is selected. actionPerformed fills the target and
 * source fields and showMergeDialog reads them; after a confirmed merge the table and form are
 * refreshed.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.MergeSupplierDialog;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.AllPagesSelectionsDialog;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class MergeSuppliersAction extends DataAction {

    /**
     * Record the sources are merged into; on the table path it is removed from _sources before
     * showMergeDialog runs.
     */
    private Supplier _target = null;
    /**
     * Rebuilt as an empty list at the start of each run.
     */
    private List<Supplier> _sources = null;

    public MergeSuppliersAction() {
        super(Supplier.DEFINITION, Message.MERGE.append("..."), MessageVSM.MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD.args(Supplier.DEFINITION.getName()),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "merge"), false, true);
    }

    @Override
    public void resetState() {
        super.resetState();

        // On a form only visibility changes, driven by the record's isMergeAllowed; a null record
        // leaves the state that super.resetState set.
        if (getForm() != null) {
            Supplier supplier = (Supplier) getForm().getObject();
            if (supplier != null) {
                setVisible(supplier.isMergeAllowed());
            }
        } else if (getTable() != null) {
            // The table path starts enabled and only ever disables; an empty selection disables
            // it.
            setEnabled(true);

            Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
            if (selectedObjects.size() >= 1) {
                // The first row fixes the data source to compare against, and its own
                // isMergeAllowed is checked only in the SupplierTable branch. For example, rows
                // from sources X, X, Y disable at the third row. If the first row's source is
                // null, the next row's source becomes the reference instead.
                DataSource dataSource = null;
                for (Persistent object : selectedObjects) {
                    Supplier supplier = (Supplier) object;
                    if (dataSource == null) {
                        dataSource = supplier.getDataSource();
                    } else {
                        if (dataSource != null
                                && (!ObjectUtil.equals(dataSource, supplier.getDataSource())
                                || !supplier.isMergeAllowed())) {
                            setEnabled(false);
                            return;
                        }
                    }

                    // In a SupplierTable, any row disables the action when the table's row-level
                    // security is named DISCONTINUED or the row does not allow merging.
                    if (getTable() instanceof SupplierTable) {
                        SupplierTable supplierTable = (SupplierTable) getTable();

                        if (supplierTable.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)
                                || !supplier.isMergeAllowed()) {
                            setEnabled(false);
                            return;
                        }
                    }
                }
            } else {
                setEnabled(false);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _sources = new ArrayList<Supplier>();
        if (getForm() != null) {
            // On the form path no sources are collected, so the merge dialog opens with an empty
            // source list.
            _target = (Supplier) getForm().getObject();
            showMergeDialog();
        }

        if (getTable() != null) {
            // Sources start as every selection across all pages; the target is removed from them
            // below.
            Collection<Persistent> allPagesSuppliers = getTable().getSelectedObjects(true);
            for (Persistent obj : allPagesSuppliers) {
                _sources.add((Supplier) obj);
            }

            // These are the table's current selections. The count here may differ from the
            // all-pages count above.
            Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
            // More than one current selection makes the user pick a target by radio button; with
            // exactly one, that row becomes the target directly.
            if (selectedObjects.size() > 1) {
                List<Persistent> currentPageSuppliers = getTable().getSelectedObjects(false);
                Message dialogTitle = MessageVSM.MERGE_SELECT_TITLE.args(Supplier.DEFINITION.getName());
                Message selectionsTitle = MessageVSM.MERGE_DIALOG_TARGET;
                AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle, allPagesSuppliers, currentPageSuppliers, ButtonGroupControl.Style.RADIO);
                pDialog.setInstructions(MessageVSM.MERGE_DIALOG_SELECT_TARGET.args(Supplier.DEFINITION.getName()));
                pDialog.addListener(new DialogListener() {
                    @Override
                    public void dialogClosed(BaseDialog dialog) {
                        if (!dialog.isCanceled()) {
                            // The chosen row is the target. It and the rows the dialog reports as
                            // unchosen are removed, leaving the remaining all-pages selections as
                            // sources.
                            _target = (Supplier) ((AllPagesSelectionsDialog) dialog).getChosenSelection();
                            _sources.remove(_target);
                            for (Persistent p : ((AllPagesSelectionsDialog) dialog).getUnchosenSelections()) {
                                _sources.remove((Supplier) p);
                            }

                            showMergeDialog();
                        }
                    }
                });
                pDialog.setVisible(true);
            } else {
                _target = (Supplier) selectedObjects.toArray()[0];
                _sources.remove(_target);

                showMergeDialog();
            }
        }
    }

    private void showMergeDialog() {
        Message title = MessageVSM.MERGE_OBJECTS.args(Supplier.DEFINITION.getPlural());
        // The table is passed as returned by getTable and may be null on the form path.
        MergeSupplierDialog dialog = new MergeSupplierDialog(title, _target, _sources, Message.TARGET, getTable(), Message.MERGE);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                // After a confirmed merge, whichever of table and form exist are refreshed;
                // cancelling refreshes nothing.
                if (!d.isCanceled()) {
                    BaseTable table = getTable();
                    if (table != null) {
                        table.refresh();
                    }

                    BaseForm form = getForm();
                    if (form != null) {
                        form.doRefresh();
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

}
