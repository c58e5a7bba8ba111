package com.jalvolio.app.mdm.datasyncclient.config;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.melnenix.sync.server.ClientConfig;
import com.melnenix.sync.server.dataAccess.ClientConfigDao;
import com.jalvolio.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContractsClientConfigurator extends HttpSyncClientConfigurator {    
    private static final String CONTRACTS_CONTEXT_ROOT = "dicarta";
    private static final String CONTRACTS_DSF_SERVLET_BASE_PATH = "/" + CONTRACTS_CONTEXT_ROOT + "/dsfsync";
 
    private static final Logger LOG = Logger.getLogger(ContractsClientConfigurator.class);
    
    public static final String ECM_BACKEND_URL = "com.ibm.ecm.backend.url";
    public static String getEcmHostUrl() {
        String hostUrl = System.getProperty(ECM_BACKEND_URL);
        if (hostUrl != null) {
            int index = hostUrl.toLowerCase().indexOf("/" + CONTRACTS_CONTEXT_ROOT);
            if (index > 0) {
                hostUrl = hostUrl.substring(0, index);
            }
        }
        return hostUrl;
    }
    
    /**
     * The {@link ContractsClientConfigurator} instance for this application's client is a singleton.
     * The set of service end points to which it will target the client synchronization requests is fixed
     * and thus best referenced via a cached singleton instance variable.  The Set URIs is calculated in
     * the this {@link #getSyncServerUrls()} method the first time the method is invoked.
     */
    private volatile Set<URI> syncServerURIs = null;
    private ClientConfigDao ccd;
     
    /**
     * Computed once, then cached. Synchronized so concurrent first calls do not both query the
     * DAO; ccd must be set before the first call.
     */
    @Override
	public synchronized Set<URI> getSyncServerUrls() {
		if (syncServerURIs!=null) {
			//already initialized
			return syncServerURIs;
		}
		// The set is assigned before it is filled, so if a URISyntaxException is thrown, later
		// calls return the partial set without retrying.
		syncServerURIs = new HashSet<URI>();
		String uriStr = null;
		try {
			List<ClientConfig> ecmClients = ccd.findByClientId("ECM");
			 
			if (ecmClients!=null && ecmClients.size()>0) {
				for(ClientConfig config:ecmClients) {
					String protocol = config.getProtocol();
					String address = config.getAddress();
					Integer port = config.getPort();
					// Rows missing a protocol, an address or a positive port are logged and
					// skipped instead of failing the whole lookup.
					if (address!=null && protocol!=null && port != null && port.intValue()>0) {
						URI clientURI = new URI(protocol, null, address, port.intValue(), CONTRACTS_DSF_SERVLET_BASE_PATH , null, null);
						syncServerURIs.add(clientURI);
					} else {
						LOG.error("Bad URI input: scheme:["+protocol+"], host:["+address+"], port:["+port+"]");
					}
				}
			} 
			
			// The system property is used only when no valid "ECM" client row exists. With
			// neither, the set stays empty and the client is not configured.
			if (syncServerURIs.size()==0) {
				String ecmBackendUrl = getEcmHostUrl();
				if (ecmBackendUrl !=null) {
					uriStr = ecmBackendUrl;
					URI clientURI = new URI(ecmBackendUrl);
		            // Only the scheme, host and port of the property are kept; the path is
		            // replaced with the sync servlet path.
		            clientURI = new URI(clientURI.getScheme(),null, clientURI.getHost(),
			    			clientURI.getPort(), CONTRACTS_DSF_SERVLET_BASE_PATH, null, null);
					syncServerURIs.add(clientURI);
				}
			}
		} catch(URISyntaxException e) {
			throw new RuntimeException("Bad URI for Contracts client: ["+uriStr+"]", e);
		}
		if (LOG.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder("Using Contracts server URIs: [");
			for(URI uri: syncServerURIs) {
				sb.append(uri.toString()).append(',');
			}
			// Replaces the trailing comma with ']', e.g. "[a,b," becomes "[a,b]"; an empty set
			// just gets ']'.
			int lastComma = sb.lastIndexOf(",");
			if (lastComma > -1) {
			    sb.setCharAt(lastComma, ']');
			} else {
				sb.append(']');
			}
			LOG.debug(sb.toString());
		}
		// The computed set is passed to the superclass so its configuration uses the same
		// endpoints.
		super.setSyncServerUrls(syncServerURIs);
		return syncServerURIs;
	}
	
    public void setClientConfigDao(ClientConfigDao ccd)
    {
        this.ccd = ccd;
    }
    /*** Overridden API methods
     * The list of service end-points being configured is determined by the Set of {@link URI} instances returned from {@link #getSyncServerUrls()}.
     * If the set has zero elements, then the client is not configured, otherwise configuration occurs normally.
     */
	@Override
	public void doConfigure() {
		// Calls getSyncServerUrls so the set is computed before deciding whether to configure.
		if (getSyncServerUrls().size()>0) {
			super.doConfigure();
		} else {
			logNotConfiguring();
		}
	}

	@Override
	public void doConfigureAsynchronously() {
		if (getSyncServerUrls().size()>0) {
			super.doConfigureAsynchronously();
		} else {
			logNotConfiguring();
		}
	}
	
	private static void logNotConfiguring() {
		LOG.warn("Not configuring DSF client for Contracts since there are no available server endpoints.");
	}	
}
