/*
 * Turns each supplier web-service call into a call on a processor or criteria object, with
 * per-request setup before it and teardown after it. Every method runs in the same order: log,
 * create the application instance from the injected request context and Supplier.class, delegate,
 * then clear the instance in finally whatever the outcome. Exceptions raised inside the try,
 * RMException or any other Throwable, are converted into SSMFaultException with an operation
 * label. Supplier-level calls go through SupplierProcessor or SupplierCriteria, address calls
 * through AddressProcessor and phone calls through PhoneNumberProcessor. Each of these is built
 * fresh per call, so no processor state is shared between requests.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.supplier.AddressProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.supplier.PhoneNumberProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.supplier.SupplierProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierAddressResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierPhoneNumberResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/*
 * NOTE: This class is marked abstract so that it is not deployed as a web service itself. It holds the
 * shared implementation for the 2 concrete endpoint subclasses in this package:
 * (SupplierService.java and SupplierServiceAuthToken.java.)
 */
abstract class SupplierServiceImpl implements SupplierServiceSEI {
	
	@Resource
    private WebServiceContext _context;

	/**
	 * Creates a supplier from the full value object and returns the Long id that
	 * SupplierProcessor.create produces; the active flag is passed through unchanged.
	 */
	@Override
	public Long create(Supplier supplier, boolean active) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.create"); 
	  		// Set up inside the try, before any processor runs, so a failure here is also reported
	  		// as a fault and the finally block still clears whatever was set.
	  		ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	  		return new SupplierProcessor(supplier).create(active);
		} catch (RMException rme) {
			// Must come before the Throwable catch, because Java rejects a catch for a subtype
			// placed after its supertype. This branch hands the exception over typed as
			// RMException rather than Throwable.
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", rme);
		} catch (Throwable t) {
			// Catches everything else, including errors and any SSMFaultException raised in the
			// try, and rewraps it under the same "SupplierService.create" label.
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			// Runs on success and on every exception path, so each setup at the start of a call is
			// paired with a clear before the call ends.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Updates the supplier identified by the value object itself. ignoreNullFields goes straight
	 * to SupplierProcessor.update, which decides how null fields are treated.
	 */
	@Override
	public void update(Supplier supplier, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.update"); 
	  		ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	  		new SupplierProcessor(supplier).update(ignoreNullFields);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Works like update except that the target comes from supplierId rather than from the body.
	 * Its log and fault labels are the same as update's.
	 */
	@Override
	public void updateUsingId(Long supplierId, Supplier newSupplierValue, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.update"); 
	  		ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	  		// Overwrites the internal id on the caller's object before processing, so supplierId
	  		// wins: supplierId 42 with a body carrying id 7 updates supplier 42. A null
	  		// newSupplierValue fails here with a NullPointerException, which the Throwable catch
	  		// turns into a fault.
	  		newSupplierValue.setInternalId(supplierId);
	  		new SupplierProcessor(newSupplierValue).update(ignoreNullFields);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Runs a supplier search and repackages the generic result in the typed response.
	 */
	@Override
	public SupplierResults getSuppliers(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.getSuppliers"); 
		  	ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	  		// The criteria wrapper does the search with a constant true argument. The result comes
	  		// back untyped as AnyResults and is passed whole to the SupplierResults constructor.
	  		AnyResults searchResults = new SupplierCriteria(criteria).find(true);
		  	return new SupplierResults(searchResults);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Activates the supplier named by the key. As in discontinue, SupplierProcessor is built here
	 * from a SupplierKey rather than from a full Supplier.
	 */
	@Override
	public void activate(SupplierKey supplier) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.activate");
	  		ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	  		new SupplierProcessor(supplier).activate();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.activate", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.activate", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Mirror of activate: it calls discontinue on a key-built SupplierProcessor, with the same
	 * setup and teardown around it.
	 */
	@Override
	public void discontinue(SupplierKey supplier) throws SSMFaultException {
        try {
       		ServiceUtility.s_log.debug("SupplierServiceImpl.discontinue"); 
	      	ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	        new SupplierProcessor(supplier).discontinue();
      	} catch (RMException rme) {
      		throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.discontinue", rme);
      	} catch (Throwable t) {
      		throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.discontinue", t);
      	}
      	finally {
      		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Adds an address under the supplier key and returns the Long id from AddressProcessor.create.
	 * Setup still uses Supplier.class, as every method here does.
	 */
	@Override
	public Long createAddress(SupplierKey supplier, Address address) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.createAddress"); 
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
	  	    // This is the only address call that builds its processor with true as the first
	  	    // argument; the other three pass false.
	  	    return new AddressProcessor(true, false).create(supplier, address);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.createAddress", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.createAddress", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * The second constructor argument carries the caller's ignoreNullFields, while delete and get
	 * fix it at true.
	 */
	@Override
	public void updateAddress(SupplierKey supplier, Address address, boolean ignoreNullFields)throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.updateAddress"); 
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			new AddressProcessor(false, ignoreNullFields).update(supplier, address);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.updateAddress", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.updateAddress", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Removes the address named by AddressKey from the supplier and returns nothing.
	 */
	@Override
	public void deleteAddress(SupplierKey supplier, AddressKey address) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.deleteAddress"); 
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			new AddressProcessor(false, true).delete(supplier, address);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.deleteAddress", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.deleteAddress", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Returns the supplier's addresses filtered by addressCriteria, with the AddressProcessor
	 * built the same way as for delete.
	 */
	@Override
	public SupplierAddressResults getAddresses(SupplierKey supplier, Criteria addressCriteria) throws SSMFaultException{
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.getAddresses"); 
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			return new AddressProcessor(false, true).getAddresses(supplier, addressCriteria);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getAddresses", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getAddresses", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Phone-number counterpart of createAddress. PhoneNumberProcessor gets the same flag pattern,
	 * with true as the first argument only on create.
	 */
	@Override
	public Long createPhoneNumber(SupplierKey supplier, PhoneNumber phoneNumber) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.createPhoneNumber");
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			return new PhoneNumberProcessor(true, false).create(supplier, phoneNumber);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.createPhoneNumber", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.createPhoneNumber", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Passes ignoreNullFields as the second constructor argument, as updateAddress does.
	 */
	@Override
	public void updatePhoneNumber(SupplierKey supplier, PhoneNumber phoneNumber, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.updatePhoneNumber");
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			new PhoneNumberProcessor(false, ignoreNullFields).update(supplier, phoneNumber);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.updatePhoneNumber", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.updatePhoneNumber", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Deletes the phone number named by PhoneNumberKey under the supplier key, with constructor
	 * flags that match deleteAddress.
	 */
	@Override
	public void deletePhoneNumber(SupplierKey supplier, PhoneNumberKey phoneNumber) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.deletePhoneNumber");
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			new PhoneNumberProcessor(false, true).delete(supplier, phoneNumber);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.deletePhoneNumber", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.deletePhoneNumber", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Returns the supplier's phone numbers filtered by the criteria, passing the processor's typed
	 * result straight back to the caller.
	 */
	@Override
	public SupplierPhoneNumberResults getPhoneNumbers(SupplierKey supplier, Criteria phoneNumberCriteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.getPhoneNumbers"); 
	  	    ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
			return new PhoneNumberProcessor(false, true).getPhoneNumbers(supplier, phoneNumberCriteria);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getPhoneNumbers", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getPhoneNumbers", t);
		}
	  	finally {
	  		ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
}
