/*
 * Holds the tasks registered with one transaction and calls them at each synchronization callback.
 * registerCallback and cancelCallback change the list under the object's lock, and getTasks hands
 * out a sorted copy. callPhase walks fresh copies again and again, so tasks added while a phase
 * runs are still called. A phase calls only tasks that implement its interface and pass
 * isEligibleForCallback. afterCompletion ends the cycle by clearing every task.
 */
package com.ibm.emptoris.tx.synchronization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The synchronization that one transaction registers its SynchronizationTasks with. At each phase
 * of the transaction it calls the tasks that take part in that phase, in the order of the given
 * comparator. A task equal to one already registered replaces it (and keeps its place); tasks
 * registered while a phase runs (e.g. objects saved before the commit) are called in that phase
 * too. Subclasses decide which tasks are still eligible and what a replaced task means.
 */
public abstract class SynchronizationTaskCallback extends AbstractTransactionSynchronization {

	/** The order the tasks are called in. */
	protected final Comparator<SynchronizationTask> taskOrdering;

	/**
	 * Tasks in registration order. A replacement takes the slot of the task it replaces. Lookups
	 * are linear scans by identity or equals.
	 */
	private final List<SynchronizationTask> _tasks = new ArrayList<SynchronizationTask>();
	/**
	 * Keyed by identity, so equal but distinct tasks never share an entry. A replacement inherits
	 * the old task's number.
	 */
	private final Map<SynchronizationTask, Integer> _insertionOrder = new IdentityHashMap<SynchronizationTask, Integer>();
	/**
	 * Never reset, not even by afterCompletion, so the numbers keep rising over the object's life.
	 */
	private int _nextInsertion = 0;

	protected SynchronizationTaskCallback(Comparator<SynchronizationTask> taskOrdering) {
		this.taskOrdering = taskOrdering;
	}

	/**
	 * Registers the task with this transaction.
	 */
	public synchronized void registerCallback(SynchronizationTask task) {
		if (task == null) {
			return;
		}
		// Example: registering A, then B, then A2 equal to A, leaves [A2, B] with numbers 0 and 1
		// and the counter at 2. onTaskCollision sees (A, A2) before the swap.
		int index = indexOf(task);
		if (index == -1) {
			_tasks.add(task);
			_insertionOrder.put(task, Integer.valueOf(_nextInsertion++));
		} else {
			SynchronizationTask old = _tasks.get(index);
			// Registering the same object again changes nothing and reports no collision.
			if (old != task) {
				onTaskCollision(old, task);
				Integer order = _insertionOrder.remove(old);
				_tasks.set(index, task);
				_insertionOrder.put(task, order);
			}
		}
	}

	/**
	 * Removes the task, so that it is not called.
	 */
	public synchronized void cancelCallback(SynchronizationTask task) {
		// Removes the registered equal task, which may be a different object from the argument.
		int index = indexOf(task);
		if (index != -1) {
			SynchronizationTask old = _tasks.remove(index);
			_insertionOrder.remove(old);
		}
	}

	private int indexOf(SynchronizationTask task) {
		for (int i = 0; i < _tasks.size(); i++) {
			SynchronizationTask t = _tasks.get(i);
			if (t == task || t.equals(task)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The position in which the task was registered, or null if it is not registered.
	 */
	public synchronized Integer getInsertionOrder(SynchronizationTask task) {
		return _insertionOrder.get(task);
	}

	/** The tasks registered now, in the order they are called. */
	public synchronized List<SynchronizationTask> getTasks() {
		// A copy, so callers and callPhase can iterate while tasks are added or removed.
		// Collections.sort is stable, so tasks the comparator ranks equal keep their list order.
		// Without a comparator the list order is the calling order.
		List<SynchronizationTask> tasks = new ArrayList<SynchronizationTask>(_tasks);
		if (taskOrdering != null) {
			Collections.sort(tasks, taskOrdering);
		}
		return tasks;
	}

	private synchronized boolean has(Class<?> phase) {
		for (SynchronizationTask task : _tasks) {
			if (phase.isInstance(task)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasBeforeCommitTasks() {
		return has(BeforeCommitSynchronizationTask.class);
	}

	public boolean hasAfterCommitTasks() {
		return has(AfterCommitSynchronizationTask.class);
	}

	public boolean hasBeforeCompletionTasks() {
		return has(BeforeCompletionSynchronizationTask.class);
	}

	public boolean hasAfterCompletionTasks() {
		return has(AfterCompletionSynchronizationTask.class);
	}

	/**
	 * Calls the tasks of a phase, including those registered while it runs; each task once.
	 */
	private <T extends SynchronizationTask> void callPhase(Class<T> phase, PhaseCall<T> call) {
		// Tasks already handled in this phase, compared by identity, so an equal replacement
		// registered mid-phase is still called. Example: if A registers C while it runs, pass one
		// calls A and B, pass two calls C, and pass three finds nothing new and stops.
		List<SynchronizationTask> called = new ArrayList<SynchronizationTask>();
		boolean more = true;
		while (more) {
			more = false;
			for (SynchronizationTask task : getTasks()) {
				if (!phase.isInstance(task) || containsIdentical(called, task)) {
					continue;
				}
				called.add(task);
				more = true;
				// An ineligible task still counts as handled, so later passes don't test it again.
				// Tasks run outside this object's lock, which is held only while the list is
				// copied.
				if (isEligibleForCallback(task)) {
					call.call(phase.cast(task));
				}
			}
		}
	}

	private static boolean containsIdentical(List<SynchronizationTask> list, SynchronizationTask task) {
		for (SynchronizationTask t : list) {
			if (t == task) {
				return true;
			}
		}
		return false;
	}

	private interface PhaseCall<T> {
		void call(T task);
	}

	@Override
	public void beforeCommit(final boolean readOnly) {
		callPhase(BeforeCommitSynchronizationTask.class, new PhaseCall<BeforeCommitSynchronizationTask>() {
			public void call(BeforeCommitSynchronizationTask task) {
				task.beforeCommit(readOnly);
			}
		});
	}

	@Override
	public void beforeCompletion() {
		callPhase(BeforeCompletionSynchronizationTask.class, new PhaseCall<BeforeCompletionSynchronizationTask>() {
			public void call(BeforeCompletionSynchronizationTask task) {
				task.beforeCompletion();
			}
		});
	}

	@Override
	public void afterCommit() {
		callPhase(AfterCommitSynchronizationTask.class, new PhaseCall<AfterCommitSynchronizationTask>() {
			public void call(AfterCommitSynchronizationTask task) {
				task.afterCommit();
			}
		});
	}

	/**
	 * Calls the after-completion tasks, then forgets all tasks: the transaction is over.
	 */
	@Override
	public void afterCompletion(final int status) {
		// If a task throws, the later tasks of this phase are skipped and the exception
		// propagates. The finally block still clears both collections.
		try {
			callPhase(AfterCompletionSynchronizationTask.class, new PhaseCall<AfterCompletionSynchronizationTask>() {
				public void call(AfterCompletionSynchronizationTask task) {
					task.afterCompletion(status);
				}
			});
		} finally {
			synchronized (this) {
				_tasks.clear();
				_insertionOrder.clear();
			}
		}
	}

	/**
	 * Called when a task equal to a registered one, but not the same object, is registered; the
	 * new one replaces the old.
	 */
	protected abstract void onTaskCollision(SynchronizationTask oldTask, SynchronizationTask newTask);

	/**
	 * Whether the task is still to be called when its phase comes.
	 */
	protected abstract boolean isEligibleForCallback(SynchronizationTask task);
}
