/*
 * JAX-WS service endpoint interface for organizations: create, update, delete, query and
 * parent-hierarchy lookup. Each method is bound in wrapped style. The runtime packs the Java
 * parameters into the class named in @RequestWrapper, sends it, and takes the return value from
 * the @ResponseWrapper class, so parameter and result names must match the wrapper fields. Every
 * operation declares SSMFaultException for faults returned by the service. @XmlSeeAlso brings
 * every listed ObjectFactory registry into the JAXB context, so types from the type, key,
 * criteria, result, fault and enumeration packages can be bound.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationResults;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "OrganizationService",
            targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com")
@XmlSeeAlso(value = {
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.ObjectFactory.class,
        ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.ObjectFactory.class
})
public interface OrganizationService {


    // Sends one Organization inside the create wrapper and returns the reply's internalId element
    // as a Long, which is null if that element is absent.
    @WebMethod(action = "")
    @WebResult(name = "internalId", targetNamespace = "")
    @RequestWrapper(localName = "create",
                    targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                    className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.Create")
    @ResponseWrapper(localName = "createResponse",
                     targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                     className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.CreateResponse")
    public Long create(
            @WebParam(name = "organization", targetNamespace = "") Organization organization)
            throws SSMFaultException;


    // There is no @WebResult because update returns void. Both parameters, including the primitive
    // ignoreNullFields flag, are packed into the update wrapper, whose field names must equal
    // these @WebParam names.
    @WebMethod(action = "")
    @RequestWrapper(localName = "update",
                    targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                    className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.Update")
    @ResponseWrapper(localName = "updateResponse",
                     targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                     className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.UpdateResponse")
    public void update(
            @WebParam(name = "organization", targetNamespace = "") Organization organization,
            @WebParam(name = "ignoreNullFields", targetNamespace = "") boolean ignoreNullFields)
            throws SSMFaultException;


    // The Java parameter is named organizationKey but is sent as "organization", the field name in
    // Delete; changing that @WebParam name would break the mapping. The reply is the empty
    // deleteResponse, so the method only returns normally or throws.
    @WebMethod(action = "")
    @RequestWrapper(localName = "delete",
                    targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                    className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.Delete")
    @ResponseWrapper(localName = "deleteResponse",
                     targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                     className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.DeleteResponse")
    public void delete(
            @WebParam(name = "organization", targetNamespace = "") OrganizationKey organizationKey)
            throws SSMFaultException;


    // The Criteria is passed as is inside the getOrganizations wrapper, and the reply's
    // organizationResults field becomes the return value.
    @WebMethod(action = "")
    @WebResult(name = "organizationResults", targetNamespace = "")
    @RequestWrapper(localName = "getOrganizations",
                    targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                    className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.GetOrganizations")
    @ResponseWrapper(localName = "getOrganizationsResponse",
                     targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                     className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.GetOrganizationsResponse")
    public OrganizationResults getOrganizations(
            @WebParam(name = "criteria", targetNamespace = "") Criteria criteria)
            throws SSMFaultException;


    // Sends startingWith and topDown in the getParentHierarchy wrapper and returns the list held
    // in the reply's parentHierarchy field. It is implicitly public, like every interface method.
    @WebMethod(action = "")
    @WebResult(name = "parentHierarchy", targetNamespace = "")
    @RequestWrapper(localName = "getParentHierarchy",
                    targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                    className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.GetParentHierarchy")
    @ResponseWrapper(localName = "getParentHierarchyResponse",
                     targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                     className = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.GetParentHierarchyResponse")
    List<OrganizationKey> getParentHierarchy(
            @WebParam(name = "startingWith", targetNamespace = "") OrganizationKey startingWith,
            @WebParam(name = "topDown", targetNamespace = "") boolean topDown)
            throws SSMFaultException;
}
