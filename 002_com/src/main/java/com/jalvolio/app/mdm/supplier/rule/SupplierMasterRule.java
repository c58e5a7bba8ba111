package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;

/**
 * One kind of supplier master rule (a DataSourceRule type): applied to a supplier of the rule's
 * data source, it finds or creates the supplier's master, finds the supplier a duplicate, or sends
 * it to a workflow, and tells so in the returned status.
 *
 * @see SupplierMasterRuleProcessor
 */
public interface SupplierMasterRule {

    /** The data source rule whose settings (threshold, condition, target) the rule applies. */
    void setDataSourceRule(DataSourceRule dataSourceRule);

    /**
     * Applies the rule to the supplier.
     *
     * @return what became of the supplier; null when the rule did not apply to it
     */
    SupplierMasterStatus apply(Supplier supplier) throws Exception;
}
