/*
 * Base of the transmitters: one daemon thread per start takes batches of pending records from the
 * SyncQueue, asks the DtoSource for each DTO, and hands it to the subclass's deliver. Management
 * calls change volatile flags that the thread reads on every pass, and wake it through the queue's
 * monitor. A failed delivery pauses the thread for pauseTime before the next batch. A
 * RuntimeException that escapes the loop ends the thread and, when autoRestart is set, starts a
 * new one.
 */
package com.melnenix.sync.server;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Sends the records of one client's sync queue, oldest first, from its own thread: it builds the
 * DTO of each record and delivers it. A failed delivery is retried after the pause time until
 * the record has failed max-sync-errors times; then it stays failed until it is recovered.
 */
public abstract class AbstractMessageTransmitter implements MessageTransmitterMBean {

	private static final Logger s_log = Logger.getLogger(AbstractMessageTransmitter.class.getName());

	/** Builds the DTO that a sync record sends. */
	public interface DtoSource {
		/**
		 * Any exception thrown here counts as a failed delivery of the record, the same as one
		 * thrown by deliver.
		 */
		Object buildDto(SyncRecord record) throws Exception;
	}

	private final String name;
	private final SyncQueue queue;
	private final DtoSource dtoSource;
	private volatile Thread thread;
	private volatile boolean running;
	private volatile boolean paused;
	private volatile boolean shutdownUnexpected;
	private volatile boolean autoRestart = true;
	private volatile long pauseTime = 60000;
	private volatile int maxSyncErrors = 5;
	private final AtomicLong countSynced = new AtomicLong();
	private final AtomicLong countFailed = new AtomicLong();
	/**
	 * Number of deliveries in progress, raised and lowered around each send and read by the
	 * monitor.
	 */
	private volatile int pendingResponses;

	protected AbstractMessageTransmitter(String name, SyncQueue queue, DtoSource dtoSource) {
		this.name = name;
		this.queue = queue;
		this.dtoSource = dtoSource;
	}

	/** Delivers one DTO to the client; throws when the client did not take it. */
	protected abstract void deliver(Object dto) throws Exception;

	@Override
	public String getName() {
		return name;
	}

	public SyncQueue getQueue() {
		return queue;
	}

	@Override
	public synchronized void start() {
		// Calling start while running does nothing, so one start makes exactly one sending thread.
		if (running) {
			return;
		}
		running = true;
		paused = false;
		shutdownUnexpected = false;
		thread = new Thread("dsf-transmitter-" + name) {
			@Override
			public void run() {
				loop();
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public synchronized void stop() {
		// The interrupt ends any wait in the loop with InterruptedException; otherwise the cleared
		// flag stops the loop at its next check.
		running = false;
		Thread t = thread;
		thread = null;
		if (t != null) {
			t.interrupt();
		}
	}

	@Override
	public void pause() {
		paused = true;
		// Notifying the queue ends a wait in awaitPending early, so the loop sees the flag.
		queue.wakeUp();
	}

	@Override
	public void wakeUp() {
		paused = false;
		queue.wakeUp();
	}

	private void loop() {
		try {
			while (running) {
				if (paused) {
					synchronized (this) {
						// A pause waits up to pauseTime and then resumes by itself. For example,
						// with the default 60000 ms, a failed delivery delays the next batch by
						// about a minute.
						wait(pauseTime);
					}
					paused = false;
					continue;
				}
				List<SyncRecord> batch = queue.fetchPending();
				if (batch.isEmpty()) {
					// An early return only leads to one more fetch.
					queue.awaitPending(pauseTime);
					continue;
				}
				for (SyncRecord record : batch) {
					if (!send(record)) {
						// The rest of the batch is still sent; the pause takes effect on the next
						// pass.
						paused = true;
					}
				}
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (RuntimeException e) {
			s_log.error("Transmitter " + name + " stopped unexpectedly", e);
			shutdownUnexpected = true;
			// running is cleared first because start returns at once while it is set; the new
			// thread is then started from this ending one.
			running = false;
			if (autoRestart) {
				start();
			}
		}
	}

	/** @return false when the delivery failed and will be retried */
	private boolean send(SyncRecord record) {
		pendingResponses++;
		try {
			deliver(dtoSource.buildDto(record));
			// A success clears the message of any earlier failure.
			record.setStatus(SyncRecord.Status.SYNCED, null);
			countSynced.incrementAndGet();
			return true;
		} catch (Exception e) {
			// Failures of building and of delivering both count. For example, with maxSyncErrors
			// 5, the first four failures put the record back to pending and pause the thread; the
			// fifth marks it failed and does not pause.
			record.incrementRetries();
			// String.valueOf turns a null exception message into the text "null".
			String msg = String.valueOf(e.getMessage());
			if (record.getRetries() >= maxSyncErrors) {
				record.setStatus(SyncRecord.Status.FAILED, msg);
				countFailed.incrementAndGet();
				s_log.error("Sync failed for good: " + record, e);
				return true;
			}
			record.setStatus(SyncRecord.Status.PENDING, msg);
			s_log.warn("Sync failed, will retry: " + record);
			return false;
		} finally {
			pendingResponses--;
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public boolean isShutdownUnexpected() {
		return shutdownUnexpected;
	}

	@Override
	public boolean isAutoRestart() {
		return autoRestart;
	}

	@Override
	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}

	@Override
	public long getPauseTime() {
		return pauseTime;
	}

	@Override
	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	@Override
	public int getMaxSyncErrors() {
		return maxSyncErrors;
	}

	@Override
	public void setMaxSyncErrors(int maxSyncErrors) {
		this.maxSyncErrors = maxSyncErrors;
	}

	@Override
	public long getCountSynced() {
		return countSynced.get();
	}

	@Override
	public long getCountFailed() {
		return countFailed.get();
	}

	@Override
	public int getCountPendingResponses() {
		return pendingResponses;
	}

	@Override
	public int getCountUnknown() {
		return queue.getUnknownCount();
	}
}
