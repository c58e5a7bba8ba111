/*
 * Pushes every client configuration to every sync server and records, in a set guarded by the
 * instance lock, which servers accepted all of them. doConfigure makes one pass and throws if any
 * server failed. doConfigureAsynchronously repeats passes on a daemon thread, sleeping the retry
 * interval between them, until a pass has no failures or the thread is interrupted. Each pass
 * skips servers already configured, so later calls reach only the ones still missing.
 */
package com.melnenix.sync.client.config;

import com.melnenix.sync.common.HttpSyncTransport;
import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.common.config.HttpSyncClientConfig;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Configures this application as a client of one or more sync servers: it POSTs each of its
 * {@link HttpSyncClientConfig}s to the configuration end point ({@value #CONFIGURE_PATH} below
 * the server URL) of every server. A server that was configured once is not configured again
 * unless {@link #setForceReconfigure(boolean)} asks for it.
 */
public class HttpSyncClientConfigurator {

	public static final String CONFIGURE_PATH = "/configure";

	private static final Logger s_log = Logger.getLogger(HttpSyncClientConfigurator.class.getName());

	private Set<URI> syncServerUrls = new LinkedHashSet<URI>();
	private Set<HttpSyncClientConfig> configuration = new LinkedHashSet<HttpSyncClientConfig>();
	private final Set<URI> configured = new HashSet<URI>();
	/**
	 * Volatile so that a flag set from another thread is seen by the next pass, which clears it
	 * after wiping the configured set.
	 */
	private volatile boolean forceReconfigure = false;
	/**
	 * The timeout handed to each POST, in milliseconds; retryIntervalMillis is the pause between
	 * background passes.
	 */
	private int timeoutMillis = 30000;
	private long retryIntervalMillis = 60000;

	public Set<URI> getSyncServerUrls() {
		return syncServerUrls;
	}

	public void setSyncServerUrls(Set<URI> syncServerUrls) {
		// The caller's set is kept, not copied, so later changes to it affect the next pass; null
		// becomes an empty set.
		this.syncServerUrls = (syncServerUrls == null) ? new LinkedHashSet<URI>() : syncServerUrls;
	}

	public Set<HttpSyncClientConfig> getConfiguration() {
		return Collections.unmodifiableSet(configuration);
	}

	public void setConfiguration(Set<HttpSyncClientConfig> configuration) {
		// Copied, so later changes to the caller's set have no effect; a null argument throws
		// here.
		this.configuration = new LinkedHashSet<HttpSyncClientConfig>(configuration);
	}

	public void setForceReconfigure(boolean forceReconfigure) {
		this.forceReconfigure = forceReconfigure;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public void setRetryIntervalMillis(long retryIntervalMillis) {
		this.retryIntervalMillis = retryIntervalMillis;
	}

	/**
	 * Sends the configuration to every sync server now.
	 *
	 * @throws SynchronizationServiceRuntimeException when a server could not be configured
	 */
	public void doConfigure() {
		Set<URI> failed = configureServers();
		if (!failed.isEmpty()) {
			throw new SynchronizationServiceRuntimeException("Could not configure the sync client at " + failed);
		}
	}

	/**
	 * Sends the configuration from a background thread, retrying the servers that cannot be
	 * reached yet until all of them took it.
	 */
	public void doConfigureAsynchronously() {
		Thread t = new Thread("dsf-client-configurator") {
			@Override
			public void run() {
				// Loops until a pass returns no failed server.
				while (!configureServers().isEmpty()) {
					try {
						Thread.sleep(retryIntervalMillis);
					} catch (InterruptedException e) {
						// An interruption ends the retries for good, even while servers are still
						// unconfigured.
						return;
					}
				}
			}
		};
		// As a daemon, the thread does not keep the JVM from exiting.
		t.setDaemon(true);
		t.start();
	}

	/** @return the servers that could not be configured */
	private synchronized Set<URI> configureServers() {
		// The flag is cleared here, so a forced reconfiguration applies to one pass only.
		if (forceReconfigure) {
			configured.clear();
			forceReconfigure = false;
		}
		Set<URI> failed = new LinkedHashSet<URI>();
		for (URI server : getSyncServerUrls()) {
			if (configured.contains(server)) {
				continue;
			}
			URI target = URI.create(server.toString() + CONFIGURE_PATH);
			try {
				// A server counts as configured only once every configuration has been posted; if
				// one fails midway, the earlier ones are sent again on the next pass, and with no
				// configurations every server is marked done without any request.
				for (HttpSyncClientConfig config : configuration) {
					HttpSyncTransport.post(target, config, timeoutMillis);
				}
				configured.add(server);
				s_log.info("Configured sync client at " + target);
			} catch (IOException e) {
				s_log.warn("Could not configure sync client at " + target + ": " + e.getMessage());
				failed.add(server);
			}
		}
		return failed;
	}
}
