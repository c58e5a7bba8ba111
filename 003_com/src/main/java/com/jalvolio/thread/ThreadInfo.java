/*
 * A value holder built by ThreadUtil.getThreadInfo; it stores utilization as fractions and reports
 * it as rounded whole percentages.
 */
package com.jalvolio.thread;

/**
 * A live thread as last measured: its name, its stack now, and the share of CPU it used in the last
 * measuring interval, of the JVM's CPU time and of the machine's.
 */
public class ThreadInfo
{
    private final long _id;
    private final String _name;
    private final Thread.State _state;
    private final StackTraceElement[] _stackTrace;
    /**
     * The fraction, from 0 to 1, of the CPU time that all measured threads used in the interval.
     */
    private final double _appUtilization;
    /**
     * The fraction, from 0 to 1, of wall time multiplied by the processor count.
     */
    private final double _systemUtilization;

    public ThreadInfo(long id, String name, Thread.State state, StackTraceElement[] stackTrace, double appUtilization,
            double systemUtilization)
    {
        _id = id;
        _name = name;
        _state = state;
        // A null stack becomes an empty array, so getStackTrace never returns null.
        _stackTrace = stackTrace == null ? new StackTraceElement[0] : stackTrace;
        _appUtilization = appUtilization;
        _systemUtilization = systemUtilization;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public Thread.State getState()
    {
        return _state;
    }

    public StackTraceElement[] getStackTrace()
    {
        // Returns the stored array itself, not a copy.
        return _stackTrace;
    }

    /** The thread's share of the CPU time the JVM used, in percent (0 to 100). */
    public int getAppUtilization()
    {
        // Rounds to the nearest percent: 0.256 gives 26, and 0.004 gives 0.
        return (int) Math.round(_appUtilization * 100);
    }

    /** The thread's share of the machine's CPU capacity, in percent (0 to 100). */
    public int getSystemUtilization()
    {
        return (int) Math.round(_systemUtilization * 100);
    }

    @Override
    public String toString()
    {
        return _name + " (" + _state + ")";
    }
}
