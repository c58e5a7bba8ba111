/*
 * A supplier action whose target is named through setTargetMasterSupplier. resetState enables the
 * action only for a target that is not a master and whose getVsmId is null. A run builds a master
 * record of the target under the master data source. It then gathers the target and every selected
 * row that passes the same test, without repeats, and opens the create wizard with them.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.MasterSupplierCreateWizardDialog;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Creates a master supplier from a data source supplier that has no master yet (on the closest
 * matches of that supplier): the create master wizard starts from a master record made of the
 * supplier, with the unmastered suppliers selected in the table offered as further sources.
 * Granted to data stewards.
 */
public class CreateMasterSupplierAction extends DataAction {

    /**
     * Set from outside before resetState. While it is null, the action stays disabled.
     */
    private Supplier _targetSupplier;

    public CreateMasterSupplierAction() {
        super(Supplier.DEFINITION, MessageVSM.CREATE_MASTER, MessageVSM.CREATE_MASTER_DESCRIPTION,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"), true, false);
    }

    /**
     * The data source supplier the master is made from.
     */
    public void setTargetMasterSupplier(Supplier supplier) {
        _targetSupplier = supplier;
    }

    @Override
    public void resetState() {
        super.resetState();
        setEnabled(_targetSupplier != null && !_targetSupplier.isMaster() && _targetSupplier.getVsmId() == null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A target is needed here, which resetState requires before it enables the action.
        Supplier master = _targetSupplier.createMasterRecord((DataSource) DataSource.getMaster());
        List<Supplier> sources = new ArrayList<Supplier>();
        // The target is always the first source, whatever the selection.
        sources.add(_targetSupplier);
        if (getTable() != null) {
            for (Persistent object : getSelectedObjects()) {
                Supplier supplier = (Supplier) object;
                // Masters, rows whose getVsmId is not null, and rows already in the list
                // (including the target, compared with contains) are left out.
                if (!supplier.isMaster() && supplier.getVsmId() == null && !sources.contains(supplier)) {
                    sources.add(supplier);
                }
            }
        }
        // Example: a target plus two eligible selected rows gives three sources and true as the
        // last argument. With no eligible selection there is one source and false.
        new MasterSupplierCreateWizardDialog(getTable(), master, sources, sources.size() > 1).setVisible(true);
    }
}
