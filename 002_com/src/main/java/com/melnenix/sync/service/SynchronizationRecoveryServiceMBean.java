/*
 * Operations an administration console can call to inspect failed synchronizations and to queue
 * work again for sync clients; the counts returned are of requests or entities queued.
 */
package com.melnenix.sync.service;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

/**
 * Management view of the recovery of failed synchronizations.
 */
public interface SynchronizationRecoveryServiceMBean extends AdminConsoleMBeanIntf {

	/** The ten oldest failed sync requests. */
	String[] getOldestFailedSyncRequests();

	/**
	 * The given number of oldest failed sync requests in their text form, oldest first; fewer when
	 * not that many have failed.
	 */
	String[] getOldestFailedSyncRequests(int count);

	/** The failed sync requests from the first to the last (from 1, inclusive), oldest first. */
	String[] getRangeFailedSyncRequests(int first, int last);

	/** Sends the failed sync requests of every client again; returns how many. */
	int recoverAll();

	/** Sends the failed sync requests of one client again; returns how many. */
	int recover(String clientId);

	/** Sends every entity a client takes to it again (initial sync); returns how many. */
	int resyncClient(String clientId) throws Exception;
}
