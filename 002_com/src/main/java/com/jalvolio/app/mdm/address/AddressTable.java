/*
 * Lists supplier addresses with a fixed set of columns. setSupplier ties new rows to the supplier.
 * For a master supplier, it also removes the insert and delete actions when the user lacks the
 * matching master address permission.
 */
package com.jalvolio.app.mdm.address;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the addresses of a supplier (its related tab on the supplier form). On a master supplier,
 * addresses can be added and deleted only by the users granted the master address permissions.
 */
public class AddressTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    private Supplier _supplier;

    public AddressTable() {
        super(Address.DEFINITION);
        addColumn(Address.TYPE, true);
        addColumn(Address.STREET1);
        addColumn(Address.STREET2);
        addColumn(Address.CITY);
        addColumn(Address.STATE);
        addColumn(Address.COUNTRY);
        addColumn(Address.POSTAL_CODE);
    }

    public Supplier getSupplier() {
        return _supplier;
    }

    /**
     * The supplier whose addresses are listed; new ones are made for it.
     */
    public void setSupplier(Supplier supplier) {
        _supplier = supplier;
        // The default is set before the master checks, and it is set even for a null supplier.
        setDefault(Address.SUPPLIER, supplier);
        if (supplier != null && supplier.isMaster()) {
            // This method only removes actions and never adds them back, so calling it again with
            // a non-master supplier does not restore them on this table.
            if (!Address.canCreateinMasterSupplier()) {
                removeInsertAction();
            }
            if (!Address.canDeleteinMasterSupplier()) {
                removeDeleteAction();
            }
        }
    }
}
