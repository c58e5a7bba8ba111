/*
 * Queues entity ids of one DTO class on a sync server for clients to receive. Inside an active
 * transaction, sync registers an after-commit callback keyed by type, id, channel and action;
 * outside one it enqueues at once. resync enqueues every id the id generator lists for one client.
 * The DTO builder must be set before any call, since the type name comes from its entity type.
 */
package com.melnenix.sync.service;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.server.SyncServer;
import com.melnenix.sync.server.cache.DsfTransactionSynchronizationRegistry;
import com.melnenix.sync.server.cache.DsfTxSynchronization;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Synchronizes the entities of one DTO class to the clients of the sync server: a sync request
 * queues the entity id, and the transmitters build its DTO with the DTO builder and send it. Inside
 * a transaction the entity is queued only once the transaction commits.
 */
public class SynchronizationService<T> {

	private ConfigurableDtoBuilder<T> dtoBuilder;
	private InitialSyncIdGenerator idGenerator;
	/**
	 * Volatile so that a server set on one thread is seen by threads calling sync; sync reads it
	 * once into a local.
	 */
	private volatile SyncServer syncServer;

	public ConfigurableDtoBuilder<T> getDtoBuilder() {
		return dtoBuilder;
	}

	public void setDtoBuilder(ConfigurableDtoBuilder<T> dtoBuilder) {
		this.dtoBuilder = dtoBuilder;
	}

	public InitialSyncIdGenerator getIdGenerator() {
		return idGenerator;
	}

	public void setIdGenerator(InitialSyncIdGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public void setSyncServer(SyncServer syncServer) {
		this.syncServer = syncServer;
	}

	public String getDtoTypeName() {
		// Needs a DTO builder; every sync and resync path reads the type name through here.
		return dtoBuilder.getEntityType().getName();
	}

	/** Sends the entity to every client that takes this DTO class. */
	public void sync(String id) throws SynchronizationException {
		sync(id, null, SyncAction.UPDATE);
	}

	/** Sends the entity to the client named by the channel; to all when the channel is null. */
	public void sync(String id, String channel) throws SynchronizationException {
		sync(id, channel, SyncAction.UPDATE);
	}

	public void sync(final String id, final String channel, final SyncAction action) throws SynchronizationException {
		if (id == null) {
			throw new SynchronizationException("No id to synchronize for " + getDtoTypeName());
		}
		final SyncServer server = syncServer;
		if (server == null) {
			throw new SynchronizationServiceRuntimeException("The synchronization service for " + getDtoTypeName()
				+ " is not registered with a sync server");
		}
		final String type = getDtoTypeName();
		DsfTransactionSynchronizationRegistry tx = server.getTransactionSynchronizationRegistry();
		if (tx != null && tx.isTransactional()) {
			// A null channel appears in the key as the text null; e.g. type a.B, id 7 and no
			// channel give dsf:a.B:7:null: followed by the action's text, and the same entity for
			// another channel or action registers a separate callback.
			String key = "dsf:" + type + ":" + id + ":" + channel + ":" + action;
			// an entity changed several times in one transaction is queued once
			if (tx.getSynchronization(key) == null) {
				tx.registerSynchronization(new AfterCommitEnqueue(server, type, id, channel, action), key);
			}
			// Returns without queueing, so a rollback sends nothing, and a queue failure after
			// commit is not reported through this method's exception.
			return;
		}
		try {
			// Outside a transaction the entity is queued at once, and any runtime failure is
			// wrapped so callers see one checked exception type.
			server.enqueue(type, id, channel, action);
		} catch (RuntimeException e) {
			throw new SynchronizationException("Could not queue " + type + " #" + id, e);
		}
	}

	/**
	 * Queues every entity that the id generator lists for a client (initial synchronization).
	 *
	 * @return the number of entities queued
	 */
	public int resync(String clientId) throws SynchronizationException {
		// Without an id generator there is nothing to list, so resync queues nothing and reports
		// 0.
		if (idGenerator == null) {
			return 0;
		}
		int n = 0;
		try {
			ResultSet rs = idGenerator.getIds(clientId);
			while (rs.next()) {
				String id = rs.getString("eid");
				// Null ids are skipped and not counted; the others are trimmed, so padded column
				// values are queued as the bare id.
				if (id != null) {
					syncServer.enqueue(getDtoTypeName(), id.trim(), clientId, SyncAction.UPDATE);
					n++;
				}
			}
		} catch (SQLException e) {
			throw new SynchronizationException("Could not list the " + getDtoTypeName() + " ids for " + clientId, e);
		} finally {
			// Runs on success and on failure alike; a runtime exception from enqueue is not
			// wrapped and passes through after close.
			idGenerator.close();
		}
		return n;
	}

	/** Queues the entity once the transaction has committed; nothing when it rolls back. */
	private static final class AfterCommitEnqueue implements DsfTxSynchronization {
		private final SyncServer server;
		private final String type;
		private final String id;
		private final String channel;
		private final SyncAction action;

		AfterCommitEnqueue(SyncServer server, String type, String id, String channel, SyncAction action) {
			this.server = server;
			this.type = type;
			this.id = id;
			this.channel = channel;
			this.action = action;
		}

		@Override
		public void afterCommit() {
			// Uses the server captured when sync was called, not the service's current one.
			server.enqueue(type, id, channel, action);
		}

		@Override
		public void beforeCommit() {
			// the entity is queued after the commit only
		}

		@Override
		public void beforeCompletion() {
			// the entity is queued after the commit only
		}

		@Override
		public void afterComplete() {
			// queued in afterCommit; a rollback queues nothing
		}
	}
}
