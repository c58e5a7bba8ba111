/*
 * Maps one persisted OAuth 2.0 cache record onto the metadata-driven persistence layer. DEFINITION
 * loads this type's metadata by name, and each Attribute constant names one stored property; the
 * getters and setters use these constants, and so do queries such as findByKey. Apart from the
 * lookup key, which sits in a plain field, every property is read and written through the
 * inherited getValue and setValue. Instances come from select, which builds an open query, or from
 * findByKey, which requires exactly one match, and changes are stored by commit, which saves and
 * commits in one step.
 */
package com.jalvolio.model.mdm;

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
 * Storage representation for a persisted OAuth 2.0 token, authorization code, etc.
 *
 */
public class OAuth20CacheEntry extends Persistent {

    /**
     * Static fields initialize in textual order, so this must stay above every getAttribute call
     * in the class. The cast assumes the metadata registered under this name is a
     * BusinessObjectDefinition for this class.
     */
    public static final BusinessObjectDefinition<OAuth20CacheEntry> DEFINITION =
        (BusinessObjectDefinition <OAuth20CacheEntry>)(MetadataManager.getInstance().getType("com.jalvolio.model.mdm.OAuth20CacheEntry"));

    public static final Attribute OAUTH_LOOKUP_KEY = DEFINITION.getAttribute("oauthLookupKey");

    public static final Attribute COMPONENT_ID = DEFINITION.getAttribute("componentId");

    public static final Attribute CLIENT_ID = DEFINITION.getAttribute("clientId");

    public static final Attribute USER_NAME = DEFINITION.getAttribute("userName");

    /**
     * The lookup key is kept in a Java field and is not passed to setValue like the other
     * properties, yet OAUTH_LOOKUP_KEY is still the attribute that findByKey matches on.
     */
    private String _oauthLookupKey;
    /**
     * Externally managed primary key for this object.
     */  
    public String getOauthLookupKey() {
        return _oauthLookupKey;
    }

    public void setOauthLookupKey(String oauthLookupKey) {
        _oauthLookupKey = oauthLookupKey;
    }
    /**
     * Binding component id linking the token to a specific OAuth 2.0 provider configuration.
     */  
    public String getComponentId() {
        // Every getValue and setValue call in this class passes false, and the cast throws
        // ClassCastException if the stored value is not a String.
        return (String)getValue(COMPONENT_ID, false);
    }

    public void setComponentId(String componentId) {
        setValue(COMPONENT_ID, componentId, false);
    }
    /**
     * The client id for which the token was issued.
     */  
    public String getClientId() {
        return (String)getValue(CLIENT_ID, false);
    }

    public void setClientId(String clientId) {
        setValue(CLIENT_ID, clientId, false);
    }
    /**
     * For accesstoken, the username/login of the user for whom it was granted.
     */  
    public String getUserName() {
        return (String)getValue(USER_NAME, false);
    }

