/*
 * Management view of one client's sync queue: its size, its record counts per status, and the
 * batch size the transmitter fetches.
 */
package com.melnenix.sync.server;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

/**
 * Management view of the sync queue of one client.
 */
public interface SyncQueueMBean extends AdminConsoleMBeanIntf {

	int getSize();

	int getPendingCount();

	int getRunningCount();

	int getSyncedCount();

	int getFailedCount();

	int getUnknownCount();

	int getRecordFetchSize();

	/**
	 * The queue rejects values below 1.
	 */
	void setRecordFetchSize(int recordFetchSize);
}
