/*
 * Stand-in for com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory of the WebSphere
 * application server, which looks up the OAuth 2.0 providers configured in the server by their
 * ids. The application runs on Tomcat, which configures no OAuth 2.0 provider: this plain
 * stand-in's registry is empty, so the client-application administration offers no provider.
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
        return providerId == null ? null : s_providers.get(providerId);
    }

    /**
     * @return the providers by id
     */
    public static Map<String, OAuth20Provider> getAllOAuth20Providers() {
        return Collections.unmodifiableMap(s_providers);
    }
}
