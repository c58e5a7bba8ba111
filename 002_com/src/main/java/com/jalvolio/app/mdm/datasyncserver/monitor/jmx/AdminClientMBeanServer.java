/*
 * Adapts a remote MBeanServerConnection to the local MBeanServer interface, so code written
 * against MBeanServer can read a node over JMX. The static factory checks the connector type,
 * builds the RMI service URL, attaches credentials when asked and connects. Every delegating
 * method then forwards to the one connection and turns the IOException the remote interface
 * declares into an IllegalStateException, because the MBeanServer signatures cannot throw it.
 * Methods that MBeanServerConnection lacks always throw. The connection stays open until close is
 * called.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.jmx;

import com.ibm.websphere.management.exception.ConnectorException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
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
import javax.management.MBeanServerConnection;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The MBean server of a remote data-sync server node, seen through a JMX remote connector, as an
 * {@link MBeanServer}. The connect properties name the connector "type" (JSR160RMI: the node's RMI
 * connector at host:port; SOAP is not served), the "host" and "port", and, with
 * "securityEnabled", the "username" and "password". Calls that need objects of this JVM on the
 * remote server (registering, instantiating, class loaders) throw
 * {@link UnsupportedOperationException}.
 */
public class AdminClientMBeanServer implements MBeanServer {

	/**
	 * Kept so close can end the connection; the connection field is obtained from it once.
	 */
	private final JMXConnector connector;
	/**
	 * Every delegating call goes through this single connection, and nothing here reopens it after
	 * a failure, so a lost connection needs a new instance.
	 */
	private final MBeanServerConnection connection;

	/**
	 * Private, so instances come only from the factory; getMBeanServerConnection may throw
	 * IOException, which the factory reports as a ConnectorException.
	 */
	private AdminClientMBeanServer(JMXConnector connector) throws IOException {
		this.connector = connector;
		this.connection = connector.getMBeanServerConnection();
	}

	/**
	 * Connects to the node the properties name.
	 *
	 * @throws ConnectorException when the connector type is not served or the node cannot be reached
	 */
	public static AdminClientMBeanServer createAdminClientMBeanServer(Properties connectProps) throws ConnectorException {
		// Missing properties come back as null. A null type fails the check below, while a null
		// host or port becomes the text null inside the service URL.
		String type = connectProps.getProperty("type");
		String host = connectProps.getProperty("host");
		String port = connectProps.getProperty("port");
		// Only JSR160RMI is accepted; SOAP or any other value, null included, is rejected before
		// any connection attempt.
		if (!"JSR160RMI".equals(type)) {
			throw new ConnectorException("Unsupported JMX connector type [" + type + "]");
		}
		Map<String, Object> env = new HashMap<String, Object>();
		// Boolean.parseBoolean is true only for the text true in any letter case, so a missing or
		// misspelled value connects without credentials.
		if (Boolean.parseBoolean(connectProps.getProperty("securityEnabled"))) {
			// Credentials go under the standard JMXConnector.CREDENTIALS key as a two-element
			// array, username first and password second; either entry is null when its property is
			// absent.
			env.put(JMXConnector.CREDENTIALS, new String[] {connectProps.getProperty("username"), connectProps.getProperty("password")});
		}
		try {
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
			// JMXConnectorFactory.connect opens the connection right here, so an unreachable node
			// fails inside the factory rather than on the first delegated call.
			return new AdminClientMBeanServer(JMXConnectorFactory.connect(url, env));
		} catch (IOException e) {
			// Also catches MalformedURLException, a subclass of IOException, so an invalid host or
			// port is reported the same way as a refused connection.
			throw new ConnectorException("Cannot connect to the JMX connector at " + host + ":" + port, e);
		}
	}

	/** Closes the connection to the node. */
	public void close() throws IOException {
		// Closes the connector and, with it, the shared connection.
		connector.close();
	}

	/**
	 * Returns the exception instead of throwing it, so callers write throw unreachable(e) and the
	 * compiler sees that the branch ends.
	 */
	private static RuntimeException unreachable(IOException e) {
		return new IllegalStateException("The remote MBean server cannot be reached", e);
	}

	/**
	 * The message names the method, so localOnly("instantiate") yields "instantiate is not
	 * available on a remote MBean server".
	 */
	private static UnsupportedOperationException localOnly(String what) {
		return new UnsupportedOperationException(what + " is not available on a remote MBean server");
	}

