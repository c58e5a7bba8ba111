package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.melnenix.ssm.service.v10_0_2_7.v10.
 * client.group package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Update_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "update");
    private final static QName _GetRolesResponse_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "getRolesResponse");
    private final static QName _GetGroupsResponse_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "getGroupsResponse");
    /**
     * The fault element is declared in this package's namespace even though its value type,
     * SSMReason, lives in a different package.
     */
    private final static QName _SSMFault_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "SSMFault");
    private final static QName _CreateResponse_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "createResponse");
    private final static QName _Delete_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "delete");
    private final static QName _GetRoles_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "getRoles");
    private final static QName _DeleteResponse_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "deleteResponse");
    private final static QName _Create_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "create");
    private final static QName _UpdateResponse_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "updateResponse");
    private final static QName _GetGroups_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "getGroups");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetRoles }
     * 
     */
    public GetRoles createGetRoles() {
        // The no-argument create methods return bare type instances; the overloads taking a value
        // wrap them in a named JAXBElement for marshalling as root elements.
        return new GetRoles();
    }

    /**
     * Create an instance of {@link GetRolesResponse }
     * 
     */
    public GetRolesResponse createGetRolesResponse() {
        return new GetRolesResponse();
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
     * Create an instance of {@link GetGroups }
     * 
     */
    public GetGroups createGetGroups() {
        return new GetGroups();
    }

    /**
     * Create an instance of {@link GetGroupsResponse }
     * 
     */
    public GetGroupsResponse createGetGroupsResponse() {
        return new GetGroupsResponse();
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
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<Update>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "update")
    public JAXBElement<Update> createUpdate(Update value) {
        // The null scope makes this a global element declaration; a null value is passed through
        // unchanged.
        return new JAXBElement<Update>(_Update_QNAME, Update.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<GetRolesResponse>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getRolesResponse")
    public JAXBElement<GetRolesResponse> createGetRolesResponse(GetRolesResponse value) {
        return new JAXBElement<GetRolesResponse>(_GetRolesResponse_QNAME, GetRolesResponse.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<GetGroupsResponse>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getGroupsResponse")
    public JAXBElement<GetGroupsResponse> createGetGroupsResponse(GetGroupsResponse value) {
        return new JAXBElement<GetGroupsResponse>(_GetGroupsResponse_QNAME, GetGroupsResponse.class, null,
                value);
    }

    /**
     * 
     * @param value
     * @return JAXBElement<SSMReason>
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "SSMFault")
    public JAXBElement<SSMReason> createSSMFault(SSMReason value) {
        // Binds the SSMFault element to SSMReason so that the fault detail can be unmarshalled
        // into the bean that SSMFaultException carries.
        return new JAXBElement<SSMReason>(_SSMFault_QNAME, SSMReason.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<CreateResponse>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "createResponse")
    public JAXBElement<CreateResponse> createCreateResponse(CreateResponse value) {
        return new JAXBElement<CreateResponse>(_CreateResponse_QNAME, CreateResponse.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<Delete>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "delete")
    public JAXBElement<Delete> createDelete(Delete value) {
        return new JAXBElement<Delete>(_Delete_QNAME, Delete.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<GetRoles>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getRoles")
    public JAXBElement<GetRoles> createGetRoles(GetRoles value) {
        return new JAXBElement<GetRoles>(_GetRoles_QNAME, GetRoles.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<DeleteResponse>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "deleteResponse")
    public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
        return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME, DeleteResponse.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<Create>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "create")
    public JAXBElement<Create> createCreate(Create value) {
        return new JAXBElement<Create>(_Create_QNAME, Create.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<UpdateResponse>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "updateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null,
                value);
    }

    /**
     * 
     * Create an instance of JAXBElement using the supplied value
     * 
     * @param value
     * @return javax.xml.bind.JAXBElement<GetGroups>
     * 
     */
    @XmlElementDecl(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", name = "getGroups")
    public JAXBElement<GetGroups> createGetGroups(GetGroups value) {
        return new JAXBElement<GetGroups>(_GetGroups_QNAME, GetGroups.class, null,
                value);
    }

}
