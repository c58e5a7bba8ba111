/*
 * Serves the milestone web-service operations for the two endpoint classes that extend this
 * abstract base. Each operation follows the same sequence: it logs, calls ServiceUtility's
 * createApplicationInstance with the injected request context and the Milestone type, and then
 * hands the payload to a MilestoneProcessor or to a MilestoneCriteria search and returns the
 * result. An RMException or any other Throwable leaves as an SSMFaultException labelled with the
 * operation name. A finally block logs and calls clearApplicationInstance whether the call
 * succeeded or failed.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.milestone;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.MilestoneCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.pm.MilestoneProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.MilestoneResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Milestone service (web service)
 *
 */
abstract class MilestoneServiceImpl
implements MilestoneServiceSEI {

	/**
	 * Injected by the JAX-WS container and gives access to the current request; every operation
	 * passes it to createApplicationInstance before doing any work.
	 */
	@Resource
	private WebServiceContext _context;
	
	/**
	 * Returns the Long produced by MilestoneProcessor.create, which the interface publishes as
	 * internalId.
	 */
	@Override
	public Long create(Milestone milestone)
	throws SSMFaultException {
		
		try {

			ServiceUtility.s_log.debug("MilestoneServiceImpl.create");			

			// The set-up call sits inside the try, so a failure here is also turned into an
			// SSMFaultException and the finally block still clears.
			ServiceUtility.getInstance().createApplicationInstance(_context, Milestone.class);

        	MilestoneProcessor processor = new MilestoneProcessor(milestone);
        	return processor.create();
		} catch (RMException rme) {
			
			// RMException has its own branch so that createSSMFaultException receives it as that
			// type; the Throwable branch below catches everything else, including runtime
			// exceptions and errors.
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneServiceImpl.create", rme);

		} catch (Throwable t) {		
			
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneServiceImpl.create", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("MilestoneServiceImpl.finally");
			// Runs after a return and after every throw, so each call to this method ends with a
			// clear, whether it succeeded or not.
			ServiceUtility.getInstance().clearApplicationInstance();
		}			
	}

	/**
	 * ignoreNullFields is passed unchanged to MilestoneProcessor.update, and that method decides
	 * how null fields are treated.
	 */
	@Override
	public void update(Milestone milestone, boolean ignoreNullFields)
	throws SSMFaultException {
							
		try {
			ServiceUtility.s_log.debug("MilestoneServiceImpl.update");			

			ServiceUtility.getInstance().createApplicationInstance(_context, Milestone.class);		
	    	
        	MilestoneProcessor processor = new MilestoneProcessor(milestone);
        	processor.update(ignoreNullFields);
        	return;
		} catch (RMException rme) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneServiceImpl.update", rme);

		} catch (Throwable t) {		
			
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneServiceImpl.update", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("MilestoneServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}			
	}

	/**
	 * Builds a MilestoneCriteria from the SOAP criteria, calls find with true, and wraps the
	 * generic AnyResults in a MilestoneResults for the response.
	 */
	@Override
	public MilestoneResults getMilestones(Criteria criteria) 
	throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("MilestoneServiceImpl.getMilestones");			
			ServiceUtility.getInstance().createApplicationInstance(_context, Milestone.class);
						
			AnyResults results = (new MilestoneCriteria(criteria)).find(true);
	
			return new MilestoneResults(results);
			
		} catch (RMException rme) {
			
			// Faults from this method and from delete carry the MilestoneService prefix, while
			// create and update use MilestoneServiceImpl.
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneService.getMilestones", rme);

		} catch (Throwable t) {		
			
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneService.getMilestones", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("MilestoneServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}			
	}		

	
	/**
	 * Takes only a MilestoneKey rather than a full Milestone, builds the processor from that key
	 * and calls delete on it.
	 */
	@Override
	public void delete(MilestoneKey milestone) 
	throws SSMFaultException {

		try {
			ServiceUtility.s_log.debug("MilestoneServiceImpl.delete");			
			ServiceUtility.getInstance().createApplicationInstance(_context, Milestone.class);		
	    			
        	MilestoneProcessor processor = new MilestoneProcessor(milestone);
        	processor.delete();
			return;
		
		} catch (RMException rme) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneService.delete", rme);

		} catch (Throwable t) {		
			
			throw ServiceUtility.getInstance().createSSMFaultException("MilestoneService.delete", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("MilestoneServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}			
	}		
}
