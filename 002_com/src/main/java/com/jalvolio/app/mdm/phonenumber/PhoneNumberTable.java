/*
 * Table of a supplier's phone numbers with type and number columns. setSupplier sets the supplier
 * used as the default for new rows and, for a master supplier, removes the insert and delete
 * actions the current user lacks permission for.
 */
package com.jalvolio.app.mdm.phonenumber;

import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the phone numbers of a supplier (its related tab on the supplier form). On a master supplier,
 * phone numbers can be added and deleted only by the users granted the master phone number permissions.
 */
public class PhoneNumberTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    private Supplier _supplier;

    public PhoneNumberTable() {
        // Type is added with true as its second argument; number is added without one.
        super(SupplierPhoneNumber.DEFINITION);
        addColumn(SupplierPhoneNumber.TYPE, true);
        addColumn(SupplierPhoneNumber.NUMBER);
    }

    public Supplier getSupplier() {
        return _supplier;
    }

    /**
     * The supplier whose phone numbers are listed; new ones are made for it.
     */
    public void setSupplier(Supplier supplier) {
        _supplier = supplier;
        // Sets even a null supplier as the default for new rows.
        setDefault(SupplierPhoneNumber.SUPPLIER, supplier);
        // A null or non-master supplier keeps both actions. Nothing here adds them back, so a
        // later call with a non-master supplier does not restore actions removed earlier.
        if (supplier != null && supplier.isMaster()) {
            if (!SupplierPhoneNumber.canCreateinMasterSupplier()) {
                removeInsertAction();
            }
            if (!SupplierPhoneNumber.canDeleteinMasterSupplier()) {
                removeDeleteAction();
            }
        }
    }
}
