/*
 * Logs, at debug level, the JVM heap's used, free, max and total memory, each in bytes and in
 * whole megabytes, after a caller-supplied prefix.
 */
package com.jalvolio.util;

import com.jalvolio.log.Logger;
import com.jalvolio.metadata.format.Format;

/**
 * Logs memory usage for diagnostic, tuning, etc. purposes
 *
 */
public class MemoryUsageUtil
{
	private static final Logger s_log = Logger.getLogger(MemoryUsageUtil.class.getName());

    public static void logMemoryUsage(String msg)
    {
    	// Runtime figures are read and the message is built only when debug logging is on.
    	if (s_log.isDebugEnabled())
    	{
			// Get used memory
			// All memory is going to be worked out in bytes
			Runtime runtime = Runtime.getRuntime();
			long free = runtime.freeMemory();
			long total = runtime.totalMemory();
			long max = runtime.maxMemory();
			// Used is allocated minus free: 256 MB total with 64 MB free gives 192 MB used.
			long used = total-free;

			// Megabyte figures truncate through integer division before formatting, so 1,572,864
			// bytes prints as 1MB; msg is followed directly by "==>" with no space.
			s_log.debug(new StringBuilder().append(msg)
				.append("==> Used Memory = ").append(used).append("")
				.append("(").append(Format.getNumberFormatter(0).getFormattedValue(used/1024/1024)).append("MB" + "), ")
				
				.append("Free Memory = ").append(free).append("")
				.append("(").append(Format.getNumberFormatter(0).getFormattedValue(free/1024/1024)).append("MB").append("), ")
				
				.append("Max Memory = ").append(max).append("")
				.append("(").append(Format.getNumberFormatter(0).getFormattedValue(max/1024/1024)).append("MB").append("), ")
				
				.append("Total Memory = ").append(total).append("")
				.append("(").append(Format.getNumberFormatter(0).getFormattedValue(total/1024/1024)).append("MB").append(")")
				.toString());
    	}
    }
}
