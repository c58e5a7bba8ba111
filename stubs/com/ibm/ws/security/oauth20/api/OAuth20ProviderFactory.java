/*
 * Stand-in for com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory of the WebSphere
 * application server, which looks up the OAuth 2.0 providers configured in the server by their
 * ids. The application runs on Tomcat, which configures no OAuth 2.0 provider: this stand-in
 * holds the one provider that the system property oauth.provider.nogame names (the provider of
 * this installation, GatewayProperties.OAUTH_PROVIDER_NAME), if it is set; its endpoints are
 * com.ibm.ws.security.oauth20.web.
 */
package com.ibm.ws.security.oauth20.api;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OAuth20ProviderFactory {

    private static final Map<String, OAuth20Provider> s_providers = new ConcurrentHashMap<String, OAuth20Provider>();

    /**
     * @return the provider with this id, or null if there is none
     */
    public static OAuth20Provider getOAuth20Provider(String providerId) {
        return providerId == null ? null : getAllOAuth20Providers().get(providerId);
    }

    /**
     * @return the providers by id
     */
    public static Map<String, OAuth20Provider> getAllOAuth20Providers() {
        // Only the one provider named by the system property oauth.provider.nogame exists here,
        // made on first call and kept. WebSphere instead gives back the providers that its server
        // configuration defines.
        final String configured = System.getProperty("oauth.provider.nogame");
        if (configured != null && !s_providers.containsKey(configured)) {
            s_providers.put(configured, new OAuth20Provider() {
                public OAuthComponentConfiguration getConfiguration() {
                    return new OAuthComponentConfiguration() {
                        public String getUniqueId() {
                            return configured;
                        }
                    };
                }
            });
        }
        return Collections.unmodifiableMap(s_providers);
    }
}
