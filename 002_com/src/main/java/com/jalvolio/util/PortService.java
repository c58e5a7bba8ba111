/*
 * Looks up WebSphere port numbers of the running server by endpoint name. A single static
 * WebSpherePortService reads the node's serverindex.xml on the first lookup. It picks the
 * serverEntries element whose serverName is this process's name and caches a read-only map from
 * each specialEndpoints name to its endPoint port. ServerIndex, ServerEntries, SpecialEndPoints
 * and EndPoint mirror the nesting of that XML and are built bottom-up by their static build
 * methods.
 */
package com.jalvolio.util;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.jalvolio.exception.RMRuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Used to lookup relevant port data
 */
public abstract class PortService {

	/**
	 * The BOOTSTRAP port
	 */
	public static final String BOOTSTRAP_ADDRESS = "BOOTSTRAP_ADDRESS";
	/**
	 * The JMX connection port
	 */
	public static final String SOAP_CONNECTOR_ADDRESS = "SOAP_CONNECTOR_ADDRESS";
	/**
	 * The ORB port
	 */
	public static final String ORB_LISTENER_ADDRESS = "ORB_LISTENER_ADDRESS";
	/**
	 * Each constant is the exact endPointName text that getPortByName looks up, so its value must
	 * match serverindex.xml.
	 */
	public static final String SAS_SSL_SERVERAUTH_LISTENER_ADDRESS = "SAS_SSL_SERVERAUTH_LISTENER_ADDRESS";
	public static final String CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS = "CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS";
	public static final String CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS = "CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS";
	public static final String WC_adminhost = "WC_adminhost";
	/**
	 * Port used to serve HTTP response.
	 */
	public static final String WC_defaulthost = "WC_defaulthost";
	public static final String DCS_UNICAST_ADDRESS = "DCS_UNICAST_ADDRESS";
	public static final String WC_adminhost_secure = "WC_adminhost_secure";
	public static final String WC_defaulthost_secure = "WC_defaulthost_secure";
	public static final String SIP_DEFAULTHOST = "SIP_DEFAULTHOST";
	/**
	 * The secure variant of SIP_DEFAULTHOST
	 */
	public static final String SIP_DEFAULTHOST_SECURE = "SIP_DEFAULTHOST_SECURE";
	public static final String OVERLAY_UDP_LISTENER_ADDRESS = "OVERLAY_UDP_LISTENER_ADDRESS";
	public static final String OVERLAY_TCP_LISTENER_ADDRESS = "OVERLAY_TCP_LISTENER_ADDRESS";
	public static final String IPC_CONNECTOR_ADDRESS = "IPC_CONNECTOR_ADDRESS";
	/**
	 * Port for SIB endpoint
	 */
	public static final String SIB_ENDPOINT_ADDRESS = "SIB_ENDPOINT_ADDRESS";
	/**
	 * Secure SIB endpoint
	 */
	public static final String SIB_ENDPOINT_SECURE_ADDRESS = "SIB_ENDPOINT_SECURE_ADDRESS";
	/**
	 * Port for SIB endpoint for MQ
	 */
	public static final String SIB_MQ_ENDPOINT_ADDRESS = "SIB_MQ_ENDPOINT_ADDRESS";
	/**
	 * Secure SIB endpoint for MQ
	 */
	public static final String SIB_MQ_ENDPOINT_SECURE_ADDRESS = "SIB_MQ_ENDPOINT_SECURE_ADDRESS";

	/**
	 * Created when the class loads, but no file is read until the first getPortByName call.
	 */
	private static final PortService service = new WebSpherePortService();

	private static PortService getInstance() {
		return service;
	}

	/**
	 * Returns the port with the specified name.
	 */
	public static Integer getPortByName(String portName) {
		// Returns null when the server defines no endpoint with that name.
		return getInstance().getPortByNameImpl(portName);
	}

	protected abstract Integer getPortByNameImpl(String portName);

	private static class WebSpherePortService extends PortService {

		/**
		 * Set to true only after the map is complete and read-only, so a thread that reads true
		 * through this volatile flag also sees the finished map.
		 */
		private volatile boolean initialized = false;
		private Map<String, Integer> nameToPortMapping;

		/**
		 * Synchronized and rechecks the flag, so concurrent first lookups parse the file only
		 * once; if parsing throws, the flag stays false and the next lookup tries again.
		 */
		private synchronized void init() {
			if (initialized) {
				return;
			}
			nameToPortMapping = new HashMap<String, Integer>();
			AdminService adminService = AdminServiceFactory.getAdminService();
			String serverName = adminService.getProcessName();
			String cellName = adminService.getCellName();
			String nodeName = adminService.getNodeName();

			// The path is relative to the process's working directory and uses the cell and node
			// that the admin service reports.
			File serverIndexFile = new File("./config/cells/" + cellName + "/nodes/" + nodeName + "/serverindex.xml");
			if (!serverIndexFile.exists()) {
				throw new IllegalStateException("Cannot find serverindex.xml at [" + serverIndexFile.getAbsolutePath()
						+ "]");
			}

			try {
				ServerIndex sIndex = ServerIndex.buildIndex(serverIndexFile);

				// A server name missing from the file gives null here, and the resulting
				// NullPointerException is wrapped as RMRuntimeException by the catch below.
				ServerIndex.ServerEntries entries = sIndex.getEntriesByServerName(serverName);

				Collection<ServerIndex.SpecialEndPoints> endPoints = entries.getAllSpecialEndPoints();

				for (ServerIndex.SpecialEndPoints endPoint : endPoints) {
					String name = endPoint.getEndPointName();
					Integer port = endPoint.getEndPoint().getPort();

					// Names cannot collide here because the endpoints come from a map keyed by the
					// same name.
					nameToPortMapping.put(name, port);
				}

			} catch (Exception e) {
				throw new RMRuntimeException("Unable to parse serverindex", e);
			}

			// Made read-only before the flag is set, so callers of getPortByName can never change
			// the cached ports.
			nameToPortMapping = Collections.unmodifiableMap(nameToPortMapping);
			initialized = true;
		}

