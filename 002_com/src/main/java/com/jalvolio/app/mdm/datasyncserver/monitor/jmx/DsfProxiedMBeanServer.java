/*
 * Implements the JMX MBeanServer interface by forwarding every call to an admin-client MBeanServer
 * built for whichever DSF node is current, and finds that node again when calls fail. The
 * constructor turns the given base URIs into probe URIs for the notification servlet. Each public
 * method first calls initMBeanServer(false). That call reuses the located server for up to
 * CONNECTION_TEST_PERIOD; otherwise initMBeanServerImpl probes the nodes over HTTP, following 303
 * redirects until a 200 reply carries connector headers, and buildAdminClient makes the delegate.
 * If a delegated call throws, the method forces a new search and retries the call exactly once.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.jmx;

import com.ibm.websphere.management.exception.ConnectorException;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.DsfServerSwitchListener;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.PasswordService;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.management.loading.ClassLoaderRepository;

import org.jfree.util.Log;

/**
 * A wrapper class around an {@link AdminClientMBeanServer} that will switch
 * over to another DSF server node when the one currently being monitored
 * can no longer be reached.  After a switch the
 * {@link DsfServerSwitchListener#onServerSwitch} method is invoked so the UI
 * knows to refresh itself.
 * <br>
 * The current server is located by requesting the notification servlet path
 * on each known DSF node.  A node answering with a 303 redirect points at
 * another node, which is then queried in turn.  A node answering with 200
 * supplies the connector type and port in its response headers, which are
 * used to build the {@link AdminClientMBeanServer} that every
 * {@link MBeanServer} call is delegated to.
 */
public class DsfProxiedMBeanServer implements MBeanServer {
	/**
	 * Null until the first successful build and replaced only inside initMBeanServerImpl; volatile
	 * so that the delegating methods, which read it outside the lock, see the latest instance.
	 */
	private volatile MBeanServer server; // The MBeanServer instance currently being proxied
	/**
	 * Called only when an existing delegate is replaced by one for another node, never on the
	 * first build.
	 */
	private final DsfServerSwitchListener         switchListener;
	/**
	 * Probe URIs (scheme, host, port, servlet path) built by the constructor, plus any redirect
	 * targets added later; it only grows, and it is only changed in the constructor or under this
	 * object's lock.
	 */
	private final Set<URI>                        dsfServerNodes;
	/**
	 * Every probe URI is rebuilt with this path, so stored URIs count only for their scheme, host
	 * and port.
	 */
	private final String                          notificationServletPath;
	/**
	 * -1 means no search has succeeded yet; set only after a successful search and compared with
	 * CONNECTION_TEST_PERIOD to allow the early return.
	 */
	private volatile long                         timeOfLastConnectionTest = -1L;
	/**
	 * Null doubles as the "not located" signal that initMBeanServer polls; it is cleared at the
	 * start of each search and while the admin client is being built.
	 */
	private volatile URI                          currentMBeanServerURI = null; // Points back to the server whose MBeanServer we're using
	
	// How long to pause between server connection checks to see who is currently running.
	// This also affects how long it takes to detect that the current server has dropped
	// off the grid.
	private final static long                     CONNECTION_TEST_PERIOD = 10 * 1000L;
	// How long to keep trying until we need to bail and throw a RMRuntimeException
	private final static long                     MAX_RETRY_TIME = 60 * 1000L;
	
	/**
	 * Shared by all instances; every probe failure is logged here and then swallowed.
	 */
	private static Logger                         LOG = Logger.getLogger(DsfProxiedMBeanServer.class);
	
