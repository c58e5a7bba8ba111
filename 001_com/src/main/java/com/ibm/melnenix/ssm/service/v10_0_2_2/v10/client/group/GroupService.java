/*
 * Client-side endpoint interface for the group web service, declaring create, update, delete,
 * getGroups and getRoles as document-style operations. The arguments of each operation travel in
 * the request wrapper class named in its RequestWrapper annotation, such as Create, Delete,
 * GetGroups or GetRoles. Results come back in the matching response wrapper. A JAX-WS proxy
 * implementing this interface is obtained from GroupServiceAuthTokenV10022.getGroupPort11, which
 * binds it to the GroupPort11 port. Every operation can raise SSMFaultException, which the runtime
 * maps from the service's SOAP faults. The element names in the annotations, such as internalId
 * and groupResults, have to match the WSDL, or the values will not bind.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RoleResults;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Security Administration Service Web Service Port for GroupService
 * 
 */
@WebService(targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "GroupService")
@XmlSeeAlso({
    // Registers the ObjectFactory classes of the result, criteria, type, fault, key and
    // enumeration packages, as well as this package's own. The JAXB context built for the port can
    // then handle classes that the method signatures do not reference directly.
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ObjectFactory.class,
    ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.ObjectFactory.class
})
public interface GroupService {


    /**
     * Create a Group
     * 
     * @param group
     * @return
     *     returns java.lang.Long
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "internalId", targetNamespace = "")
    @RequestWrapper(localName = "create", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.Create")
    @ResponseWrapper(localName = "createResponse", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.CreateResponse")
    public Long create(
        @WebParam(name = "group", targetNamespace = "")
        Group group)
        throws SSMFaultException
    ;

    /**
     * Update a Group
     * 
     * @param group
     * @param ignoreNullFields
     * @throws SSMFaultException
     */
    @WebMethod
    @RequestWrapper(localName = "update", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.Update")
    @ResponseWrapper(localName = "updateResponse", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.UpdateResponse")
    public void update(
        @WebParam(name = "group", targetNamespace = "")
        Group group,
        @WebParam(name = "ignoreNullFields", targetNamespace = "")
        boolean ignoreNullFields)
        throws SSMFaultException
    ;

    /**
     * Delete a Group
     * 
     * @param group
     * @throws SSMFaultException
     */
    @WebMethod
    @RequestWrapper(localName = "delete", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.Delete")
    @ResponseWrapper(localName = "deleteResponse", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.DeleteResponse")
    public void delete(
        @WebParam(name = "group", targetNamespace = "")
        GroupKey group)
        throws SSMFaultException
    ;

    /**
     * Get a list of Group matching the search criteria
     * 
     * @param criteria
     * @return
     *     returns com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.GroupResults
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "groupResults", targetNamespace = "")
    @RequestWrapper(localName = "getGroups", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GetGroups")
    @ResponseWrapper(localName = "getGroupsResponse", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GetGroupsResponse")
    public GroupResults getGroups(
        @WebParam(name = "criteria", targetNamespace = "")
        Criteria criteria)
        throws SSMFaultException
    ;

    /**
     * Get a list of Roles matching the search criteria
     * 
     * @param criteria
     * @return
     *     returns com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RoleResults
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "roleResults", targetNamespace = "")
    @RequestWrapper(localName = "getRoles", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GetRoles")
    @ResponseWrapper(localName = "getRolesResponse", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GetRolesResponse")
    public RoleResults getRoles(
        @WebParam(name = "criteria", targetNamespace = "")
        Criteria criteria)
        throws SSMFaultException
    ;

}
