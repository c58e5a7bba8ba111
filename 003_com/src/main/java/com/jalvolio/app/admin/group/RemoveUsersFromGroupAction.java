/*
 * Removes the users selected in a table from a group or role, after checks and a confirmation.
 * actionPerformed needs setGroup to have been called first. It then applies the System
 * Administrator rules for non-admin users, refuses to remove the admin user from that role, and
 * asks for confirmation. On OK, removeUsers deletes the chosen memberships and moves users whose
 * primary application group belongs to this group to a "Default" group if one exists. It also
 * saves a tracking entry naming the removed users and commits. Persistence errors are shown in an
 * error dialog, and the table refreshes only after a successful commit.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class RemoveUsersFromGroupAction extends DataAction
{

   /**
    * Group or role being edited. It stays null until setGroup runs, and actionPerformed throws
    * RMRuntimeException while it is null.
    */
   private AdfGroup _group;

   public RemoveUsersFromGroupAction()
   {
      super(ApplicationUser.DEFINITION, Message.REMOVE, Message.REMOVE_USER_S_FROM_THIS_GROUP_ROLE, BaseImage
               .getImage(ResourcePath.IMAGE_ICON, "remove"), true, false);
   }

   protected AdfGroup getGroup()
   {
      return _group;
   }

   /**
    * Besides storing the group, this chooses the action's description according to whether the
    * group is a role.
    */
   void setGroup(AdfGroup group)
   {
      this._group = group;
      if (_group.isRole())
         setDescription(Message.REMOVE_USER_S_FROM_THIS_ROLE);
      else
         setDescription(Message.REMOVE_USER_S_FROM_THIS_GROUP);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if (_group == null)
      {
         throw new RMRuntimeException();
      }
      
      // Only non-admin users are restricted. To revoke the role with ref "Roles.Root.System
      // Administrator" they need the factory setting that lets system administrators manage it,
      // and they must themselves be a system administrator. If either check fails, an info dialog
      // is shown and nothing is removed.
      if (!Application.getInstance().getApplicationUser().isAdminUser())
      {
         if (_group.getRef().equals("Roles.Root.System Administrator"))
         {
            if (!ComponentFactory.getInstance().allowGrantSysAdminRoleToOtherSystemAdmins())
            {
               new MessageDialog(Message.INFO, MessageAdministration.ONLY_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE,
                        Buttons.OK).setVisible(true);
               return;
            }
            
            if (!Application.getInstance().isSystemAdministrator())
            {
               new MessageDialog(Message.INFO, MessageAdministration.ONLY_SYS_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE,
                        Buttons.OK).setVisible(true);
               return;
            }
         }
      }

      // Word inserted into the confirmation text: "role" for roles and "group" otherwise.
      String roleGroup = "group";
      if (_group.isRole())
      {
         roleGroup = "role";
      }
      // Validation runs before the confirmation, so an invalid selection never reaches the prompt.
      if (!isSelectedUsersValid())
        return;

      MessageDialog dialog = new MessageDialog(Message.REMOVE_USERS,
               Message.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_USERS_FROM_THIS_ROLEGROUP.args(roleGroup),
               Buttons.OK_CANCEL);
      dialog.addListener(new DialogListener()
      {

         @Override
         public void dialogClosed(BaseDialog d)
         {
            if (!d.isCanceled())
            {
               // The selection is read again when the dialog closes, not when it was opened.
               ArrayList<ApplicationUser> usersToRemove = getUsersToRemove();
               doRemoveUsers(usersToRemove);
            }
         }
      });
      dialog.setVisible(true);
   }

   private boolean isSelectedUsersValid()
   {
      // Can't remove admin user from System Administrator role
      if (!"System Administrator".equals(_group.getName()))
        return true;
      // This check uses the group's name, not its ref, so any group named "System Administrator"
      // is covered. A single admin user among the selected users stops the whole removal.
      for (ApplicationUser user : getUsersToRemove())
      {
         if (user.isAdminUser())
         {
            new MessageDialog(Message.INFO, MessageAdministration.SYSTEM_ADMIN_ROLE_CANT_BE_REVOKED_FROM_ADMIN,
                     Buttons.OK).setVisible(true);
            return false;        
         }
      }
      
      return true;
   }

   protected void doRemoveUsers(ArrayList<ApplicationUser> usersToRemove)
   {
      // The table is refreshed only after removeUsers has committed. On a PersistenceException the
      // error is shown and the table keeps its current rows.
      BaseTable table = getTable();
      try
      {
         removeUsers(usersToRemove);
         table.refresh();
      }
      catch (PersistenceException e1)
      {
         new ErrorDialog(e1).setVisible(true);
         return;
      }
   }

   private ArrayList<ApplicationUser> getUsersToRemove()
   {
      BaseTable table = getTable();
      ArrayList<ApplicationUser> usersToRemove = new ArrayList<ApplicationUser>();
      // Walks each selection interval inclusively and checks isSelected for every row. For
      // example, an interval from row 2 to row 4 with all rows selected adds rows 2, 3 and 4.
      for (TableRowInterval interval : table.getSelectionIntervals())
      {
         int firstRow = interval.getFirstRow();
         int lastRow = interval.getLastRow();
         for (int i = firstRow; i <= lastRow; i++)
         {
            if (table.isSelected(i))
               usersToRemove.add((ApplicationUser) table.getObject(i));

         }
      }
      return usersToRemove;
   }

   private void removeUsers(List<ApplicationUser> users) throws PersistenceException
   {
      String ref = _group.getRef();
      ArrayList<String> userIds = new ArrayList<String>();
      List<String> removedUserNamesList = new ArrayList<String>();
      // The ids drive the membership query, and the display names go into the tracking entry.
      for (ApplicationUser user : users)
      {
         userIds.add(user.getId());
         removedUserNamesList.add(user.getDisplayName());
      }
      // Selects only memberships with this group's ref for the chosen user ids; a selected user
      // who is not in the group matches nothing.
      ObjectList<ApplicationUserGroup> appUserGroups = ApplicationUserGroup.select().where(
               ApplicationUserGroup.GROUP_REF.isEqualTo(ref).and(
                        ApplicationUserGroup.user().id().isContainedIn(userIds))).execute();
      for (ApplicationUserGroup appUserGroup : appUserGroups)
      {
         // out of the user's memberships too, or a user held in this session saves it again
         appUserGroup.getUser().removeApplicationUserGroup(appUserGroup);
         appUserGroup.delete();
      }
      
      // reset primary group to default if possible
      if (!_group.isRole())
      {
         // Roles skip this step. If no application group named "Default" exists, every user keeps
         // their current primary group.
         ApplicationGroup defaultAppGroup = getDefaultApplicationGroup();
         if (defaultAppGroup != null)
         {
            String associatedAppGroupId = _group.getApplicationGroup().getId();
            for (ApplicationUser user : users)
            {
               // Only users whose primary group is the application group tied to this group are
               // moved and saved; all other users are left unchanged.
               if (user.getPrimaryApplicationGroup() != null
                        && user.getPrimaryApplicationGroup().getId().equals(associatedAppGroupId))
               {
                  user.setPrimaryApplicationGroup(defaultAppGroup);
                  PersistenceService.getInstance().saveOrUpdate(user);
               }
            }
         }
      }
      
      // save the changed info in the configuration tracking
      if (!removedUserNamesList.isEmpty())
      {
         // The entry is filed under the group shown by the table's parent form and carries the
         // removed display names with the untranslated "users removed" and "assigned users" texts.
         ConfigurationTracking configurationTracking = ConfigurationTracking
                  .createTrackingForGroupOrRoleUpdate(((Group) getTable().getParentForm().getObject()).getAdfGroup(),
                           MessageAdministration.USERS_REMOVED.getUnTranslatedText(), null, removedUserNamesList,
                           Message.ASSIGNED_USERS.getUnTranslatedText());
         PersistenceService.getInstance().saveOrUpdate(configurationTracking);
      }
      
      // One commit covers the deleted memberships, the primary-group changes and the tracking
      // entry. An exception thrown earlier skips it.
      PersistenceService.getInstance().commit();
   }
   
   private ApplicationGroup getDefaultApplicationGroup()
   {
      // If several application groups are named "Default", the first one returned is used.
      ObjectList<ApplicationGroup> appGroups = ApplicationGroup.select().where(ApplicationGroup.GROUP_NAME.isEqualTo("Default")).execute();
      if (!appGroups.isEmpty())
         return appGroups.get(0);
      return null;
   }
}
