/*
 * JAXB registry for this package that builds the request and response wrapper beans and wraps them
 * in JAXBElements named with the group namespace's element names. The no-argument create methods
 * return empty beans. The one-argument overloads attach a QName from the static constants, which
 * tells JAXB which global element each bean maps to when it is marshalled as a root. The SSMFault
 * element maps to SSMReason from the fault package rather than to a class here. GroupService lists
 * this class in @XmlSeeAlso, so it is part of that JAXB context.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.fault.SSMReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Create_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "create");
    private final static QName _GetGroups_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "getGroups");
    private final static QName _GetRolesResponse_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "getRolesResponse");
    private final static QName _Update_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "update");
    private final static QName _Delete_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "delete");
    private final static QName _GetRoles_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "getRoles");
    private final static QName _GetGroupsResponse_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "getGroupsResponse");
    private final static QName _UpdateResponse_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "updateResponse");
    /**
     * The only element whose content type comes from another package; it is the detail of SOAP
     * faults that surface as SSMFaultException.
     */
    private final static QName _SSMFault_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "SSMFault");
    private final static QName _DeleteResponse_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "deleteResponse");
    private final static QName _CreateResponse_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "createResponse");

    /**
     * JAXB creates the registry reflectively, so a public no-argument constructor is needed.
     */
    public ObjectFactory() {
    }

    /**
     * Factory methods without arguments return new beans whose object fields are still null,
     * including the elements declared required.
     */
    public GetRoles createGetRoles() {
        return new GetRoles();
    }

    public GetRolesResponse createGetRolesResponse() {
        return new GetRolesResponse();
    }

    public Update createUpdate() {
        return new Update();
    }

    public UpdateResponse createUpdateResponse() {
        return new UpdateResponse();
    }

    public GetGroups createGetGroups() {
        return new GetGroups();
    }

    public GetGroupsResponse createGetGroupsResponse() {
        return new GetGroupsResponse();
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

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(Create value) {
        // A null scope makes this a global element declaration rather than one local to an
        // enclosing type.
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getGroups")
    public JAXBElement<GetGroups> createGetGroups(GetGroups value) {
        return new JAXBElement<GetGroups>(_GetGroups_QNAME, GetGroups.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getRolesResponse")
    public JAXBElement<GetRolesResponse> createGetRolesResponse(GetRolesResponse value) {
        // Requests and responses share one namespace, so only the local name tells getRoles apart
        // from getRolesResponse.
        return new JAXBElement<GetRolesResponse>(_GetRolesResponse_QNAME, GetRolesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(Update value) {
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(Delete value) {
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getRoles")
    public JAXBElement<GetRoles> createGetRoles(GetRoles value) {
        return new JAXBElement<GetRoles>(_GetRoles_QNAME, GetRoles.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "getGroupsResponse")
    public JAXBElement<GetGroupsResponse> createGetGroupsResponse(GetGroupsResponse value) {
        return new JAXBElement<GetGroupsResponse>(_GetGroupsResponse_QNAME, GetGroupsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SSMReason> createSSMFault(SSMReason value) {
        return new JAXBElement<SSMReason>(_SSMFault_QNAME, SSMReason.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
        // Lets the empty delete reply still appear as a named deleteResponse element.
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
    }

}
