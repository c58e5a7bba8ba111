/*
 * Serves the SOAP operation that searches for organizations. Each call first sets up an
 * application instance from the request's web service context and the Organization type. It then
 * wraps the incoming Criteria in an OrganizationCriteria, runs its find, and wraps the found
 * results in OrganizationResults. Any failure is rethrown as an SSMFaultException, and the
 * application instance is cleared in a finally block on every exit path.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_1_0.v10.OrganizationServiceSEI",
		targetNamespace="http://organization.v10_0_1_0.service.ssm.melnenix.ibm.com",
		serviceName="OrganizationService-v10.0.1.0",
		portName="OrganizationPort11",
		wsdlLocation="META-INF/wsdl/v10_0_1_0/OrganizationService.wsdl")
public class OrganizationServiceImpl implements OrganizationServiceSEI {
	/**
	 * Injected by the JAX-WS container with the context of the request being served; it is handed
	 * to createApplicationInstance on each call.
	 */
	@Resource
	private WebServiceContext _context;

	public OrganizationServiceImpl(){
		super();
	}
	
	/**
	 * Perform a search and return the results
	 */
	@Override
	public OrganizationResults getOrganizations(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.getOrganizations");
									
			// Create an instance of the application
			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			
			// Call the Criteria Driven utility for building Criteria 
			OrganizationCriteria organizationCriteria = new OrganizationCriteria(criteria);
		    
			// Call the find to return the results of the search
			AnyResults searchResults = organizationCriteria.find();
			
			return new OrganizationResults(searchResults);
		} catch (RMException rme) {
			// RMException is caught ahead of Throwable so the fault factory receives it with its
			// own static type; both clauses use the same operation label.
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", rme);
		}catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", t);
		} finally {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
			// Runs after success or failure, including a failure inside createApplicationInstance
			// itself, so clearApplicationInstance is reached on every path.
			ServiceUtility.getInstance().clearApplicationInstance();
		}	
	}

}