	/** Creates an instance of a DsfProxiedMBeanServer given a set of base
	 *  URIs.  These URIs tell where to go looking for a DSF server node; only
	 *  their scheme, host and port are used, and the servlet path is used as
	 *  the path of the URI.  Example:
	 *  <br>
	 *  <code>http://dsf-node.example:9003</code>
	 *  
	 *  @param  dsfServerBaseURIs        any URI for any number of DSF servers
	 *  @param  notificationServletPath  path of the servlet on each DSF node
	 *  @param  switchListener           will be called when switching over to
	 *                                   a new AdminClientMBeanServer instance.
	 */
	public DsfProxiedMBeanServer(final Set<URI> dsfServerBaseURIs, final String notificationServletPath, final DsfServerSwitchListener switchListener) {
		// A null or empty set fails fast here, because the search loop needs at least one node to
		// try.
		if (
				dsfServerBaseURIs == null ||
				dsfServerBaseURIs.size() == 0 ||
				notificationServletPath == null
		) {
			throw new IllegalArgumentException("Must specify a non-empty set of URIs and a non-null servlet path");
		}
		
		// A HashSet, so base URIs that differ only in path, query or user info collapse into one
		// probe URI per scheme, host and port.
		final Set<URI> syncServerNotificationURIs = new HashSet<URI>();
				
		// For each URI given, produce a new URI to use for finding the notifying servlet.
		for (final URI uri : dsfServerBaseURIs) {
			try {
				final String host = uri.getHost();
				final String scheme = uri.getScheme();
				// getPort returns -1 when the URI has no explicit port, so a URI with scheme http
				// and host a but no port is logged and dropped by the test below.
				final Integer port = uri.getPort();
				if (host != null && scheme != null && port > 0) {
					// Only scheme, host and port are kept; for scheme http, host a, port 9003 and
					// a query, the result has the servlet path as its path and no user info, query
					// or fragment.
					syncServerNotificationURIs.add(new URI(scheme, null, host, port, notificationServletPath, null, null));
				} else {
					LOG.error("Bad URI input: scheme:[" + scheme + "], host:[" + host + "], port:[" + port + "]");
				}
			} catch (final URISyntaxException e) {
				// A URI that can't be rebuilt is skipped like one missing a part, and construction
				// carries on with the rest.
				Log.error("Bad URI", e);
			}
		}
		
		// Fails only when every input was dropped; one good URI is enough.
		if (syncServerNotificationURIs.size() == 0) {
			throw new IllegalArgumentException("Could not generate any good URIs for locating DSF transmitter nodes.");
		} else {
			this.dsfServerNodes = syncServerNotificationURIs;
		}
		
		this.notificationServletPath = notificationServletPath;
		this.switchListener = switchListener;
	}
	
	/** Makes sure a current server has been located, retrying once a second
	 *  until MAX_RETRY_TIME has elapsed.
	 *  
	 *  @param  forceRecheck if set, will (re)find the current server
	 *  @param  exception        if non-null, the exception that got things
	 *                           started.
	 */
	synchronized private void initMBeanServer(boolean forceRecheck, final Throwable... exception) {
		// The early exit applies only to a forced recheck with exactly one throwable, so it passes
		// a delegate's UnsupportedOperationException straight back instead of searching for a new
		// server that would reject the call too.
		if (
				forceRecheck &&
				exception != null &&
				exception.length == 1 &&
				exception[0] instanceof UnsupportedOperationException
		) {
			// This means the AdminClientMBeanServer instance doesn't support whatever that is,
			// so don't try again.
			throw (UnsupportedOperationException)exception[0];
		}
				
		// The time limit runs from here and covers all passes together, including time spent in
		// HTTP timeouts.
		final long startTime = System.currentTimeMillis();
		
		// Each pass is one full search; success is judged by currentMBeanServerURI being set, not
		// by the absence of an exception. With every node refusing at once, this gives roughly 60
		// passes one second apart. The time is checked only between passes, so a slow pass can
		// push the total past MAX_RETRY_TIME.
		do {
			try {
				// Any Throwable, including an IllegalArgumentException from buildAdminClient, is
				// logged and retried rather than passed on.
				initMBeanServerImpl(forceRecheck);
			} catch (Throwable t) {
				LOG.error("Exception while building JMX connector.  Will retry.", t);
			}
			
			if (currentMBeanServerURI == null) {
				try {
					// After one failed pass, the cached-state shortcut in initMBeanServerImpl is
					// turned off for the remaining passes.
					forceRecheck = true;
					Thread.sleep(1000L);
				} catch (final InterruptedException e) {
					// An interrupt only shortens this one-second pause; the loop keeps running
					// until it finds a server or runs out of time.
					LOG.error("Interrupted while waiting.  Will continue.");
				}
			}
		} while (
				currentMBeanServerURI == null &&
				System.currentTimeMillis() - startTime < MAX_RETRY_TIME
		);
		
		// Callers get this RMRuntimeException instead of the MBeanServer result once about a
		// minute has passed without finding a server.
		if (currentMBeanServerURI == null) {
			throw new RMRuntimeException("Could not find a server to monitor.");
		}
	}
	
