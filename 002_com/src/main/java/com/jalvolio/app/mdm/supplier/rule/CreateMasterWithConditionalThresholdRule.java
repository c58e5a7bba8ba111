package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;

import org.springframework.transaction.annotation.Transactional;

class CreateMasterWithConditionalThresholdRule extends
        AbstractSupplierMasterRule {

    /**
     * Only input suppliers that satisfy the rule's condition are subject to
     * matching rules to determine master supplier record creation. Otherwise,
     * no further processing is performed.
     *
     * @param supplier
     *             A new supplier to be ETL'd into the system
     * @return SupplierMasterStatus A supplier status or null if not created
     * @throws RMException If the supplier search index is disabled
     * @throws PersistenceException If the supplier cannot be created
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    @RegistersTransactionalCallback
    @BeforeTransactionalCreation
    public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception {
        // The index check runs before the condition is evaluated, so with the index disabled
        // nothing is matched or created. The caller gets an exception, and rollbackFor=Throwable
        // rolls the transaction back.
        if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {
            throw new RMException(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_ERROR);
        }
        Expression conditionExpression = getDataSourceRule().getConditionExpression();
        // Stays null when the condition is false. Callers read null as "no master processing
        // happened".
        SupplierMasterStatus status = null;
        // The condition is evaluated without a null check, so this rule needs a configured
        // condition expression.
        if (conditionExpression.evaluate(supplier)) {
            status = createMasterOrMarkDuplicate(supplier);
        }
        return status;
    }
}