    public void setUserName(String userName) {
        setValue(USER_NAME, userName, false);
    }
    /**
     * Protected constructor; use findByKey or select to get an instance.
     */  
    protected OAuth20CacheEntry() {
    }
    public static ObjectQuery<OAuth20CacheEntry> select() {
        return new ObjectQuery<OAuth20CacheEntry>(DEFINITION);
    }
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static OAuth20CacheEntry findByKey(String oauthLookupKey)
    throws com.jalvolio.or.NoSuchObjectException
    {
        ObjectQuery<OAuth20CacheEntry> request = new ObjectQuery<OAuth20CacheEntry>(DEFINITION);
        Expression expression = OAUTH_LOOKUP_KEY.isEqualTo(oauthLookupKey);
        // Logically deleted rows are included, so an entry that was logically deleted is still
        // found by its key.
        request.setShowLogicalDeletes(true);
        List<OAuth20CacheEntry> objects = request.where(expression).execute();
        // Exactly one match is required. For key k1 with no rows, the result is
        // NoSuchObjectException with the detail [k1]; with two rows, a RuntimeException is thrown,
        // so the key is treated as unique.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(OAuth20CacheEntry.class, "[" + oauthLookupKey + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.OAuth20CacheEntry found with" +
                        " key [" + oauthLookupKey + "]" + "!");
        }
        return objects.get(0);
    }

    @Override
    public void commit() throws PersistenceException {
        // The object is handed to saveOrUpdate before commit so that the commit covers it, whether
        // it is new or already stored.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing both come from Persistent, which keeps the pair consistent with
        // each other.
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
        // Each value is joined with +, so a null property prints as the text null, e.g.
        // OAuth20CacheEntry(oauthLookupKey=k1,componentId=null,...), in the fixed order below.
        StringBuffer sb = new StringBuffer();
        sb.append("OAuth20CacheEntry(");
        sb.append("oauthLookupKey=" + getOauthLookupKey());
        sb.append(",componentId=" + getComponentId());
        sb.append(",clientId=" + getClientId());
        sb.append(",userName=" + getUserName());
        sb.append(",uniqueId=" + getUniqueId());
        sb.append(",type=" + getType());
        sb.append(",subType=" + getSubType());
        sb.append(",tokenString=" + getTokenString());
        sb.append(",scope=" + getScope());
        sb.append(",redirectURI=" + getRedirectURI());
        sb.append(",stateId=" + getStateId());
        sb.append(",createdAt=" + getCreatedAt());
        sb.append(",lifetime=" + getLifetime());
        sb.append(",expires=" + getExpires());
        sb.append(")");
        return sb.toString();
    }

    /**
     * These constants sit below toDisplay but still initialize after DEFINITION, because
     * DEFINITION is declared earlier in the class.
     */
    public static final Attribute UNIQUE_ID = DEFINITION.getAttribute("uniqueId");

    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    public static final Attribute SUB_TYPE = DEFINITION.getAttribute("subType");

    public static final Attribute TOKEN_STRING = DEFINITION.getAttribute("tokenString");

    public static final Attribute SCOPE = DEFINITION.getAttribute("scope");

    public static final Attribute REDIRECT_URI = DEFINITION.getAttribute("redirectURI");

    public static final Attribute STATE_ID = DEFINITION.getAttribute("stateId");

    public static final Attribute CREATED_AT = DEFINITION.getAttribute("createdAt");

    public static final Attribute LIFETIME = DEFINITION.getAttribute("lifetime");

    public static final Attribute EXPIRES = DEFINITION.getAttribute("expires");

    /**
     * Unique id specific for the oauth token.
     */  
    public String getUniqueId() {
        return (String)getValue(UNIQUE_ID, false);
    }

    public void setUniqueId(String uniqueId) {
        setValue(UNIQUE_ID, uniqueId, false);
    }

    public String getType() {
        return (String)getValue(TYPE, false);
    }

    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    public String getSubType() {
        return (String)getValue(SUB_TYPE, false);
    }

    public void setSubType(String subType) {
        setValue(SUB_TYPE, subType, false);
    }

    public String getTokenString() {
        return (String)getValue(TOKEN_STRING, false);
    }

    public void setTokenString(String tokenString) {
        setValue(TOKEN_STRING, tokenString, false);
    }

    public String getScope() {
        return (String)getValue(SCOPE, false);
    }

    public void setScope(String scope) {
        setValue(SCOPE, scope, false);
    }

    public String getRedirectURI() {
        return (String)getValue(REDIRECT_URI, false);
    }

    public void setRedirectURI(String redirectURI) {
        setValue(REDIRECT_URI, redirectURI, false);
    }

    public String getStateId() {
        return (String)getValue(STATE_ID, false);
    }

    public void setStateId(String stateId) {
        setValue(STATE_ID, stateId, false);
    }

    /**
     * createdAt and expires are Long and lifetime is Integer. All three are wrapper types, so a
     * null value comes back as null, and unboxing it into a primitive throws NullPointerException.
     */
    public Long getCreatedAt() {
        return (Long)getValue(CREATED_AT, false);
    }

    public void setCreatedAt(Long createdAt) {
        setValue(CREATED_AT, createdAt, false);
    }

    public Integer getLifetime() {
        return (Integer)getValue(LIFETIME, false);
    }

    public void setLifetime(Integer lifetime) {
        setValue(LIFETIME, lifetime, false);
    }

    public Long getExpires() {
        return (Long)getValue(EXPIRES, false);
    }

    public void setExpires(Long expires) {
        setValue(EXPIRES, expires, false);
    }

}
