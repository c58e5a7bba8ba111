package com.jalvolio.system;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.UserId;
import com.jalvolio.service.RESTClient;

public class PrimaryJobServer {

    // Private constructor.
    private PrimaryJobServer() {

        super();
    }


    /**
     * Gets a new instance of this class.
     * 
     * @return
     */
    public static PrimaryJobServer getInstance() {
        // Not a singleton: every call builds a new stateless object.
        return new PrimaryJobServer();
    }


    /**
     * Make sure that the UserId of the msg is set, with an application account id.
     * 
     * @param msg
     * @return
     * @throws RMException
     */
    public Response put(Message msg) throws RMException {

        //
        // Get cluster primary job server instance.
        //
        Node jobServerNode = Cluster.getInstance().getPrimaryJobServerNode();

        //
        // Construct URL with /msg resource.
        //
        StringBuffer url = new StringBuffer();
        // The primary job server's internal URL is used, not the external access URL.
        url.append(jobServerNode.getUrl());
        // Prevents a doubled slash while still ensuring exactly one before "msg".
        if (!url.toString().endsWith("/")) {
            url.append("/");
        }
        url.append("msg");

        RESTClient client = new RESTClient(url.toString());

        //
        // Extract userId and add as params
        //
        UserId userId = msg.getUserId();
        String aaId = userId.getApplicationAccountId();
        // The application account id is required; a null one fails before any request is sent.
        if (aaId == null) {
            throw new NullPointerException(MessageAdministration.APPLICATION_ACCOUNT_ID_MUST_BE_SET_ON_THE_USERID_INSTANCE.getTranslatedText());
        }
        client.addParameter("aaId", aaId);
        client.addParameter("userId", userId.getUserId());
        client.addParameter("username", userId.getUsername());

        //
        // Use the job server node's password, falling back to the hashed password of the message
        //
        String pwd = jobServerNode.getPassword();
        // The node's stored password takes precedence; the message's hashed password is used only
        // when the node has none.
        if (pwd == null) {
            pwd = msg.getHashedPassword();
        }
        if (pwd == null) {
            throw new NullPointerException(MessageAdministration.PASSWORD_IS_NOT_SET_IN_THE_USER_ID_INSTANCE_OF_IN_THE_JOB_SERVER_NODE.getTranslatedText());
        }
        client.addParameter("password", pwd);

        //
        // Add the message
        //
        String xml = msg.toXML();
        client.addParameter("msg", xml);

        //
        // Call process message
        //
        String xmlResponse = client.get();

        // A null or blank reply is rejected before Response parses it.
        if (xmlResponse == null || xmlResponse.trim().length() == 0) {
            throw new RMException(com.jalvolio.i18n.Message.INVALID_RESPONSE_RECEIVED_OBJECTS.args(xmlResponse));
        }

        return new Response(xmlResponse);
    }
}
