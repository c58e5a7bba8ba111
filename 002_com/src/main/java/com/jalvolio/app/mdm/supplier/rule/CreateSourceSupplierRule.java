package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;

import org.springframework.transaction.annotation.Transactional;

class CreateSourceSupplierRule extends AbstractSupplierMasterRule{
    /**
     * This rule clones the input supplier into the target data source when the
     * rule's condition matches, or when trusted attributes are configured and no
     * existing source supplier is found for them. A cloned supplier is then run
     * through the master rules. Returns null if validation fails.
     */
    @Override
    @Transactional(rollbackFor=Throwable.class)
    @RegistersTransactionalCallback
    @BeforeTransactionalCreation
    public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception {
        DataSourceRule dsRule = getDataSourceRule();
        String attributeList = dsRule.getTrustedAttributes();
        Expression conditionExpression = dsRule.getConditionExpression();
        SupplierMasterStatus status = null;
        Supplier clone = null;
        try{
            // A null condition skips this step, leaving cloning to the trusted-attribute check
            // alone.
            if (conditionExpression != null && conditionExpression.evaluate(supplier)){
                clone = getSupplierManager().cloneDataSourceSupplier(supplier, dsRule.getTargetDataSource());
            }
            // The clone == null test keeps a single call from cloning twice when both the
            // condition and trusted attributes apply.
            if(attributeList != null && clone == null){
                Supplier sds = getSupplierManager().getSupplier(supplier, dsRule.getTargetDataSource(), attributeList);
                // A supplier that already exists in the target data source with the same trusted
                // attributes is not cloned again.
                if(sds == null){
                    clone = getSupplierManager().cloneDataSourceSupplier(supplier, dsRule.getTargetDataSource());
                }
            }

            status = new SupplierMasterStatus();
            if(clone != null){
                // The clone, not the input supplier, is run through the master rules.
                SupplierMasterRuleProcessor.getInstance().applyRules(clone);
                status.setClonedSupplier(true);
            }else{
                status.setClonedSupplier(false);
            }
        } catch(ValidationException ex){
            status = null;
        }
        return status;

    }
}