	/** Locates the current DSF server by querying each known DSF server
	 *  node and builds the MBeanServer connection to it.
	 *  
	 *  @param  forceRecheck if set, will (re)find the current server
	 *  @throws ConnectorException if building the admin client fails
	 */
	synchronized private void initMBeanServerImpl(final boolean forceRecheck) throws ConnectorException {
		// Remember the current server so it can be tested first.
		URI probableMBeanServerURI = currentMBeanServerURI;
		
		// If we have a VALID MBeanServer instance and we're on the current VALID server
		// then we don't need to ask again.
		if (
				! forceRecheck &&
				probableMBeanServerURI != null &&
				server != null && 
				System.currentTimeMillis() - timeOfLastConnectionTest < CONNECTION_TEST_PERIOD
		) {
			// Bail out early!
			return;
		}
		
		// Put our current best guess at the head of the line, followed by the
		// remaining known server nodes.
		currentMBeanServerURI = null; // Make sure we set THIS in the loop so things work out right!
		// Capacity is only a hint; redirect targets added during this pass are not in this list
		// and are tried on later passes.
		final List<URI> testURIs = new ArrayList<URI>(dsfServerNodes.size());
		// Testing the previous server first means a healthy current node is confirmed with one
		// request, so no switch happens.
		if (probableMBeanServerURI != null) {
			testURIs.add(probableMBeanServerURI);
		}
		// uri.equals(null) is false, so on a first search every node is added.
		for (final URI uri : dsfServerNodes) {
			// Skips the entry already placed at the head so it isn't probed twice.
			if (! uri.equals(probableMBeanServerURI)) {
				testURIs.add(uri);
			}
		}
		
		// Go over all of the unique URIs and test them.  The objective is to
		// find who the CURRENT dsf server is so we can create (AdminClient)MBeanServer
		// instance that points at it.
		String                  serverConnectorName   = "";
		// These stay at "" and -1 unless a 200 reply passes the header check, and they are read
		// only when currentMBeanServerURI is set, which happens in that same step.
		Integer                 serverConnectorPort   = -1;
		// Nodes are tried in list order, and the first node that gives a valid 200 reply wins.
		for (final URI uri : testURIs) {
			// The check is at the top because the switch's break can only leave the switch, not
			// this loop.
			if (currentMBeanServerURI != null) {
				break; // We already found a good one!
			}
			
			// Starts null so that the catch below can leave it null, which makes the node be
			// skipped.
			URI testURI = null;
			try {
				// A URI stored from a Location header has its path replaced here by
				// notificationServletPath on later passes.
				testURI = new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), notificationServletPath, null, null);
			} catch (final URISyntaxException e) {
				LOG.error("Bad URI [" + testURI + "]", e);
			}
			
