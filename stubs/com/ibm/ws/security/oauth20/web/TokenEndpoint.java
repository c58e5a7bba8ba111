/*
 * Stand-in for the token endpoint of an OAuth 2.0 provider of the WebSphere application server,
 * /oauth2/endpoint/<provider id>/token (here below the web application, as web.xml maps it). It
 * issues bearer tokens to the clients registered with the provider (CachedDBClientProvider, by
 * client id and secret): for a user's name and password (grant_type=password, checked by the
 * container's realm) and for a refresh token it issued to the same client
 * (grant_type=refresh_token, each used once). The tokens live in this JVM; BearerTokenFilter
 * checks the access tokens.
 */
package com.ibm.ws.security.oauth20.web;

import com.ibm.ws.security.oauth20.api.OAuth20Provider;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.plugins.BaseClient;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class TokenEndpoint extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** How long an access token is good for, in seconds. */
    static final long LIFETIME = 3600;

    private static final Map<String, Grant> s_accessTokens = new ConcurrentHashMap<String, Grant>();
    private static final Map<String, Grant> s_refreshTokens = new ConcurrentHashMap<String, Grant>();
    private static final SecureRandom s_random = new SecureRandom();

    /** What a token was issued for. */
    private static final class Grant {
        final String _provider;
        final String _client;
        final String _user;
        final String _scope;
        final long _expires;

        Grant(String provider, String client, String user, String scope, long expires) {
            _provider = provider;
            _client = client;
            _user = user;
            _scope = scope;
            _expires = expires;
        }
    }

    /**
     * @return the user the access token was issued to, or null if it is unknown or expired
     */
    static String getUser(String accessToken) {
        Grant grant = accessToken == null ? null : s_accessTokens.get(accessToken);
        return grant == null || grant._expires < System.currentTimeMillis() ? null : grant._user;
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getPathInfo();
        String providerId = path != null && path.endsWith("/token") ? path.substring(1, path.length() - "/token".length()) : null;
        OAuth20Provider provider = OAuth20ProviderFactory.getOAuth20Provider(providerId);
        if (provider == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        CachedDBClientProvider clients = new CachedDBClientProvider();
        clients.init(provider.getConfiguration());
        BaseClient client = clients.get(String.valueOf(request.getParameter("client_id")));
        // The client is authenticated only by the client_id and client_secret form parameters; an
        // HTTP Basic Authorization header, which OAuth 2.0 providers such as WebSphere's also
        // accept, is not read.
        if (client == null || !client.isEnabled() || !client.getClientSecret().equals(request.getParameter("client_secret"))) {
            error(response, HttpServletResponse.SC_UNAUTHORIZED, "invalid_client", "The client is not known or its secret is wrong.");
            return;
        }
        String grantType = request.getParameter("grant_type");
        String scope = request.getParameter("scope");
        String user;
        // Only the password and refresh_token grants are served here. Any other grant, including
        // authorization_code and client_credentials, gets unsupported_grant_type.
        if ("password".equals(grantType)) {
            try {
                request.login(request.getParameter("username"), request.getParameter("password"));
                user = request.getUserPrincipal().getName();
                request.logout();
            } catch (ServletException e) {
                error(response, HttpServletResponse.SC_BAD_REQUEST, "invalid_grant", "The user name or password is wrong.");
                return;
            }
        } else if ("refresh_token".equals(grantType)) {
            Grant grant = s_refreshTokens.remove(String.valueOf(request.getParameter("refresh_token")));
            if (grant == null || !grant._provider.equals(providerId) || !grant._client.equals(client.getClientId())) {
                error(response, HttpServletResponse.SC_BAD_REQUEST, "invalid_grant", "The refresh token is not valid.");
                return;
            }
            user = grant._user;
            scope = scope == null ? grant._scope : scope;
        } else {
            error(response, HttpServletResponse.SC_BAD_REQUEST, "unsupported_grant_type", "The grant type is not supported.");
            return;
        }
        String accessToken = newToken();
        String refreshToken = newToken();
        // Every token lives only in this JVM's maps and is lost on restart. Access tokens last a
        // fixed LIFETIME of 3600 seconds, and refresh tokens never expire until used. For example,
        // a token issued at t ms expires at t + 3,600,000 ms.
        s_accessTokens.put(accessToken, new Grant(providerId, client.getClientId(), user, scope, System.currentTimeMillis() + LIFETIME * 1000));
        s_refreshTokens.put(refreshToken, new Grant(providerId, client.getClientId(), user, scope, Long.MAX_VALUE));
        JSONObject json = new JSONObject();
        json.put("access_token", accessToken);
        json.put("token_type", "Bearer");
        json.put("expires_in", LIFETIME);
        json.put("refresh_token", refreshToken);
        if (scope != null) {
            json.put("scope", scope);
        }
        response.setContentType("application/json");
        response.getWriter().write(json.toString());
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        s_random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void error(HttpServletResponse response, int status, String error, String description) throws IOException {
        response.setStatus(status);
        response.setContentType("application/json");
        response.getWriter().write(new JSONObject().put("error", error).put("error_description", description).toString());
    }
}
