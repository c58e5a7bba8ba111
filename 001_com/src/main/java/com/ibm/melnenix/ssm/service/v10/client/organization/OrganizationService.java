/*
 * Declares the remote organization operations that a JAX-WS proxy exposes: create returns a long
 * internalId, update and delete return nothing, getOrganizations returns OrganizationResults, and
 * getParentHierarchy returns a list of OrganizationKey. For each call the runtime packs the
 * arguments into the class named in @RequestWrapper and sends it. It then unpacks the single field
 * of the @ResponseWrapper class as the return value, and a response wrapper with no fields, such
 * as DeleteResponse, gives a void method. Callers get an implementation from
 * OrganizationServiceAuthTokenV10020.getOrganizationPort11, and every operation can fail with
 * SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10.type.result.OrganizationResults;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "OrganizationService", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com")
@XmlSeeAlso({
    // Listing these factories adds the classes each one registers to the JAXB context used for
    // this interface's messages. This makes the types of the result, criteria, key, fault and
    // enumeration packages known when messages are read and written, along with element
    // declarations such as SSMFault in this package's ObjectFactory.
    com.ibm.melnenix.ssm.service.v10.type.result.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10.type.criteria.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10.type.ObjectFactory.class,
    ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10.type.fault.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10.type.key.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10.type.enumeration.ObjectFactory.class
})
public interface OrganizationService {


    /**
     * 
     * @param organization
     * @return
     *     returns long
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "internalId", targetNamespace = "")
    @RequestWrapper(localName = "create", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.Create")
    @ResponseWrapper(localName = "createResponse", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.CreateResponse")
    public long create(
        @WebParam(name = "organization", targetNamespace = "")
        Organization organization)
        throws SSMFaultException
    ;

    /**
     * 
     * @param ignoreNullFields
     * @param organization
     * @throws SSMFaultException
     */
    @WebMethod
    @RequestWrapper(localName = "update", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.Update")
    @ResponseWrapper(localName = "updateResponse", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.UpdateResponse")
    public void update(
        @WebParam(name = "organization", targetNamespace = "")
        Organization organization,
        @WebParam(name = "ignoreNullFields", targetNamespace = "")
        boolean ignoreNullFields)
        throws SSMFaultException
    ;

    /**
     * 
     * @param organization
     * @throws SSMFaultException
     */
    @WebMethod
    @RequestWrapper(localName = "delete", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.Delete")
    @ResponseWrapper(localName = "deleteResponse", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.DeleteResponse")
    public void delete(
        @WebParam(name = "organization", targetNamespace = "")
        OrganizationKey organization)
        throws SSMFaultException
    ;

    /**
     * 
     * @param criteria
     * @return
     *     returns com.ibm.melnenix.ssm.service.v10.type.result.OrganizationResults
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "organizationResults", targetNamespace = "")
    @RequestWrapper(localName = "getOrganizations", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.GetOrganizations")
    @ResponseWrapper(localName = "getOrganizationsResponse", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.GetOrganizationsResponse")
    public OrganizationResults getOrganizations(
        @WebParam(name = "criteria", targetNamespace = "")
        Criteria criteria)
        throws SSMFaultException
    ;

    /**
     * 
     * @param startingWith
     * @param topDown
     * @return
     *     returns java.util.List<com.ibm.melnenix.ssm.service.v10.type.key.
     *     OrganizationKey>
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "parentHierarchy", targetNamespace = "")
    @RequestWrapper(localName = "getParentHierarchy", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.GetParentHierarchy")
    @ResponseWrapper(localName = "getParentHierarchyResponse", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10.client.organization.GetParentHierarchyResponse")
    public List<OrganizationKey> getParentHierarchy(
        @WebParam(name = "startingWith", targetNamespace = "")
        OrganizationKey startingWith,
        @WebParam(name = "topDown", targetNamespace = "")
        boolean topDown)
        throws SSMFaultException
    ;

}
