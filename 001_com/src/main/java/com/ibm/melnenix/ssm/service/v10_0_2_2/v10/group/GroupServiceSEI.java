/*
 * Declares the SOAP contract shared by both group endpoints: creating, updating and deleting a
 * group, and searching groups or roles by Criteria. Each operation reports failure as
 * SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RoleResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Document/literal wrapped style, so each operation's parameters travel inside one wrapper element
 * named after the operation.
 */
@SOAPBinding(
	style=SOAPBinding.Style.DOCUMENT,
	use=SOAPBinding.Use.LITERAL,
	parameterStyle=SOAPBinding.ParameterStyle.WRAPPED)
@WebService(name="GroupService",
	targetNamespace="http://group.v10_0_2_2.service.ssm.melnenix.ibm.com")
public interface GroupServiceSEI {
	/**
	 * The new group's id comes back in an element called internalId.
	 */
	@WebResult(name="internalId")
	Long create(@WebParam(name="group") Group group) throws SSMFaultException;
	
	void update(@WebParam(name="group") Group group,
			@WebParam(name="ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;
	
	/**
	 * Takes only a GroupKey, sent in an element named group.
	 */
	void delete(@WebParam(name="group") GroupKey group) throws SSMFaultException;
	
	@WebResult(name="groupResults")
	GroupResults getGroups(@WebParam(name="criteria") Criteria criteria) throws SSMFaultException;
    
	@WebResult(name="roleResults")
    RoleResults getRoles(@WebParam(name="criteria") Criteria criteria) throws SSMFaultException;	
}
