/*
 * measureUtilization turns each thread's CPU time since the previous measure into two shares, and
 * getThreadInfo joins the latest shares with the live threads' stacks. The static maps and the
 * time stamp are replaced together under the class lock. Shares are nonzero only from the second
 * measure on.
 */
package com.jalvolio.thread;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Information on the threads of the JVM: stack traces as text, and the CPU each thread used in
 * the last interval the thread utilization service measured.
 */
public final class ThreadUtil
{
    /** CPU time (ns) of each thread at the last measure, by thread id. */
    private static Map<Long, Long> s_lastCpuTimes = new HashMap<Long, Long>();
    private static long s_lastMeasure = 0;
    /** Share of the JVM's and of the machine's CPU per thread id in the last interval. */
    private static Map<Long, double[]> s_utilization = new HashMap<Long, double[]>();

    private ThreadUtil()
    {
    }

    /**
     * The stack trace as text, one frame per line.
     */
    public static String getStackTraceString(StackTraceElement[] stackTrace)
    {
        // A null stack gives an empty string. Each frame is written as a tab, "at ", the frame and
        // a newline.
        StringBuilder sb = new StringBuilder();
        if (stackTrace != null)
        {
            for (StackTraceElement element : stackTrace)
            {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Measures the CPU time each thread used since the last measure.
     */
    static synchronized void measureUtilization()
    {
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        if (!bean.isThreadCpuTimeSupported())
        {
            // Without CPU time support, the previous shares are kept unchanged.
            return;
        }
        if (!bean.isThreadCpuTimeEnabled())
        {
            bean.setThreadCpuTimeEnabled(true);
        }
        long now = System.nanoTime();
        Map<Long, Long> cpuTimes = new HashMap<Long, Long>();
        Map<Long, Long> deltas = new HashMap<Long, Long>();
        long total = 0;
        for (long id : bean.getAllThreadIds())
        {
            long cpu = bean.getThreadCpuTime(id);
            // Negative values mean the thread has ended or cannot be measured, so it is left out
            // of this and the next baseline.
            if (cpu < 0)
            {
                continue;
            }
            cpuTimes.put(id, cpu);
            Long last = s_lastCpuTimes.get(id);
            // A thread that is new since the last measure counts 0, and Math.max keeps the delta
            // from going negative.
            long delta = last == null ? 0 : Math.max(0, cpu - last.longValue());
            deltas.put(id, delta);
            total += delta;
        }
        Map<Long, double[]> utilization = new HashMap<Long, double[]>();
        long wall = s_lastMeasure == 0 ? 0 : now - s_lastMeasure;
        int processors = Runtime.getRuntime().availableProcessors();
        for (Map.Entry<Long, Long> e : deltas.entrySet())
        {
            // The share of the summed deltas: deltas of 3 s and 1 s give 0.75 and 0.25.
            double app = total == 0 ? 0 : (double) e.getValue() / total;
            // The delta divided by wall time times processors, capped at 1: 5 s of CPU in 10 s on
            // 4 processors gives 0.125. On the first measure wall is 0, so the value is 0.
            double system = wall <= 0 ? 0 : Math.min(1.0, (double) e.getValue() / ((double) wall * processors));
            utilization.put(e.getKey(), new double[] { app, system });
        }
        // New maps replace the old ones instead of being changed, so getThreadInfo can read the
        // map it took outside the lock.
        s_lastCpuTimes = cpuTimes;
        s_lastMeasure = now;
        s_utilization = utilization;
    }

    /**
     * The live threads, with their stacks and their CPU use in the last measured interval.
     */
    public static List<ThreadInfo> getThreadInfo()
    {
        Map<Long, double[]> utilization;
        synchronized (ThreadUtil.class)
        {
            utilization = s_utilization;
        }
        List<ThreadInfo> infos = new ArrayList<ThreadInfo>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
        {
            Thread t = e.getKey();
            // Threads started since the last measure have no entry and show 0.
            double[] u = utilization.get(t.getId());
            infos.add(new ThreadInfo(t.getId(), t.getName(), t.getState(), e.getValue(), u == null ? 0 : u[0], u == null ? 0 : u[1]));
        }
        return infos;
    }
}
