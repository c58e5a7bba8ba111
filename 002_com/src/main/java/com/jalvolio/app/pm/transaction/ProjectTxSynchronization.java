/*
 * Gathers projects during one transaction and acts on them only when it ends. After a commit,
 * their search index entries are refreshed and, optionally, their update workflows run. After any
 * completion, the projects are reset and the set is cleared. Spring calls afterCommit before
 * afterCompletion, so the commit work still sees the full set.
 */
package com.jalvolio.app.pm.transaction;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Project;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;

/**
 * Work on the projects recalculated in one transaction (Project.updateAll) that must wait for
 * the commit: their search index entries are refreshed and, when asked, their update workflows are
 * run, once per project however often it was updated. One synchronization can collect many
 * projects (a batch upload, the task monitor); the expected count only sizes the list.
 */
public class ProjectTxSynchronization extends TransactionSynchronizationAdapter {

	private static final Logger s_log = Logger.getLogger(ProjectTxSynchronization.class.getName());

	private final boolean _executeWorkflows;
	/**
	 * Insertion-ordered and free of duplicates: a project added three times is handled once, at
	 * the position of its first addition.
	 */
	private final Set<Project> _projects;
	/**
	 * Kept for callers and cleared in afterCompletion; not otherwise read here.
	 */
	private boolean _registeredWithPersistenceService = false;

	/**
	 * @param executeWorkflows whether the update workflows of the projects run after the commit
	 */
	public ProjectTxSynchronization(boolean executeWorkflows) {
		this(executeWorkflows, 1);
	}

	/**
	 * @param executeWorkflows whether the update workflows of the projects run after the commit
	 * @param expectedProjects how many projects are expected
	 */
	public ProjectTxSynchronization(boolean executeWorkflows, int expectedProjects) {
		_executeWorkflows = executeWorkflows;
		// The capacity is at least 1, because a negative capacity would make the set constructor
		// throw; 0 or -5 expected projects both give 1.
		_projects = new LinkedHashSet<Project>(Math.max(1, expectedProjects));
	}

	public synchronized void addProject(Project project) {
		_projects.add(project);
	}

	public boolean isRegisteredWithPersistenceService() {
		return _registeredWithPersistenceService;
	}

	public void setRegisteredWithPersistenceService(boolean registered) {
		_registeredWithPersistenceService = registered;
	}

	@Override
	public void afterCommit() {
		List<Project> projects;
		synchronized (this) {
			// addProject and both copies share this object's lock, so a project added from another
			// thread is either fully in the copy or not in it at all.
			projects = new ArrayList<Project>(_projects);
		}
		if (projects.isEmpty()) {
			return;
		}
		// All projects go to the search server in one call, before any workflow runs.
		EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments(projects);
		if (_executeWorkflows) {
			BusinessProcessEngine engine = BusinessProcessEngine.getInstance();
			// For projects A, B, C added in that order, the flag passed is false, false, true.
			for (int i = 0; i < projects.size(); i++) {
				Project project = projects.get(i);
				try {
					// the job servers are told once, after the last project
					engine.executeWorkflowsForUpdated(project, i == projects.size() - 1);
				} catch (Exception e) {
					// A failing project is logged and the loop moves on, so the remaining projects
					// still get their workflows.
					s_log.error("Update workflows of " + project + " failed", e);
				}
			}
		}
	}

	/**
	 * The projects (and their milestones and tasks) update their related data again, as before
	 * Project.updateAll turned it off, whether the transaction committed or not.
	 */
	@Override
	public void afterCompletion(int status) {
		// Cleared whether the transaction committed or rolled back, so the instance reads as
		// unregistered once it is done.
		_registeredWithPersistenceService = false;
		List<Project> projects;
		synchronized (this) {
			projects = new ArrayList<Project>(_projects);
			// Clearing lets the same instance collect a fresh set if it is registered again.
			_projects.clear();
		}
		for (Project project : projects) {
			project.resetInstanceVariablesToDefault();
		}
	}

	@Override
	public String toString() {
		return "ProjectTxSynchronization(" + _projects.size() + " projects, workflows=" + _executeWorkflows + ")";
	}
}
