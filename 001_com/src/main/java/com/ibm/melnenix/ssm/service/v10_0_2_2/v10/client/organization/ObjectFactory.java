package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName pairs the service namespace with an element local name. These must match the
     * names in the XmlElementDecl annotations below, or wrapped elements will not resolve.
     */
    private final static QName _GetParentHierarchyResponse_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "getParentHierarchyResponse");
    private final static QName _Create_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "create");
    private final static QName _GetOrganizationsResponse_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "getOrganizationsResponse");
    private final static QName _CreateResponse_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "createResponse");
    private final static QName _UpdateResponse_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "updateResponse");
    private final static QName _DeleteResponse_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "deleteResponse");
    private final static QName _SSMFault_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "SSMFault");
    private final static QName _GetOrganizations_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "getOrganizations");
    private final static QName _GetParentHierarchy_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "getParentHierarchy");
    private final static QName _Delete_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "delete");
    private final static QName _Update_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "update");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetParentHierarchy }
     * 
     */
    public GetParentHierarchy createGetParentHierarchy() {
        // No-argument factories like this one let JAXB and callers build bare instances. Every
        // field starts null or false until it is set.
        return new GetParentHierarchy();
    }

    /**
     * Create an instance of {@link GetParentHierarchyResponse }
     * 
     */
    public GetParentHierarchyResponse createGetParentHierarchyResponse() {
        return new GetParentHierarchyResponse();
    }

    /**
     * Create an instance of {@link Update }
     * 
     */
    public Update createUpdate() {
        return new Update();
    }

    /**
     * Create an instance of {@link UpdateResponse }
     * 
     */
    public UpdateResponse createUpdateResponse() {
        return new UpdateResponse();
    }

    /**
     * Create an instance of {@link GetOrganizations }
     * 
     */
    public GetOrganizations createGetOrganizations() {
        return new GetOrganizations();
    }

    /**
     * Create an instance of {@link GetOrganizationsResponse }
     * 
     */
    public GetOrganizationsResponse createGetOrganizationsResponse() {
        return new GetOrganizationsResponse();
    }

    /**
     * Create an instance of {@link Delete }
     * 
     */
    public Delete createDelete() {
        return new Delete();
    }

    /**
     * Create an instance of {@link DeleteResponse }
     * 
     */
    public DeleteResponse createDeleteResponse() {
        return new DeleteResponse();
    }

    /**
     * Create an instance of {@link Create }
     * 
     */
    public Create createCreate() {
        return new Create();
    }

    /**
     * Create an instance of {@link CreateResponse }
     * 
     */
    public CreateResponse createCreateResponse() {
        return new CreateResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetParentHierarchyResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getParentHierarchyResponse")
    public JAXBElement<GetParentHierarchyResponse> createGetParentHierarchyResponse(GetParentHierarchyResponse value) {
        // The null scope argument declares this as a global element, not one scoped to a
        // containing type. The QName given here is the one written as the element name when
        // marshalling.
        return new JAXBElement<GetParentHierarchyResponse>(_GetParentHierarchyResponse_QNAME, GetParentHierarchyResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Create }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(Create value) {
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOrganizationsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getOrganizationsResponse")
    public JAXBElement<GetOrganizationsResponse> createGetOrganizationsResponse(GetOrganizationsResponse value) {
        return new JAXBElement<GetOrganizationsResponse>(_GetOrganizationsResponse_QNAME, GetOrganizationsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SSMReason }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SSMReason> createSSMFault(SSMReason value) {
        // The fault element is bound to SSMReason from the fault package, not to a class in this
        // package. Its QName still uses this service's namespace, so fault payloads are matched by
        // that name.
        return new JAXBElement<SSMReason>(_SSMFault_QNAME, SSMReason.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOrganizations }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getOrganizations")
    public JAXBElement<GetOrganizations> createGetOrganizations(GetOrganizations value) {
        // There are two createGetOrganizations overloads. The no-argument form returns a bare
        // bean; this form wraps a given bean as a root element.
        return new JAXBElement<GetOrganizations>(_GetOrganizations_QNAME, GetOrganizations.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetParentHierarchy }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getParentHierarchy")
    public JAXBElement<GetParentHierarchy> createGetParentHierarchy(GetParentHierarchy value) {
        return new JAXBElement<GetParentHierarchy>(_GetParentHierarchy_QNAME, GetParentHierarchy.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Delete }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(Delete value) {
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Update }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(Update value) {
        // The value is wrapped as given and may be null. Whether null then marshals depends on the
        // JAXB runtime in use.
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
    }

}
