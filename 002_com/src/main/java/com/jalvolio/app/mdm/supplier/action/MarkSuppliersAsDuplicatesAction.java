/*
 * Marks the selected suppliers as duplicates after an OK/Cancel confirmation. The base rule limits
 * the action to records whose record state is 0, and resetState further disables it when the
 * selection spans different data sources. doMarkAsDuplicates sets each record's state to 3, saves
 * and commits, then writes one tracking entry per supplier and commits again. Afterwards a table
 * is refreshed, or, with no table, the form is closed.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class MarkSuppliersAsDuplicatesAction extends DataAction {

    public MarkSuppliersAsDuplicatesAction() {
        super(Supplier.DEFINITION, MessageVSM.MARK_AS_DUPLICATE, MessageVSM.MARK_THE_SELECTED_SUPPLIERS_AS_DUPLICATES.args(Supplier.DEFINITION.getName()),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "copy"), true, true);

        setBaseRule(Supplier.RECORD_STATE.isEqualTo(0));
    }

    @Override
    public void resetState() {
        super.resetState();

        // Only narrows an already enabled state. The first non-null data source becomes the
        // reference, and any later different one disables the action. For example, sources X, X, Y
        // give disabled, while null, X stays enabled, because a null first value is replaced
        // rather than compared.
        if (isEnabled()) {
            List<Persistent> selectedObjects = getSelectedObjects();
            DataSource dataSource = null;
            for (Persistent object : selectedObjects) {
                Supplier supplier = (Supplier) object;
                if (dataSource == null) {
                    dataSource = supplier.getDataSource();
                } else {
                    if (!ObjectUtil.equals(dataSource, supplier.getDataSource())) {
                        setEnabled(false);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MessageDialog dialog = new MessageDialog(MessageVSM.MARK_AS_DUPLICATE,
                MessageVSM.MARK_AS_DUPLICATES_PROMPT.args(Supplier.DEFINITION.getName()), Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    doMarkAsDuplicates();
                }
            }
        });
        dialog.setVisible(true);
    }

    private void doMarkAsDuplicates() {
        PersistenceService ps = PersistenceService.getInstance();
        try {
            List<Persistent> selectedObjects = getSelectedObjects();
            for (Persistent object : selectedObjects) {
                Supplier supplier = (Supplier) object;
                supplier.setRecordState(3);
                ps.saveOrUpdate(supplier);
            }
            // State changes are committed before tracking is written, so a failure while tracking
            // leaves the suppliers already marked.
            ps.commit();

            for (Persistent object : selectedObjects) {
                createDataActionTracking((Supplier) object, MessageVSM.MARK_AS_DUPLICATE);
            }

            ps.commit();

            if (getTable() != null) {
                refresh();
            } else {
                // With no table the action runs from a single record's form, which is closed since
                // its record state is now 3 rather than the 0 the base rule requires.
                getForm().close();
            }
        } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

}
