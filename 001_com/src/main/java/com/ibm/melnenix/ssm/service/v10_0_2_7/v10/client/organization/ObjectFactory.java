/*
 * JAXB registry for this package, telling JAXB which root elements exist in the service namespace
 * and which class each one maps to. The no-argument methods build empty wrapper beans. Each
 * @XmlElementDecl method pairs a QName constant with a class and wraps a value in a JAXBElement,
 * so the value can be marshalled as a named root element. The service interface lists this class
 * in @XmlSeeAlso, which is how the JAX-WS runtime brings these mappings into its JAXB context.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _GetParentHierarchyResponse_QNAME = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "getParentHierarchyResponse");
    private static final QName _Create_QNAME                     = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "create");
    private static final QName _GetOrganizationsResponse_QNAME   = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "getOrganizationsResponse");
    private static final QName _CreateResponse_QNAME             = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "createResponse");
    private static final QName _UpdateResponse_QNAME             = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "updateResponse");
    private static final QName _DeleteResponse_QNAME             = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "deleteResponse");
    /**
     * Every other element here maps to a wrapper class of this package, but this one binds the
     * SSMFault element to SSMReason, a type from the fault package.
     */
    private static final QName _SSMFault_QNAME                   = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "SSMFault");
    private static final QName _GetOrganizations_QNAME           = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "getOrganizations");
    private static final QName _GetParentHierarchy_QNAME         = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "getParentHierarchy");
    private static final QName _Delete_QNAME                     = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "delete");
    private static final QName _Update_QNAME                     = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                             "update");


    /**
     * Public no-argument constructor, so JAXB can instantiate the registry reflectively.
     */
    public ObjectFactory() {

    }


    /**
     * Each plain factory method just calls the class's constructor, so the result has every field
     * unset. For GetParentHierarchy, startingWith is null and topDown is false.
     */
    public GetParentHierarchy createGetParentHierarchy() {
        return new GetParentHierarchy();
    }


    /**
     * The returned response's list is still null here; the first getParentHierarchy call on it
     * creates the list.
     */
    public GetParentHierarchyResponse createGetParentHierarchyResponse() {
        return new GetParentHierarchyResponse();
    }


    /**
     * Update and UpdateResponse carry the update operation's request and reply.
     */
    public Update createUpdate() {
        return new Update();
    }


    public UpdateResponse createUpdateResponse() {
        return new UpdateResponse();
    }


    public GetOrganizations createGetOrganizations() {
        return new GetOrganizations();
    }


    public GetOrganizationsResponse createGetOrganizationsResponse() {
        return new GetOrganizationsResponse();
    }


    public Delete createDelete() {
        return new Delete();
    }


    public DeleteResponse createDeleteResponse() {
        return new DeleteResponse();
    }


    public Create createCreate() {
        return new Create();
    }


    public CreateResponse createCreateResponse() {
        return new CreateResponse();
    }


    /**
     * Wraps a response bean as the getParentHierarchyResponse root element. The null scope
     * argument makes the element global, not local to another type. A null value is allowed and
     * makes isNil report true.
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getParentHierarchyResponse")
    public JAXBElement<GetParentHierarchyResponse> createGetParentHierarchyResponse(final GetParentHierarchyResponse value) {
        return new JAXBElement<GetParentHierarchyResponse>(_GetParentHierarchyResponse_QNAME, GetParentHierarchyResponse.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(final Create value) {
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getOrganizationsResponse")
    public JAXBElement<GetOrganizationsResponse> createGetOrganizationsResponse(final GetOrganizationsResponse value) {
        return new JAXBElement<GetOrganizationsResponse>(_GetOrganizationsResponse_QNAME, GetOrganizationsResponse.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(final CreateResponse value) {
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(final UpdateResponse value) {
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(final DeleteResponse value) {
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null, value);
    }


    /**
     * The declared type SSMReason tells JAXB which class to build when it reads an SSMFault
     * element.
     */
    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SSMReason> createSSMFault(final SSMReason value) {
        return new JAXBElement<SSMReason>(_SSMFault_QNAME, SSMReason.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getOrganizations")
    public JAXBElement<GetOrganizations> createGetOrganizations(final GetOrganizations value) {
        return new JAXBElement<GetOrganizations>(_GetOrganizations_QNAME, GetOrganizations.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getParentHierarchy")
    public JAXBElement<GetParentHierarchy> createGetParentHierarchy(final GetParentHierarchy value) {
        return new JAXBElement<GetParentHierarchy>(_GetParentHierarchy_QNAME, GetParentHierarchy.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(final Delete value) {
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null, value);
    }


    @XmlElementDecl(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(final Update value) {
        // As in every method here, the class passed to JAXBElement matches the generic type, so
        // the element reads back as an Update.
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
    }
}
