package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.milestone;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.MilestoneResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Milestone service (web service)
 *
 */
@WebService(name = "MilestoneService", targetNamespace = "http://milestone.v10_0_2_2.service.ssm.melnenix.ibm.com")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface MilestoneServiceSEI {

	/**
	 * Create a milestone
	 * 
	 * @param milestone
	 * @return Long
	 * @throws SSMFaultException
	 */
	@WebResult(name = "internalId")
	Long create(@WebParam(name = "milestone") Milestone milestone)
	throws SSMFaultException ;

	/**
	 * Update a milestone
	 * 
	 * @param milestone
	 * @param ignoreNullFields
	 * @throws SSMFaultException
	 */
	void update(@WebParam(name = "milestone") Milestone milestone, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields)
	throws SSMFaultException ;

	/**
	 * Find milestones
	 * 
	 * @param criteria
	 * @return MilestoneResults
	 * @throws SSMFaultException
	 */	
	@WebResult(name = "milestoneResults")
	MilestoneResults getMilestones(@WebParam(name = "criteria") Criteria criteria)
	throws SSMFaultException ;

	/**
	 * Delete the specified milestone
	 * 
	 * @param milestone
	 * @throws SSMFaultException
	 */
	void delete(@WebParam(name = "milestone") MilestoneKey milestone)
	throws SSMFaultException ;
}
