/*
 * Server-side record of one client. isLocal chooses the kind of transmitter, getUri rebuilds the
 * HTTP address from protocol, address, port and path, and accepts filters the DTO classes that
 * enqueue queues for this client. It is built either from the HttpSyncClientConfig a client sends
 * or through its setters.
 */
package com.melnenix.sync.server;

import com.melnenix.sync.common.DtoBuilderClientConfig;
import com.melnenix.sync.common.config.HttpSyncClientConfig;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A client of this sync server: where its sync servlet is (protocol, address, port, path; the
 * protocol "local" for a client in the same JVM), which DTO classes it takes (all when none is
 * named) and how to build them for it.
 */
public class ClientConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A protocol with this value makes the server deliver through LocalMessageTransmitter in the
	 * same JVM instead of over HTTP.
	 */
	public static final String LOCAL_PROTOCOL = "local";

	private String clientId;
	private String protocol;
	private String address;
	private Integer port;
	private String path;
	private Set<String> dtoTypes = new LinkedHashSet<String>();
	private DtoBuilderClientConfig dtoBuilderClientConfig = new DtoBuilderClientConfig();

	public ClientConfig() {
	}

	/** The client config that a client sent when it configured itself. */
	public ClientConfig(HttpSyncClientConfig config) {
		// The message must carry a client URL; a null URL fails on the next line.
		URI url = config.getClientUrl();
		clientId = config.getClientId();
		protocol = url.getScheme();
		address = url.getHost();
		port = url.getPort() > 0 ? url.getPort() : ("https".equals(url.getScheme()) ? 443 : 80);
		path = url.getPath();
		// The DTO types are copied into a new set, but the builder config below is kept as the
		// same object the message carried.
		dtoTypes = new LinkedHashSet<String>(config.getDtoTypes());
		// When the message has no builder config, the default empty one stays, so buildDto finds a
		// config here.
		if (config.getDtoBuilderClientConfig() != null) {
			dtoBuilderClientConfig = config.getDtoBuilderClientConfig();
		}
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Set<String> getDtoTypes() {
		return dtoTypes;
	}

	public void setDtoTypes(Set<String> dtoTypes) {
		this.dtoTypes = (dtoTypes == null) ? new LinkedHashSet<String>() : dtoTypes;
	}

	public DtoBuilderClientConfig getDtoBuilderClientConfig() {
		return dtoBuilderClientConfig;
	}

	public void setDtoBuilderClientConfig(DtoBuilderClientConfig dtoBuilderClientConfig) {
		this.dtoBuilderClientConfig = dtoBuilderClientConfig;
	}

	public boolean isLocal() {
		return LOCAL_PROTOCOL.equals(protocol);
	}

	/** Whether this client takes DTOs of the given class. */
	public boolean accepts(String dtoClassName) {
		// An empty set accepts every class. For example, {Order} accepts only Order, while {}
		// accepts both Order and Customer.
		return dtoTypes.isEmpty() || dtoTypes.contains(dtoClassName);
	}

	/** The URI of the client's sync servlet. */
	public URI getUri() {
		try {
			// A null port becomes -1, which leaves the port out of the URI; a path that breaks URI
			// rules ends in an IllegalStateException naming the client.
			return new URI(protocol, null, address, port == null ? -1 : port.intValue(), path, null, null);
		} catch (URISyntaxException e) {
			throw new IllegalStateException("Bad client URI for " + clientId, e);
		}
	}

	@Override
	public String toString() {
		return "ClientConfig(" + clientId + ", " + protocol + "://" + address + ":" + port + path + ", " + dtoTypes + ")";
	}
}
