/*
 * Serves the SOAP operations for suppliers: create, two forms of update, search, activation and
 * discontinuation. Every operation follows the same sequence. It sets up an application instance
 * from the request's web service context and the Supplier type, does the work through a
 * SupplierProcessor or a SupplierCriteria, then clears the application instance in a finally block
 * whether the work succeeded or failed. RMException and any other Throwable are both rethrown as
 * an SSMFaultException labelled with the service and operation name.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.supplier.SupplierProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.SupplierResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * 
 * Service Interface implimentation for processing Supplier information.
 *
 */
@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_1_0.v10.SupplierServiceSEI",
			targetNamespace="http://supplier.v10_0_1_0.service.ssm.melnenix.ibm.com",
			serviceName="SupplierService-v10.0.1.0",
			portName="SupplierPort11",
			wsdlLocation="/META-INF/wsdl/v10_0_1_0/SupplierService.wsdl")
public class SupplierServiceImpl  implements SupplierServiceSEI{
	/**
	 * Injected by the JAX-WS container for the request being served; each operation passes it to
	 * createApplicationInstance before doing any work.
	 */
	@Resource
    private WebServiceContext _context;
	
	/**
	 * The container builds the endpoint through this no-argument constructor; the context field is
	 * filled in by injection afterwards, not here.
	 */
	public SupplierServiceImpl(){
	}
	
	
	@Override
	public Long create(Supplier supplier, boolean active) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.create");
									
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Supplier.class);
			
			// Call the processor to process the create
			SupplierProcessor processor = new SupplierProcessor(supplier);
			
			// The id returned by the processor goes back to the caller as the internalId result;
			// the active flag is passed through to the processor unchanged.
			Long result = processor.create(active);
			
		    return result;
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", t);
		} finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}	
	}


	@Override
	public void update(Supplier supplier,boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.update");
									
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Supplier.class);
			
			// Call the processor to process the update
			SupplierProcessor processor = new SupplierProcessor(supplier);
			
			// ignoreNullFields is passed straight to the processor; the interface describes true
			// as skipping null fields and false as clearing those columns.
			processor.update(ignoreNullFields);
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", t);
		} finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}		
	}

	@Override
	public void updateUsingId(Long supplierId, Supplier newSupplierValue,boolean ignoreNullFields) throws SSMFaultException {
		try {
			// Logs and reports faults under the update name, so log lines and faults from this
			// operation read the same as those from update.
			ServiceUtility.s_log.debug("SupplierServiceImpl.update");
									
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Supplier.class);
			
			// Set Id into supplier
			newSupplierValue.setInternalId(supplierId);
			
			// Call the processor to process the update
			SupplierProcessor processor = new SupplierProcessor(newSupplierValue);
			
			// The supplier argument has already had its internal id overwritten with supplierId,
			// so any id in the request body is replaced. A null newSupplierValue fails with a
			// NullPointerException at that step, and the Throwable clause turns it into a fault.
			processor.update(ignoreNullFields);
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.update", t);
		} finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}		
	}
	
	/**
	 * Perform a search and return the results
	 */
	@Override
	public SupplierResults getSuppliers(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.getSuppliers");
									
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Supplier.class);
			
			// Call the Criteria Driven utility for building Criteria 
			SupplierCriteria supplierCriteria = new SupplierCriteria(criteria);
		    
			// Call the find to return the results of the search
			AnyResults searchResults = supplierCriteria.find();
			
			// The raw AnyResults from the criteria search are wrapped into SupplierResults, the
			// response type declared by the interface.
			return new SupplierResults(searchResults);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", t);
		} finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}	
	}


	@Override
	public void activate(SupplierKey supplier) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.activate");
									
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Supplier.class);
			
			// Call the processor to process the activation
			SupplierProcessor processor = new SupplierProcessor(supplier);
			
			// Activation and discontinuation take only a SupplierKey, not a full Supplier, so the
			// processor is built from the key alone.
			processor.activate();
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.activate", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.activate", t);
		} finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}	
	}


	@Override
	public void discontinue(SupplierKey supplier) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("SupplierServiceImpl.discontinue");
											
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Supplier.class);
			
			// Call the processor to process the discontinue
			SupplierProcessor processor = new SupplierProcessor(supplier);
			
			processor.discontinue();
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.discontinue", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.discontinue", t);
		} finally {
			ServiceUtility.s_log.debug("SupplierServiceImpl.finally");
			// Runs after every outcome of discontinue, including a failure inside
			// createApplicationInstance itself, so clearApplicationInstance is reached on every
			// path.
			ServiceUtility.getInstance().clearApplicationInstance();
		}	
	}

}
