/*
 * Holds one fixed list of discovery providers, built eagerly when the class loads. Each provider's
 * singleton is added in a set order, and the list is then made unmodifiable, so it never changes
 * afterwards.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.app.mdm.discovery.dnb.DNBDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.equifax.EquifaxDiscoveryServiceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The discovery service providers the application knows.
 */
public final class DiscoveryServiceProviderFactory {

    private static final DiscoveryServiceProviderFactory s_instance = new DiscoveryServiceProviderFactory();

    private final List<DiscoveryServiceProvider> _providers;

    private DiscoveryServiceProviderFactory() {
        List<DiscoveryServiceProvider> providers = new ArrayList<DiscoveryServiceProvider>();
        providers.add(DNBDiscoveryServiceProvider.getInstance());
        providers.add(EquifaxDiscoveryServiceProvider.getInstance());
        // Callers get this read-only view, and trying to add or remove through it throws
        // UnsupportedOperationException. A new provider has to be added in this constructor.
        _providers = Collections.unmodifiableList(providers);
    }

    public static DiscoveryServiceProviderFactory getInstance() {
        return s_instance;
    }

    /** Every provider, enabled or not. */
    public Collection<DiscoveryServiceProvider> getProviders() {
        return _providers;
    }
}
