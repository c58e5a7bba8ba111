/*
 * Caches built DTOs by string key in an access-ordered map that drops its least recently used
 * entry once it holds more than maxSize entries. Entries also expire when read after timeToLive
 * milliseconds, and removeByPrefix drops a group of keys at once. Every public method locks the
 * instance, because even a get reorders the map. Hits, misses and evictions are counted for the
 * management view, and disabling the cache empties it and turns every get into a miss.
 */
package com.melnenix.sync.server.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the DTOs built lately, least recently used out first, so a DTO sent to several clients
 * is built once. An entry lives at most the time to live; the sync of an entity drops its entries.
 */
public class LruDtoCacheProvider implements LruDtoCacheProviderMBean {

	/**
	 * created is set when the entry is made, so each put restarts the time to live for its key.
	 */
	private static final class Entry {
		final Object dto;
		final long created = System.currentTimeMillis();

		Entry(Object dto) {
			this.dto = dto;
		}
	}

	private final String name;
	private int maxSize = 1000;
	private long timeToLive = 300000;
	private boolean enabled = true;
	private long hits;
	private long misses;
	private long evictions;
	/**
	 * The third argument puts the map in access order, so get moves an entry to the newest end and
	 * the eldest is the least recently used. removeEldestEntry runs after every put and drops at
	 * most one entry per put.
	 */
	private final LinkedHashMap<String, Entry> cache = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
			if (size() > maxSize) {
				evictions++;
				return true;
			}
			return false;
		}
	};

	public LruDtoCacheProvider(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public synchronized Object get(String key) {
		// While disabled, no lookup is made, and the call still counts as a miss.
		Entry e = enabled ? cache.get(key) : null;
		// Expiry is checked only here, on read. For example, with the default 300000 ms, an entry
		// put 301 seconds ago is removed and counted both as an eviction and as a miss.
		if (e != null && System.currentTimeMillis() - e.created > timeToLive) {
			cache.remove(key);
			evictions++;
			e = null;
		}
		if (e == null) {
			misses++;
			return null;
		}
		hits++;
		return e.dto;
	}

	public synchronized void put(String key, Object dto) {
		if (enabled) {
			cache.put(key, new Entry(dto));
		}
	}

	/** Drops every entry whose key starts with the prefix. */
	public synchronized void removeByPrefix(String prefix) {
		// Removal goes through the key set's iterator so the map can change while it is walked.
		// Entries removed here are not counted as evictions.
		for (Iterator<String> it = cache.keySet().iterator(); it.hasNext();) {
			if (it.next().startsWith(prefix)) {
				it.remove();
			}
		}
	}

	@Override
	public synchronized boolean isEnabled() {
		return enabled;
	}

	@Override
	public synchronized int getCacheSize() {
		return cache.size();
	}

	@Override
	public synchronized int getMaxSize() {
		return maxSize;
	}

	@Override
	public synchronized void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public synchronized long getTimeToLive() {
		return timeToLive;
	}

	@Override
	public synchronized void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	@Override
	public synchronized long getHits() {
		return hits;
	}

	@Override
	public synchronized long getMisses() {
		return misses;
	}

	@Override
	public synchronized double getHitRatio() {
		// For example, 3 hits and 1 miss give 0.75. With no lookups yet, the ratio is 0 rather
		// than a division by zero.
		long total = hits + misses;
		return total == 0 ? 0d : (double) hits / total;
	}

	@Override
	public synchronized long getEvictions() {
		return evictions;
	}

	@Override
	public synchronized void clear() {
		cache.clear();
	}

	@Override
	public synchronized void enable() {
		enabled = true;
	}

	@Override
	public synchronized void disable() {
		// Clearing here means a later enable starts from an empty cache.
		enabled = false;
		cache.clear();
	}
}
