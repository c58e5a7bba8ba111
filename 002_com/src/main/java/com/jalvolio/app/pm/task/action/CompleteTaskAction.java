/*
 * Marks the selected tasks complete after asking for comments. Confirming the prompt completes
 * each task and records the status change, with the comments as the tracking message. afterCommit
 * then triggers the data action workflows for the same selection. When workflows finish outside a
 * service request, the table is refreshed or the form is closed.
 */
package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.pm.Status;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class CompleteTaskAction extends DataAction implements AfterCommitSynchronizationTask {

   private static final Logger s_log = Logger.getLogger(CompleteTaskAction.class);

   public CompleteTaskAction() {
      super(Task.DEFINITION, Message.MARK_COMPLETE, Message.MARK_COMPLETE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"), false, true);
      // Offered only on tasks of a project with record state 0 that are assigned to the current
      // user and are in one of the active statuses.
      this.setBaseRule(Task.project().recordState().isEqualTo(0).and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Task.STATUS.isContainedIn(Status.getActiveStatuses()))));
   }

   public void actionPerformed(ActionEvent e) {
      PromptDialog prompt = new PromptDialog(Message.MARK_COMPLETE, ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
      prompt.addListener(new DialogListener() {
         public void dialogClosed(BaseDialog d) {
            // Cancelling does nothing; an RMException is logged and its reason shown in an error
            // dialog.
            if (!d.isCanceled()) {
               try {
                  CompleteTaskAction.this.completeTask(((PromptDialog) d).getEnteredText());
               } catch (RMException ex) {
                  CompleteTaskAction.s_log.error(ex);
                  (new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK)).setVisible(true);
               }

            }
         }
      });
      prompt.setVisible(true);
   }

   @Transactional(rollbackFor = {Throwable.class})
   private void completeTask(String comments) throws RMException {
      // The selection is read again in afterCommit instead of being stored, so it has to be
      // unchanged when the commit happens.
      for (Persistent object : this.getSelectedObjects()) {
         this.completeTask((Task) object, comments);
      }

   }

   // Runs the data action workflows for the completed tasks once the transaction has committed.
   public void afterCommit() {
      for (Persistent object : this.getSelectedObjects()) {
         try {
            this.triggerDataActionWorkflows(object);
         } catch (PersistenceException e) {
            s_log.error(e);
         }
      }

   }

   protected void doAftertWorkflowCompletion() {
      if (!ServiceRequestContext.isServiceRequest()) {
         if (this.getTable() != null) {
            this.getTable().refresh();
         } else if (this.getForm() != null) {
            // Here the form is closed, whereas AssignTaskAction refreshes it.
            this.getForm().close();
         }
      }

   }

   private void completeTask(Task task, String comments) throws RMException {
      // The status is captured before complete() changes it, so the tracking entry gets the old
      // and new values, with the comments wrapped in a Message.
      String oldStatus = task.getStatus();
      task.complete();
      this.createDataActionTracking(task, Task.STATUS, oldStatus, task.getStatus(), new Message(comments));
   }
}
