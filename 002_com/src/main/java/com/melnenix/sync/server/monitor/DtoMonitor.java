/*
 * Accumulates, per DTO class name, the number of builds, how many failed, and the total build
 * time. The monitor reads these as one text line per class. Both methods lock the instance because
 * the TreeMap underneath is not thread-safe.
 */
package com.melnenix.sync.server.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the DTO builds per DTO class, with their failures and time.
 */
public class DtoMonitor implements DtoMonitorMBean {

	private static final class Stats {
		long builds;
		long failures;
		long millis;
	}

	private final String name;
	/**
	 * A TreeMap keeps the report lines sorted by class name.
	 */
	private final Map<String, Stats> stats = new TreeMap<String, Stats>();

	public DtoMonitor(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public synchronized void recordBuild(String dtoType, long millis, boolean failed) {
		Stats s = stats.get(dtoType);
		if (s == null) {
			s = new Stats();
			stats.put(dtoType, s);
		}
		s.builds++;
		// Failed builds count in builds and in time as well, so the average covers them.
		s.millis += millis;
		if (failed) {
			s.failures++;
		}
	}

	@Override
	public synchronized String[] getDtoAccessStats() {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Stats> e : stats.entrySet()) {
			Stats s = e.getValue();
			// The average uses integer division. For example, 7 builds taking 100 ms in all report
			// 14.
			lines.add(e.getKey() + ": builds=" + s.builds + ", failures=" + s.failures + ", average ms="
				+ (s.builds == 0 ? 0 : s.millis / s.builds));
		}
		return lines.toArray(new String[lines.size()]);
	}
}
