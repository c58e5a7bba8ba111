/*
 * JAXB registry for the group service namespace. It gives JAXB a no-argument factory method for
 * each request and response bean. It also gives a matching overload that wraps an existing bean in
 * a JAXBElement carrying its global element name. The static QNames hold those element names, one
 * per operation message plus SSMFault. JAXB reads the @XmlElementDecl annotations to map each
 * element name to its Java type when marshalling and unmarshalling.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Update_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "update");
    private final static QName _GetRolesResponse_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "getRolesResponse");
    private final static QName _GetGroupsResponse_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "getGroupsResponse");
    private final static QName _SSMFault_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "SSMFault");
    private final static QName _CreateResponse_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "createResponse");
    private final static QName _Delete_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "delete");
    private final static QName _GetRoles_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "getRoles");
    private final static QName _DeleteResponse_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "deleteResponse");
    private final static QName _Create_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "create");
    private final static QName _UpdateResponse_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "updateResponse");
    private final static QName _GetGroups_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "getGroups");

    /**
     * JAXB instantiates the registry reflectively, which needs this public no-argument
     * constructor.
     */
    public ObjectFactory() {
    }

    /**
     * The no-argument create methods return empty beans whose fields take Java defaults; callers
     * fill them through setters.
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

    /**
     * The value-taking overloads share names with the no-argument factories and are told apart
     * only by parameter. The null scope argument declares each element as global, not local to an
     * enclosing type.
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(Update value) {
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getRolesResponse")
    public JAXBElement<GetRolesResponse> createGetRolesResponse(GetRolesResponse value) {
        return new JAXBElement<GetRolesResponse>(_GetRolesResponse_QNAME, GetRolesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getGroupsResponse")
    public JAXBElement<GetGroupsResponse> createGetGroupsResponse(GetGroupsResponse value) {
        return new JAXBElement<GetGroupsResponse>(_GetGroupsResponse_QNAME, GetGroupsResponse.class, null, value);
    }

    /**
     * The SSMFault element carries an SSMReason from the separate fault type package; it is the
     * detail payload that SSMFaultException exposes through getFaultInfo.
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SSMReason> createSSMFault(SSMReason value) {
        return new JAXBElement<SSMReason>(_SSMFault_QNAME, SSMReason.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(Delete value) {
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getRoles")
    public JAXBElement<GetRoles> createGetRoles(GetRoles value) {
        return new JAXBElement<GetRoles>(_GetRoles_QNAME, GetRoles.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(Create value) {
        // The value is wrapped as given; a null value yields an element with a null payload rather
        // than an exception here.
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", name = "getGroups")
    public JAXBElement<GetGroups> createGetGroups(GetGroups value) {
        return new JAXBElement<GetGroups>(_GetGroups_QNAME, GetGroups.class, null, value);
    }

}
