/*
 * Stand-in for com.ibm.ws.security.oauth20.api.OAuth20Provider, an OAuth 2.0 provider (sign-in
 * service) of the WebSphere application server. Plain stand-in: a provider is its configuration.
 */
package com.ibm.ws.security.oauth20.api;

public interface OAuth20Provider {

    OAuthComponentConfiguration getConfiguration();
}
