/*
 * OAuth token record for XML that adds access and refresh tokens, port, scope and expiration date
 * to the identifying key. XmlAccessType.NONE binds only the annotated getters.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OAuthUserTokenKey;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class OAuthUserToken
extends OAuthUserTokenKey
{
	private String _accessToken;
	private String _refreshToken;
	/**
	 * Uses Integer rather than int, so an unset port stays null and is left out of the XML.
	 */
	private Integer _port;
	private String _scope;
	private Date _expirationDate;
	
	public OAuthUserToken()
	{
		super();
	}
	
	/**
	 * Copies the five identifying values from the key: internal id, user, client id, component id
	 * and hostname. The token strings, port, scope and expiration stay null until set, so the
	 * result identifies a token without holding one. A null key throws NullPointerException.
	 */
	public OAuthUserToken(OAuthUserTokenKey userToken)
	{
		this.setInternalId(userToken.getInternalId());
		this.setUser(userToken.getUser());
		this.setClientId(userToken.getClientId());
		this.setComponentId(userToken.getComponentId());
		this.setHostname(userToken.getHostname());
	}
	
	@XmlElement
	public String getAccessToken()
	{
		return _accessToken;
	}
	public void setAccessToken(String accessToken)
	{
		_accessToken = accessToken;
	}
	
	@XmlElement
	public String getRefreshToken()
	{
		return _refreshToken;
	}
	public void setRefreshToken(String refreshToken)
	{
		_refreshToken = refreshToken;
	}
	
	@XmlElement
	public Integer getPort()
	{
		return _port;
	}
	public void setPort(Integer port)
	{
		_port = port;
	}
	
	@XmlElement
	public String getScope()
	{
		return _scope;
	}
	public void setScope(String scope)
	{
		_scope = scope;
	}
	
	@XmlElement
	public Date getExpirationDate()
	{
		return _expirationDate;
	}
	public void setExpirationDate(Date expirationDate)
	{
		_expirationDate = expirationDate;
	}
}
