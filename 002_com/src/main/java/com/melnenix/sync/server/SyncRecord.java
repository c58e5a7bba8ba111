/*
 * A record starts PENDING, with lastModified equal to its creation time. Only setStatus and
 * incrementRetries change it; both are package-private and synchronized, for use by the queue and
 * the transmitter. Status, retries, message and lastModified are volatile so the monitor's threads
 * read current values.
 */
package com.melnenix.sync.server;

import com.melnenix.sync.common.SyncAction;

import java.io.Serializable;
import java.util.Date;

/**
 * One synchronization of one entity to one client, as the sync queue keeps it until it is purged.
 */
public class SyncRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Status {
		/**
		 * requeueFailed turns FAILED and UNKNOWN back into PENDING, while purge drops only SYNCED
		 * and FAILED.
		 */
		PENDING, RUNNING, SYNCED, FAILED, UNKNOWN
	}

	private final long id;
	private final String entityType;
	private final String entityId;
	private final String sourceApp;
	private final String targetClient;
	private final SyncAction action;
	private volatile Status status = Status.PENDING;
	private volatile int retries;
	private final Date created;
	private volatile Date lastModified;
	private volatile String message;

	public SyncRecord(long id, String entityType, String entityId, String sourceApp, String targetClient, SyncAction action) {
		this.id = id;
		this.entityType = entityType;
		this.entityId = entityId;
		this.sourceApp = sourceApp;
		this.targetClient = targetClient;
		this.action = action;
		this.created = new Date();
		this.lastModified = this.created;
	}

	public long getId() {
		return id;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getSourceApp() {
		return sourceApp;
	}

	public String getTargetClient() {
		return targetClient;
	}

	public SyncAction getAction() {
		return action;
	}

	public Status getStatus() {
		return status;
	}

	public int getRetries() {
		return retries;
	}

	public Date getCreated() {
		return created;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getMessage() {
		return message;
	}

	synchronized void setStatus(Status status, String message) {
		this.status = status;
		this.message = message;
		// Every status change counts as a modification, so a record is purged only after it has
		// stayed in its final status past the purge age.
		this.lastModified = new Date();
	}

	synchronized void incrementRetries() {
		retries++;
	}

	@Override
	public String toString() {
		return "SyncRecord(" + id + ", " + entityType + "#" + entityId + " -> " + targetClient + ", " + action
			+ ", " + status + ", retries=" + retries + (message == null ? "" : ", " + message) + ")";
	}
}
