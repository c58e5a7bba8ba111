/*
 * Runs a list of upgrade tasks as one upgrade step between two versions and describes them as a
 * numbered list. The first TaskException stops the run and is rethrown wrapped in
 * UpgradeException; the handler does not roll back tasks that already ran.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.log.Logger;

import java.util.ArrayList;

import nextapp.echo2.app.Component;

/**
 * An upgrade handler that performs its upgrade in multiple tasks.  The UpgradeTask's are executed in the order with which
 * they have been added via addTask.
 *
 */
public abstract class MultiTaskUpgradeHandler implements UpgradeHandler {

	private static final Logger s_log = Logger.getLogger(MultiTaskUpgradeHandler.class.getName());

	private Version _fromVersion;
	private Version _toVersion;
	private ArrayList<UpgradeTask> _tasks = new ArrayList<UpgradeTask>();

	protected MultiTaskUpgradeHandler(Version fromVersion, Version toVersion) {
		_fromVersion = fromVersion;
		_toVersion = toVersion;
	}

	protected void addTask(UpgradeTask task) {
		_tasks.add(task);
	}

	@Override
	public Version getFromVersion() {
		return _fromVersion;
	}

	@Override
	public Version getToVersion() {
		return _toVersion;
	}

	public Component createContent() {
		return null;
	}

	@Override
	public String getDescription() {
		StringBuffer description = new StringBuffer();
		int counter = 1;
		// Numbers start at 1 and entries are joined by newlines, e.g. tasks A and B give "1. A"
		// and "2. B" on separate lines; no tasks give an empty string.
		for (UpgradeTask task :_tasks) {
			if (description.length() > 0) {
				description.append ("\n");
			}
			description.append (counter + ". " + task.getDescription());
			counter++;
		}
		return description.toString();
	}

	@Override
	public void doUpgrade() throws UpgradeException {
		for (UpgradeTask task : _tasks) {
			try {
				if (s_log.isDebugEnabled()) {
					s_log.debug("Executing task " + task + "...");
				}
				task.doTask();
			} catch (TaskException e) {
				// Later tasks are skipped once one fails.
				throw new UpgradeException (e);
			}
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("upgrade successful");
		}
	}

	@Override
	public boolean shouldExecutePrePersistenceInitialization() {
		// Subclasses get false unless they override this.
		return false;
	}
}
