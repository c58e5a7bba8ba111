/*
 * Keeps one client's records in a LinkedHashMap keyed by record id, so iteration follows insertion
 * order. All access is synchronized on the queue. Its monitor is also the signal between producers
 * and the transmitter thread: add, requeueFailed and wakeUp notify, and awaitPending waits.
 * fetchPending moves records from PENDING to RUNNING, and the transmitter then sets each to
 * SYNCED, PENDING or FAILED.
 */
package com.melnenix.sync.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sync records of one client, oldest first. A new record for an entity that still waits in
 * the queue replaces the waiting one, so an entity changed twice is sent once. Records that were
 * sent stay for the monitor until they are purged.
 */
public class SyncQueue implements SyncQueueMBean {

	private final String name;
	private final LinkedHashMap<Long, SyncRecord> records = new LinkedHashMap<Long, SyncRecord>();
	/**
	 * The largest batch fetchPending hands out; the setter keeps it at 1 or more.
	 */
	private int recordFetchSize = 50;

	public SyncQueue(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Adds a record; a pending record of the same entity and action is dropped for it.
	 */
	public synchronized void add(SyncRecord record) {
		// Only records that are still waiting are replaced; a running or sent record stays, and so
		// does a different action on the same entity. For example, with an UPDATE of Order 42
		// pending, a new UPDATE of Order 42 removes the old one and goes to the end.
		for (Iterator<SyncRecord> it = records.values().iterator(); it.hasNext();) {
			SyncRecord r = it.next();
			if (r.getStatus() == SyncRecord.Status.PENDING && r.getEntityType().equals(record.getEntityType())
				&& r.getEntityId().equals(record.getEntityId()) && r.getAction() == record.getAction()) {
				it.remove();
			}
		}
		records.put(record.getId(), record);
		// Wakes a transmitter that is blocked in awaitPending.
		notifyAll();
	}

	/**
	 * The oldest pending records, at most the record fetch size, marked running.
	 */
	public synchronized List<SyncRecord> fetchPending() {
		List<SyncRecord> result = new ArrayList<SyncRecord>();
		for (SyncRecord r : records.values()) {
			// The limit is checked before the status, so at most recordFetchSize records are
			// marked. For example, 120 pending with size 50 gives 50 now and the next 50 on the
			// following call.
			if (result.size() >= recordFetchSize) {
				break;
			}
			if (r.getStatus() == SyncRecord.Status.PENDING) {
				// Marking the records running here keeps a later fetch from handing out the same
				// records again.
				r.setStatus(SyncRecord.Status.RUNNING, null);
				result.add(r);
			}
		}
		return result;
	}

	/**
	 * Waits up to the given time for a pending record to arrive.
	 */
	public synchronized void awaitPending(long millis) throws InterruptedException {
		// Waits only when nothing is pending, so a record added before this call is not missed;
		// add notifies during the wait.
		if (countOf(SyncRecord.Status.PENDING) == 0) {
			wait(millis);
		}
	}

	public synchronized void wakeUp() {
		notifyAll();
	}

	/** Puts failed (and interrupted running) records back to pending; returns how many. */
	public synchronized int requeueFailed() {
		int n = 0;
		for (SyncRecord r : records.values()) {
			if (r.getStatus() == SyncRecord.Status.FAILED || r.getStatus() == SyncRecord.Status.UNKNOWN) {
				// The failure message is kept and the retry count is not reset. For example, with
				// a maximum of 5, a requeued record that had failed five times goes to failed
				// again on its next failed delivery.
				r.setStatus(SyncRecord.Status.PENDING, r.getMessage());
				n++;
			}
		}
		notifyAll();
		return n;
	}

	/** Drops the sent and failed records last changed before the given time; returns how many. */
	public synchronized int purge(Date before) {
		int n = 0;
		for (Iterator<SyncRecord> it = records.values().iterator(); it.hasNext();) {
			SyncRecord r = it.next();
			// Pending, running and unknown records are never purged, whatever their age.
			if ((r.getStatus() == SyncRecord.Status.SYNCED || r.getStatus() == SyncRecord.Status.FAILED)
				&& r.getLastModified().before(before)) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	public synchronized List<SyncRecord> getRecords() {
		// Returns a snapshot list: later adds and removes do not show in it, but the records in it
		// are the live objects.
		return Collections.unmodifiableList(new ArrayList<SyncRecord>(records.values()));
	}

	private synchronized int countOf(SyncRecord.Status status) {
		int n = 0;
		for (SyncRecord r : records.values()) {
			if (r.getStatus() == status) {
				n++;
			}
		}
		return n;
	}

	@Override
	public synchronized int getSize() {
		return records.size();
	}

	@Override
	public int getPendingCount() {
		return countOf(SyncRecord.Status.PENDING);
	}

	@Override
	public int getRunningCount() {
		return countOf(SyncRecord.Status.RUNNING);
	}

	@Override
	public int getSyncedCount() {
		return countOf(SyncRecord.Status.SYNCED);
	}

	@Override
	public int getFailedCount() {
		return countOf(SyncRecord.Status.FAILED);
	}

	@Override
	public int getUnknownCount() {
		return countOf(SyncRecord.Status.UNKNOWN);
	}

	@Override
	public synchronized int getRecordFetchSize() {
		return recordFetchSize;
	}

	@Override
	public synchronized void setRecordFetchSize(int recordFetchSize) {
		if (recordFetchSize < 1) {
			throw new IllegalArgumentException("recordFetchSize must be positive: " + recordFetchSize);
		}
		this.recordFetchSize = recordFetchSize;
	}

	/** Counts per status, for the monitor. */
	public synchronized Map<SyncRecord.Status, Integer> getCounts() {
		Map<SyncRecord.Status, Integer> m = new LinkedHashMap<SyncRecord.Status, Integer>();
		for (SyncRecord.Status s : SyncRecord.Status.values()) {
			// countOf takes the queue lock again, which the reentrant monitor allows.
			m.put(s, countOf(s));
		}
		return m;
	}
}