		public Integer getPortByNameImpl(String portName) {
			if (!initialized) {
				init();
			}

			return nameToPortMapping.get(portName);
		}

		private static class ServerIndex
		{
			private final Map<String, ServerEntries> entries = new HashMap<String, ServerEntries>();

			public ServerEntries getEntriesByServerName(String serverName) {
				return entries.get(serverName);
			}

			public static ServerIndex buildIndex(File f) throws ParserConfigurationException, SAXException, IOException {

				ServerIndex idx = new ServerIndex();

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// external entities are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document d = builder.parse(f);

				// Each serverEntries element anywhere in the document is indexed by its serverName
				// attribute. A later element with the same name replaces an earlier one, and a
				// missing attribute fails with a NullPointerException.
				NodeList serverEntries = d.getElementsByTagName("serverEntries");

				for (int i = 0; i < serverEntries.getLength(); i++) {
					Node node = serverEntries.item(i);

					String name = node.getAttributes().getNamedItem("serverName").getNodeValue();

					idx.entries.put(name, ServerEntries.buildEntries(node));
				}

				return idx;
			}

			private static class ServerEntries {
				private final String serverName;
				private final String serverType;

				private final Map<String, SpecialEndPoints> specialEndPoints = new HashMap<String, SpecialEndPoints>();

				public ServerEntries(String serverName, String serverType) {
					this.serverName = serverName;
					this.serverType = serverType;
				}

				public SpecialEndPoints getSpecialEndPointsByName(String endPointName) {
					return specialEndPoints.get(endPointName);
				}

				/**
				 * Returns the map's live values view, not a copy.
				 */
				public Collection<SpecialEndPoints> getAllSpecialEndPoints() {
					return specialEndPoints.values();
				}

				/**
				 * Keeps only direct children named specialEndpoints; text nodes and other elements
				 * report other names and are skipped.
				 */
				public static ServerEntries buildEntries(Node node) {
					NamedNodeMap attributes = node.getAttributes();

					ServerEntries entries = new ServerEntries(attributes.getNamedItem("serverName").getNodeValue(),
							attributes.getNamedItem("serverType").getNodeValue());

					NodeList nodes = node.getChildNodes();
					for (int i = 0; i < nodes.getLength(); ++i) {
						String name = nodes.item(i).getNodeName();

						if ("specialEndpoints".equals(name)) {
							String endPointName = nodes.item(i).getAttributes().getNamedItem("endPointName").getNodeValue();

							entries.specialEndPoints
							.put(endPointName, SpecialEndPoints.buildEndPoints(nodes.item(i)));
						}
					}

					return entries;
				}
			}

			private static class SpecialEndPoints {
				private final String endPointName;
				private EndPoint endPoint;

				public SpecialEndPoints(String endpointName) {
					this.endPointName = endpointName;
				}

				public String getEndPointName() {
					return endPointName;
				}

				public EndPoint getEndPoint() {
					return endPoint;
				}

				/**
				 * If there are several endPoint children the last one wins; if there is none,
				 * endPoint stays null and init fails when it reads the port.
				 */
				public static SpecialEndPoints buildEndPoints(Node node) {
					NamedNodeMap attributes = node.getAttributes();
					SpecialEndPoints endpoints = new SpecialEndPoints(attributes.getNamedItem("endPointName")
							.getNodeValue());

					NodeList nodes = node.getChildNodes();
					for (int i = 0; i < nodes.getLength(); ++i) {
						String name = nodes.item(i).getNodeName();
						if ("endPoint".equals(name)) {
							Node endPointNode = nodes.item(i);
							NamedNodeMap endPointAttributes = endPointNode.getAttributes();
							endpoints.endPoint = new EndPoint(endPointAttributes.getNamedItem("host").getNodeValue(),
									endPointAttributes.getNamedItem("port").getNodeValue());
						}
					}

					return endpoints;
				}
			}

			private static class EndPoint
			{
				private final String host;
				private final Integer port;

				public String getHost() {
					return host;
				}

				public Integer getPort() {
					return port;
				}

				/**
				 * The port text is parsed here, e.g. "9080" becomes 9080; non-numeric text throws
				 * NumberFormatException, which init wraps as RMRuntimeException.
				 */
				public EndPoint(String host, String port) {
					this.host = host;
					this.port = Integer.valueOf(port);
				}
			}
		}
	}
}
