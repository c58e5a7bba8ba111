/*
 * Builds web-service clients for the remote organization and group services and gives them OAuth
 * bearer tokens. getToken finds the current application user's stored token and passes it to
 * refreshToken. refreshToken posts a refresh grant to the provider's token endpoint, stores the
 * new encrypted tokens with an expiry date and commits them. The setupUrl and setupOauthHeaders
 * overloads write the endpoint address and an Authorization header into each client's request
 * context. The class holds no state; every method reads the host system property when it is
 * called.
 */
package com.ibm.melnenix.ssm.service.client;

import com.ibm.melnenix.ssm.service.v10.client.group.GroupService;
import com.ibm.melnenix.ssm.service.v10.client.organization.OrganizationService;
import com.ibm.json.java.JSONObject;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.TEA;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.BindingProvider;

public class WSClientUtils {
	
	/**
	 * Service paths appended to the host property value to form each client's endpoint address.
	 */
	public static final String ORG_SERVICE = "/v10_0_2_0/auth-token/OrganizationService";
	public static final String GROUP_SERVICE = "/v10_0_2_0/auth-token/GroupService";
		
	/**
	 * Key of the system property holding the remote host as an absolute URL; refreshToken parses
	 * it for host and port only.
	 */
	public static final String SOURCE_HOST_LOCATION = "com.ibm.ssm.transport.source.location";
	
	/**
	 * Field names shared by the token request body and the JSON response parsing.
	 */
	public static final String CLIENT_ID = "client_id";
	public static final String CLIENT_SECRET = "client_secret";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String GRANT_TYPE = "grant_type";
	public static final String SCOPE = "scope";
	public static final String EXPIRES_IN = "expires_in";
	
	/**
	 * Retrieve the access token
	 * @return
	 * @throws NoSuchObjectException
	 * @throws RMException
	 */
	public String getToken() throws NoSuchObjectException, RMException {
		
		ApplicationUser user = Application.getInstance().getApplicationUser();
		OAuthUserToken token = OAuthUserToken.findAccessTokenUsingUser(user);
		
		// The stored access token is never returned as is, so every call makes a refresh round
		// trip and replaces both stored tokens.
		String newAccessToken = refreshToken(token);
		
		return newAccessToken;
		
	}
	
	/**
	 * Refresh the access token using the stored refresh token and persist the new tokens.
	 * @param userToken
	 * @return
	 * @throws RMException
	 */
	public String refreshToken(OAuthUserToken userToken) throws RMException {
		
		String newAccessToken = null;
		String clientId = GatewayProperties.OAUTH_CLIENT_ID;
		String clientSecret = GatewayProperties.getOAuthClientSecret();
		String componentId = GatewayProperties.SOURCE_OAUTH_PROVIDER_NAME;
		// Stored tokens are TEA-encrypted, so the refresh token is decrypted before it goes into
		// the request body.
		String decRefreshToken = TEA.getInstance().decrypt(userToken.getRefreshToken());
		
		// If the property is unset, new URL(null) throws MalformedURLException, which surfaces as
		// a RuntimeException.
		String host = System.getProperty(SOURCE_HOST_LOCATION);
		
		String hostUrlName = "";
		int port = 0;
		try {
			URL hostUrl = new URL(host);
			hostUrlName = hostUrl.getHost();
			// getPort gives -1 when the URL names no explicit port.
			port = hostUrl.getPort(); 
		}
		catch (MalformedURLException malformedUrl) {
			throw new RuntimeException(malformedUrl + " is incorrect");
		}
				
		try {
			
			// The token endpoint always uses https, whatever scheme the host property has.
			String tokenEndpoint = "https://" + hostUrlName + "/oauth2/endpoint/" + componentId + "/token";
			
			if (port != -1) {
				
	        	tokenEndpoint = "https://" + hostUrlName + ":" + port + "/oauth2/endpoint/" + componentId + "/token";
	        }
			
	        URL urlToken = new URL(tokenEndpoint);
	        HttpURLConnection connToken = (HttpURLConnection) urlToken
	            .openConnection();
	        connToken.setRequestMethod("POST");
	        connToken.setRequestProperty("Content-type",
	            "application/x-www-form-urlencoded");
	        // Required before getOutputStream so the connection can send a request body.
	        connToken.setDoOutput(true);
	        OutputStreamWriter wrToken = new OutputStreamWriter(connToken
	            .getOutputStream());

	        StringBuffer sb = new StringBuffer();
	        sb.append(CLIENT_ID + "=" + clientId + "&" + CLIENT_SECRET + "="
	            + clientSecret + "&" + GRANT_TYPE + "=" + REFRESH_TOKEN + "&"
	            + REFRESH_TOKEN + "=" + decRefreshToken);
	        
	        String scope = userToken.getScope();
	        // Scope is sent only when the stored token has a non-blank scope.
	        if (scope != null && scope.trim().length() > 0) {
	        	sb.append("&" + SCOPE + "=" + scope);
	        }
	        
	        wrToken.write(sb.toString());

	        wrToken.flush();
	        // Closing the writer completes the body before the response code is read.
	        wrToken.close();

	        connToken.connect();
	        
	        InputStream streamToken = null;
	        
	        int responseCodeToken = connToken.getResponseCode();
	        // Codes 200 to 399 are read from the input stream and all others from the error
	        // stream, so a failure body can still be inspected below.
	        if (responseCodeToken >= 200 && responseCodeToken < 400) {
	            streamToken = connToken.getInputStream();
	        } else {
	            streamToken = connToken.getErrorStream();
	        }
	        
	        char[] bufferToken = new char[1024]; 
	        StringBuffer sbToken = new StringBuffer();
	        InputStreamReader srToken = new InputStreamReader(
	            streamToken, "UTF-8");

	        int readToken;
	        // Reads in 1024-char chunks until read returns -1 at end of stream.
	        do {
	        	readToken = srToken.read(bufferToken, 0,
	                bufferToken.length);
	            if (readToken > 0) {
	                sbToken.append(bufferToken, 0, readToken);
	            }
	        } while (readToken >= 0);
	        srToken.close();

	        String resultToken = new String(sbToken.toString().trim());
	        // Any response containing "error" in any letter case is thrown with its full text
	        // before JSON parsing is tried.
	        if (resultToken.toLowerCase().indexOf("error") != -1) {
	            throw new RuntimeException(resultToken);
	        }

	        JSONObject jsonObj = JSONObject.parse(resultToken);
	        newAccessToken = (String)jsonObj.get(ACCESS_TOKEN);
	        String newRefreshToken = (String)jsonObj.get(REFRESH_TOKEN);
	        // The parser gives expires_in as a Long; its number of seconds sets the stored expiry.
	        Long expiresInSecs = (Long)jsonObj.get(EXPIRES_IN);
	        
	        userToken.setAccessToken(TEA.getInstance().encrypt(newAccessToken.trim()));
	        userToken.setRefreshToken(TEA.getInstance().encrypt(newRefreshToken.trim()));
	        
	        // Expire the stored token 5 seconds early to allow for clock skew
	        Long currentTime = System.currentTimeMillis();
	        // For expires_in 3600, expiry is now + 3,600,000 − 5,000 ms, which is 3595 seconds
	        // from now.
	        Long expirationTime = currentTime + (expiresInSecs * 1000L) - 5000L;        
	        userToken.setExpirationDate(new Date(expirationTime));	       
	        
	        try {
				// Persists the rotated tokens; a PersistenceException becomes an RMException.
				userToken.commit();
			} catch (PersistenceException e) {
				throw new RMException(e);
			}		

		} catch (MalformedURLException malformedUrl) {
			throw new RuntimeException(malformedUrl + " is incorrect");
			
		} catch (IOException ioe) {
			// I/O failures become unchecked, so callers see only the declared RMException.
			throw new RuntimeException(ioe);
		} 

        // Returns the plaintext token as received, while the stored copy is trimmed and encrypted.
        return newAccessToken;
        
	}
	
