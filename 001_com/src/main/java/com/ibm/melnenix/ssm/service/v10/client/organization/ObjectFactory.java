package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.fault.SSMReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry that JAXB scans to learn the element names of this package. Every QName and element
 * declaration here must match the WSDL namespace exactly, or messages will not bind.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All the QNames share one namespace, which ties the element names to this one service
     * version.
     */
    private final static QName _GetParentHierarchyResponse_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "getParentHierarchyResponse");
    private final static QName _GetOrganizationsResponse_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "getOrganizationsResponse");
    private final static QName _CreateResponse_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "createResponse");
    private final static QName _Update_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "update");
    private final static QName _Create_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "create");
    private final static QName _Delete_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "delete");
    private final static QName _GetOrganizations_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "getOrganizations");
    /**
     * The fault element wraps an SSMReason, not a class from this package.
     */
    private final static QName _SSMFault_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "SSMFault");
    private final static QName _DeleteResponse_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "deleteResponse");
    private final static QName _GetParentHierarchy_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "getParentHierarchy");
    private final static QName _UpdateResponse_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "updateResponse");

    /**
     * JAXB needs this public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new GetParentHierarchy object.
     * 
     * @return
     *     the returned Object
     */
    public GetParentHierarchy createGetParentHierarchy() {
        return new GetParentHierarchy();
    }

    /**
     * Create a new GetParentHierarchyResponse object.
     * 
     * @return
     *     the returned Object
     */
    public GetParentHierarchyResponse createGetParentHierarchyResponse() {
        return new GetParentHierarchyResponse();
    }

    /**
     * Create a new Update object.
     * 
     * @return
     *     the returned Object
     */
    public Update createUpdate() {
        return new Update();
    }

    /**
     * Create a new UpdateResponse object.
     * 
     * @return
     *     the returned Object
     */
    public UpdateResponse createUpdateResponse() {
        return new UpdateResponse();
    }

    /**
     * Create a new GetOrganizations object.
     * 
     * @return
     *     the returned Object
     */
    public GetOrganizations createGetOrganizations() {
        return new GetOrganizations();
    }

    /**
     * Create a new GetOrganizationsResponse object.
     * 
     * @return
     *     the returned Object
     */
    public GetOrganizationsResponse createGetOrganizationsResponse() {
        return new GetOrganizationsResponse();
    }

    /**
     * Create a new Delete object.
     * 
     * @return
     *     the returned Object
     */
    public Delete createDelete() {
        return new Delete();
    }

    /**
     * Create a new DeleteResponse object.
     * 
     * @return
     *     the returned Object
     */
    public DeleteResponse createDeleteResponse() {
        return new DeleteResponse();
    }

    /**
     * Create a new Create object.
     * 
     * @return
     *     the returned Object
     */
    public Create createCreate() {
        return new Create();
    }

    /**
     * Create a new CreateResponse object.
     * 
     * @return
     *     the returned Object
     */
    public CreateResponse createCreateResponse() {
        return new CreateResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetParentHierarchyResponse }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link GetParentHierarchyResponse }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getParentHierarchyResponse")
    public JAXBElement<GetParentHierarchyResponse> createGetParentHierarchyResponse(GetParentHierarchyResponse value) {
        // The third argument is null, which marks the element as global rather than scoped to a
        // containing type.
        return new JAXBElement<GetParentHierarchyResponse>(_GetParentHierarchyResponse_QNAME, GetParentHierarchyResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOrganizationsResponse }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link GetOrganizationsResponse }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getOrganizationsResponse")
    public JAXBElement<GetOrganizationsResponse> createGetOrganizationsResponse(GetOrganizationsResponse value) {
        return new JAXBElement<GetOrganizationsResponse>(_GetOrganizationsResponse_QNAME, GetOrganizationsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateResponse }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link CreateResponse }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Update }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link Update }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(Update value) {
        // This binds the Update class in this package, not the group Update class of the same
        // name.
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Create }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link Create }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(Create value) {
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Delete }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link Delete }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(Delete value) {
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOrganizations }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link GetOrganizations }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getOrganizations")
    public JAXBElement<GetOrganizations> createGetOrganizations(GetOrganizations value) {
        return new JAXBElement<GetOrganizations>(_GetOrganizations_QNAME, GetOrganizations.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SSMReason }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link SSMReason }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SSMReason> createSSMFault(SSMReason value) {
        // This is the only factory here whose value type comes from the fault package. It maps the
        // SSMFault element onto SSMReason.
        return new JAXBElement<SSMReason>(_SSMFault_QNAME, SSMReason.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteResponse }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link DeleteResponse }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetParentHierarchy }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link GetParentHierarchy }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getParentHierarchy")
    public JAXBElement<GetParentHierarchy> createGetParentHierarchy(GetParentHierarchy value) {
        return new JAXBElement<GetParentHierarchy>(_GetParentHierarchy_QNAME, GetParentHierarchy.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateResponse }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link UpdateResponse }{@code >}}
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }

}
