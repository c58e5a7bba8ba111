/*
 * Collects the client settings through setters and builds a single HttpSyncClientConfig on the
 * first getClientConfig call, then caches it. The setters must be called before that first call,
 * because later setter calls leave the cached config unchanged. The DTO type list and the outer
 * builder map are copied into the config, while the inner per-class parameter maps are shared with
 * the caller.
 */
package com.jalvolio.app.mdm.datasyncclient.config;

import com.melnenix.sync.common.DtoBuilderClientConfig;
import com.melnenix.sync.common.config.HttpSyncClientConfig;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Makes the configuration this application sends to a sync server as its client (for example the
 * Spring bean "contractClientConfigFactory" for the contract management server): its client id,
 * the URL of its sync servlet, the DTO classes it takes and the DTO builder parameters. The
 * configuration is made once and then handed out, so changes made to it (TermHelper) are what a
 * later configure sends.
 */
public class HttpSyncClientConfigFactory {

	private String clientId;
	private String clientUrl;
	private List<String> dtoTypes;
	/**
	 * Starts empty so the config gets an empty builder map when no setter provides one; setting it
	 * to null would make the HashMap copy throw NullPointerException when the config is built.
	 */
	private Map<String, Map<String, String>> dtoBuilderConfiguration = new HashMap<String, Map<String, String>>();
	/**
	 * Built lazily by getClientConfig and returned unchanged on every later call; read and written
	 * only under the instance lock.
	 */
	private HttpSyncClientConfig clientConfig;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/** The URL at which the sync server reaches this application's sync servlet. */
	public void setClientUrl(String clientUrl) {
		this.clientUrl = clientUrl;
	}

	/** The names of the DTO classes this client takes. */
	public void setDtoTypes(List<String> dtoTypes) {
		this.dtoTypes = dtoTypes;
	}

	/** The DTO builder parameters, by DTO class name. */
	public void setDtoBuilderConfiguration(Map<String, Map<String, String>> dtoBuilderConfiguration) {
		this.dtoBuilderConfiguration = dtoBuilderConfiguration;
	}

	/**
	 * Synchronized so that concurrent first calls build only one config.
	 */
	public synchronized HttpSyncClientConfig getClientConfig() {
		if (clientConfig == null) {
			// Checked only while building; dtoTypes may stay null, in which case no DTO types are
			// set on the config.
			if (clientId == null || clientUrl == null) {
				throw new IllegalStateException("The sync client needs a client id and a client URL");
			}
			HttpSyncClientConfig config = new HttpSyncClientConfig();
			config.setClientId(clientId);
			// URI.create throws IllegalArgumentException for a malformed URL, which leaves
			// clientConfig null so the next call tries again.
			config.setClientUrl(URI.create(clientUrl));
			if (dtoTypes != null) {
				// LinkedHashSet keeps the configured order and drops duplicates, so [A, B, A]
				// becomes [A, B].
				config.setDtoTypes(new LinkedHashSet<String>(dtoTypes));
			}
			config.setDtoBuilderClientConfig(new DtoBuilderClientConfig(new HashMap<String, Map<String, String>>(dtoBuilderConfiguration)));
			clientConfig = config;
		}
		return clientConfig;
	}
}
