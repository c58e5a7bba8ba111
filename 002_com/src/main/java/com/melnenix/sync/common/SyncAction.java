/*
 * Kind of change a sync record carries to the client.
 */
package com.melnenix.sync.common;

/**
 * What a synchronization request asks the receiving client to do with the entity.
 */
public enum SyncAction {
	CREATE,
	UPDATE,
	DELETE;
}
