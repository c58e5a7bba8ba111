/*
 * Carries one rule's outcome back to SupplierMasterRuleProcessor: the supplier found or created,
 * the follow-up action, whether that supplier is a clone, and a parent-propagation option. A new
 * status starts with action NONE, no supplier and not cloned, so a rule must set an action before
 * anything is dispatched.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;

class SupplierMasterStatus {
	public enum ResultAction {MASTERED, DUPLICATED, LINKED_TO_MASTER, SEND_TO_WORKFLOW, RESOLVE_HIERARCHY_MANUALLY, NONE};
	
	Supplier _supplier = null;
	ResultAction _resultAction = null;
	int _parentPropagateOption;
	/**
	 * When true, applyRules keeps trying later rules instead of stopping at this status's
	 * supplier.
	 */
	boolean _clonedSupplier = false;
	
	public SupplierMasterStatus() {
		_resultAction = ResultAction.NONE;
	}
	public void setResultAction(ResultAction resultAction) {
		_resultAction = resultAction;
	}
	
	public ResultAction getResultAction() {
		return _resultAction;
	}

	public void setSupplier(Supplier supplier) {
		_supplier = supplier;
	}

	public Supplier getSupplier() {
		return _supplier;
	}

	public void setParentPropagateOption(int parentPropagateOption) {
		_parentPropagateOption = parentPropagateOption;
	}

	public int getParentPropagateOption() {
		return _parentPropagateOption;
	}

	public void setClonedSupplier(boolean clonedSupplier) {
		this._clonedSupplier = clonedSupplier;
	}

	public boolean isClonedSupplier() {
		return _clonedSupplier;
	}
}
