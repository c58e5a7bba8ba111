/*
 * Supplies the request-specific unlink for the remove-suppliers action. Every request-supplier
 * link that points at the given supplier is detached from the request and deleted, and the result
 * tells performAction whether anything changed. setRequest must be called before unlink runs.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;

/**
 * Unlinks suppliers from a request (deletes its request suppliers of them).
 */
public class RemoveSuppliersFromRequestAction extends AbstractRemoveSuppliersAction {

	private Request _request;

	public RemoveSuppliersFromRequestAction() {
		super(MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_REQUEST,
			MessagePGM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_SUPPLIERS_FROM_THIS_REQUEST);
	}

	public void setRequest(Request request) {
		_request = request;
	}

	@Override
	protected Persistent getOwner() {
		return _request;
	}

	@Override
	protected boolean unlink(Supplier supplier) throws RMException {
		boolean unlinked = false;
		// Loops over a copy so that removeRequestSupplier can change the request's links without
		// disturbing the iteration; all matching links are removed, not just the first.
		for (RequestSupplier link : new ArrayList<RequestSupplier>(_request.getRequestSuppliers())) {
			if (ObjectUtil.equals(supplier, link.getSupplier())) {
				_request.removeRequestSupplier(link);
				link.delete();
				unlinked = true;
			}
		}
		return unlinked;
	}
}
