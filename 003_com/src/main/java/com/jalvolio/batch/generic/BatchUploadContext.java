/*
 * Counts, per thread, how deeply batch uploads are nested, so isBatchJob stays true until the
 * outermost upload ends. Each start call must be paired with an end call, since an unmatched start
 * leaves the thread marked.
 */
package com.jalvolio.batch.generic;

/**
 * Tells code run by a batch upload (forms, transactions, web service logic) that it runs in one,
 * for the thread that runs the upload.
 */
public class BatchUploadContext
{
    /**
     * Null, never zero, means the thread is not in an upload; isBatchJob tests only for null.
     */
    private static final ThreadLocal<Integer> s_depth = new ThreadLocal<Integer>();

    private BatchUploadContext()
    {
    }

    /**
     * Marks the thread as running a batch upload; uploads may nest.
     */
    public static void startBatchJob()
    {
        Integer depth = s_depth.get();
        s_depth.set(Integer.valueOf(depth == null ? 1 : depth.intValue() + 1));
    }

    /**
     * Ends what the matching startBatchJob began.
     */
    public static void endBatchJob()
    {
        Integer depth = s_depth.get();
        // The entry is removed instead of storing 0, which keeps isBatchJob's null test correct.
        // For example, depth 2 becomes 1, depth 1 removes the entry, and an end with no start
        // changes nothing.
        if (depth == null || depth.intValue() <= 1)
            s_depth.remove();
        else
            s_depth.set(Integer.valueOf(depth.intValue() - 1));
    }

    /**
     * @return true while the thread runs a batch upload
     */
    public static boolean isBatchJob()
    {
        return s_depth.get() != null;
    }
}
