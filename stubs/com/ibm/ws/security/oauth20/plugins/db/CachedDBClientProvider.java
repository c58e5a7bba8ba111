/*
 * Stand-in for com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider of the WebSphere
 * application server, the client store of an OAuth 2.0 provider. The clients of each provider are
 * kept in this JVM, by provider unique id and client id; every instance initialized with the same
 * provider configuration sees the same clients. A client not kept is read from the provider's
 * database table, OAUTH20_CLIENT_CONFIG of the data source jdbc/JalvolioDB, where there is one.
 */
package com.ibm.ws.security.oauth20.plugins.db;

import com.ibm.ws.security.oauth20.api.OAuthComponentConfiguration;
import com.ibm.ws.security.oauth20.exception.OAuthDataException;
import com.ibm.ws.security.oauth20.plugins.BaseClient;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class CachedDBClientProvider {

    private static final Map<String, Map<String, BaseClient>> s_clientsByProvider = new ConcurrentHashMap<String, Map<String, BaseClient>>();

    private Map<String, BaseClient> _clients;

    private String _providerId;

    public void init(OAuthComponentConfiguration configuration) {
        String providerId = configuration.getUniqueId();
        _providerId = providerId;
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
        // put, update and delete change only the map kept in this JVM and never write the
        // OAUTH20_CLIENT_CONFIG table that find reads. WebSphere's database client store keeps its
        // clients in that table.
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

    /**
     * @return the client with this id, or null
     */
    public BaseClient get(String clientId) {
        BaseClient client = getClients().get(clientId);
        return client != null ? client : find(clientId);
    }

    private BaseClient find(String clientId) {
        try {
            DataSource dataSource = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/JalvolioDB");
            try (Connection c = dataSource.getConnection();
                 PreparedStatement s = c.prepareStatement("SELECT CLIENT_SECRET, DISPLAY_NAME, REDIRECT_URI, ENABLED FROM OAUTH20_CLIENT_CONFIG"
                     + " WHERE COMPONENT_ID = ? AND CLIENT_ID = ?")) {
                s.setString(1, _providerId);
                s.setString(2, clientId);
                ResultSet rs = s.executeQuery();
                return rs.next() ? new BaseClient(_providerId, clientId, rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4) == 1) : null;
            }
        } catch (NamingException e) {
            return null;
        } catch (SQLException e) {
            return null;
        }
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
