/*
 * Transmitter for a client in the same JVM. A static map shared by all instances links client ids
 * to receiving servlets. Each delivery looks its receiver up again, so a receiver registered after
 * the transmitter started is still found.
 */
package com.melnenix.sync.server;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers one client's sync records to a client that runs in the same JVM: the client's sync
 * servlet registers itself under its client id, and the DTO is handed to it without HTTP.
 */
public class LocalMessageTransmitter extends AbstractMessageTransmitter implements LocalMessageTransmitterMBean {

	private static final ConcurrentHashMap<String, SpringHttpSyncClientServlet<?>> s_receivers = new ConcurrentHashMap<String, SpringHttpSyncClientServlet<?>>();

	private final String clientId;

	public LocalMessageTransmitter(String name, SyncQueue queue, DtoSource dtoSource, String clientId) {
		super(name, queue, dtoSource);
		this.clientId = clientId;
	}

	/** Makes a sync servlet of this JVM the receiver of the given client id. */
	public static void registerReceiver(String clientId, SpringHttpSyncClientServlet<?> receiver) {
		// Registering the same client id again replaces the earlier receiver.
		s_receivers.put(clientId, receiver);
	}

	@Override
	protected void deliver(Object dto) throws Exception {
		SpringHttpSyncClientServlet<?> receiver = s_receivers.get(clientId);
		// With no receiver, the delivery fails and goes through the usual retry and pause.
		if (receiver == null) {
			throw new IllegalStateException("No local sync receiver for client " + clientId);
		}
		receiver.receive(dto);
	}

	@Override
	public String getDestination() {
		return "local:" + clientId;
	}

	@Override
	public String ping() {
		// This only reports whether a receiver is registered; nothing is sent.
		return s_receivers.containsKey(clientId) ? "local:" + clientId + " registered" : "local:" + clientId + " not registered";
	}
}
