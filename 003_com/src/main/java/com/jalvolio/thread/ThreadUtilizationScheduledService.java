/*
 * Runs ThreadUtil.measureUtilization each time the ScheduledService framework calls execute, and
 * reports INTERVAL as the sleep interval between runs.
 */
package com.jalvolio.thread;

/**
 * Measures, every 10 seconds, the CPU each thread used, for the administrator's thread view.
 */
class ThreadUtilizationScheduledService extends ScheduledService
{
    /**
     * Milliseconds: 10000 ms is the 10 seconds between measurements.
     */
    private static final long INTERVAL = 10000L;

    ThreadUtilizationScheduledService()
    {
        super("Thread Utilization Service", false);
    }

    @Override
    protected void execute()
    {
        ThreadUtil.measureUtilization();
    }

    @Override
    protected long getSleepInterval()
    {
        return INTERVAL;
    }
}
