/*
 * Keeps a pool of cache region names and lends one to each thread. On its first call in a thread,
 * get takes a name from the free list and keeps it in a ThreadLocal; release puts the name back at
 * the end of the free list. The static lists and the sharing counter are guarded by the class
 * lock, while the ThreadLocal needs none. A thread that never calls release keeps its region until
 * setRegionNames rebuilds the pool.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Hands a query cache region of its own to each thread that asks for one (a job thread, for the
 * length of its work), so that queries it repeats are answered from the cache and evicting its
 * region at the end does not touch other threads' cached results. The regions are those
 * HibernateConfiguration declares to the cache provider ("TL-CACHE-REGION-1" ...
 * "TL-CACHE-REGION-n", one per job thread). When more threads want one than there are regions,
 * the regions are shared in turn.
 */
public final class ThreadLocalCacheRegion
{
	private static final Logger s_log = Logger.getLogger(ThreadLocalCacheRegion.class.getName());

	private static final String REGION_PREFIX = "TL-CACHE-REGION-";

	private static final int DEFAULT_REGION_COUNT = 5;

	private static final ThreadLocal<String> s_region = new ThreadLocal<String>();

	/** The regions no thread holds. */
	private static final LinkedList<String> s_freeRegions = new LinkedList<String>();

	/** All regions, for sharing when none is free. */
	private static final List<String> s_allRegions = new ArrayList<String>();

	/**
	 * Counts the handouts made while no region was free; its remainder picks the shared region.
	 */
	private static int s_nextShared = 0;

	static
	{
		setRegionNames(null);
	}

	private ThreadLocalCacheRegion()
	{
	}

	/**
	 * Sets the regions to hand out.
	 *
	 * @param regionNames the comma-separated region names configured for the cache provider, or
	 *            null for the default regions
	 */
	public static synchronized void setRegionNames(String regionNames)
	{
		s_allRegions.clear();
		if (regionNames != null)
		{
			for (String name : regionNames.split(","))
			{
				if (name.trim().length() > 0)
				{
					s_allRegions.add(name.trim());
				}
			}
		}
		// Null, empty or comma-only input falls back to the five default names.
		if (s_allRegions.isEmpty())
		{
			for (int i = 1; i <= DEFAULT_REGION_COUNT; i++)
			{
				s_allRegions.add(REGION_PREFIX + i);
			}
		}
		// Every region counts as free again, including those that threads still hold.
		s_freeRegions.clear();
		s_freeRegions.addAll(s_allRegions);
		s_nextShared = 0;
	}

	/**
	 * @return true if the current thread holds a region
	 */
	public static boolean hasThreadLocalCache()
	{
		return s_region.get() != null;
	}

	/**
	 * The region of the current thread; the first call takes one for it.
	 */
	public static String get()
	{
		String region = s_region.get();
		if (region == null)
		{
			region = take();
			s_region.set(region);
			if (s_log.isDebugEnabled())
			{
				s_log.debug(Thread.currentThread().getName() + " uses query cache region " + region);
			}
		}
		return region;
	}

	/**
	 * Gives the current thread's region back.
	 */
	public static void release()
	{
		String region = s_region.get();
		if (region == null)
		{
			return;
		}
		s_region.remove();
		synchronized (ThreadLocalCacheRegion.class)
		{
			// A region dropped by setRegionNames is not taken back, and one already on the free
			// list is not added twice.
			if (s_allRegions.contains(region) && !s_freeRegions.contains(region))
			{
				s_freeRegions.addLast(region);
			}
		}
	}

	private static synchronized String take()
	{
		if (!s_freeRegions.isEmpty())
		{
			return s_freeRegions.removeFirst();
		}
		// all regions are held: share them in turn
		String region = s_allRegions.get(s_nextShared % s_allRegions.size());
		s_nextShared++;
		s_log.info("All " + s_allRegions.size() + " query cache regions are in use; " + Thread.currentThread().getName()
			+ " shares " + region);
		return region;
	}
}
