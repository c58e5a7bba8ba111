package com.jalvolio.app.security.antivirus;

import com.melnenix.framework.security.antivirus.AntiVirusFacade;
import com.melnenix.framework.security.antivirus.providers.clam.ClamScanEngine;
import com.jalvolio.config.ApplicationProperties;

/**
 * AntiVirus Helper
 * 
 */
public class AntiVirusHelper {

    /**
     * Eagerly created when the class loads, so every caller shares one instance and one cached
     * scanner.
     */
    private static final AntiVirusHelper s_instance = new AntiVirusHelper();

    private final int _sessionTimeOut = 20000;
    
    private AntiVirusFacade _scanner;

    private AntiVirusHelper() {
        // do nothing
    }

    public static AntiVirusHelper getInstance() {

        return s_instance;
    }

    /**
     * This can return null if antivirus is not enabled
     * 
     * @return the scanner, or null if no antivirus server is configured
     */
    public synchronized AntiVirusFacade getScanner() {

        // Only a non-null server name triggers building the scanner; with no name configured this
        // keeps returning null, which callers read as antivirus disabled.
        if (null == _scanner && null != ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME) {
            ClamScanEngine provider = new ClamScanEngine();
            provider.setHost(ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
            provider.setPort(ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
            // Timeout is fixed at 20000, passed to the engine unchanged; it does not come from
            // configuration.
            provider.setTimeout(_sessionTimeOut);

            _scanner = new AntiVirusFacade();
            _scanner.setProvider(provider);

        }
        return _scanner;
    }
    
    /**
     * Clears the cached scanner so it is rebuilt on next access
     */
    public synchronized void reset() {
        
        // The next getScanner call rebuilds from the current server name and port, so
        // configuration changes take effect only after this.
        _scanner = null;
        
    }
    
    /**
     * Has connection constraints been set for antivirus <br> ATTACHMENTS_ANTI_VIRUS_SERVER_NAME
     * 
     * @return boolean
     */
    public boolean isAntiVirusEnabled() {
        // Goes through getScanner, so this check may build and cache the scanner as a side effect.
        return (null != getScanner());
    }
}
