/*
 * Carries out the supplier web-service operations behind both supplier endpoints: create, two
 * forms of update, search, activate and discontinue. Each method logs, then sets up an application
 * instance from the injected call context, typed to Supplier. It delegates to SupplierCriteria for
 * searches or SupplierProcessor for everything else. Any failure becomes an SSMFaultException with
 * an operation label, and the finally block always clears the application instance. Setup must
 * come before the delegation and clearing after it. The class is abstract, and the annotated
 * endpoint subclasses expose it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.supplier;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.supplier.SupplierProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.SupplierResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class SupplierServiceImpl implements SupplierServiceSEI {

	/**
	 * The container injects the context of the current web-service call; every operation passes it
	 * to createApplicationInstance for the length of that call only.
	 */
	@Resource private WebServiceContext _context;


	/**
	 * Creates a Supplier in ESS based on the Supplier objects passed in.
	 */
	public Long create(Supplier supplier, boolean active) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.create");
			// Setup sits inside the try, so a failure during setup is still reported as a fault
			// and still followed by the clearing in finally.
			ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			// The active flag is forwarded to the processor, and the Long it returns is published
			// by the interface as internalId.
			return new SupplierProcessor(supplier).create(active);
		}
		catch (RMException rme) {
			// RMException is caught ahead of Throwable so it reaches its own
			// createSSMFaultException call; both catches give the same label.
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", t);
		}
		finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Updates an existing Supplier in ESS based on the Supplier object passed in.
	 */
	public void update(Supplier supplier, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			// With ignoreNullFields passed through unchanged, this method itself never inspects
			// which fields of the supplier are null.
			new SupplierProcessor(supplier).update(ignoreNullFields);
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", t);
		}
		finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Variant of <code>update(Supplier, boolean)</code>:
	 * This method takes an internal ID value in the first parameter,
	 * sets it on the supplier and then updates it the same way.
	 */
	public void updateUsingId(Long supplierId, Supplier newSupplierValue, boolean ignoreNullFields) throws SSMFaultException {
		try {
			// The log text and both fault labels below are the same ones update uses, so logs and
			// faults do not show which of the two update operations ran.
			ServiceUtility.s_log.debug("SupplierServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			// The supplied id overwrites any internal id already set on the caller's Supplier
			// object. Example: a payload with internalId 7 and supplierId 12 is updated as
			// supplier 12. A null newSupplierValue throws here and becomes a fault through the
			// Throwable catch.
			newSupplierValue.setInternalId(supplierId);
			// From this point on the call behaves exactly like update(Supplier, boolean) on the
			// modified object.
			new SupplierProcessor(newSupplierValue).update(ignoreNullFields);
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", t);
		}
		finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Returns a list of suppliers from ESS based on the criteria passed in.
	 */
	public SupplierResults getSuppliers(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.getSuppliers");
			ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			SupplierCriteria supplierCriteria = new SupplierCriteria(criteria);
			// The raw search result is wrapped in SupplierResults, which the interface returns as
			// supplierResults.
			AnyResults searchResults = supplierCriteria.find(true);
			return new SupplierResults(searchResults);
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", rme);
		}
		catch (Throwable t) {
			// Catching Throwable means runtime exceptions and Errors from the criteria search also
			// reach the client as an SSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", t);
		}
		finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Activate an existing Supplier in ESS.
	 */
	public void activate(SupplierKey supplier) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.activate");
			ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			// Activate and discontinue build the processor from a SupplierKey rather than a full
			// Supplier, so only the key travels in the request.
			new SupplierProcessor(supplier).activate();
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.activate", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.activate", t);
		}
		finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Discontinue an existing Supplier in ESS.
	 */
	public void discontinue(SupplierKey supplier) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.discontinue");
			ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			// This mirrors activate; only the processor method called differs.
			new SupplierProcessor(supplier).discontinue();
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.discontinue", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.discontinue", t);
		}
		finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			// This runs after both success and failure, so the application instance set up for the
			// call is cleared either way.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

}
