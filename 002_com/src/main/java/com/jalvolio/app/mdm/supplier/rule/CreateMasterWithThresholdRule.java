/*
 * Gates master-supplier matching on the supplier search index and hands every supplier to the
 * inherited createMasterOrMarkDuplicate, returning its status.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

import org.springframework.transaction.annotation.Transactional;

class CreateMasterWithThresholdRule extends AbstractSupplierMasterRule{

	/**
	 * Unconditional master record creation: every input supplier is passed to
	 * createMasterOrMarkDuplicate, provided the supplier search index is enabled.
	 */
	@Override
    @Transactional(rollbackFor=Throwable.class)
    @RegistersTransactionalCallback
    @BeforeTransactionalCreation
	public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception {
		// The index check comes before any matching, so a disabled index creates nothing, and the
		// thrown RMException rolls the transaction back because rollbackFor covers every
		// Throwable.
		if(!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)){
			throw new RMException(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_ERROR);
		}
		// Unlike CreateMasterWithConditionalThresholdRule, no condition expression is evaluated
		// first.
		return createMasterOrMarkDuplicate(supplier);
	}

}
