/*
 * Gets an OAuth bearer token for the current application user and sets up JAX-WS group and
 * organization service ports with that token and with an endpoint built from the host named in a
 * system property. getToken finds the user's stored token and passes it to refreshToken.
 * refreshToken posts a refresh_token grant to the host's token endpoint, stores the new encrypted
 * tokens and expiry, and returns the plain access token. Each setupOauthHeaders overload calls
 * getToken, so every header setup makes a fresh refresh round trip. The setupUrl overloads use the
 * same host property as the base of the service address.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GroupService;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.OrganizationService;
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

/**
 * Holds no fields; each method reads system properties, gateway settings or the stored user token
 * again on every call.
 */
public class WSClientUtils {

    public static final String ORG_SERVICE = "/v10_0_2_0/auth-token/OrganizationService";
    public static final String GROUP_SERVICE = "/v10_0_2_0/auth-token/GroupService";
    
    /**
     * Name of the system property that holds the base URL; refreshToken takes only its host and
     * port, while setupUrl uses the whole value as the service base.
     */
    public static final String SOURCE_HOST_LOCATION = "com.ibm.ssm.transport.source.location";

    /**
     * Form field names for the refresh request body; ACCESS_TOKEN, REFRESH_TOKEN and EXPIRES_IN
     * are also the keys read from the JSON reply.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String GRANT_TYPE = "grant_type";
    public static final String SCOPE = "scope";
    public static final String EXPIRES_IN = "expires_in";

    /**
     * WSClientUtils Constructor
     */
    public WSClientUtils() {
    }

    /**
     * Gets the applications token.
     * @return the get the token for user
     * @throws NoSuchObjectException if the user's token cannot be found
     * @throws RMException if refreshing the token fails
     */
    public String getToken() throws NoSuchObjectException, RMException {

        // The token is looked up per application user, so the result belongs to whichever user the
        // Application instance reports as current.
        ApplicationUser user = Application.getInstance().getApplicationUser();
        OAuthUserToken token = OAuthUserToken.findAccessTokenUsingUser(user);

        // The stored token is always refreshed rather than reused, so each call makes one HTTP
        // request to the token endpoint and rewrites the stored token.
        return this.refreshToken(token);

    }

