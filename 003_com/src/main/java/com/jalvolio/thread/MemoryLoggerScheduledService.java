/*
 * Each run hands its work to MemoryUsageUtil, and the service itself keeps no state.
 */
package com.jalvolio.thread;

import com.jalvolio.util.MemoryUsageUtil;

/**
 * Logs the memory use of the JVM every minute (when debug logging is on).
 */
class MemoryLoggerScheduledService extends ScheduledService
{
    private static final long INTERVAL = 60000L;

    MemoryLoggerScheduledService()
    {
        super("Memory Logger Service", false);
    }

    @Override
    protected void execute()
    {
        // The service's name is passed along with each call.
        MemoryUsageUtil.logMemoryUsage(getName());
    }

    @Override
    protected long getSleepInterval()
    {
        return INTERVAL;
    }
}
