/*
 * Stand-in for com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider of the WebSphere
 * application server, the client store of an OAuth 2.0 provider. Plain stand-in: the clients of
 * each provider are kept in this JVM, by provider unique id and client id; every instance
 * initialized with the same provider configuration sees the same clients.
 */
package com.ibm.ws.security.oauth20.plugins.db;

import com.ibm.ws.security.oauth20.api.OAuthComponentConfiguration;
import com.ibm.ws.security.oauth20.exception.OAuthDataException;
import com.ibm.ws.security.oauth20.plugins.BaseClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachedDBClientProvider {

    private static final Map<String, Map<String, BaseClient>> s_clientsByProvider = new ConcurrentHashMap<String, Map<String, BaseClient>>();

    private Map<String, BaseClient> _clients;

    public void init(OAuthComponentConfiguration configuration) {
        String providerId = configuration.getUniqueId();
        Map<String, BaseClient> clients = s_clientsByProvider.get(providerId);
        if (clients == null) {
            s_clientsByProvider.putIfAbsent(providerId, new ConcurrentHashMap<String, BaseClient>());
            clients = s_clientsByProvider.get(providerId);
        }
        _clients = clients;
    }

    /**
     * Adds a new client.
     *
     * @throws OAuthDataException if the provider has a client with that id already
     */
    public void put(BaseClient client) throws OAuthDataException {
        if (getClients().putIfAbsent(client.getClientId(), client) != null) {
            throw new OAuthDataException("A client with the id " + client.getClientId() + " exists already.");
        }
    }

    /**
     * Replaces the client with the same id, or adds it.
     */
    public void update(BaseClient client) {
        getClients().put(client.getClientId(), client);
    }

    public void delete(String clientId) {
        getClients().remove(clientId);
    }

    private Map<String, BaseClient> getClients() {
        if (_clients == null) {
            throw new IllegalStateException("The client provider is not initialized.");
        }
        return _clients;
    }
}
