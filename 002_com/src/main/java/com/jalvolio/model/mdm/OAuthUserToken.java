package com.jalvolio.model.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.OAuthUserTokenAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * Persisted OAuth token of a user for a configured host.
 */
public class OAuthUserToken extends Persistent {

    /**
     * Every Attribute constant below depends on this lookup, which runs at class load using the
     * fully qualified type name.
     */
    public static final BusinessObjectDefinition<OAuthUserToken> DEFINITION =
    (BusinessObjectDefinition<OAuthUserToken>)
        (MetadataManager.getInstance().getType(
        "com.jalvolio.model.mdm.OAuthUserToken"));

    public static ObjectQuery<OAuthUserToken> select() {
        return new ObjectQuery<OAuthUserToken>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    @Override
    public void commit() throws PersistenceException {
        // Saves this object and commits the whole unit of work, including other pending changes in
        // the session.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Prints out everything about this object.
     */
    @Override
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("OAuthUserToken(");
        sb.append("id=" + getId());
        sb.append(",clientId=" + getClientId());
        sb.append(",componentId=" + getComponentId());
        sb.append(",hostname=" + getHostname());
        sb.append(",port=" + getPort());
        sb.append(",accessToken=" + getAccessToken());
        sb.append(",refreshToken=" + getRefreshToken());
        sb.append(",expirationDate=" + getExpirationDate());
        sb.append(",scope=" + getScope());
        sb.append(")");
        return sb.toString();
    }

    public static final Attribute CLIENT_ID = DEFINITION
    .getAttribute("clientId");

    public static final Attribute HOSTNAME = DEFINITION
    .getAttribute("hostname");

    public static final Attribute PORT = DEFINITION
    .getAttribute("port");

    public static final Attribute ACCESS_TOKEN = DEFINITION
    .getAttribute("accessToken");

    public static final Attribute REFRESH_TOKEN = DEFINITION
    .getAttribute("refreshToken");

    public static final Attribute EXPIRATION_DATE = DEFINITION
    .getAttribute("expirationDate");

    /**
     * The client_id configured with the hostname and port.
     */
    public String getClientId() {
        return (String)getValue(CLIENT_ID, false);
    }

    public void setClientId(String clientId) {
        setValue(CLIENT_ID, clientId, false);
    }

    /**
     * Hostname of the configured host.
     */
    public String getHostname() {
        return (String)getValue(HOSTNAME, false);
    }

    public void setHostname(String hostname) {
        setValue(HOSTNAME, hostname, false);
    }

    /**
     * Port of the configured host.
     */
    public Integer getPort() {
        return (Integer)getValue(PORT, false);
    }

    public void setPort(Integer port) {
        setValue(PORT, port, false);
    }

    /**
     * The token to use for accessing the web service of the configured host.
     */
    public String getAccessToken() {
        return (String)getValue(ACCESS_TOKEN, false);
    }

    public void setAccessToken(String accessToken) {
        setValue(ACCESS_TOKEN, accessToken, false);
    }

    /**
     * The refresh token.
     */
    public String getRefreshToken() {
        return (String)getValue(REFRESH_TOKEN, false);
    }

    public void setRefreshToken(String refreshToken) {
        setValue(REFRESH_TOKEN, refreshToken, false);
    }

    /**
     * The expiration date of the access token
     */
    public Date getExpirationDate() {
        return (Date)getValue(EXPIRATION_DATE, false);
    }

    public void setExpirationDate(Date expirationDate) {
        setValue(EXPIRATION_DATE, expirationDate, false);
    }

    public static OAuthUserToken findByKey(Long id)
    throws com.jalvolio.or.NoSuchObjectException
    {
        ObjectQuery<OAuthUserToken> request =
            new ObjectQuery<OAuthUserToken>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // Soft-deleted tokens are included, so an id that was logically deleted is still found.
        request.setShowLogicalDeletes(true);
        List<OAuthUserToken> objects = request.where(expression).execute();
        // A missing id raises the checked exception; more than one match is treated as a data
        // error and thrown unchecked.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(OAuthUserToken.class, "[" + id + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException(
                "More than one com.jalvolio.model.mdm.OAuthUserToken found with" +
                " key [" + id + "]" + "!");
        }
        return objects.get(0);
    }

    /**
     * ID is declared after findByKey but is still initialised before any static method can run.
     */
    public static final Attribute ID = DEFINITION.getAttribute(
    	            "id");

    private Long _id;
    /**
     * Primary key for this object.
     */
    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static final Attribute SCOPE = DEFINITION.getAttribute(
	            "scope");

    /**
     * The oauth scope used to access the webservice of the configured host.
     */
     public String getScope() {
         return (String)getValue(SCOPE, false);
     }

     public void setScope(String scope) {
         setValue(SCOPE, scope, false);
     }

     public static final Attribute COMPONENT_ID =
             DEFINITION.getAttribute("componentId");

     /**
     * The Oauth Provider id that created the token.
     */
     public String getComponentId() {
         return (String)getValue(COMPONENT_ID, false);
     }

     public void setComponentId(String componentId) {
         setValue(COMPONENT_ID, componentId, false);
     }

     /**
     * Protected constructor; use findByKey or select to get an instance.
     */
    protected OAuthUserToken() {
        super();
    }

    /**
     * Backs the user() navigation helper, which gives queries access to attributes of the linked
     * ApplicationUser.
     */
    private static final OAuthUserTokenAttributes ATTRIBUTES =
        new OAuthUserTokenAttributes();

    public static final Attribute USER = DEFINITION.getAttribute("user");

    /**
     * The user the token belongs to.
     */
    public ApplicationUser getUser() {
        return (ApplicationUser)getValue(USER, false);
    }
    
    public void setUser(ApplicationUser user) {
        setValue(USER, user, false);
    }

    public static ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    //system property holding the URL of the source host
    private static final String
    SOURCE_HOST_LOCATION = "com.ibm.ssm.transport.source.location";
    
    /**
     * Find the OAuth Access Token using the Source Host Location in the system property.
     * It also ensures that the OAuth Client id also matches the one used to persist
     * the token. 
     * 
     * Also gets the Component Id of the source oauth provider from Gateway Properties
     */
    public static OAuthUserToken
    findAccessTokenUsingUser(com.jalvolio.model.ApplicationUser user)
    throws NoSuchObjectException {
    	
    	 // Client id and provider name come from gateway configuration, so every lookup through
    	 // this overload uses the same pair.
    	 String clientId = GatewayProperties.OAUTH_CLIENT_ID;
    	 String componentId = GatewayProperties.SOURCE_OAUTH_PROVIDER_NAME;

    	 // If the property is unset, host is null and new URL(null) throws MalformedURLException,
    	 // which surfaces here as the RuntimeException.
    	 String host = System.getProperty(SOURCE_HOST_LOCATION);
    	 String hostUrlName = "";
    	 
    	 try {
			URL hostUrl = new URL(host);
			hostUrlName = hostUrl.getHost();
		} catch (MalformedURLException malformedUrl) {
			// Malformed configuration is turned into an unchecked exception, separate from the
			// checked "no token" case.
			throw new RuntimeException(malformedUrl + " is incorrect");
		}

    	return findAccessTokenUsingUser(clientId, componentId, hostUrlName, user);
    }

    /**
     * Find the OAuth Access Token using the given client id, component id, hostname and user.
     * It also ensures that the OAuth Client id also matches the one used to persist
     * the token. 
     */
    public static OAuthUserToken
    findAccessTokenUsingUser(String clientId,
    		                     String componentId,
    		                     String hostname,
    		                     com.jalvolio.model.ApplicationUser user)
    throws NoSuchObjectException {
        // Unlike findByKey, this query leaves logical deletes hidden, so soft-deleted tokens are
        // never returned.
        ObjectQuery<OAuthUserToken> request =
            new ObjectQuery<OAuthUserToken>(DEFINITION);
        // All four of user, client id, component id and hostname must match; port is not part of
        // the match, so tokens for the same host on different ports are counted together.
        List<OAuthUserToken> objects = request.where(USER.isEqualTo(
                user).and(CLIENT_ID.isEqualTo(clientId))
                    .and(COMPONENT_ID.isEqualTo(
                    		componentId)).and(HOSTNAME.isEqualTo(
							hostname))).execute();

        // The user is dereferenced for the message, so a null user leads to a NullPointerException
        // here instead of NoSuchObjectException.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(OAuthUserToken.class, "[" +
                 user.getId() + "]");
        } else if (objects.size() > 1) {
            // Duplicate tokens for the same user, client, provider and host are reported with a
            // translated message rather than one being picked.
            throw new RuntimeException(MessageVSM.OAUTH_MULTIPLE_TOKEN_FOUND.
            args(new Object[] {user.getId()}).getTranslatedText());
        }

        return objects.get(0);
    }
}
