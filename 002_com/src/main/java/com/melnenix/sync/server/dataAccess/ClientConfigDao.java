/*
 * Keeps client configs in memory, keyed in effect by client id plus URI. Configs from the server's
 * configuration and later ones all go through save, which drops any config with the same id and
 * URI, appends the new one and then tells every listener. Readers get copies built from the
 * copy-on-write list without taking the lock.
 */
package com.melnenix.sync.server.dataAccess;

import com.melnenix.sync.server.ClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The clients known to this sync server: those set in the server's configuration and those that
 * configured themselves over HTTP since the server started. A client that configures itself again
 * at the same place replaces its earlier config.
 */
public class ClientConfigDao {

	/** Told about each client config that is saved. */
	public interface Listener {
		void clientConfigSaved(ClientConfig config);
	}

	/**
	 * Copy-on-write lets save remove entries while iterating, and lets readers iterate without the
	 * lock.
	 */
	private final List<ClientConfig> configs = new CopyOnWriteArrayList<ClientConfig>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public void setClientConfigs(List<ClientConfig> clientConfigs) {
		for (ClientConfig c : clientConfigs) {
			save(c);
		}
	}

	public List<ClientConfig> findAll() {
		return new ArrayList<ClientConfig>(configs);
	}

	public List<ClientConfig> findByClientId(String clientId) {
		List<ClientConfig> result = new ArrayList<ClientConfig>();
		for (ClientConfig c : configs) {
			if (c.getClientId() != null && c.getClientId().equals(clientId)) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Saving is serialized so that two concurrent saves for the same client and URI cannot both
	 * stay. Listeners are called while the lock is held, after the config is in the list.
	 */
	public synchronized void save(ClientConfig config) {
		if (config.getClientId() == null) {
			throw new IllegalArgumentException("A client config needs a client id: " + config);
		}
		for (ClientConfig c : configs) {
			// Every stored config has a client id, because a config without one is rejected above.
			if (c.getClientId().equals(config.getClientId()) && c.getUri().equals(config.getUri())) {
				configs.remove(c);
			}
		}
		configs.add(config);
		for (Listener l : listeners) {
			l.clientConfigSaved(config);
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}
}
