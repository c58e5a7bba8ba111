package com.jalvolio.app.mdm.datasyncclient.config;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.melnenix.sync.server.dataAccess.ClientConfigDao;
import com.jalvolio.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

/** 
 * This is a Client configurator for the Spend server.
 */
public class SpendClientConfigurator extends HttpSyncClientConfigurator {
    
    private static final String SPEND_CONTEXT_ROOT = "expensemap";
    private static final String SPEND_DSF_SERVLET_BASE_PATH = "/" + SPEND_CONTEXT_ROOT;
    
    private static final Logger LOG = Logger.getLogger(SpendClientConfigurator.class);
    
    public static String getSpendHostUrl() {
        String hostUrl = System.getProperty("com.ibm.spend.backend.url");
        if (hostUrl != null) {
            int index = hostUrl.toLowerCase().indexOf("/" + SPEND_CONTEXT_ROOT);
            if (index > 0) {
                hostUrl = hostUrl.substring(0, index);
            }
        }
        return hostUrl;
    }
    
    /**
     * The {@link SpendClientConfigurator} instance for this application's client is a singleton.
     * The set of service end points to which it will target the client synchronization requests is fixed
     * and thus best referenced via a cached singleton instance variable.  The Set URIs is calculated in
     * the this {@link #getSyncServerUrls()} method the first time the method is invoked.
     */
    private volatile Set<URI> syncServerURIs = null;
    private ClientConfigDao ccd;
     
    /**
     * Computed once from the system property only and then cached; synchronized so the first
     * computation runs once.
     */
    @Override
    public synchronized Set<URI> getSyncServerUrls() {
        if (syncServerURIs!=null) {
            //already initialized
            return syncServerURIs;
        }

        // Assigned before it is filled, so a bad URL throws only on the first call, and later
        // calls return the empty set.
        syncServerURIs = new HashSet<URI>();

        String spendBackendUrl = null;
        try {
            spendBackendUrl = getSpendHostUrl();
            if (spendBackendUrl !=null) {
                URI clientURI = new URI(spendBackendUrl);
                // Only the scheme, host and port of the property are kept; the path becomes
                // "/expensemap".
                clientURI = new URI(clientURI.getScheme(),null, clientURI.getHost(),
                        clientURI.getPort(), SPEND_DSF_SERVLET_BASE_PATH, null, null);
                syncServerURIs.add(clientURI);
            }
        } catch(URISyntaxException e) {
            throw new RuntimeException("Bad URI for Spend client: ["+spendBackendUrl+"]", e);
        }
 
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Using Spend server URIs: [");
            for(URI uri: syncServerURIs) {
                sb.append(uri.toString()).append(',');
            }
            // Replaces the trailing comma with ']'; an empty set yields "[]".
            int lastComma = sb.lastIndexOf(",");
            if (lastComma > -1) {
                sb.setCharAt(lastComma, ']');
            } else {
                sb.append(']');
            }
            LOG.debug(sb.toString());
        }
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
        // With no Spend URL property the set is empty, so configuration is skipped with a warning.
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
        LOG.warn("Not configuring DSF client for Spend since there are no available server endpoints.");
    } 
    
}
