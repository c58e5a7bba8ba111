/*
 * Replacement for the data-synchronization (DSF) server of another suite application (contract
 * management "ECM", spend analysis "Spend"), which can't be had here (see OutsideServers for how
 * ./run starts it). It is a plain stand-in for what the program's Data Synchronization monitor
 * (app.mdm.datasyncserver.monitor: DsfProxiedMBeanServer, AdminClientMBeanServer, DsfJmxNode)
 * reads: this program's own sync server (com.melnenix.sync.server.SyncServer) under the
 * application's name, with its MBeans on an MBean server of its own that a JMX connector (RMI,
 * JSR 160) serves at service:jmx:rmi:///jndi/rmi://<host>:<jmx port>/jmxrmi. On the application's
 * HTTP server, its monitor path (/dicarta/dsfmonitor, /expensemap/dsfmonitor) answers with the
 * connector's type and port, and its configure path takes the HttpSyncClientConfig of a client
 * (as the program's HttpSyncClientConfigurator sends it). The program itself, given as the first
 * client, gets a sync queue and a transmitter at once, so the monitor shows them and their
 * start, stop, pause and ping act on them. Given a user name and password (the application server
 * administrator's, which the program connects with), the connector takes no others.
 */
package outside;

import com.melnenix.sync.common.HttpSyncTransport;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.ClientConfig;
import com.melnenix.sync.server.SyncServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Builds a SyncServer tied to its own MBean server and, when a client URL is given, seeds it with
 * that single client's configuration. start must run before stop, because stop uses the registry
 * and connector that start creates. start brings up the sync server first. It then sets the RMI
 * host name only if none is set, and creates the registry and the connector on the same port. The
 * authenticator accepts a login only when the whole credential array matches. The configure
 * handler saves each deserialized configuration that has a client URL and answers 400 otherwise.
 */
public class DataSyncServer {

    private final SyncServer _server = new SyncServer();
    private final MBeanServer _mbeanServer = MBeanServerFactory.newMBeanServer();
    private final String _host;
    private final int _jmxPort;
    private final String[] _credentials;
    private Registry _registry;
    private JMXConnectorServer _connector;

    /**
     * @param name the application's name as a sync server ("ECM", "Spend")
     * @param host the host name the JMX connector is reached at
     * @param jmxPort the port of the JMX connector (its RMI registry and its objects)
     * @param clientId, clientUrl the program as a client (its id and sync servlet), or null
     * @param user, password what the JMX connector takes; null: anything
     */
    public DataSyncServer(String name, String host, int jmxPort, String clientId, URI clientUrl, String user, String password) {
        _host = host;
        _jmxPort = jmxPort;
        _credentials = user == null ? null : new String[] { user, password };
        _server.setName(name);
        _server.setMBeanServer(_mbeanServer);
        if (clientUrl != null) {
            HttpSyncClientConfig client = new HttpSyncClientConfig();
            client.setClientId(clientId);
            client.setClientUrl(clientUrl);
            _server.getClientConfigDao().setClientConfigs(Collections.singletonList(new ClientConfig(client)));
        }
    }

    /** The MBean server the sync server registers its MBeans on. */
    public MBeanServer getMBeanServer() {
        return _mbeanServer;
    }

    /**
     * Starts the sync server and its JMX connector, and serves the monitor and configure paths on
     * the HTTP server.
     */
    public void start(HttpServer http, String monitorPath, String configurePath) throws IOException {
        _server.start();
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", _host);
        }
        _registry = LocateRegistry.createRegistry(_jmxPort);
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + _host + ":" + _jmxPort + "/jndi/rmi://" + _host + ":" + _jmxPort + "/jmxrmi");
        Map<String, Object> env = new HashMap<String, Object>();
        if (_credentials != null) {
            env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
                public Subject authenticate(Object credentials) {
                    if (!(credentials instanceof String[]) || !Arrays.equals(_credentials, (String[]) credentials)) {
                        throw new SecurityException("Not the server administrator");
                    }
                    return new Subject();
                }
            });
        }
        _connector = JMXConnectorServerFactory.newJMXConnectorServer(url, env, _mbeanServer);
        _connector.start();
        http.createContext(monitorPath, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("X-DSF-SERVER-MONITOR-CONNECTOR", "JSR160RMI");
                exchange.getResponseHeaders().set("X-DSF-SERVER-MONITOR-PORT", String.valueOf(_jmxPort));
                answer(exchange, 200, _server.getName() + " sync server: JMX at " + _host + ":" + _jmxPort);
            }
        });
        http.createContext(configurePath, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Object message;
                try {
                    message = HttpSyncTransport.read(exchange.getRequestBody());
                } catch (ClassNotFoundException e) {
                    answer(exchange, 400, "Unreadable client configuration: " + e.getMessage());
                    return;
                }
                if (!(message instanceof HttpSyncClientConfig) || ((HttpSyncClientConfig) message).getClientUrl() == null) {
                    answer(exchange, 400, "Not a client configuration");
                    return;
                }
                _server.getClientConfigDao().save(new ClientConfig((HttpSyncClientConfig) message));
                answer(exchange, 200, "OK");
            }
        });
    }

    /** Stops the connector and the sync server. */
    public void stop() throws IOException {
        _connector.stop();
        UnicastRemoteObject.unexportObject(_registry, true);
        _server.stop();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        OutsideServers.answer(exchange, status, "text/plain;charset=UTF-8", text);
    }
}
