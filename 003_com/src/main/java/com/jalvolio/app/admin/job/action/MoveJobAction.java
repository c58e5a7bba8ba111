package com.jalvolio.app.admin.job.action;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action to move jobs which are created on different node to current node.<br>
 * This action will display table of jobs which are originated from different node.<br>
 * At a time, multiple jobs can be moved to current node.
 */
public class MoveJobAction extends DataAction {

	/**
	 * Constructs the action.
	 */
	public MoveJobAction() {
		super(Job.DEFINITION, Message.MOVE_JOBS.append("..."), Message.MOVE_JOBS_DESC, BaseImage.getImage(ResourcePath.IMAGE_ICON, "move-jobs"), true, false);
	}

	/* (non-Javadoc)
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	/**
	 * Execute action logic.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Create table for all the jobs originated from different node.
		final BaseTable table = Job.DEFINITION.createDefaultTable();
		
		/*
		 * Apply row level security it will fetch the jobs for which originating nodes is
		 * not current node. 
		 */
		ObjectQuery<Job> rowLevelSecurity = Job.select()
				.where(Job.ORIGINATING_NODE.isNotEqualTo(Node.getInstance().getId()))
				.orderBy(Job.ID);
		
		rowLevelSecurity.setName(Message.JOBS_ORIGINATING_FROM_DIFFERENT_NODE);
		table.setRowLevelSecurity(rowLevelSecurity);
		
		//Remove all data actions
		table.removeAllDataActions();
		
		// Create a dialog showing the table and display the dialog.
		final PopupListDialog dialog = new PopupListDialog(getDescription(), Buttons.CUSTOM, table);
		
		// Create a move job button and perform the action.
		BaseButton moveToCurrentNodeButton = new BaseButton(Message.MOVE_TO_CURRENT_NODE.append("..."));
		moveToCurrentNodeButton.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e){
				moveJobsTask(table);
			}
		});
		
		// Cancel the current action and close the dialog.
		BaseButton cancelButton = new BaseButton(Message.CANCEL);
		cancelButton.setIconName("cancel");
		cancelButton.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.doCancel();
			}
		});
		
		dialog.addButton(moveToCurrentNodeButton);
		dialog.addButton(cancelButton);
		dialog.setVisible(true);
		// The dialog stays open after a move, so the refreshed table shows the remaining jobs.
		dialog.setCloseOnClear(false);
		// Several rows can be selected, and the move loop scans from the lowest to the highest
		// selected index.
		dialog.setMultiSelectMode(true);
	}

	/**
	 * It will perform action of moving selected jobs to current node.
	 * @param table Table with all the job which are originated from different node.
	 */
	private void moveJobsTask(BaseTable table) {
		// Do nothing if table is null.
		if (table != null) {
			List<Job> jobs = new ArrayList<Job>();
			int minSelectedRow = table.getMinSelectedIndex();
			int maxSelectedRow = table.getMaxSelectedIndex();
			
			// A minimum below zero means no row is selected; the list stays empty and the success
			// message still shows.
			if (minSelectedRow >= 0) {
				for (int i = minSelectedRow; i <= maxSelectedRow; i++) {
					if (table.isSelected(i)) {
						Job job = (Job) table.getObject(i);
						try {
							// Each job is reloaded by key instead of using the table's row object;
							// a job deleted meanwhile throws and stops the whole move.
							job = Job.findByKey(job.getId());
							jobs.add(job);
						} catch (NoSuchObjectException e) {
							throw new RMRuntimeException(MessageAdministration.NO_JOB_FOUND_FOR_GIVEN_ID.args(job.getId()).getTranslatedText(), e);
						}
					}
				}
			}
			
			if (jobs != null) {
				try {
					moveJobsToCurrentNode(jobs);
				} catch (PersistenceException e) {
					// On failure the method returns here, so neither the success message nor the
					// table refresh runs.
					new ErrorDialog(e).setVisible(true);
					return;
				}
			}
			
			// Show a message dialog which denotes the successful result of operation and refresh the table.
			new MessageDialog(Message.SUCCESS, Message.MOVED_THE_SELECTED_JOBS, Buttons.OK).setVisible(true);
			table.refresh();
		}
	}
	
	/**
	 * Moves jobs created on different node to current node.
	 * @param jobs List of jobs
	 * @throws PersistenceException If something goes wrong
	 */
	private void moveJobsToCurrentNode(List<Job> jobs) throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();
		
		for(Job job: jobs) {
			// Update originating node for each selected job.
			job.setOriginatingNode(Node.getInstance().getId().longValue());		
			ps.saveOrUpdate(job);
		}
		// A single commit covers every job after all have been saved.
		ps.commit();
	}
	
	public void resetState() {
        // Always reset the state of this action.
        setEnabled(true);
    }
}
