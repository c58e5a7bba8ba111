/*
 * HTTP transmitter whose destination is fixed at construction, so a changed client URL needs a new
 * instance. Each DTO is one post, and timeoutMillis bounds both the connect and the read.
 */
package com.melnenix.sync.server;

import com.melnenix.sync.common.HttpSyncTransport;

import java.net.URI;

/**
 * Sends one client's sync records over HTTP: each DTO is POSTed to the client's sync servlet.
 */
public class MessageTransmitter extends AbstractMessageTransmitter {

	private final URI destination;
	private volatile int timeoutMillis = 60000;

	public MessageTransmitter(String name, SyncQueue queue, DtoSource dtoSource, URI destination) {
		super(name, queue, dtoSource);
		this.destination = destination;
	}

	@Override
	protected void deliver(Object dto) throws Exception {
		// A non-2xx answer or an I/O error throws, and the base class counts that as a failed
		// delivery.
		HttpSyncTransport.post(destination, dto, timeoutMillis);
	}

	@Override
	public String getDestination() {
		return destination.toString();
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Opens a connection to the client's host and port, and tells whether it answered.
	 */
	@Override
	public String ping() {
		java.net.Socket s = new java.net.Socket();
		try {
			// Uses the same port default as ClientConfig: with no port in the URI, https means 443
			// and anything else 80.
			int port = destination.getPort() > 0 ? destination.getPort() : ("https".equals(destination.getScheme()) ? 443 : 80);
			long t0 = System.currentTimeMillis();
			// Only a TCP connection is opened and no HTTP request is made, so a host that is
			// reachable but has no servlet still answers here.
			s.connect(new java.net.InetSocketAddress(destination.getHost(), port), timeoutMillis);
			return destination.getHost() + ":" + port + " answered in " + (System.currentTimeMillis() - t0) + " ms";
		} catch (java.io.IOException e) {
			return destination.getHost() + " unreachable: " + e.getMessage();
		} finally {
			try {
				s.close();
			} catch (java.io.IOException e) {
				// closing an unconnected socket
			}
		}
	}
}
