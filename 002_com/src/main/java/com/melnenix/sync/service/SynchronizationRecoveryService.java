/*
 * Operator actions on one sync server, exposed as an MBean. They list failed records oldest first
 * over a 1-based inclusive range, requeue failed requests for one or all clients, and resync a
 * client through every service on the server. Requeue and resync both wake the server for that
 * client once queueing is done.
 */
package com.melnenix.sync.service;

import com.melnenix.sync.server.SyncQueue;
import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.SyncServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sends failed synchronizations of a sync server again, or all entities to a client.
 */
public class SynchronizationRecoveryService implements SynchronizationRecoveryServiceMBean {

	private final String name;
	private final SyncServer server;

	public SynchronizationRecoveryService(String name, SyncServer server) {
		this.name = name;
		this.server = server;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String[] getOldestFailedSyncRequests() {
		return getOldestFailedSyncRequests(10);
	}

	@Override
	public String[] getOldestFailedSyncRequests(int count) {
		return getRangeFailedSyncRequests(1, count);
	}

	@Override
	public String[] getRangeFailedSyncRequests(int first, int last) {
		List<SyncRecord> failed = new ArrayList<SyncRecord>();
		// Every call scans all records the server holds, then sorts only the failed ones by
		// last-modified time.
		for (SyncRecord r : server.getRecords()) {
			if (r.getStatus() == SyncRecord.Status.FAILED) {
				failed.add(r);
			}
		}
		Collections.sort(failed, new Comparator<SyncRecord>() {
			@Override
			public int compare(SyncRecord a, SyncRecord b) {
				return a.getLastModified().compareTo(b.getLastModified());
			}
		});
		List<String> result = new ArrayList<String>();
		// Clamps the range to the list: a first of 0 or below starts at 1, a last past the end
		// stops at the size, and a first greater than last gives an empty array; e.g. 5 failed
		// records with first 3 and last 10 give records 3 to 5.
		for (int i = Math.max(1, first); i <= Math.min(last, failed.size()); i++) {
			result.add(failed.get(i - 1).toString());
		}
		return result.toArray(new String[result.size()]);
	}

	@Override
	public int recoverAll() {
		int n = 0;
		for (String clientId : server.getClientIds()) {
			n += recover(clientId);
		}
		return n;
	}

	@Override
	public int recover(String clientId) {
		SyncQueue q = server.getQueue(clientId);
		if (q == null) {
			throw new IllegalArgumentException("Unknown sync client " + clientId);
		}
		int n = q.requeueFailed();
		server.wakeUp(clientId);
		return n;
	}

	@Override
	public int resyncClient(String clientId) throws SynchronizationException {
		if (server.getQueue(clientId) == null) {
			throw new IllegalArgumentException("Unknown sync client " + clientId);
		}
		int n = 0;
		for (SynchronizationService<?> s : server.getServices()) {
			n += s.resync(clientId);
		}
		server.wakeUp(clientId);
		return n;
	}
}
