/*
 * Declares the JAX-WS client contract for managing organizations: creating, updating, deleting and
 * listing them, and fetching an organization's parent hierarchy. Each operation uses wrapped
 * request and response classes from this package, and the runtime moves parameters and results in
 * and out of them by name. For example, the Long from create is read from
 * CreateResponse.internalId, because the @WebResult name "internalId" matches that field. The list
 * from getParentHierarchy is read from GetParentHierarchyResponse.parentHierarchy in the same way.
 * Callers get an implementation of this interface as a proxy from
 * OrganizationServiceAuthTokenV10022.getOrganizationPort11, and every method declares
 * SSMFaultException for faults the service reports.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OrganizationResults;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This provides services needed to create, delete, update and retrieve
 * 			Organizations in the SSM application.
 * 		 
 * 
 */
@WebService(name = "OrganizationService", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com")
@XmlSeeAlso({
    // These seven ObjectFactory registries are pulled into the JAXB context built for the proxy,
    // so it also knows types that no method signature names, such as the SSMReason fault payload
    // and the enumeration types. The local ObjectFactory supplies the element declarations, such
    // as create and SSMFault, in the service namespace. If one is dropped, content using a type
    // from that package can fail to marshal or unmarshal.
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.ObjectFactory.class,
    ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ObjectFactory.class,
    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.ObjectFactory.class
})
public interface OrganizationService {


    /**
     * 
     *             		Create a new organization in SSM.
     *             		
     * 
     * @param organization
     * @return
     *     returns java.lang.Long
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "internalId", targetNamespace = "")
    @RequestWrapper(localName = "create", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.Create")
    @ResponseWrapper(localName = "createResponse", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.CreateResponse")
    public Long create(
        @WebParam(name = "organization", targetNamespace = "")
        Organization organization)
        throws SSMFaultException
    ;

    /**
     * 
     *             		Update an existing organization by modifying it with the properties given.
     *             		
     * 
     * @param organization
     * @param ignoreNullFields
     *     Ignore (or not) input fields which are null.
     * @throws SSMFaultException
     */
    @WebMethod
    @RequestWrapper(localName = "update", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.Update")
    @ResponseWrapper(localName = "updateResponse", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.UpdateResponse")
    public void update(
        @WebParam(name = "organization", targetNamespace = "")
        Organization organization,
        @WebParam(name = "ignoreNullFields", targetNamespace = "")
        boolean ignoreNullFields)
        throws SSMFaultException
    ;

    /**
     * 
     *             		Deletes an existing Organization matching the given key.
     *             		
     * 
     * @param organization
     * @throws SSMFaultException
     */
    @WebMethod
    @RequestWrapper(localName = "delete", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.Delete")
    @ResponseWrapper(localName = "deleteResponse", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.DeleteResponse")
    public void delete(
        @WebParam(name = "organization", targetNamespace = "")
        OrganizationKey organization)
        throws SSMFaultException
    ;

    /**
     * 
     *             		Get organization meta data matching the given organization criteria.
     *             		
     * 
     * @param criteria
     * @return
     *     returns com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OrganizationResults
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "organizationResults", targetNamespace = "")
    @RequestWrapper(localName = "getOrganizations", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.GetOrganizations")
    @ResponseWrapper(localName = "getOrganizationsResponse", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.GetOrganizationsResponse")
    public OrganizationResults getOrganizations(
        @WebParam(name = "criteria", targetNamespace = "")
        Criteria criteria)
        throws SSMFaultException
    ;

    /**
     * 
     *             		Fetches the parent-hierarchy list of OrganizationKey objects for the
     *             		'startingWith' organization, ordered according to the 'topDown' flag.
     *             		
     * 
     * @param topDown
     * @param startingWith
     * @return
     *     returns java.util.List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey>
     * @throws SSMFaultException
     */
    @WebMethod
    @WebResult(name = "parentHierarchy", targetNamespace = "")
    @RequestWrapper(localName = "getParentHierarchy", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.GetParentHierarchy")
    @ResponseWrapper(localName = "getParentHierarchyResponse", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", className = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.GetParentHierarchyResponse")
    public List<OrganizationKey> getParentHierarchy(
        @WebParam(name = "startingWith", targetNamespace = "")
        OrganizationKey startingWith,
        @WebParam(name = "topDown", targetNamespace = "")
        boolean topDown)
        throws SSMFaultException
    ;

}
