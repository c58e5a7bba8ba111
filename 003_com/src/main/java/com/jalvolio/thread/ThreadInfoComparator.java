/*
 * Sorts by app utilization, not by system utilization.
 */
package com.jalvolio.thread;

import java.util.Comparator;

/**
 * Orders threads by the CPU they used, busiest first, then by name.
 */
public class ThreadInfoComparator implements Comparator<ThreadInfo>
{
    public int compare(ThreadInfo a, ThreadInfo b)
    {
        // The arguments are swapped to sort in descending order; equal rounded percentages fall
        // through to the name.
        int c = Integer.compare(b.getAppUtilization(), a.getAppUtilization());
        if (c != 0)
        {
            return c;
        }
        // String.valueOf turns a null name into "null" instead of throwing.
        return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
    }
}
