package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.pm.Status;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action to start a task
 */
public class StartTaskAction extends DataAction implements AfterCommitSynchronizationTask {

    private static final Logger s_log = Logger.getLogger(StartTaskAction.class.getName());

    public StartTaskAction() {
        super(Task.DEFINITION, Message.START, Message.START, BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), false,
            true);

        // Enabled only for Scheduled tasks assigned to the current user in a project with record
        // state 0 and an active status.
        setBaseRule(Task.project().recordState().isEqualTo(0).and(
            Task.project().status().isContainedIn(Status.getActiveStatuses()).and(
                Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Task.STATUS.isEqualTo("Scheduled")))));
    }

    /**
     * Performs the Start action on all selected objects
     * 
     * @param e
     *            the event that took place to execute this action
     */
    @Transactional(rollbackFor = Throwable.class)
    public void actionPerformed(ActionEvent e) {
        // The first failing task stops the loop; exceptions are caught and shown, so earlier
        // starts are not rolled back by them.
        try {
            // start task for selected objects
            for (Persistent object : getSelectedObjects()) {
                startTask((Task) object);
            }
        } catch (PersistenceException pe) {
            s_log.error(pe);
            new MessageDialog(Message.ERROR, pe.getReason(), Buttons.OK).setVisible(true);
        } catch (ValidationException ve) {
            // display any validation errors in a modal dialog
            new MessageDialog(Message.ERROR, ve.getReason(), Buttons.OK).setVisible(true);
        }
    }

    /**
     * After committing the transaction trigger the data action workflows for the selected objects.
     * 
     * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
     */
    public void afterCommit() {
        // Each object is handled separately, so one failing workflow trigger does not stop the
        // rest.
        for (Persistent object : getSelectedObjects()) {
            try {
                triggerDataActionWorkflows(object);
            } catch (PersistenceException e) {
                s_log.error(e);
            }
        }
    }
    
    protected void doAftertWorkflowCompletion() {
        // The refresh is skipped for service requests.
        if (!ServiceRequestContext.isServiceRequest()) {
            refresh();
        }        
    }

    /**
     * Starts the specified task and saves it
     * 
     * @param task
     *            Task to be started
     * @throws PersistenceException
     */
    private void startTask(Task task) throws PersistenceException, ValidationException {

        // Kept before start() changes it so the tracking can show old and new status.
        String oldStatus = task.getStatus();
        // check if there is an auto start rule.  If so cannot do a manual start.
        if (task.hasAutoStartRules()) {
            // A task with auto start rules cannot be started by hand; this is checked before any
            // status change.
            throw new ValidationException(MessagePGM.TASK_CANNOT_BE_STARTED_MANUALLY_BECAUSE_OF_AUTOSTART_RULE);
        }

        // change the tasks status
        try {
            task.start();
        } catch (RMException e) {
            // Wrapped so the caller only has to handle PersistenceException and
            // ValidationException.
            throw new PersistenceException(e);
        }

        // Saved before tracking and notification, so a notification failure does not undo the
        // start.
        task.saveOrUpdate();

        // after saving the object, perform some additional functions
        ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
        // The tracking records the status change and the user who made it.
        createDataActionTracking(task, Task.STATUS, oldStatus, task.getStatus(), MessagePGM.TASK_STARTED_BY_USER
            .args(user.toString()));
        try {
            // notify people after task was started
            task.notifyUsers(true);
        } catch (RMException e) {
            // Notification errors are only shown; the started task stays saved.
            new MessageDialog(Message.ERROR, MessagePGM.START_TASK_NOTIFICATION_ERROR.args(e.getMessage()), Buttons.OK).setVisible(true);
        } catch (RMRuntimeException r) {
            new MessageDialog(Message.ERROR, MessagePGM.START_TASK_NOTIFICATION_ERROR.args(r.getMessage()), Buttons.OK).setVisible(true);
        }
    }
}