	/**
	 * Forwarded, unlike registerMBean, because the remote server loads the class by name and
	 * creates the MBean itself; only the returned ObjectInstance crosses back.
	 */
	@Override
	public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
		try {
			return connection.createMBean(className, name);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * The class loader MBean is looked up by its name on the remote server, not in this JVM.
	 */
	@Override
	public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
		try {
			return connection.createMBean(className, name, loaderName);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * The constructor arguments are sent over the RMI connector, so they must be serializable.
	 */
	@Override
	public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
		try {
			return connection.createMBean(className, name, params, signature);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
		try {
			return connection.createMBean(className, name, loaderName, params, signature);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Removes the MBean from the remote server, not from this JVM.
	 */
	@Override
	public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException {
		try {
			connection.unregisterMBean(name);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException {
		try {
			return connection.getObjectInstance(name);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * As in MBeanServer, a null name and a null query match every MBean; the set is built remotely
	 * and returned as received.
	 */
	@Override
	public Set<ObjectInstance> queryMBeans(ObjectName name, QueryExp query) {
		try {
			return connection.queryMBeans(name, query);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public Set<ObjectName> queryNames(ObjectName name, QueryExp query) {
		try {
			return connection.queryNames(name, query);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * A transport failure throws instead of returning false, so false always means the remote
	 * server answered that the name is not registered.
	 */
	@Override
	public boolean isRegistered(ObjectName name) {
		try {
			return connection.isRegistered(name);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public Integer getMBeanCount() {
		try {
			return connection.getMBeanCount();
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * The attribute value is serialized across the connection, so its class must be loadable in
	 * this JVM.
	 */
	@Override
	public Object getAttribute(ObjectName name, String attribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		try {
			return connection.getAttribute(name, attribute);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Attributes that cannot be read are left out of the returned list instead of failing the
	 * whole call, as the MBeanServer contract specifies.
	 */
	@Override
	public AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException {
		try {
			return connection.getAttributes(name, attributes);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		try {
			connection.setAttribute(name, attribute);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * The returned list holds only the attributes the remote server actually set.
	 */
	@Override
	public AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException {
		try {
			return connection.setAttributes(name, attributes);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Exceptions thrown by the remote operation arrive as MBeanException or ReflectionException;
	 * only transport failures become IllegalStateException.
	 */
	@Override
	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException {
		try {
			return connection.invoke(name, operationName, params, signature);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public String getDefaultDomain() {
		try {
			return connection.getDefaultDomain();
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public String[] getDomains() {
		try {
			return connection.getDomains();
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * The listener object stays in this JVM and the connector forwards notifications to it, so the
	 * listener itself is never serialized.
	 */
	@Override
	public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
		try {
			connection.addNotificationListener(name, listener, filter, handback);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Here the listener is an MBean on the remote server, identified by its ObjectName.
	 */
	@Override
	public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
		try {
			connection.addNotificationListener(name, listener, filter, handback);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Removes every registration of that listener MBean, whatever filter and handback it was added
	 * with.
	 */
	@Override
	public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException {
		try {
			connection.removeNotificationListener(name, listener);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Removes only the registration that matches exactly this filter and handback.
	 */
	@Override
	public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
		try {
			connection.removeNotificationListener(name, listener, filter, handback);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * Removes every registration of this local listener on the named MBean.
	 */
	@Override
	public void removeNotificationListener(ObjectName name, NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException {
		try {
			connection.removeNotificationListener(name, listener);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
		try {
			connection.removeNotificationListener(name, listener, filter, handback);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	@Override
	public MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
		try {
			return connection.getMBeanInfo(name);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * The class test runs on the remote server, with that server's class loaders.
	 */
	@Override
	public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException {
		try {
			return connection.isInstanceOf(name, className);
		} catch (IOException e) {
			throw unreachable(e);
		}
	}

	/**
	 * An object living in this JVM cannot be registered on the remote server, so this always
	 * throws.
	 */
	@Override
	public ObjectInstance registerMBean(Object object, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
		throw localOnly("registerMBean");
	}

	/**
	 * MBeanServerConnection offers no instantiate method, so all four forms always throw.
	 */
	@Override
	public Object instantiate(String className) throws ReflectionException, MBeanException {
		throw localOnly("instantiate");
	}

	@Override
	public Object instantiate(String className, ObjectName loaderName) throws ReflectionException, MBeanException, InstanceNotFoundException {
		throw localOnly("instantiate");
	}

	@Override
	public Object instantiate(String className, Object[] params, String[] signature) throws ReflectionException, MBeanException {
		throw localOnly("instantiate");
	}

	@Override
	public Object instantiate(String className, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, MBeanException, InstanceNotFoundException {
		throw localOnly("instantiate");
	}

	/**
	 * MBeanServerConnection offers no deserialize method, so all three forms always throw.
	 */
	@Override
	public ObjectInputStream deserialize(ObjectName name, byte[] data) throws InstanceNotFoundException, OperationsException {
		throw localOnly("deserialize");
	}

	@Override
	public ObjectInputStream deserialize(String className, byte[] data) throws OperationsException, ReflectionException {
		throw localOnly("deserialize");
	}

	@Override
	public ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data) throws InstanceNotFoundException, OperationsException, ReflectionException {
		throw localOnly("deserialize");
	}

	/**
	 * Class loaders of the remote JVM cannot be handed out through MBeanServerConnection, so the
	 * class loader methods always throw.
	 */
	@Override
	public ClassLoader getClassLoaderFor(ObjectName mbeanName) throws InstanceNotFoundException {
		throw localOnly("getClassLoaderFor");
	}

	@Override
	public ClassLoader getClassLoader(ObjectName loaderName) throws InstanceNotFoundException {
		throw localOnly("getClassLoader");
	}

	@Override
	public ClassLoaderRepository getClassLoaderRepository() {
		throw localOnly("getClassLoaderRepository");
	}

}
