/*
 * Serves each supplier operation by setting up the caller from the web service context, handing
 * the work to SupplierProcessor, or to SupplierCriteria for searches, and then undoing that
 * set-up. All six methods follow the same order: log the call, call createApplicationInstance with
 * Supplier.class, delegate, and clear the application instance in finally, whatever the outcome.
 * Any failure, checked or not, reaches the client only as an SSMFaultException labelled with the
 * operation name. The one piece of state is the injected context, which each method reads before
 * it delegates.
 */
package com.ibm.melnenix.ssm.service.v10.supplier;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.supplier.SupplierProcessor;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10.type.result.SupplierResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Implementation for the Supplier service interface.
 */
abstract class SupplierServiceImpl implements ISupplierService {

		@Resource
		private WebServiceContext _context;

        /**
         * Returns the Long from SupplierProcessor.create unchanged, with the active flag passed
         * through as given.
         */
        @Override
		public Long create(Supplier supplier, boolean active) throws SSMFaultException {
				try {
						ServiceUtility.s_log.debug("SupplierServiceImpl.create");

						//setup user from web services context
						ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);

						//call processor to create object
						return new SupplierProcessor(supplier).create(active);
				}
				catch (RMException rme) {
						// RMException is caught first so that it keeps its own static type in this
						// call. Any other Throwable, including runtime exceptions and errors,
						// falls to the next catch, so nothing escapes except SSMFaultException.
						throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", rme);
				}
				catch (Throwable t) {
						throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.create", t);
				}
				finally {
						ServiceUtility.s_log.debug("SupplierServiceImpl.finally");

						// Clearing runs in finally, on success and on every fault path, so the
						// set-up made at the start of the call does not outlive it.
						ServiceUtility.getInstance().clearApplicationInstance();
				}
		}

        /**
         * The supplier passed in has to carry its own identity for the processor to find the
         * record; ignoreNullFields is passed on untouched.
         */
        @Override
        public void update(Supplier supplier, boolean ignoreNullFields) throws SSMFaultException {
        	        try {
            				ServiceUtility.s_log.debug("SupplierServiceImpl.update");

        	                //setup user from web services context
        	                ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);

        	                //call processor to update object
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
         * Like update, but the id argument overrides any id inside newSupplierValue. For example,
         * called with 42 and a value whose id is 7, the value's id becomes 42 before the processor
         * runs. The caller's object is changed in place. A null newSupplierValue throws
         * NullPointerException at setInternalId, which the Throwable catch turns into a fault.
         */
        @Override
        public void updateUsingId(Long supplierId, Supplier newSupplierValue, boolean ignoreNullFields) throws SSMFaultException {
                try {
                        ServiceUtility.s_log.debug("SupplierServiceImpl.update");

                        //setup user from web services context
                        ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);
						//switch the id onto the new value
						newSupplierValue.setInternalId(supplierId);
                        //call processor to update object
                        new SupplierProcessor(newSupplierValue).update(ignoreNullFields);
                }
                catch (RMException rme) {
                        // Faults here carry the same label as update, so the label alone does not
                        // tell which of the two calls failed.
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
       	 * Wraps the AnyResults from the criteria search in a SupplierResults for the response. The
       	 * criteria object is handed to SupplierCriteria without any check here.
       	 */
       	@Override
        public SupplierResults getSuppliers(Criteria criteria) throws SSMFaultException {
       	                try {
                				ServiceUtility.s_log.debug("SupplierServiceImpl.getSuppliers");
       	                        //setup user from web services context
       	                        ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);

       	                        //call criteria search
       	                        AnyResults searchResults = new SupplierCriteria(criteria).find();

       	                        return new SupplierResults(searchResults);
       	                }
       	                catch (RMException rme) {
           					throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", rme);
       	                }
       	                catch (Throwable t) {
           					throw ServiceUtility.getInstance().createSSMFaultException("SupplierService.getSuppliers", t);
       	                }
       	                finally {
           					ServiceUtility.s_log.debug("SupplierServiceImpl.finally");

       	                        ServiceUtility.getInstance().clearApplicationInstance();
       	                }
       	        }
        /**
         * Builds the processor from the key alone, not a full Supplier, and returns nothing on
         * success.
         */
        @Override
		public void activate(SupplierKey supplier) throws SSMFaultException {
				try {
						ServiceUtility.s_log.debug("SupplierServiceImpl.activate");

						//setup user from web services context
						ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);

						//call processor to activate object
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
		 * Mirrors activate: key-only input, same set-up and clean-up order, and failures reported
		 * under the discontinue label.
		 */
		@Override
		public void discontinue(SupplierKey supplier) throws SSMFaultException {
		        try {
        				ServiceUtility.s_log.debug("SupplierServiceImpl.discontinue");

		                //setup user from web services context
		                ServiceUtility.getInstance().createApplicationInstance(_context, Supplier.class);

		                //call processor to discontinue object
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

		                ServiceUtility.getInstance().clearApplicationInstance();
		        }
		}

}
