package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OAuthUserTokenKey;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The OAuthUserToken object.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
public class OAuthUserToken extends OAuthUserTokenKey {

    /**
     * Fields carry no JAXB annotation; with XmlAccessType.NONE only the annotated getters below
     * are marshalled.
     */
    private String _accessToken;
    private String _refreshToken;
    private Integer _port;
    private String _scope;
    private Date _expirationDate;
    
    
    /**
     * Constructs a new OAuthUserToken.
     */
    public OAuthUserToken() {
    }
    
    /**
     * Constructs a new OAuthUserToken.
     * 
     * @param userToken The user token key
     */
    public OAuthUserToken(OAuthUserTokenKey userToken) {
        // Copies only the key fields from the given key, so token values, port, scope and
        // expiration start null. A null argument throws NullPointerException at the first getter
        // call.
        super();
        // The internal id is copied so the new token refers to the same stored record as the key
        // it was built from.
        setInternalId(userToken.getInternalId());
        setUser(userToken.getUser());
        setClientId(userToken.getClientId());
        setComponentId(userToken.getComponentId());
        setHostname(userToken.getHostname());
    }
    
    /**
     * The user's access token.
     * 
     * @return The access token
     */
    @XmlElement
    public String getAccessToken() {
        return _accessToken;
    }

    /**
     * The user's access token.
     * 
     * @param accessToken The access token
     */
    public void setAccessToken(String accessToken) {
        _accessToken = accessToken;
    }

    /**
     * The user's refresh token.
     * 
     * @return The refresh token
     */
    @XmlElement
    public String getRefreshToken() {
        return _refreshToken;
    }

    /**
     * The user's refresh token.
     * 
     * @param refreshToken The refresh token
     */
    public void setRefreshToken(String refreshToken) {
        _refreshToken = refreshToken;
    }

    /**
     * The flow specific location of the OAuth authorization server.
     * 
     * @return The port
     */
    @XmlElement
    public Integer getPort() {
        return _port;
    }

    /**
     * The flow specific location of the OAuth authorization server.
     * 
     * @param port The port
     */
    public void setPort(Integer port) {
        _port = port;
    }
    
    /**
     * The OAuth server scope.
     * 
     * @return The scope
     */
    @XmlElement
    public String getScope() {
        return _scope;
    }

    /**
     * The OAuth server scope.
     * 
     * @param scope The scope
     */
    public void setScope(String scope) {
        _scope = scope;
    }

    /**
     * The date and time the token will expire.
     * 
     * @return The expiration date
     */
    @XmlElement
    public Date getExpirationDate() {
        // Returns the stored Date instance itself, so a caller that mutates it also changes this
        // token's expiration.
        return _expirationDate;
    }

    /**
     * The date and time the token will expire.
     * 
     * @param expirationDate
     *            The expiration date
     */
    public void setExpirationDate(Date expirationDate) {
        _expirationDate = expirationDate;
    }
}
