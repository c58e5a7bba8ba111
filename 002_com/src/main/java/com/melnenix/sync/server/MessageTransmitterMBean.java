/*
 * Management view of one client's transmitter for the admin console: its destination, run state,
 * retry settings and counters, and control of its sending thread.
 */
package com.melnenix.sync.server;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

/**
 * Management view of the transmitter that sends the sync queue of one client.
 */
public interface MessageTransmitterMBean extends AdminConsoleMBeanIntf {

	String getDestination();

	boolean isRunning();

	boolean isPaused();

	boolean isShutdownUnexpected();

	boolean isAutoRestart();

	void setAutoRestart(boolean autoRestart);

	long getPauseTime();

	void setPauseTime(long pauseTime);

	int getMaxSyncErrors();

	void setMaxSyncErrors(int maxSyncErrors);

	long getCountSynced();

	long getCountFailed();

	int getCountPendingResponses();

	int getCountUnknown();

	void start();

	void stop();

	void pause();

	void wakeUp();

	/**
	 * Returns the result of a reachability check as text for the console to show.
	 */
	String ping();
}
