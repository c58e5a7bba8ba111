/*
 * Persistent message sent from one node to another, whose stored body is an XML document. When the
 * stored MESSAGE attribute is null, getMessage builds the XML on demand from three in-memory
 * fields: the type, the sender's UserId and a map of named parameters. Every setter that changes
 * one of those fields first clears the stored MESSAGE, so the next read reflects the change.
 * createSearchMessage goes through createMessage, which fills in sender, nodes, status and type,
 * then adds its search parameters. getHashedPassword uses the in-memory UserId to look up the
 * matching ApplicationUser.
 */
package com.jalvolio.system;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.UserId;
import com.jalvolio.system.attributes.MessageAttributes;
import com.jalvolio.system.attributes.NodeAttributes;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message extends Persistent {

    /**
     * Every new instance, including one made through createMessage, starts with its created date
     * set to the current time.
     */
    public Message() {
        setDateCreated(new Date());
    }

    /**
     * These three fields are not attributes in DEFINITION. They exist only in memory and only feed
     * the XML built by getMessage.
     */
    private String _type;
    private Map<String, String> _parameters;
    private UserId _userId;

    /**
     * Type names for messages. createSearchMessage passes the literal "search", which matches
     * MESSAGE_TYPE_SEARCH.
     */
    public static String MESSAGE_TYPE_ABORT = "abortJob";
    public static String MESSAGE_TYPE_EXECUTE_JOBS = "executeJobs";
    public static String MESSAGE_TYPE_PING = "ping";
    public static String MESSAGE_TYPE_RELOAD_PROPERTIES = "reloadProperties";
    public static String MESSAGE_TYPE_RESET_LOGGERS = "resetLoggers";
    public static String MESSAGE_TYPE_SEARCH = "search";

    public static String MESSAGE_TYPE_SEND_EMAILS = "sendEmails";

    public Integer getId() {
        return _id;
    }

    public void setId(Integer id) {
        _id = id;
    }

    public Date getDateCreated() {
        return (Date) getValue(DATE_CREATED, false);
    }

    public void setDateCreated(Date dateCreated) {
        setValue(DATE_CREATED, dateCreated, false);
    }

    /**
     * A stored message takes precedence. The in-memory fields are only used when the stored value
     * is null, and a null type with no stored value returns null.
     */
    public String getMessage() {
        String msg = (String) getValue(MESSAGE, false);
        if (msg == null) {
            if (_type != null) {
                // Produces a root named "message" holding a "type" child, then optional "userId"
                // and "aaId" children, then one "param" element per parameter carrying a name
                // attribute.
                XMLDocument doc = new XMLDocument();
                Element root = doc.getRoot();
                root.setName("message");

                Element type = root.addChild("type");
                type.setText(_type);

                if (_userId != null) {
                    Element username = root.addChild("userId");
                    username.setText(_userId.getUserId());

                    Element aaId = root.addChild("aaId");
                    aaId.setText(_userId.getApplicationAccountId());
                }

                if (_parameters != null) {
                    // Params come out in the HashMap's iteration order, not the order addParameter
                    // was called. A null value yields a param element with its name but no text.
                    for (String paramName : _parameters.keySet()) {
                        Element param = root.addChild("param");
                        param.setAttribute("name", paramName);

                        String value = _parameters.get(paramName);
                        if (value != null) {
                            param.setText(value);
                        }
                    }
                }

                // The built XML is returned but never stored through setMessage, so it is rebuilt
                // on each call while the stored value stays null.
                msg = doc.toXML();
            }
        }
        return msg;
    }

    public void setMessage(String message) {
        setValue(MESSAGE, message, false);
    }

    public Node getOriginatingNode() {
        return (Node) getValue(ORIGINATING_NODE, false);
    }

    public void setOriginatingNode(Node originatingNode) {
        setValue(ORIGINATING_NODE, originatingNode, false);
    }

    public static NodeAttributes originatingNode() {
        return ATTRIBUTES.originatingNode();
    }

    public static final BusinessObjectDefinition<Message> DEFINITION = (BusinessObjectDefinition<Message>) MetadataManager
            .getInstance().getType("com.jalvolio.system.Message");
    private static final MessageAttributes ATTRIBUTES = new MessageAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute DATE_CREATED = DEFINITION.getAttribute("dateCreated");
    public static final Attribute MESSAGE = DEFINITION.getAttribute("message");
    public static final Attribute ORIGINATING_NODE = DEFINITION.getAttribute("originatingNode");

    public static ObjectQuery<Message> select() {
        return new ObjectQuery<Message>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Message findByKey(Integer id) throws NoSuchObjectException {
        ObjectQuery<Message> request = select();
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Message.class, "[" + id + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.system.Message found with key [" + id + "]" + "!");
        }
        return (Message) objects.get(0);
    }

    /**
     * Calls Persistent.equals().
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Calls Persistent.hashCode().
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Delegates to getMessage, so it follows the same stored-first, build-otherwise rule.
     */
    public String toXML() {
        return getMessage();
    }

    /**
     * Clears the stored body first, so a previously stored XML string cannot hide the new type.
     */
    public void setType(String type) {
        setMessage(null);
        _type = type;
    }

    /**
     * Adding the same name again replaces the earlier value. The map is created on first use, so a
     * message with no parameters writes no param elements.
     */
    private void addParameter(String name, String value) {
        setMessage(null);
        if (_parameters == null) {
            _parameters = new HashMap<String, String>();
        }
        _parameters.put(name, value);
    }

    /**
     * Example: queryString "foo", searchTypes ["a","b"], showType null and startWith 20 give the
     * params queryString=foo, startWith=20, searchTypes=a,b and showType as an empty string.
     * searchTypes must not be null, because the loop iterates it.
     */
    public static Message createSearchMessage(
            String queryString,
            List<String> searchTypes,
            String showType,
            int startWith){
        Message msg = createMessage("search");
        msg.addParameter("queryString", queryString);
        msg.addParameter("startWith", "" + startWith);
        StringBuffer sb = new StringBuffer();
        // Joins the types with commas and no trailing separator; an empty list gives an empty
        // string.
        for (String searchType : searchTypes) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(searchType);
        }
        msg.addParameter("searchTypes", sb.toString());

        // A null showType becomes an empty string, so the param element is still written with
        // empty text.
        if (showType == null) {
            showType = "";
        }
        msg.addParameter("showType", showType);

        return msg;
    }

    /**
     * Common setup for outgoing messages: the sender is the current UserId, the origin is this
     * node, and the destination is the cluster's primary job server node. Status starts as "Not
     * sent" and the type is set last.
     */
    private static Message createMessage(String type) {
        Message msg = new Message();
        msg.setUserId(UserId.getInstance());
        msg.setPassword("ignore");
        msg.setOriginatingNode(Node.getInstance());
        msg.setDestinationNode(Cluster.getInstance().getPrimaryJobServerNode());
        msg.setStatus("Not sent");
        msg.setType(type);

        return msg;
    }

    public String toDisplay(){
        return "Message #" + getId();
    }

    private Integer _id;
    public static final Attribute PASSWORD = DEFINITION.getAttribute("password");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute STATUS_DATE = DEFINITION.getAttribute("statusDate");
    public static final Attribute USERNAME = DEFINITION.getAttribute("username");

    public String getPassword(){
        return (String) getValue(PASSWORD, false);
    }

    public void setPassword(String password){
        setValue(PASSWORD,password, false);
    }

    public String getStatus(){
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String status){
        setValue(STATUS,status, false);
    }

    public Date getStatusDate(){
        return (Date) getValue(STATUS_DATE, false);
    }

    public void setStatusDate(Date statusDate){
        setValue(STATUS_DATE,statusDate, false);
    }

    public String getUsername(){
        return (String) getValue(USERNAME, false);
    }

    public void setUsername(String username) {
        setValue(USERNAME,username, false);
    }

    /**
     * Requires a non-null userId, because it reads its username to fill the persisted USERNAME
     * attribute. It also clears the stored body so the userId and aaId elements are rebuilt.
     */
    private void setUserId(UserId userId) {
        setMessage(null);
        _userId = userId;
        setUsername(userId.getUsername());
    }

    /**
     * Only createMessage sets this field, so a Message made with the public constructor or loaded
     * through findByKey returns null here.
     */
    public UserId getUserId() {
        return _userId;
    }
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public Date getCreationDate(){
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate){
        setValue(CREATION_DATE,creationDate, false);
    }

    public Date getModificationDate(){
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate){
        setValue(MODIFICATION_DATE,modificationDate, false);
    }

    public ApplicationUser getCreatedBy(){
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy){
        setValue(CREATED_BY,createdBy, false);
    }

    public static ApplicationUserAttributes createdBy(){
        return ATTRIBUTES.createdBy();
    }
    public static final Attribute DESTINATION_NODE = DEFINITION.getAttribute("destinationNode");

    public Node getDestinationNode(){
        return (Node) getValue(DESTINATION_NODE, false);
    }

    public void setDestinationNode(Node destinationNode){
        setValue(DESTINATION_NODE,destinationNode, false);
    }

    public static NodeAttributes destinationNode(){
        return ATTRIBUTES.destinationNode();
    }

    /**
     * Returns the password held on the ApplicationUser whose key is the in-memory UserId's user
     * id. It needs getUserId to be non-null, which holds only for messages built by createMessage.
     */
    public String getHashedPassword() {
        UserId userId = getUserId();
        ApplicationUser au;
        try {
            au = ApplicationUser.findByKey(userId.getUserId());
            return au.getPassword();
        } catch (NoSuchObjectException e) {
            throw new RMRuntimeException(MessageAdministration.COULD_NOT_LOCATE_USER_WITH_USER_ID
                    .args(userId.getUserId()).getTranslatedText());
        }
    }
}
