/*
 * Holds an OAuth token record: access token, refresh token, port, scope and expiration date, on
 * top of the identifying key fields. With XmlAccessType.NONE, only the getters marked @XmlElement
 * are written to XML.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.v10.type.key.OAuthUserTokenKey;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class OAuthUserToken extends OAuthUserTokenKey {

	private String _accessToken;
	private String _refreshToken;
	/**
	 * An Integer rather than an int, so an unset port stays null instead of becoming 0.
	 */
	private Integer _port;
	private String _scope;
	/**
	 * The Date is stored and returned as the same object, so a caller that changes it changes this
	 * token's expiry.
	 */
	private Date _expirationDate;
	
	public OAuthUserToken() {
	}
	
	/**
	 * Copies the internal id, user, client id, component id and hostname from the key. The tokens,
	 * port, scope and expiration date stay null until they are set.
	 */
	public OAuthUserToken(OAuthUserTokenKey userToken) {
	    setInternalId(userToken.getInternalId());
	    setUser(userToken.getUser());
	    setClientId(userToken.getClientId());
	    setComponentId(userToken.getComponentId());
	    setHostname(userToken.getHostname());
	}

	
    
	@XmlElement
	public String getAccessToken() {
		return _accessToken;
	}

	public void setAccessToken(String _accessToken) {
		this._accessToken = _accessToken;
	}

	@XmlElement
	public String getRefreshToken() {
		return _refreshToken;
	}

	public void setRefreshToken(String _refreshToken) {
		this._refreshToken = _refreshToken;
	}
	
	@XmlElement
	public Integer getPort() {
		return _port;
	}

	public void setPort(Integer port) {
		this._port = port;
	}

	@XmlElement
	public String getScope() {
		return _scope;
	}

	public void setScope(String scope) {
		this._scope = scope;
	}

	@XmlElement
	public Date getExpirationDate() {
		return _expirationDate;
	}

	
	public void setExpirationDate(Date expires) {
		this._expirationDate = expires;
	}
	
	
}
