/*
 * Runs the registered synchronization tasks after commit and after completion, but only when the
 * base callback reports pending tasks, and logs each step when the CC log switch is on. Before a
 * task is called back, it is checked for eligibility: a Persistent task must be saving, saved,
 * deleting or deleted, and an ineligible task is cancelled. Ordering comes from a nested
 * comparator that keeps a back-reference to this callback so it can read each task's insertion
 * order. Persistent tasks sort ahead of the others.
 */
package com.jalvolio.or.tx;

import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.ibm.emptoris.tx.synchronization.SynchronizationTaskCallback;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.or.Persistent;

import java.util.Comparator;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class PlatformSynchronizationTaskCallback extends SynchronizationTaskCallback {
	private static final Logger s_log = Logger
			.getLogger(PlatformSynchronizationTaskCallback.class);

	/**
	 * The comparator has to exist before super runs, so its back-reference is set afterwards by
	 * casting taskOrdering back to it. Without cb, compareInsertionOrder would fail on its first
	 * comparison.
	 */
	public PlatformSynchronizationTaskCallback() {
		super(new PlatformCallbackOrderingComparator());
		((PlatformCallbackOrderingComparator) taskOrdering).cb = this;
	}

	@Override
	public void afterCommit() {
		if (hasAfterCommitTasks()) {
			if (SystemProperties.ENABLE_CC_LOGS)
				s_log.info("zz PlatformSynchronizationTaskCallback.afterCommit.");
			doAfterCommit();
		}
	}

	@Override
	public void afterCompletion(int status) {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz PlatformSynchronizationTaskCallback.afterCompletion-"
					+ status);
		if (hasAfterCompletionTasks()) {
			if (SystemProperties.ENABLE_CC_LOGS)
				s_log.info("zz PlatformSynchronizationTaskCallback.afterCompletion hasAfterCompletionTasks");
			doAfterCompletion(status);
		}
	}

	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	private void doAfterCommit() {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz PlatformSynchronizationTaskCallback.doAfterCommit.");
		super.afterCommit();
	}

	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	private void doAfterCompletion(int status) {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz PlatformSynchronizationTaskCallback.doAfterCompletion-"
					+ status);
		super.afterCompletion(status);
	}

	protected void onTaskCollision(SynchronizationTask oldTask,
			SynchronizationTask newTask) {
		final String msg = "Registered an equivalent but not identical callback object for "
				+ "transaction synchronization.  "
				+ "The new callback will replace the previous callback.  "
				+ "Type: ["
				+ oldTask.getClass().getCanonicalName()
				+ "]";
		// The exception only carries a stack trace showing where the duplicate was registered, and
		// it is built only when debug logging is on.
		s_log.warn(msg, s_log.isDebugEnabled() ? new IllegalStateException(msg)
				: null);
	}

	/**
	 * A non-null task that is not Persistent is eligible. A Persistent task is eligible only in
	 * one of its four save or delete states. An ineligible task is cancelled before false is
	 * returned.
	 */
	protected boolean isEligibleForCallback(SynchronizationTask task) {
		boolean eligible = task != null;
		if (task instanceof Persistent) {
			Persistent p = (Persistent) task;
			eligible = p.isSaving() || p.isSaved() || p.isDeleting()
					|| p.isDeleted();
		}
		if (!eligible) {
			if (s_log.isDebugEnabled()) {
				final String msg = "Found ineligible object for transaction callback.  Type: ["
						+ task.getClass().getCanonicalName() + "]";
				s_log.warn(msg, new Throwable(msg));
			}
			cancelCallback(task);
		}
		return eligible;
	}

	private static class PlatformCallbackOrderingComparator
			implements
				Comparator<SynchronizationTask> {
		private PlatformSynchronizationTaskCallback cb;

		public int compare(SynchronizationTask object1,
				SynchronizationTask object2) {
			// Nulls sort first, then Persistent tasks, then the rest, and insertion order breaks
			// ties within a group. For example, a Persistent task A with order 5 compared against
			// a plain task B with order 1 gives -1, so A runs first even though it was added
			// later.
			if (object1 == null) {
				if (object2 == null)
					return 0;
				return -1;
			}
			if (object2 == null)
				return 1;
			final boolean object1IsPersistent = Persistent.class
					.isAssignableFrom(object1.getClass());
			final boolean object2IsPersistent = Persistent.class
					.isAssignableFrom(object2.getClass());
			if (object1IsPersistent && object2IsPersistent)
				return compareInsertionOrder(object1, object2);
			if (object1IsPersistent) {
				return -1;
			}
			if (object2IsPersistent) {
				return 1;
			}
			return compareInsertionOrder(object1, object2);
		}

		private int compareInsertionOrder(SynchronizationTask object1,
				SynchronizationTask object2) {
			final Integer o1 = cb.getInsertionOrder(object1);
			final Integer o2 = cb.getInsertionOrder(object2);
			// A missing insertion order sorts before any known one and is logged as a warning. Two
			// missing orders compare equal.
			if (o1 == null) {
				logNullInsertionOrder(object1);
				if (o2 == null) {
					logNullInsertionOrder(object2);
					return 0;
				}
				return -1;
			}
			if (o2 == null) {
				logNullInsertionOrder(object2);
				return 1;
			}
			return o1.compareTo(o2);
		}

		private void logNullInsertionOrder(SynchronizationTask task) {
			final String msg = "Null insertion id detected for object of type ["
					+ task.getClass().getCanonicalName() + "]";
			s_log.warn(
					msg,
					s_log.isDebugEnabled()
							? new IllegalStateException(msg)
							: null);
		}
	}

}
