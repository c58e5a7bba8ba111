/*
 * Evaluates the data source rule's condition expression against the supplier and creates a master
 * record through the shared createMaster logic only when it is true.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;

import org.springframework.transaction.annotation.Transactional;

/**
 * The rule that creates master record when the data source's condition is
 * matched.
 */
class CreateMasterWithConditionRule extends AbstractSupplierMasterRule {
    @Transactional(rollbackFor = Throwable.class)
    @Override
    public SupplierMasterStatus apply(final Supplier supplier) throws PersistenceException, Exception {
        SupplierMasterStatus masterStatus = null;
        Expression e = getDataSourceRule().getConditionExpression();
        // When the condition is false, null is returned instead of a status object.
        if (e.evaluate(supplier)) {
            masterStatus = createMaster(supplier);
        }
        return masterStatus;
    }
}
