/*
 * Maps a persisted OAuth 2.0 client registration onto the metadata-driven persistence layer,
 * identified by the pair of componentId and clientId. The two key parts are held in plain fields,
 * while the secret, display name, redirect URI and enabled flag go through the inherited getValue
 * and setValue. findByKey matches both key parts and requires exactly one row, and commit saves
 * and commits together. delete first removes the client from the database-backed client store of
 * the OAuth provider for its component, then removes the record itself.
 */
package com.jalvolio.model.mdm;

import com.ibm.ws.security.oauth20.api.OAuth20Provider;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * Storage representation for an oauth 2.0 client for the app server.
 *
 */
public class OAuth20ClientConfig extends Persistent {

    /**
     * Static fields initialize in textual order, so this must stay above the getAttribute calls
     * that follow.
     */
    public static final BusinessObjectDefinition<OAuth20ClientConfig> DEFINITION =
        (BusinessObjectDefinition <OAuth20ClientConfig>)(MetadataManager.getInstance().getType("com.jalvolio.model.mdm.OAuth20ClientConfig"));

    public static final Attribute COMPONENT_ID = DEFINITION.getAttribute("componentId");

    public static final Attribute CLIENT_ID = DEFINITION.getAttribute("clientId");

    public static final Attribute CLIENT_SECRET = DEFINITION.getAttribute("clientSecret");

    public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute("displayName");

    public static final Attribute REDIRECT_URI = DEFINITION.getAttribute("redirectURI");

    public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");

    /**
     * componentId and clientId together form the key. findByKey matches on both, and delete uses
     * componentId to pick the provider and clientId to remove the client.
     */
    private String _componentId;
    /**
     * Primary key for this object.
     */  
    public String getComponentId() {
        return _componentId;
    }

    public void setComponentId(String componentId) {
        _componentId = componentId;
    }
    private String _clientId;
    /**
     * Primary key for this object.
     */  
    public String getClientId() {
        return _clientId;
    }

    public void setClientId(String clientId) {
        _clientId = clientId;
    }

    public String getClientSecret() {
        return (String)getValue(CLIENT_SECRET, false);
    }

    public void setClientSecret(String clientSecret) {
        setValue(CLIENT_SECRET, clientSecret, false);
    }

    public String getDisplayName() {
        return (String)getValue(DISPLAY_NAME, false);
    }

    public void setDisplayName(String displayName) {
        setValue(DISPLAY_NAME, displayName, false);
    }

    public String getRedirectURI() {
        return (String)getValue(REDIRECT_URI, false);
    }

    public void setRedirectURI(String redirectURI) {
        setValue(REDIRECT_URI, redirectURI, false);
    }

    /**
     * enabled is an Integer rather than a Boolean, so callers compare numbers, and a null value
     * throws NullPointerException if unboxed to int.
     */
    public Integer getEnabled() {
        return (Integer)getValue(ENABLED, false);
    }

    public void setEnabled(Integer enabled) {
        setValue(ENABLED, enabled, false);
    }
    /**
     * Protected constructor; use findByKey or select to get an instance.
     */  
    protected OAuth20ClientConfig() {
    }

    public static ObjectQuery<OAuth20ClientConfig> select() {
        return new ObjectQuery<OAuth20ClientConfig>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static OAuth20ClientConfig findByKey(String componentId, String clientId)
    throws com.jalvolio.or.NoSuchObjectException
    {
        ObjectQuery<OAuth20ClientConfig> request = new ObjectQuery<OAuth20ClientConfig>(DEFINITION);
        Expression expression = COMPONENT_ID.isEqualTo(componentId);
        // Both parts must match. For componentId p1 and clientId c1 the query is componentId = p1
        // AND clientId = c1, so p1 with c2 is a different record.
        expression = expression.and(CLIENT_ID.isEqualTo(clientId));
        // Logically deleted rows are included, so a logically deleted client is still found by its
        // key.
        request.setShowLogicalDeletes(true);
        List<OAuth20ClientConfig> objects = request.where(expression).execute();
        // Zero rows give NoSuchObjectException with the detail [p1, c1], and more than one row
        // gives a RuntimeException.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(OAuth20ClientConfig.class, "[" + componentId + ", " + clientId + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.OAuth20ClientConfig found with" +
                        " key [" + componentId + ", " + clientId + "]" + "!");
        }
        return objects.get(0);
    }

    @Override
    public void commit() throws PersistenceException {
        // saveOrUpdate runs before commit so that the commit covers this object, whether it is new
        // or existing.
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
        sb.append("OAuth20ClientConfig(");
        sb.append("componentId=" + getComponentId());
        sb.append(",clientId=" + getClientId());
        sb.append(",clientSecret=" + getClientSecret());
        sb.append(",displayName=" + getDisplayName());
        sb.append(",redirectURI=" + getRedirectURI());
        sb.append(",enabled=" + getEnabled());
        sb.append(")");
        return sb.toString();
    }

    /**
     * Removes the client from the provider's client store before deleting this record.
     */
    @Override
    public void delete() throws PersistenceException {
        //look up the provider configured for this component
        OAuth20Provider provider = OAuth20ProviderFactory.getOAuth20Provider(this.getComponentId());
        // A fresh client provider is built on each delete and initialized from the configuration
        // of this component's provider, so the removal targets that provider's client store.
        CachedDBClientProvider clientProvider = new CachedDBClientProvider();
        clientProvider.init(provider.getConfiguration());
        clientProvider.delete(this.getClientId());
        // The record is removed only after the provider store delete returns. If the provider
        // lookup or its delete throws, super.delete is never reached and the record remains.
        super.delete();
    }

}