	/**
	 * Set up oauth headers in GroupService client.
	 * @param serviceClient GroupService client.
	 * @throws NoSuchObjectException
	 * @throws RMException
	 */
	public void setupOauthHeaders(GroupService serviceClient) throws NoSuchObjectException, RMException {
		
		// A new header map replaces any transport properties already set on this client.
		Map<String, Object> requestHeaders = new HashMap<String, Object>();
        requestHeaders.put("Authorization", "Bearer " + getToken());
        
        ((BindingProvider)serviceClient).getRequestContext().put(
                        "com.ibm.websphere.webservices.requestTransportProperties",
                        requestHeaders);
        
	}
	
	/**
	 * Set up URL in GroupService client. 
	 * @param serviceClient GroupService client.
	 */
	public void setupUrl(GroupService serviceClient) {
		
		// When the property is missing or empty, the endpoint address is set to the empty string.
		String SOURCE_URL = "";
		
		if (!StringUtil.isEmptyString(System.getProperty(SOURCE_HOST_LOCATION)))
        {
			// The full property value is used as the prefix, including scheme and port.
			SOURCE_URL = System.getProperty(SOURCE_HOST_LOCATION) + GROUP_SERVICE;
			
        }
				
		((BindingProvider)serviceClient).getRequestContext().put(
                BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                SOURCE_URL);
		
	}
	
	/**
	 * Set up oauth headers in OrganizationService client.
	 * @param serviceClient OrganizationService client.
	 * @throws NoSuchObjectException
	 * @throws RMException
	 */
	public void setupOauthHeaders(OrganizationService serviceClient) throws NoSuchObjectException, RMException {
		
		// Same as the GroupService overload: each call refreshes the token and replaces the header
		// map.
		Map<String, Object> requestHeaders = new HashMap<String, Object>();
        requestHeaders.put("Authorization", "Bearer " + getToken());
        
        ((BindingProvider)serviceClient).getRequestContext().put(
                        "com.ibm.websphere.webservices.requestTransportProperties",
                        requestHeaders);
        
	}
	
	/**
	 * Set up URL in OrganizationService client.
	 * @param serviceClient OrganizationService client.
	 */
	public void setupUrl(OrganizationService serviceClient) {
		
		String SOURCE_URL = "";
		
		if (!StringUtil.isEmptyString(System.getProperty(SOURCE_HOST_LOCATION)))
        {
			// Endpoint is the host property value followed by the organization service path.
			SOURCE_URL = System.getProperty(SOURCE_HOST_LOCATION) + ORG_SERVICE;
			
        }
				
		((BindingProvider)serviceClient).getRequestContext().put(
                BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                SOURCE_URL);
		
	}

}
