/*
 * Adapts the user form's associated groups or roles tab for gateway users. The tab lists only
 * groups and roles not tied to an application, and getSelectedGroupRefs adds back the
 * application-bound ones the user already has so a save keeps them. When roles are saved for an
 * active user with no password who cannot authenticate, and a selected role allows the show-login
 * action, the password is reset after the base save and a dialog reports it. Editing is blocked
 * for the ECM system user, and the form is refreshed after commit outside service requests.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.util.StringUtil;

import java.util.List;

/**
 * Associated groups or roles tab of an application user.
 * @see ApplicationUserForm
 *
 */
public class GatewayAssociatedGroupsTab extends AssociatedGroupsTab
{
   /**
    * The type chooses whether the tab handles groups or roles; later checks read it as _type.
    */
   public GatewayAssociatedGroupsTab(Group.GroupType type)
   {
      super(type);
   }

   /**
    * @see AssociatedGroupsTab#getSelectedGroupRefs(com.jalvolio.ui.form.control.AddRemoveControl, com.jalvolio.security.Group.GroupType)
    * Also keeps the user's current groups or roles of the given type that are
    * associated with an application.
    */
   @Override
   protected List<String> getSelectedGroupRefs(AddRemoveControl control, Group.GroupType type)
   {
      // getRelatedData hides application-bound groups, so the control can't show them; re-adding
      // the user's current ones here stops a save from removing them.
      List<String> groupRefs = super.getSelectedGroupRefs(control, type);

      ApplicationUser user = (ApplicationUser)getObject();
      for (final String groupRef : user.getGroupAndRoleRefs(true))
      {
         Group g = GroupManager.getInstance().getGroupOrRole(groupRef);
         if (g != null && g.getType() == type)
         {
            if(g.getApplications() != null) {
              groupRefs.add(groupRef);
            }
         }
      }

      return groupRefs;    }

   /**
    * @see AssociatedGroupsTab#saveChanges(com.jalvolio.or.Persistent, com.jalvolio.ui.form.control.AddRemoveControl)
    */
   @Override
   protected void saveChanges(Persistent object, AddRemoveControl control) throws ValidationException, PersistenceException
   {
      boolean needToResetPassword = false;
      ApplicationUser user = (ApplicationUser)object;

      // Checked before the base save, on the user's state at that moment; only the roles tab can
      // trigger a reset.
      if (_type == Group.GroupType.ROLE && user.isActive() &&
          StringUtil.isEmptyString(user.getPassword()) && !user.canAuthenticate())
      {
         List<String> roleRefs = getSelectedGroupRefs(control, _type);
         for (String roleRef : roleRefs)
         {
            Role role = GroupManager.getInstance().getRole(roleRef);
            AdfGroup group = role.getAdfGroup();
            // Reads the role group's configured "allowed" value for the show-login action; "true"
            // means the role lets the user log in, so a password is needed.
            AdfConfiguredProperty enableShowLoginActionAllowed =
                group.getProperty(new EnableShowLoginAction().getRef(), DataAction.ALLOWED.getName());
            if (enableShowLoginActionAllowed != null &&
                Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue()))
            {
               needToResetPassword = true;
               break;
            }
         }
      }

      super.saveChanges(object, control);

      StringBuffer _messages = new StringBuffer();
      ApplicationUser actor = (ApplicationUser)ApplicationUser.getInstance();

      if (needToResetPassword)
      {
         try
         {
            // Errors from the reset are ignored; if no new password results, the message without
            // the password is shown.
            user.resetPassword();
         }
         catch (RMException ignore)
         {
            //errors from the reset are ignored
         }
         String displayName = user.getDisplayName();
         String newPassword = user.getNewPassword();
         user.clearNewPassword();
         
         Message message = null;
         // The plain password is shown only to the user themselves, or to another actor when the
         // application property allows it.
         if (newPassword != null && 
             (actor.equals(user) || ApplicationProperties.shouldPopupPasswordToAdministrator()))
         {
            message = MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(displayName, newPassword);
         }
         else
         {
            message = MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(displayName);
         }
         _messages.append(message.getTranslatedText());
         if (user.isTemporaryPassword())
         {
            _messages.append("\n");
            _messages.append(MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(ApplicationProperties.TEMPORARY_PASSWORD_MINUTES).getTranslatedText());
         }
      }

      // Runs whether or not a reset happened, after the base save.
      user.sync();

      if (_messages.length() > 0)
      {
         new MessageDialog(Message.INFO, _messages.toString(), Buttons.OK).setVisible(true);
      }
   }

   /**
    * Keeps only the groups and roles that are not associated with any application
    */
   @Override
   protected ObjectList<AdfGroup> getRelatedData(Persistent object)
   {
      // Filters the base list, keeping only entries with no applications.
      ObjectList<AdfGroup> groups = super.getRelatedData(object);

      ObjectList<AdfGroup> genericGroupsRoles = new DefaultObjectList<AdfGroup>();

      for (AdfGroup adfGroup : groups)
      {
        if(adfGroup.getApplications() == null)
          genericGroupsRoles.add(adfGroup);
      }
      return genericGroupsRoles;
   }

   /**
    * Editing is not allowed for the ECM system user
    */
   @Override
   protected boolean isEditAllowed(Persistent object)
   {
      boolean isEditAllowed = super.isEditAllowed(object);
      ApplicationUser user = (ApplicationUser)object;

      // Overrides the base decision, so the ECM system user is never editable here.
      if (user.isEcmSystemUser())
      {
         isEditAllowed = false;
      }
      return isEditAllowed;
   }

   /**
    * Refreshes the form after a commit, unless running in a service request
    */
   public void afterCommit()
   {
      // Skipped when there is no form or during a service request, where no UI refresh applies.
      if (getForm() != null && !ServiceRequestContext.isServiceRequest())
      {
         getForm().doRefresh();
         ((ApplicationUserForm)getForm()).reselectSelectedTab();
      }
   }
}
