/*
 * Process-wide singleton list of SeedData. registerSeedData appends to it, while getSeedData and
 * synchronize read it. Both list accesses lock the instance. Because getSeedData returns a copy,
 * synchronize walks a snapshot: registrations made meanwhile neither disturb it nor run in that
 * pass.
 */
package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The seed data that the registries register (see ComponentRegistry.registerSeedData), in the
 * order of registration.
 */
public class SeedDataRegistry
{
    private static final Logger s_log = Logger.getLogger(SeedDataRegistry.class.getName());

    private static final SeedDataRegistry s_instance = new SeedDataRegistry();

    private final List<SeedData> _seedData = new ArrayList<SeedData>();

    private SeedDataRegistry()
    {
    }

    public static SeedDataRegistry getInstance()
    {
        return s_instance;
    }

    /**
     * Registers seed data; the same object registered again is kept once.
     */
    public synchronized void registerSeedData(SeedData seedData)
    {
        // contains uses equals. SeedData does not override equals, so duplicates are found by
        // identity unless a subclass defines equals.
        if (!_seedData.contains(seedData))
            _seedData.add(seedData);
    }

    /**
     * @return a copy of the registered seed data
     */
    public synchronized List<SeedData> getSeedData()
    {
        return new ArrayList<SeedData>(_seedData);
    }

    /**
     * Synchronizes all registered seed data, in the order of registration.
     */
    public void synchronize() throws RMException
    {
        // The iteration itself runs without the lock, and the first exception stops the remaining
        // seed data.
        for (SeedData seedData : getSeedData())
        {
            s_log.debug("Synchronizing seed data " + seedData);
            seedData.synchronize();
        }
    }
}
