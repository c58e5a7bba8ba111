/*
 * Edits one cluster node record and shows three related tabs: events of the node's cluster, active
 * user sessions on the node, and jobs on the node. setObject loads a node, hides the delete
 * action, puts the display name into the name control and shows or hides the session and job tabs
 * according to the node's server type. The enable and disable buttons commit the new state, update
 * the running process's own Node instance when the ids match, broadcast a cluster configuration
 * change and redraw the buttons. Saving also schedules the node's system jobs and broadcasts the
 * same event.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.app.admin.job.JobTable;
import com.jalvolio.app.admin.session.SessionTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.system.UserSession;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ServerType;

import nextapp.echo2.app.event.ActionEvent;

public class NodeForm extends BaseForm {

	/**
	 * Both buttons are data actions whose visibility, enabled state and text are rewritten by
	 * updateButtons after every load and every successful enable or disable.
	 */
	private BaseButton _enable;
	private BaseButton _disable;

	public NodeForm() {
		super(Node.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		addControl(Node.NAME);
		addControl(Node.LAST_CHECKIN);
		startNewRow();
		addControl(Node.EXTERNAL_ACCESS_URL);
		startNewRow(true);
		addControl(Node.URL);
		startNewRow(true);
		addControl(Node.CLUSTER);
		addRelatedTab(new ClusterEventsTab());
		addRelatedTab(new UserSessionsTab());
		addRelatedTab(new JobsTab());

		// This caption is only the starting value; updateButtons replaces it once a node is
		// loaded.
		_enable = new BaseButton(Message.ENABLED);
		_enable.setIconName("activate");
		_enable.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doEnable();
			}
		}
		);
		addDataAction(_enable);

		_disable = new BaseButton(MessageAdministration.DISABLED);
		_disable.setIconName("deactivate");
		_disable.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDisable();
			}
		}
		);
		addDataAction(_disable);
	}

	/**
	 * super.setObject must run first, so that getObject inside updateButtons returns the newly
	 * loaded node.
	 */
	public void setObject(Persistent object) {
		super.setObject(object);
		updateButtons();
		getDeleteAction().setVisible(false);

		Node node = (Node) object;
		// The name control shows the display name rather than the stored name; saveChanges swaps
		// the raw name back in before writing.
		getControl(Node.NAME).setValue(node.getDisplayName());

		// Example: a JOB_SERVER node hides the sessions tab and shows the jobs tab, while
		// DESIGN_CONSOLE hides both.
		switch (node.getServerType()) {
			case INTEGRATED_SERVER:
				getRelatedTab(UserSessionsTab.class).setVisible(true);
				getRelatedTab(JobsTab.class).setVisible(true);
				break;
			case JOB_SERVER:
				getRelatedTab(UserSessionsTab.class).setVisible(false);
				getRelatedTab(JobsTab.class).setVisible(true);
				break;
			case APP_SERVER:
				getRelatedTab(UserSessionsTab.class).setVisible(true);
				getRelatedTab(JobsTab.class).setVisible(false);
				break;
			case TELCO_INTERFACE:
				getRelatedTab(UserSessionsTab.class).setVisible(true);
				getRelatedTab(JobsTab.class).setVisible(false);
				break;
			case DESIGN_CONSOLE:
				getRelatedTab(UserSessionsTab.class).setVisible(false);
				getRelatedTab(JobsTab.class).setVisible(false);
				break;
			// Any server type without its own case stops the load with an RMRuntimeException, so a
			// new ServerType constant needs a case here.
			default:
				throw new RMRuntimeException();
		}
	}

	/**
	 * When the commit throws a PersistenceException, only the error dialog is shown; the status
	 * update, broadcast and button refresh are skipped.
	 */
	private void doEnable() {
		Node node = (Node) getObject();
		node.setEnabled();
		try {
			node.commit();

			// Ids are compared because the edited record and Node.getInstance() are reached
			// separately, and only the node this server runs as gets its status set.
			if (ObjectUtil.equals(node.getId(), Node.getInstance().getId()))
				Node.getInstance().setStatus("enabled");

			// The broadcast follows the commit, so listeners reacting to it can read the stored
			// state.
			EventType.CLUSTER_CONFIGURATION_CHANGED.broadcast();

			updateButtons();
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Works like doEnable, but with setDisabled and the status "disabled".
	 */
	private void doDisable() {
		Node node = (Node) getObject();
		node.setDisabled();
		try {
			node.commit();

			if (ObjectUtil.equals(node.getId(), Node.getInstance().getId()))
				Node.getInstance().setStatus("disabled");

			EventType.CLUSTER_CONFIGURATION_CHANGED.broadcast();

			updateButtons();
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Example: for an enabled node, the disable button is active with the DISABLE text and the
	 * enable button is greyed with ENABLED. For a disabled node it is the reverse, so the greyed
	 * button names the current state and the active one names the change.
	 */
	private void updateButtons() {
		Node node = (Node) getObject();
		if (node.getServerType() == ServerType.DESIGN_CONSOLE) {
			_disable.setVisible(false);
			_enable.setVisible(false);

			// Design console nodes are also made non-editable by disabling the form's edit action.
			DataAction editAction = getDataAction(EditAction.class);
			editAction.setEnabled(false);
		} else {
			_disable.setVisible(true);
			_enable.setVisible(true);

			if (node.isEnabled()) {
				_disable.setEnabled(true);
				_enable.setEnabled(false);

				_disable.setText(MessageAdministration.DISABLE);
				_enable.setText(Message.ENABLED);
			} else {
				_disable.setEnabled(false);
				_enable.setEnabled(true);

				_disable.setText(MessageAdministration.DISABLED);
				_enable.setText(MessageAdministration.ENABLE);
			}
		}
	}

	/**
	 * Because setObject put the display name into the name control, the raw name is restored first
	 * so that super.saveChanges writes the real name. The display name comes back only after the
	 * save succeeds. If saving throws, the control keeps the raw name, and no jobs are scheduled
	 * and no event is broadcast.
	 */
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		Node node = (Node) getObject();
		FormControl nameCtrl = getControl(Node.NAME);
		nameCtrl.setValue(node.getName());
		super.saveChanges();
		nameCtrl.setValue(node.getDisplayName());
		SystemJob.scheduleSystemJobs(node);
		EventType.CLUSTER_CONFIGURATION_CHANGED.broadcast();
	}

	/**
	 * Lists events filtered by the node's cluster id, not the node itself, newest first, so the
	 * node must have a cluster.
	 */
	private static final class ClusterEventsTab extends RelatedTableTab {
		private ClusterEventsTab() {
			super(ClusterEvent.DEFINITION, ClusterEvent.DEFINITION.getPlural());
		}

		protected BaseTable createTable(Persistent object) {
			return new ClusterEventTable();
		}

		protected void populateTable(BaseTable table, Persistent object) {
			Node node = (Node) object;
			ObjectQuery<ClusterEvent> query = ClusterEvent
					.select()
					.where(
							ClusterEvent.cluster()
									.id()
									.isEqualTo(node.getCluster().getId())
					)
					.orderBy(
							ClusterEvent.CREATION_DATE,
							SortDirection.DESCENDING
					);
			// All three tabs name the query after the tab label and set it on the table before
			// calling executeDefaultQuery.
			query.setName(getLabel());
			table.setRowLevelSecurity(query);
			table.executeDefaultQuery();
		}
	}

	/**
	 * Only sessions on this node whose STATUS equals "Active" are listed, newest first.
	 */
	private static final class UserSessionsTab extends RelatedTableTab {
		private UserSessionsTab() {
			super(UserSession.DEFINITION, UserSession.DEFINITION.getPlural());
		}

		protected BaseTable createTable(Persistent object) {
			return new SessionTable();
		}

		protected void populateTable(BaseTable table, Persistent object) {
			Node node = (Node) object;
			ObjectQuery<UserSession> query = UserSession
					.select()
					.where(
							UserSession.node()
									.id()
									.isEqualTo(node.getId())
									.and(
											UserSession.STATUS.isEqualTo(
													"Active"
											)
									)
					)
					.orderBy(
							UserSession.CREATION_DATE,
							SortDirection.DESCENDING
					);
			query.setName(getLabel());
			table.setRowLevelSecurity(query);
			table.executeDefaultQuery();
		}
	}


	/**
	 * Jobs are matched by comparing Job.NODE directly with the node id, newest first.
	 */
	private static final class JobsTab extends RelatedTableTab {
		private JobsTab() {
			super(Job.DEFINITION, Job.DEFINITION.getPlural());
		}

		protected BaseTable createTable(Persistent object) {
			return new JobTable();
		}

		protected void populateTable(BaseTable table, Persistent object) {
			Node node = (Node) object;
			ObjectQuery<Job> query = Job
					.select()
					.where(Job.NODE.isEqualTo(node.getId()))
					.orderBy(
							Job.CREATION_DATE,
							SortDirection.DESCENDING
					);
			query.setName(getLabel());
			table.setRowLevelSecurity(query);
			table.executeDefaultQuery();
		}
	}
}
