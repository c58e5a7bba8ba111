/*
 * Declares the group service's SOAP contract in document/literal wrapped style. The @WebParam and
 * @WebResult names fix the element names inside each request and response wrapper. Every operation
 * declares SSMFaultException as its only checked fault.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.RoleResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "GroupService", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com") 
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL) 
public interface GroupServiceSEI {

	@WebResult(name = "groupResults")
	public GroupResults getGroups(
			@WebParam(name = "criteria") 
			Criteria criteria) throws SSMFaultException;
	
    @WebResult(name = "roleResults")
	public RoleResults getRoles(
			@WebParam(name = "criteria") 
			Criteria criteria) throws SSMFaultException;
    
	/**
	 * The new group's id is returned as the internalId element.
	 */
	@WebResult(name = "internalId")
	public Long create(
			@WebParam(name = "group")
			Group group) throws SSMFaultException;
    
    public void update(
    		@WebParam(name = "group")
			Group group, 
    		@WebParam(name = "ignoreNullFields") 
    		boolean ignoreNullFields) throws SSMFaultException;
    
    
    /**
     * Takes only a key, so the request carries a GroupKey element named group.
     */
    public void delete(
    		@WebParam(name = "group") 
    		GroupKey group) throws SSMFaultException;
}
