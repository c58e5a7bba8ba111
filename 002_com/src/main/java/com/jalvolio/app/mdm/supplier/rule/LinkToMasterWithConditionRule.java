package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * This rule looks up a matching master supplier for the source record using the
 * rule's trusted attributes. If a match is found, the source record is linked to
 * the master record and a supplier status is returned. If a master record is not
 * found, processing ends and null is returned.
 */
class LinkToMasterWithConditionRule extends AbstractSupplierMasterRule {
    @Override
    @Transactional(rollbackFor=Throwable.class)
    @RegistersTransactionalCallback
    @BeforeTransactionalCreation
    public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception {
        SupplierMasterStatus status = null;
        String attributeList = getDataSourceRule().getTrustedAttributes();
        // The lookup is done in the master data source only, matching on the rule's trusted
        // attributes.
        Supplier masterRecord = getSupplierManager().getSupplier(supplier, (DataSource) DataSource.getMaster(), attributeList);
        if (masterRecord != null) {
            // linkToMasterSupplier takes a list, but only the single input supplier is ever passed
            // here.
            List<Supplier> matchedSuppliers = new ArrayList<>();
            matchedSuppliers.add(supplier);
            getSupplierManager().linkToMasterSupplier(masterRecord, matchedSuppliers);
            status = new SupplierMasterStatus();
            status.setResultAction(SupplierMasterStatus.ResultAction.LINKED_TO_MASTER);
            // The status carries the matched master record, not the input supplier.
            status.setSupplier(masterRecord);
        }
        // Null when no master matched, and no link is made in that case.
        return status;
    }
}
