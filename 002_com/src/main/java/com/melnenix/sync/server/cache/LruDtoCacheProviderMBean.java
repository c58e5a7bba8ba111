/*
 * Exposes the DTO cache's size limit and time to live for change, its size, hit, miss and eviction
 * counters, and operations to clear, enable or disable it.
 */
package com.melnenix.sync.server.cache;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

/**
 * Management view of the cache of built DTOs.
 */
public interface LruDtoCacheProviderMBean extends AdminConsoleMBeanIntf {

	boolean isEnabled();

	int getCacheSize();

	int getMaxSize();

	void setMaxSize(int maxSize);

	long getTimeToLive();

	void setTimeToLive(long timeToLive);

	long getHits();

	long getMisses();

	double getHitRatio();

	long getEvictions();

	void clear();

	void enable();

	void disable();
}
