/*
 * Stand-in for the configuration of an OAuth 2.0 provider of the WebSphere application server, as
 * OAuth20Provider.getConfiguration() hands it out: the provider's unique id.
 */
package com.ibm.ws.security.oauth20.api;

public interface OAuthComponentConfiguration {

    String getUniqueId();
}
