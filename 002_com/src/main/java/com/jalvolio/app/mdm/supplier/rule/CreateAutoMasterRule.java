package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

import org.springframework.transaction.annotation.Transactional;

/**
 * A rule that creates master record when new supplier is sent regardless of
 * what the supplier is.
 */
class CreateAutoMasterRule extends AbstractSupplierMasterRule {
    /**
     * Mastering runs with no matching step. Any throwable rolls back the whole creation.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Override
    public SupplierMasterStatus apply(final Supplier supplier) throws PersistenceException, Exception {
        return createMaster(supplier);
    }
}
