/*
 * Lets a user assign the selected tasks to another user, chosen from a popup list that a row-level
 * security query filters. actionPerformed opens the picker, and on confirmation doUserSelected
 * reassigns each selected task, records a tracking entry, moves the old assignee's open inbox
 * items to the new one and shows a confirmation. performAction is the path without a dialog: it
 * checks the preset candidate user against the same query before assigning the form's task. Both
 * paths store the selection in _selectedObjects, so afterCommit can trigger workflows for it and
 * then clear the field.
 */
package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class AssignTaskAction extends DataAction implements AfterCommitSynchronizationTask {

   private static final Logger s_logger = Logger.getLogger(AssignTaskAction.class);
   /**
    * Set through setCandidateUser; when it stays null, performAction skips the permission check
    * and assigns null to the task.
    */
   ApplicationUser _candidateUser = null;
   /**
    * Written by performAction and doUserSelected, read by afterCommit, and reset to null there, so
    * afterCommit depends on one of those having run first.
    */
   List<Persistent> _selectedObjects;

   public AssignTaskAction() {
      super(Task.DEFINITION, Message.ASSIGN.append("..."), Message.ASSIGN.append("..."), BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), true, true);
      // The action is offered only for tasks whose project record state is 0 and whose status is
      // neither "Complete" nor "Closed".
      setBaseRule(Task.project().recordState().isEqualTo(0).and(Task.STATUS.isNotEqualTo("Complete").and(Task.STATUS.isNotEqualTo("Closed"))));
   }

   public static ObjectQuery<com.jalvolio.model.ApplicationUser> getDefaultRowLevelSecurity(boolean isConfigMode) {
      ObjectQuery rls = null;
      // Program Administrators may pick any user who meets the required conditions; everyone else
      // is also limited to users in the allowed organizations.
      if (Application.getInstance().getApplicationUser().getGrantedRoles().contains("Program Administrator")) {
         rls = getRequiredRowLevelSecurity().orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      } else {
         Expression inOrgHierarchy = null;
         // In config mode the runtime parameter is not resolved here, so the fallback below is
         // used.
         if (!isConfigMode) {
            try {
               List allowedOrgIds = (List) GatewayRuntimeParameter.ALLOWED_ORG_IDS.resolve();
               // A user matches through their own organization or through the organization of any
               // of their applications.
               inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(allowedOrgIds).or(ApplicationUser.applications().organization().id().isContainedIn(allowedOrgIds));
            } catch (RMException e) {
               s_logger.error("Error evaluating ALLOWED_ORG_IDS runtime parameter", e);
               inOrgHierarchy = null;
            }
         }

         // Reached in config mode or after a resolve failure; the parameter object itself goes
         // into the expression, unresolved.
         if (inOrgHierarchy == null) {
            inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS).or(ApplicationUser.applications().organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS));
         }

         rls = getRequiredRowLevelSecurity().and(inOrgHierarchy).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      }

      // Both branches mark the query for row-level security before it is named and returned.
      rls.setRowLevelSecurity(true);
      rls.setName(MessageVSM.INTERNAL_USERS);
      return rls;
   }

   public static ObjectQuery<com.jalvolio.model.ApplicationUser> getRowLevelSecurity(Attribute attribute, boolean isConfigMode) {
      ObjectQuery rls = null;
      // An attribute-specific query replaces only the organization filter; the required conditions
      // are always ANDed in.
      if (attribute.getRowLevelSecurityQuery() != null) {
         rls = getRequiredRowLevelSecurity().and(attribute.getRowLevelSecurityQuery());
      } else {
         rls = getDefaultRowLevelSecurity(isConfigMode);
      }

      // The name is set again because the attribute branch does not pass through
      // getDefaultRowLevelSecurity.
      rls.setName(MessageVSM.INTERNAL_USERS);
      return rls;
   }

   public static ObjectQuery<com.jalvolio.model.ApplicationUser> getRequiredRowLevelSecurity() {
      // On top of the user definition's own row-level security, a user must have an enabled "PGM"
      // application and belong to a group listed in GROUPS_CAN_COMPLETE_TASKS.
      Expression enabledForPGM = ApplicationUser.applications().enabled().isTrue().and(ApplicationUser.applications().name().isEqualTo("PGM"));
      Expression canCompleteTask = ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_COMPLETE_TASKS);
      return ApplicationUser.DEFINITION.getRowLevelSecurity().and(enabledForPGM).and(canCompleteTask);
   }

   public void setCandidateUser(ApplicationUser user) {
      this._candidateUser = user;
   }

   public void performAction() throws RMException, ValidationException {
      // Uses the same query as the picker, so a preset user is held to the same rules as one
      // chosen in the dialog.
      ObjectQuery rls = getRowLevelSecurity(Task.ASSIGNED_USER, false);
      // Without a form, or a form with no object, nothing is assigned.
      if (this.getForm() != null && this.getForm().getObject() != null) {
         Task task = (Task) this.getForm().getObject();
         if (this._candidateUser != null) {
            String userName = this._candidateUser.getUsername();
            // Narrows the query to the candidate's username; an empty result means the user is not
            // eligible, and a ValidationException naming the user and task is thrown.
            rls = rls.and(ApplicationUser.USERNAME.isEqualTo(userName));
            ObjectList result = rls.execute();
            if (result.size() < 1) {
               throw new ValidationException(MessagePGM.TASK_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_TASK.args(new Object[]{userName, task.getName()}));
            }
         }

         // The selection is captured for afterCommit, although only the form's task is assigned
         // here.
         this._selectedObjects = this.getSelectedObjects();
         this.assignTask(task, this._candidateUser);
      }

   }

   public void actionPerformed(ActionEvent e) {
      BaseForm form = this.getForm();
      if (form instanceof ContractTaskForm) {
         ((ContractTaskForm) form).resetContractCreatedMsg();
      }

      ApplicationUserTable table = new ApplicationUserTable();
      table.setRowLevelSecurity(this.getRowLevelSecurity(Task.ASSIGNED_USER, false));
      PopupListDialog dialog = new PopupListDialog(Message.SELECT_USER, table);
      dialog.addListener(new DialogListener() {
         public void dialogClosed(BaseDialog d) {
            // A canceled dialog changes nothing; an RMException from the assignment is shown in an
            // ErrorDialog.
            if (!d.isCanceled()) {
               try {
                  ApplicationUser user = (ApplicationUser) ((PopupListDialog) d).getValueSelected();
                  AssignTaskAction.this.doUserSelected(user);
               } catch (RMException ex) {
                  (new ErrorDialog(ex)).setVisible(true);
               }

            }
         }
      });
      dialog.setVisible(true);
   }

   @Transactional(rollbackFor = {Throwable.class})
   private void doUserSelected(ApplicationUser user) throws RMException {
      // Every selected object is cast to Task and saved through assignTask in turn; the annotation
      // asks for a rollback on any Throwable.
      this._selectedObjects = this.getSelectedObjects();
      for (Persistent object : this._selectedObjects) {
         this.assignTask((Task) object, user);
      }

      // A null selection clears the assignee and is reported with the translated "None" text.
      String userDisplayName = user == null ? Message.NONE.getTranslatedText() : user.getDisplayName();
      (new MessageDialog(MessageVSM.OBJECT_ASSIGNED.args(new Object[]{Task.DEFINITION.getName()}), MessageVSM.THE_SELECTED_OBJECTS_HAS_BEEN_ASSIGNED_TO_USER.args(new Object[]{Task.DEFINITION.getName(), userDisplayName}), Buttons.OK)).setVisible(true);
   }

   // Runs the data action workflows for the assigned tasks once the transaction has committed.
   public void afterCommit() {
      try {
         // A PersistenceException for one object is logged and the loop moves on; the finally
         // block clears the selection so a later commit does not reuse it.
         for (Persistent object : this._selectedObjects) {
            try {
               this.triggerDataActionWorkflows(object);
            } catch (PersistenceException e) {
               s_logger.error(e);
            }
         }
      } finally {
         this._selectedObjects = null;
      }

   }

   protected void doAftertWorkflowCompletion() {
      // The UI is refreshed only outside service requests, and a table takes precedence over the
      // form.
      if (!ServiceRequestContext.isServiceRequest()) {
         if (this.getTable() != null) {
            this.getTable().refresh();
         } else if (this.getForm() != null) {
            this.getForm().doRefresh();
         }
      }

   }

   private void assignTask(Task task, ApplicationUser user) throws RMException {
      // The previous assignee is read before it is overwritten, because both the tracking entry
      // and the inbox handover need it.
      ApplicationUser oldAssignedUser = task.getAssignedUser();
      task.setAssignedUser(user);
      task.saveOrUpdate();
      String oldUser;
      if (oldAssignedUser != null && oldAssignedUser.getDisplayName() != null) {
         oldUser = oldAssignedUser.getDisplayName();
      } else {
         // Tracking stores the untranslated "None", whereas the confirmation dialog shows the
         // translated text.
         oldUser = Message.NONE.getUnTranslatedText();
      }

      this.createDataActionTracking(task, Task.ASSIGNED_USER, oldUser, user, Message.NONE);
      // Inbox items are handed over only when one user replaces another; assigning from or to
      // nobody leaves them as they are.
      if (oldAssignedUser != null && user != null) {
         List incompleteInboxItems = task.getIncompleteInboxItems();
         // Hand the previous assignee's open inbox items over to the new assignee.
         for (InboxItem inboxItem : (List<InboxItem>) incompleteInboxItems) {
            // Matches by id, so items addressed to other recipients stay put; each moved item is
            // reset to "unread", saved and emailed to the new assignee.
            if (inboxItem.getTo() != null && inboxItem.getTo().getId().equals(oldAssignedUser.getId())) {
               inboxItem.setTo(user);
               inboxItem.setStatus("unread");
               inboxItem.saveOrUpdate();
               inboxItem.sendEmail();
            }
         }
      }

   }
}