    /**
     * Trades the stored refresh token for a new access token, saves the new tokens and expiry on
     * userToken, and returns the plain access token; URL and I/O problems surface as
     * RuntimeException, and only a failed commit becomes RMException.
     */
    public String refreshToken(OAuthUserToken userToken) throws RMException {

        String newAccessToken = null;

        String clientId = GatewayProperties.OAUTH_CLIENT_ID;
        String clientSecret = GatewayProperties.getOAuthClientSecret();

        String componentId = GatewayProperties.SOURCE_OAUTH_PROVIDER_NAME;

        // The refresh token is stored encrypted, so it is decrypted before sending; the new tokens
        // are encrypted again before they are stored.
        String decRefreshToken = TEA.getInstance().decrypt(userToken.getRefreshToken());

        String host = System.getProperty(SOURCE_HOST_LOCATION);

        String hostUrlName = "";
        int port = 0;
        try {
            URL hostUrl = new URL(host);
            hostUrlName = hostUrl.getHost();
            // getPort returns -1 when the URL names no port, and that decides below whether the
            // endpoint includes one.
            port = hostUrl.getPort();
        } catch (MalformedURLException malformedUrl) {
            // $NON-NLS-MSG-4$=" is incorrect'
            throw new RuntimeException(malformedUrl + " is incorrect");
        }
        try {

            String tokenEndpoint = "https://" + hostUrlName + "/oauth2/endpoint/" + componentId + "/token";

            if (port != -1) {
                tokenEndpoint = "https://" + hostUrlName + ":" + port + "/oauth2/endpoint/" + componentId + "/token";
            }
            URL urlToken = new java.net.URL(tokenEndpoint);
            HttpURLConnection connToken = (HttpURLConnection) urlToken.openConnection();

            connToken.setRequestMethod("POST");
            connToken.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connToken.setDoOutput(true);

            OutputStreamWriter wrToken = new OutputStreamWriter(connToken.getOutputStream());

            StringBuffer sb = new StringBuffer();

            // Builds a refresh_token grant as form fields: client id and secret,
            // grant_type=refresh_token, and the decrypted refresh token.
            sb.append(CLIENT_ID + "=" + clientId + "&" + CLIENT_SECRET + "=" + clientSecret + "&" + GRANT_TYPE + "=" + REFRESH_TOKEN + "&" + REFRESH_TOKEN + "=" + decRefreshToken);
            
            String scope = userToken.getScope();
            // Scope is added only when the stored token has a scope that is not blank.
            if ( scope != null && scope.trim().length() > 0 ) {
                sb.append("&scope="+scope);
            }
            
            wrToken.write(sb.toString());

            wrToken.flush();
            // The body must be fully written and closed before getResponseCode, which sends the
            // request and waits for the reply.
            wrToken.close();

            connToken.connect();

            InputStream streamToken = null;

            int responseCodeToken = connToken.getResponseCode();
            // Replies with codes from 200 to 399 are read from the input stream; any other code
            // reads the error body instead, so its text can be reported.
            if (responseCodeToken >= 200 && responseCodeToken < 400) {
                streamToken = connToken.getInputStream();
            } else {
                streamToken = connToken.getErrorStream();
            }
            char[] bufferToken = new char[1024];
            int readToken;
            StringBuffer sbToken = new StringBuffer();

            InputStreamReader srToken = new java.io.InputStreamReader(streamToken, "UTF-8");
            // Reads in chunks of 1024 chars until read returns -1; a return of 0 does not end the
            // loop.
            do {
                readToken = srToken.read(bufferToken, 0, bufferToken.length);
                if (readToken > 0) {
                    sbToken.append(bufferToken, 0, readToken);
                }
            } while (readToken >= 0);
            srToken.close();
            String resultToken = new String(sbToken.toString().trim());

            // Any reply whose text contains "error", in any letter case, counts as a failure
            // whatever the status code, and the whole reply becomes the exception message.
            if (resultToken.toLowerCase().indexOf("error") != -1) {
                throw new RuntimeException(resultToken);
            } else {
                // The reply is expected to hold access_token, refresh_token and a numeric
                // expires_in, which is read as a Long count of seconds.
                JSONObject jsonObj = JSONObject.parse(resultToken);
                newAccessToken = (String) jsonObj.get(ACCESS_TOKEN);
                String newRefreshToken = (String) jsonObj.get(REFRESH_TOKEN);
                Long expiresInSecs = (Long) jsonObj.get(EXPIRES_IN);

                userToken.setAccessToken(TEA.getInstance().encrypt(newAccessToken.trim()));
                userToken.setRefreshToken(TEA.getInstance().encrypt(newRefreshToken.trim()));
                Long currentTime = System.currentTimeMillis();
                // Giving 5 seconds buffer and then check the token expiration
                // date
                Long expirationTime = currentTime + ((expiresInSecs * 1000L) - 5000L);
                // For example, expires_in 3600 gives now + 3,600,000 − 5,000 ms, so the stored
                // expiry is 3595 seconds from now.
                userToken.setExpirationDate(new Date(expirationTime));

                try {
                    // Committing lets the next getToken read the rotated tokens; a
                    // PersistenceException is wrapped as RMException.
                    userToken.commit();
                } catch (PersistenceException e) {
                    throw new RMException(e);
                }

            }
        } catch (MalformedURLException malformedUrl) {
            // $NON-NLS-MSG-4$=" is incorrect'
            throw new RuntimeException(malformedUrl + " is incorrect");
        } catch (java.io.IOException ioe) {
            // I/O failures anywhere in the exchange become an unchecked RuntimeException, not
            // RMException.
            throw new RuntimeException(ioe);
        }
        return newAccessToken;
    }
    
    /**
     * Puts a Bearer Authorization header into the port's request context under the
     * transport-properties key; the getToken call here refreshes the token once for each setup.
     */
    public void setupOauthHeaders(GroupService serviceClient) throws NoSuchObjectException, RMException {
        Map<String, Object> requestHeaders = new HashMap<String, Object>();
        requestHeaders.put("Authorization", "Bearer " + getToken());
        ((BindingProvider) (serviceClient)).getRequestContext()
                .put("com.ibm.websphere.webservices.requestTransportProperties", requestHeaders);
    }
    
    /**
     * Sets the port's endpoint address to the host property plus GROUP_SERVICE; if the property is
     * unset or empty, the address becomes an empty string.
     */
    public void setupUrl(GroupService serviceClient) {
        String SOURCE_URL = "";
        if (!(StringUtil.isEmptyString(System.getProperty(SOURCE_HOST_LOCATION)))) {
            SOURCE_URL = (System.getProperty(SOURCE_HOST_LOCATION)) + GROUP_SERVICE;
        }
        ((BindingProvider) serviceClient).getRequestContext()
                .put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, SOURCE_URL);
    }
    
    /**
     * Works like the group overload, but for an organization service port.
     */
    public void setupOauthHeaders(OrganizationService serviceClient) throws NoSuchObjectException, RMException {
        Map<String, Object> requestHeaders = new HashMap<String, Object>();
        requestHeaders.put("Authorization", "Bearer " + getToken());
        ((BindingProvider) (serviceClient)).getRequestContext()
                .put("com.ibm.websphere.webservices.requestTransportProperties", requestHeaders);
    }
    
    /**
     * Works like the group overload, but appends ORG_SERVICE instead.
     */
    public void setupUrl(OrganizationService serviceClient) {
        String SOURCE_URL = "";
        if (!(StringUtil.isEmptyString(System.getProperty(SOURCE_HOST_LOCATION)))) {
            SOURCE_URL = (System.getProperty(SOURCE_HOST_LOCATION)) + ORG_SERVICE;
        }
        ((BindingProvider) serviceClient).getRequestContext()
                .put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, SOURCE_URL);
    }
}
