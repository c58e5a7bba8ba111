/*
 * Source of entity ids for a full resync; the caller reads the result set and then calls close.
 */
package com.melnenix.sync.service;

import java.sql.ResultSet;

/**
 * Lists the ids of the entities that an initial (full) synchronization of a client sends. The
 * result set has the ids in the column "eid"; {@link #close()} releases it.
 */
public interface InitialSyncIdGenerator {

	ResultSet getIds(String channelId);

	void close();
}