			// A redirect chain is followed up to its limit inside this try, so an I/O error at any
			// hop abandons only this node.
			if (testURI != null) {
				try {
					boolean redirected;
					// Decremented before the check, so at most 9 redirects are followed: the 10th
					// 303 brings the count to 0 and ends the chain after 10 requests.
					int maxRedirects = 10;
					do {
						redirected = false;
						
						// A new connection is opened for every hop, because testURI changes when a
						// redirect is followed.
						final HttpURLConnection conn = (HttpURLConnection)testURI.toURL().openConnection();
						// Redirects are followed by hand so the target can be recorded.
						conn.setInstanceFollowRedirects(false);
						// Each timeout is 10,000 ms, so one unresponsive node can cost about 20 s
						// (connect plus read) of the retry budget.
						conn.setConnectTimeout((int)CONNECTION_TEST_PERIOD);
						conn.setReadTimeout((int)CONNECTION_TEST_PERIOD);
						// Connection errors, including timeouts, surface here or at
						// getResponseCode as IOException and end the search on this node only.
						conn.connect();
						final int responseCode = conn.getResponseCode();
						switch (responseCode) {
							case HttpURLConnection.HTTP_OK:
								// The connector type is checked against SOAP and JSR160RMI only
								// later, in buildAdminClient.
								final String connectorName = conn.getHeaderField("X-DSF-SERVER-MONITOR-CONNECTOR");
								// A missing port header passes null to Integer.valueOf, which
								// throws NumberFormatException; that is caught below, logged as a
								// bad port, and the next node is tried.
								final Integer connectorPort = Integer.valueOf(conn.getHeaderField("X-DSF-SERVER-MONITOR-PORT"));
								// A reply with no connector name, or with a port of 0 or less, is
								// ignored without logging, and the search moves on to the next
								// node.
								if (connectorName != null && connectorPort > 0) {
									// Start saving off connector info.  This will be used when we build the
									// AdminClientMBeanServer instance below.
									serverConnectorName = connectorName;
									// Both values come from the same reply, so the name and port
									// always describe the node that currentMBeanServerURI records.
									serverConnectorPort = connectorPort;
									
									// Found the current server.
									currentMBeanServerURI = testURI;
								}
								// Leaves only the switch; redirected is false, so the do-while
								// ends and the outer loop decides whether to stop.
								break;
							// Only 303 counts as a redirect; a 301 or 302 falls to the default
							// branch and the node is skipped.
							case HttpURLConnection.HTTP_SEE_OTHER:
								redirected = true;
								// Once the limit is reached, redirected is reset so that the
								// do-while exits rather than requesting the same URI again.
								if (--maxRedirects <= 0) {
									redirected = false; // Make sure we bail cleanly
									LOG.warn("Too many redirects.  Continuing.");
									break;
								}
								
								// The Location value is used as-is for the next request, so it
								// must already hold the servlet path; if that target answers 200,
								// this full URI becomes currentMBeanServerURI.
								final String location = conn.getHeaderField("Location");
								try {
									// testURI is reassigned so that the next pass of the do-while
									// requests the redirect target.
									testURI = new URI(location);
									// Now go back through the whole process with the redirect target.
									if (! dsfServerNodes.contains(testURI)) {
										// Redirect targets are remembered so that a later search
										// can reach them directly even if the node that redirected
										// is down.
										dsfServerNodes.add(testURI); // Remember next time
									}
								} catch (final URISyntaxException e) {
									redirected = false;
									LOG.error("Bad redirect to [" + location + "]");
								}
								// redirected stays true on this path, so the do-while makes
								// another request.
								break;
							default:
								// Any other status, such as 404 or 500, skips this node without an
								// exception and the outer loop tries the next one.
								LOG.warn("Unhandled status code [" + responseCode + "] returned by [" + testURI.toString() + "]");
						}
					} while (redirected);
				} catch (final IOException e) {
					// Refused connections and timeouts end this node's attempt only; the search
					// continues with the remaining URIs.
					LOG.error("Error accessing [" + testURI.toString() + "]", e);
				} catch (final NumberFormatException e) {
					// Reached when the port header is missing or not a decimal integer.
					LOG.error("Bad connector port returned by [" + testURI.toString() + "]", e);
				}
			}
		}
		
		// If no node answered well, nothing changes here: server keeps its old value and the URI
		// stays null, which makes initMBeanServer retry.
		if (currentMBeanServerURI != null) {
			// Announce to the world that we have a new target.
			
			if (! currentMBeanServerURI.equals(probableMBeanServerURI) || server == null) {
				// Captured before server is overwritten, because the listener rule depends on
				// whether a delegate existed.
				final boolean isFirstServerAssignment = (server == null);
				// Only notify the listener when an existing server is replaced. The server counts as
				// found once its admin client is built, so a failed build is tried again.
				final URI found = currentMBeanServerURI;
				// Kept null while building, so if buildAdminClient throws, the search counts as
				// failed and initMBeanServer retries with a forced recheck. The old server stays
				// in its field meanwhile.
				currentMBeanServerURI = null;
				// Only the host is taken from the found URI; the port and connector type come from
				// the reply's headers, not from the HTTP port.
				server = buildAdminClient(found.getHost(), serverConnectorPort, serverConnectorName);
				currentMBeanServerURI = found;
				// The listener runs while this object's lock is held, so no other thread can start
				// a search until it returns.
				if (! isFirstServerAssignment) {
					switchListener.onServerSwitch();
				}
			}
			
			// Stamped only on success, which starts a new 10-second window for the early return.
			timeOfLastConnectionTest = System.currentTimeMillis();
		}
	}
	
	/** Builds an AdminClientMBeanServer for the given host, connector port
	 *  and connector type.
	 *  
	 *  @param  serverConnectorHost a DSF server host name
	 *  @param  serverConnectorPort a port on that DSF server for the connector
	 *  @param  serverConnectorName type of connector (SOAP or JSR160RMI)
	 *  @return an MBeanServer instance given the host name, connector port,
	 *          connector type specified.
	 *  @throws ConnectorException if the admin client cannot be created
	 */
	synchronized private MBeanServer buildAdminClient(final String serverConnectorHost, final Integer serverConnectorPort, String serverConnectorName) throws ConnectorException {
		// ============================================================
		// Set up the connection creds
		// ============================================================
		if ("SOAP".equals(serverConnectorName)) {
			// Only the exact, case-sensitive values SOAP and JSR160RMI pass. Anything else,
			// including the "" default or null, throws IllegalArgumentException, which
			// initMBeanServer logs and retries until MAX_RETRY_TIME.
			serverConnectorName = "SOAP";
		} else if ("JSR160RMI".equals(serverConnectorName)) {
			serverConnectorName = "JSR160RMI";
		} else {
			throw new IllegalArgumentException("Unsupported connector type specified [" + serverConnectorName + "]");
		}
		
		// initMBeanServerImpl only passes ports above 0, so this check applies the same rule to
		// any other caller.
		if (serverConnectorPort <= 0) {
			throw new IllegalArgumentException("Port must be a positive integer.  Received [" + serverConnectorPort + "]");
		}

		// The flag is fixed at true, so the credential block below always runs.
		Boolean securityEnabled = true;
		final Properties connectProps = new Properties();
		connectProps.setProperty("type", serverConnectorName);
		connectProps.setProperty("host", serverConnectorHost);
		connectProps.setProperty("port", serverConnectorPort.toString());
		if (securityEnabled) {
			// The credentials are read on each build, not kept in this object.
			final String user = PasswordService.getAdminUser();
			final String password = PasswordService.getAdminPassword();
			connectProps.setProperty("securityEnabled", securityEnabled.toString());
			connectProps.setProperty("username", user);
			connectProps.setProperty("password", password);
		}
		
		// Any ConnectorException passes through initMBeanServerImpl to initMBeanServer, where it
		// is logged and the search is retried.
		return AdminClientMBeanServer.createAdminClientMBeanServer(connectProps);
	}
	
	// ============================================================
	// MBeanServer interface implementation.  Each call is retried
	// once after re-locating the current server.
	// ============================================================

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
		// Either returns at once on the cached delegate or blocks for up to about MAX_RETRY_TIME
		// searching, and throws RMRuntimeException if no server is found.
		initMBeanServer(false);
		try {
			return server.createMBean(className, name);
		} catch (final Throwable t) {
			// Every Throwable, including ordinary JMX results such as
			// InstanceAlreadyExistsException, forces a new search. The second call has no guard,
			// so its failure goes straight to the caller.
			initMBeanServer(true, t);
			// The same request is sent again, so a create that took effect on the server before
			// the first attempt failed runs a second time.
			return server.createMBean(className, name);
		}
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName name, final ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.createMBean(className, name, loaderName);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.createMBean(className, name, loaderName);
		}
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName name, final Object[] params, final String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
		initMBeanServer(false);
		try {
			return server.createMBean(className, name, params, signature);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.createMBean(className, name, params, signature);
		}
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName name, final ObjectName loaderName, final Object[] params, final String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.createMBean(className, name, loaderName, params, signature);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.createMBean(className, name, loaderName, params, signature);
		}
	}

	@Override
	public ObjectInstance registerMBean(final Object object, final ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
		// Follows the same pattern: cached or found delegate, one forced search and one retry on
		// any Throwable.
		initMBeanServer(false);
		try {
			return server.registerMBean(object, name);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.registerMBean(object, name);
		}
	}

	@Override
	public void unregisterMBean(final ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException {
		// For void calls, a successful retry returns normally and the caller sees no sign of the
		// first failure.
		initMBeanServer(false);
		try {
			server.unregisterMBean(name);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.unregisterMBean(name);
		}
	}

	@Override
	public ObjectInstance getObjectInstance(final ObjectName name) throws InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.getObjectInstance(name);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getObjectInstance(name);
		}
	}

	@Override
	public Set<ObjectInstance> queryMBeans(final ObjectName name, final QueryExp query) {
		// An empty result set counts as success and does not start a search; only a thrown
		// Throwable does.
		initMBeanServer(false);
		try {
			return server.queryMBeans(name, query);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.queryMBeans(name, query);
		}
	}

	@Override
	public Set<ObjectName> queryNames(final ObjectName name, final QueryExp query) {
		initMBeanServer(false);
		try {
			return server.queryNames(name, query);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.queryNames(name, query);
		}
	}

	@Override
	public boolean isRegistered(final ObjectName name) {
		initMBeanServer(false);
		try {
			return server.isRegistered(name);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.isRegistered(name);
		}
	}

	@Override
	public Integer getMBeanCount() {
		// The count comes from whichever node is current at the time of the call, so counts taken
		// before and after a switch can come from different nodes.
		initMBeanServer(false);
		try {
			return server.getMBeanCount();
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getMBeanCount();
		}
	}

	@Override
	public Object getAttribute(final ObjectName name, final String attribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		initMBeanServer(false);
		try {
			return server.getAttribute(name, attribute);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getAttribute(name, attribute);
		}
	}

	@Override
	public AttributeList getAttributes(final ObjectName name, final String[] attributes) throws InstanceNotFoundException, ReflectionException {
		initMBeanServer(false);
		try {
			return server.getAttributes(name, attributes);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getAttributes(name, attributes);
		}
	}

	@Override
	public void setAttribute(final ObjectName name, final Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		initMBeanServer(false);
		try {
			// A failed set is written again to the newly found delegate, which may be the same
			// node if it still answers first.
			server.setAttribute(name, attribute);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.setAttribute(name, attribute);
		}
	}

	@Override
	public AttributeList setAttributes(final ObjectName name, final AttributeList attributes) throws InstanceNotFoundException, ReflectionException {
		initMBeanServer(false);
		try {
			return server.setAttributes(name, attributes);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.setAttributes(name, attributes);
		}
	}

	@Override
	public Object invoke(final ObjectName name, final String operationName, final Object[] params, final String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException {
		initMBeanServer(false);
		try {
			// Unlike the other methods, invoke separates failures of the MBean operation from
			// failures in reaching the server.
			return server.invoke(name, operationName, params, signature);
		} catch (final MBeanException e) {
			// MBeanException wraps an exception thrown by the MBean operation itself, so it
			// reaches the caller without a new search or a retry.
			throw e;
		} catch (final RuntimeMBeanException e) {
			// RuntimeMBeanException likewise wraps a runtime exception from the MBean, so it also
			// skips the retry.
			throw e;
		} catch (final Throwable t) {
			// All other failures, such as connector errors, take the search-and-retry path used by
			// every other method.
			initMBeanServer(true, t);
			return server.invoke(name, operationName, params, signature);
		}
	}

	@Override
	public String getDefaultDomain() {
		initMBeanServer(false);
		try {
			return server.getDefaultDomain();
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getDefaultDomain();
		}
	}

	@Override
	public String[] getDomains() {
		initMBeanServer(false);
		try {
			return server.getDomains();
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getDomains();
		}
	}

	@Override
	public void addNotificationListener(final ObjectName name, final NotificationListener listener, final NotificationFilter filter, final Object handback) throws InstanceNotFoundException {
		initMBeanServer(false);
		try {
			// The listener is registered with the delegate that is current at this moment.
			server.addNotificationListener(name, listener, filter, handback);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.addNotificationListener(name, listener, filter, handback);
		}
	}

	@Override
	public void addNotificationListener(final ObjectName name, final ObjectName listener, final NotificationFilter filter, final Object handback) throws InstanceNotFoundException {
		initMBeanServer(false);
		try {
			server.addNotificationListener(name, listener, filter, handback);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.addNotificationListener(name, listener, filter, handback);
		}
	}

	@Override
	public void removeNotificationListener(final ObjectName name, final ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException {
		initMBeanServer(false);
		try {
			server.removeNotificationListener(name, listener);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.removeNotificationListener(name, listener);
		}
	}

	@Override
	public void removeNotificationListener(final ObjectName name, final ObjectName listener, final NotificationFilter filter, final Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
		initMBeanServer(false);
		try {
			server.removeNotificationListener(name, listener, filter, handback);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.removeNotificationListener(name, listener, filter, handback);
		}
	}

	@Override
	public void removeNotificationListener(final ObjectName name, final NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException {
		initMBeanServer(false);
		try {
			server.removeNotificationListener(name, listener);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.removeNotificationListener(name, listener);
		}
	}

	@Override
	public void removeNotificationListener(final ObjectName name, final NotificationListener listener, final NotificationFilter filter, final Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
		initMBeanServer(false);
		try {
			server.removeNotificationListener(name, listener, filter, handback);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			server.removeNotificationListener(name, listener, filter, handback);
		}
	}

	@Override
	public MBeanInfo getMBeanInfo(final ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
		initMBeanServer(false);
		try {
			return server.getMBeanInfo(name);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getMBeanInfo(name);
		}
	}

	@Override
	public boolean isInstanceOf(final ObjectName name, final String className) throws InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.isInstanceOf(name, className);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.isInstanceOf(name, className);
		}
	}

	@Override
	public Object instantiate(final String className) throws ReflectionException, MBeanException {
		initMBeanServer(false);
		try {
			// The retry uses the same className, with no change to the arguments.
			return server.instantiate(className);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.instantiate(className);
		}
	}

	@Override
	public Object instantiate(final String className, final ObjectName loaderName) throws ReflectionException, MBeanException, InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.instantiate(className, loaderName);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.instantiate(className, loaderName);
		}
	}

	@Override
	public Object instantiate(final String className, final Object[] params, final String[] signature) throws ReflectionException, MBeanException {
		initMBeanServer(false);
		try {
			return server.instantiate(className, params, signature);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.instantiate(className, params, signature);
		}
	}

	@Override
	public Object instantiate(final String className, final ObjectName loaderName, final Object[] params, final String[] signature) throws ReflectionException, MBeanException, InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.instantiate(className, loaderName, params, signature);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.instantiate(className, loaderName, params, signature);
		}
	}

	@Override
	@Deprecated
	public ObjectInputStream deserialize(final ObjectName name, final byte[] data) throws InstanceNotFoundException, OperationsException {
		initMBeanServer(false);
		try {
			return server.deserialize(name, data);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.deserialize(name, data);
		}
	}

	@Override
	@Deprecated
	public ObjectInputStream deserialize(final String className, final byte[] data) throws OperationsException, ReflectionException {
		initMBeanServer(false);
		try {
			return server.deserialize(className, data);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.deserialize(className, data);
		}
	}

	@Override
	@Deprecated
	public ObjectInputStream deserialize(final String className, final ObjectName loaderName, final byte[] data) throws InstanceNotFoundException, OperationsException, ReflectionException {
		initMBeanServer(false);
		try {
			return server.deserialize(className, loaderName, data);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.deserialize(className, loaderName, data);
		}
	}
	
	@Override
	public ClassLoader getClassLoaderFor(final ObjectName mbeanName) throws InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.getClassLoaderFor(mbeanName);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getClassLoaderFor(mbeanName);
		}
	}

	@Override
	public ClassLoader getClassLoader(final ObjectName loaderName) throws InstanceNotFoundException {
		initMBeanServer(false);
		try {
			return server.getClassLoader(loaderName);
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getClassLoader(loaderName);
		}
	}

	@Override
	public ClassLoaderRepository getClassLoaderRepository() {
		initMBeanServer(false);
		try {
			// Like every method here, a failure caused by UnsupportedOperationException is passed
			// on unchanged during the forced recheck instead of being retried.
			return server.getClassLoaderRepository();
		} catch (final Throwable t) {
			initMBeanServer(true, t);
			return server.getClassLoaderRepository();
		}
	}
}
