/*
 * Declares the client-side contract for the remote group service: create, update, delete,
 * getGroups and getRoles, each able to raise SSMFaultException. A proxy obtained from
 * GroupServiceAuthTokenV10022.getGroupPort11 implements this interface. Each call's arguments are
 * marshalled into the class named in @RequestWrapper, and the reply is unpacked from the class
 * named in @ResponseWrapper. The element names and namespaces given here are the ones that appear
 * on the wire, with parameters and results in no namespace.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.RoleResults;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Lists the ObjectFactory classes of the result, criteria, type, fault, key and enumeration
 * packages, plus this package's own. This lets JAXB bind every type that appears in these
 * operations.
 */
@WebService(
        name = "GroupService",
        targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com"
    )
@XmlSeeAlso({ com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ObjectFactory.class, ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.ObjectFactory.class })
public interface GroupService
{

    // Returns the server-assigned id read from the internalId element of CreateResponse. Unlike
    // the category contract, create here takes no active flag.
    @WebMethod
    @WebResult(name = "internalId", targetNamespace = "")
    @RequestWrapper(localName = "create", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.Create")
    @ResponseWrapper(localName = "createResponse", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.CreateResponse")
    public Long create(
        @WebParam(name = "group", targetNamespace = "")
        Group group)
        throws SSMFaultException
    ;

    // ignoreNullFields is sent alongside the group in the Update wrapper. The method is void, so a
    // call that comes back without a fault is the only sign of success.
    @WebMethod
    @RequestWrapper(localName = "update", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.Update")
    @ResponseWrapper(localName = "updateResponse", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.UpdateResponse")
    public void update(
        @WebParam(name = "group", targetNamespace = "")
        Group group,
        @WebParam(name = "ignoreNullFields", targetNamespace = "")
        boolean ignoreNullFields)
        throws SSMFaultException
    ;

    // Identifies the group to remove by its GroupKey alone. DeleteResponse is empty, so success
    // shows only as the absence of a fault.
    @WebMethod
    @RequestWrapper(localName = "delete", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.Delete")
    @ResponseWrapper(localName = "deleteResponse", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.DeleteResponse")
    public void delete(
        @WebParam(name = "group", targetNamespace = "")
        GroupKey group)
        throws SSMFaultException
    ;

    // Sends the Criteria inside GetGroups and returns the GroupResults read from
    // GetGroupsResponse.
    @WebMethod
    @WebResult(name = "groupResults", targetNamespace = "")
    @RequestWrapper(localName = "getGroups", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GetGroups")
    @ResponseWrapper(localName = "getGroupsResponse", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GetGroupsResponse")
    public GroupResults getGroups(
        @WebParam(name = "criteria", targetNamespace = "")
        Criteria criteria)
        throws SSMFaultException
    ;

    // Has the same request shape as getGroups but returns RoleResults, unpacked from
    // GetRolesResponse.
    @WebMethod
    @WebResult(name = "roleResults", targetNamespace = "")
    @RequestWrapper(localName = "getRoles", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GetRoles")
    @ResponseWrapper(localName = "getRolesResponse", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GetRolesResponse")
    public RoleResults getRoles(
        @WebParam(name = "criteria", targetNamespace = "")
        Criteria criteria)
        throws SSMFaultException
    ;

}
