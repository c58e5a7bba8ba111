/*
 * Declares the group service contract, document/literal wrapped, with two search operations that
 * each take a Criteria and return typed results under the element names groupResults and
 * roleResults; failures surface as SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.RoleResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "GroupService",
        targetNamespace = "http://group.v10_0_1_0.service.ssm.melnenix.ibm.com" )
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED,
        style = SOAPBinding.Style.DOCUMENT,
        use = SOAPBinding.Use.LITERAL
)
public interface GroupServiceSEI {

    @WebResult(name = "groupResults")
    public GroupResults getGroups( @WebParam(name = "criteria") Criteria criteria ) throws SSMFaultException;

    /**
     * Roles are searched through the group service rather than through a service of their own.
     */
    @WebResult(name = "roleResults")
    public RoleResults getRoles( @WebParam(name = "criteria") Criteria criteria ) throws SSMFaultException;
}
