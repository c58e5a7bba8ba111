/*
 * Supplies the request-specific parts of the add-suppliers action: the request as owner, the
 * suppliers its request-supplier links point to, and how a new link is made. setRequest must be
 * called first, because getLinkedSuppliers and link dereference _request.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Links suppliers to a request (its request suppliers).
 */
public class AddSuppliersToRequestAction extends AbstractAddSuppliersAction {

	private Request _request;

	public AddSuppliersToRequestAction() {
		super(MessagePGM.ADD_SUPPLIERS_TO_THIS_REQUEST);
	}

	public void setRequest(Request request) {
		_request = request;
	}

	@Override
	protected Persistent getOwner() {
		return _request;
	}

	@Override
	protected Collection<Supplier> getLinkedSuppliers() {
		List<Supplier> suppliers = new ArrayList<Supplier>();
		// One entry per link, so a supplier that is linked twice appears twice in the result.
		for (RequestSupplier link : _request.getRequestSuppliers()) {
			suppliers.add(link.getSupplier());
		}
		return suppliers;
	}

	@Override
	protected void link(Supplier supplier) throws RMException {
		// A fresh link is given its supplier and attached to the request before it is saved.
		RequestSupplier link = RequestSupplier.DEFINITION.newInstance();
		link.setSupplier(supplier);
		_request.addRequestSupplier(link);
		link.saveOrUpdate();
	}
}
