/*
 * Gets an OAuth access token for the current application user by sending a refresh-token grant to
 * the source host's token endpoint, and prepares JAX-WS group and organization service ports to
 * call that host with the token. The host comes from the SOURCE_HOST_LOCATION system property,
 * which both the token request and the service endpoint addresses are built from. getToken loads
 * the user's stored OAuthUserToken and passes it to refreshToken, which stores the new encrypted
 * tokens and expiry on that object and commits it. Callers run setupUrl and setupOauthHeaders on a
 * port before invoking it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.client;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GroupService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.OrganizationService;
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
import java.util.Collections;
import java.util.Date;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class WSClientUtils {

    /**
     * Service paths that setupUrl appends to the source host to form each port's endpoint address.
     */
    public static final String ORG_SERVICE = "/v10_0_2_7/auth-token/OrganizationService";

    public static final String GROUP_SERVICE = "/v10_0_2_7/auth-token/GroupService";

    public static final String SOURCE_HOST_LOCATION = "com.ibm.ssm.transport.source.location";

    /**
     * These names serve as form field names in the token request and as keys read from its JSON
     * reply. REFRESH_TOKEN is used three ways: as the grant_type value, as the request field and
     * as a reply key.
     */
    public static final String CLIENT_ID = "client_id";

    public static final String CLIENT_SECRET = "client_secret";

    public static final String ACCESS_TOKEN = "access_token";

    public static final String REFRESH_TOKEN = "refresh_token";

    public static final String GRANT_TYPE = "grant_type";

    public static final String SCOPE = "scope";

    public static final String EXPIRES_IN = "expires_in";

    /**
     * Makes no use of the stored access token or its expiry. Every call runs a full refresh and
     * commit, so each setupOauthHeaders call costs one token request.
     */
    public String getToken() throws NoSuchObjectException, RMException {

        final ApplicationUser user = Application.getInstance().getApplicationUser();

        final OAuthUserToken token = OAuthUserToken.findAccessTokenUsingUser(user);

        final String newAccessToken = this.refreshToken(token);

        return newAccessToken;
    }

    /**
     * Returns the new plain-text access token. RMException is thrown only when the commit fails.
     * URL and I/O problems, and any reply containing "error", surface as RuntimeException.
     */
    public String refreshToken(OAuthUserToken userToken) throws RMException {

        String newAccessToken = null;

        final String clientId = GatewayProperties.OAUTH_CLIENT_ID;
        final String clientSecret = GatewayProperties.getOAuthClientSecret();
        final String componentId = GatewayProperties.SOURCE_OAUTH_PROVIDER_NAME;
        // The refresh token is stored encrypted and must be decrypted with TEA before it is sent.
        final String decRefreshToken = TEA.getInstance().decrypt(userToken.getRefreshToken());
        final String host =
                System.getProperty(WSClientUtils.SOURCE_HOST_LOCATION);

        try {
            // the token endpoint of the source's OAuth provider, below the source's location
            final String tokenEndpoint = new URL(host) + "/oauth2/endpoint/" + componentId + "/token";

            final URL urlToken = new URL(tokenEndpoint);
            final HttpURLConnection connToken = (HttpURLConnection) urlToken.openConnection();
            connToken.setRequestMethod("POST");
            connToken.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connToken.setDoOutput(true);

            final OutputStreamWriter wrToken = new OutputStreamWriter(connToken.getOutputStream());
            final StringBuffer sb = new StringBuffer();
            // The form body carries the client credentials, grant_type=refresh_token and the
            // decrypted refresh token.
            sb.append(WSClientUtils.CLIENT_ID + "=" + clientId + "&" + WSClientUtils.CLIENT_SECRET + "=" + clientSecret
                    + "&" + WSClientUtils.GRANT_TYPE + "=" + WSClientUtils.REFRESH_TOKEN + "&"
                    + WSClientUtils.REFRESH_TOKEN + "=" + decRefreshToken);

            final String scope = userToken.getScope();
            // The scope field is sent only when the stored scope is non-blank. A null or
            // whitespace-only scope leaves it out.
            if (scope != null && scope.trim().length() > 0) {
                sb.append("&scope=" + scope);
            }

            wrToken.write(sb.toString());
            wrToken.flush();
            wrToken.close();
            connToken.connect();

            InputStream streamToken = null;
            // For example, 200 and 302 read the normal stream, while 401 and 500 read the error
            // stream.
            final int responseCodeToken = connToken.getResponseCode();
            // if the request was successful, use the regular stream, otherwise use the error stream:
            if (responseCodeToken >= 200 && responseCodeToken < 400) {
                streamToken = connToken.getInputStream();
            } else {
                streamToken = connToken.getErrorStream();
            }

            final char[] bufferToken = new char[1024];
            final StringBuffer sbToken = new StringBuffer();
            final InputStreamReader srToken = new InputStreamReader(streamToken, "UTF-8");
            int readToken;
            // read returns -1 at end of stream, which ends the loop. A 0-length read appends
            // nothing and the loop continues.
            do {
                readToken = srToken.read(bufferToken, 0, bufferToken.length);
                if (readToken > 0) {
                    sbToken.append(bufferToken, 0, readToken);
                }
            } while (readToken >= 0);
            srToken.close();
            final String resultToken = new String(sbToken.toString().trim());
            // This is a case-insensitive text check done before parsing. Any reply mentioning
            // "error" anywhere is thrown with its full body as the message.
            if (resultToken.toLowerCase().indexOf("error") != -1) {
                throw new RuntimeException(resultToken);
            }
            final JSONObject jsonObj = JSONObject.parse(resultToken);

            newAccessToken = (String) jsonObj.get(WSClientUtils.ACCESS_TOKEN);
            final String newRefreshToken = (String) jsonObj.get(WSClientUtils.REFRESH_TOKEN);
            // The JSON parser yields expires_in as a Long, which is why the cast is to Long.
            final Long expiresInSecs = (Long) jsonObj.get(WSClientUtils.EXPIRES_IN);

            // Both tokens are trimmed and re-encrypted, and the new refresh token replaces the old
            // one for the next refresh.
            userToken.setAccessToken(TEA.getInstance().encrypt(newAccessToken.trim()));
            userToken.setRefreshToken(TEA.getInstance().encrypt(newRefreshToken.trim()));

            final Long currentTime = System.currentTimeMillis();
            // treat the token as expiring 5 seconds early
            final Long expirationTime = currentTime + (expiresInSecs * 1000) - 5000;
            userToken.setExpirationDate(new Date(expirationTime));

            try {
                // Until the commit succeeds, the new tokens exist only on this object.
                userToken.commit();
            } catch (final PersistenceException e) {
                throw new RMException(e);
            }

        } catch (final MalformedURLException malformedUrl) {
            throw new RuntimeException(malformedUrl + " is incorrect");
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe);
        }

        return newAccessToken;
    }

    
    /**
     * Puts in a header map holding only the Authorization entry, replacing any headers already set
     * on the request context.
     */
    public void setupOauthHeaders(GroupService serviceClient) throws NoSuchObjectException, RMException {
        // the Bearer header goes on the HTTP request of each call
        ((BindingProvider)serviceClient).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
            Collections.singletonMap("Authorization", Collections.singletonList("Bearer " + getToken())));
    }

    /**
     * If the property is empty or unset, the endpoint is set to "". Otherwise it is the property
     * value followed by GROUP_SERVICE.
     */
    public void setupUrl(GroupService serviceClient) {
        String SOURCE_URL = "";
        if (!StringUtil.isEmptyString(System.getProperty(SOURCE_HOST_LOCATION))) {
            SOURCE_URL = System.getProperty(SOURCE_HOST_LOCATION) + GROUP_SERVICE;
        }
        ((BindingProvider)serviceClient).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, SOURCE_URL);
    }

    
    /**
     * Same as the GroupService variant, so each call also triggers a token refresh.
     */
    public void setupOauthHeaders(OrganizationService serviceClient) throws NoSuchObjectException, RMException {
        ((BindingProvider)serviceClient).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
            Collections.singletonMap("Authorization", Collections.singletonList("Bearer " + getToken())));
    }

    /**
     * Builds the endpoint the same way as for groups, but appends ORG_SERVICE.
     */
    public void setupUrl(OrganizationService serviceClient) {
        String SOURCE_URL = "";
        if (!StringUtil.isEmptyString(System.getProperty(SOURCE_HOST_LOCATION))) {
            SOURCE_URL = System.getProperty(SOURCE_HOST_LOCATION) + ORG_SERVICE;
        }
        ((BindingProvider)serviceClient).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, SOURCE_URL);

    }
    

}
