package com.jalvolio.app.mdm.group;

import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class is to add users to a group in administration module(ADF).
 *
 */
public class AddUsersToGroupAction extends com.jalvolio.app.admin.group.AddUsersToGroupAction {
    /**
     * Standard constructor.
     */
    public AddUsersToGroupAction() {
        /* Exclude Internal and External User groups from being added. */
        setBaseRule(AdfGroup.NAME.isNotEqualTo("Internal User").and(AdfGroup.NAME.isNotEqualTo("External User")));
        
    }
    /**
     * Create the tables.
     *
     * @return the unique table instance.
     */
    protected BaseTable createTable() {
        // Lists users who are not yet members of this group and may be added to it.
        BaseTable table = ApplicationUser.DEFINITION.createDefaultTable();

        AdfGroup group = getGroup();

        // Only "Y" marks an external group. Null or any other value is treated as internal.
        String groupType = (String) group.getCustomValue("EXTERNAL");

        String userType = null;
        if ("Y".equals(groupType)) {
            userType = ApplicationUser.UserType.External_User.name();
        }
        else {
            userType = ApplicationUser.UserType.Internal_User.name();
        }

        // now create an additional filter to exclude the users that have a record in ApplicationUserGroup
        // table so that only users that not asscociated with this group will be shown.
        final ObjectQuery<ApplicationUserGroup> userGroupQuery = ApplicationUserGroup.select();
        // Finds all current memberships of this group so that those users can be excluded from the
        // list.
        final Expression where1 = ApplicationUserGroup.GROUP_REF.isEqualTo(group.getRef());
        userGroupQuery.setWhere(where1);
        List<ApplicationUserGroup> usersGroupList = userGroupQuery.execute();
        List<String> userIdsList = new ArrayList<String>();
        for (ApplicationUserGroup userGroup : usersGroupList) {
            // Each member is added once per membership row, so a user with duplicate rows appears
            // twice, which does not change the exclusion.
            userIdsList.add(userGroup.getUser().getId());
        }
        // need to show users who are of the same type as the group and not alreayd associated with the group,
        // Also, if the group is to be associated with specific applications, show users associated with those
        // applications
        Expression where2 =
            ApplicationUser.TYPE.isEqualTo(userType).and(ApplicationUser.ID.isNotContainedIn(userIdsList));
        // When the group is tied to applications, a user must be linked to one with that name and
        // that application must be enabled.
        if (group != null && group.getApplications() != null) {
            where2 = ApplicationUser.applications().name().isEqualTo(group.getApplications())
                .and(ApplicationUser.applications().enabled().isTrue()).and(where2);
        }
        // System ECM users are never offered, whatever the group type.
        where2 = where2.and(getNonECMSystemUserExpression());
        // Narrows the default row security rather than replacing it, so existing visibility rules
        // still apply.
        table.setRowLevelSecurity(ApplicationUser.DEFINITION.getRowLevelSecurity().and(where2));
        return table;
    }

    /**
     * Return the rule for system ECM users. Exclude them all from being shown/selected in roles.
     * @return the expression excluding all system ECM users.
     */
    private Expression getNonECMSystemUserExpression() {
        // Each system ECM account is excluded by username, and the conditions are ANDed so that
        // none of them are listed.
        Expression exp = ApplicationUser.USERNAME.isNotEqualTo(IOUploaderECMUser.getUsername());
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SchedulerECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SixPoundSignsECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SourcingAdminECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SystemECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(ThirdPartySignAdminECMUser.getUsername()));
        return exp;
    }
    /**
     * Mainly just a security check.
     *
     * @return a boolean indicating the security/permission check result.
     */
    @Override
    public boolean isAllowed() {
        // With no group selected, the decision rests with the superclass check alone.
        AdfGroup adfGroup = getGroup();
        if (adfGroup != null) {
            GroupManager gm = GroupManager.getInstance();
            // Resolves the runtime group or role so that its name and dynamic expression can be
            // checked.
            Group group = gm.getGroupOrRole(adfGroup.getRef());
            // Disable the Add menu action for External and Internal groups.
            if (group.getName() != null &&
                ("Internal User".equals(group.getName()) || "External User".equals(group.getName()))) {
                return false;
            }
            String app = adfGroup.getApplications();
            if (app != null) {
                // The remote ID only matters when the group is tied to "ESP". Such groups cannot
                // take manual additions.
                String remoteId = (String) adfGroup.getCustomValue("REMOTE_ID");
                if ("ESP".equals(app) && remoteId != null) {
                    return false;
                }
                // Do not allow users to be added to roles, if we have it set they will be auto-added.
                if (group.getDynamicExpression() != null) {
                    return false;
                }
            }
        }
        return super.isAllowed();
    }

    /**
     * Call back function to associate the selected users with the group.
     *
     * @param users
     *            the list of users.
     *
     * @throws PersistenceException
     *             in case of failure further processing during runtime.
	 */
	@Override
	protected void associateUsers(List<com.jalvolio.model.ApplicationUser> users) throws PersistenceException
    {
        // make sure we are not adding an ECM system user to normal groups
        AdfGroup group = getGroup();
        
        // Same type rule as createTable: only "Y" means external, so the selection checks match
        // the listed users.
        String groupType = (String) group.getCustomValue("EXTERNAL");
        String userType = null;
        if ("Y".equals(groupType))
        {
			        		userType = ApplicationUser.UserType.External_User.name();
        }
        else
        {
			        		userType = ApplicationUser.UserType.Internal_User.name();			    
        }

        // if the group has application specified, then make sure the user is associated with the correct application
        // as well.
        String groupApp = group.getApplications();

		// Passwords are reset below only when the group grants permission to show the login
		// action.
		boolean groupHasEnableShowLoginActionPermission = false;
		
		// Determine whether the group this user is being added to has permission to enable adf logon for this user
		AdfConfiguredProperty enableShowLoginActionAllowed =
			  group.getProperty(new EnableShowLoginAction().getRef(),
			  DataAction.ALLOWED.getName());
			  
		// A missing property or any value other than "true" leaves reset off.
		if (enableShowLoginActionAllowed != null &&
			Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue()))
		{
			groupHasEnableShowLoginActionPermission = true;
		}
		
		// Collect the users that need to have their passwords reset.
		List<ApplicationUser> usersWhosePasswordsNeedToBeReset = new ArrayList<ApplicationUser>();
		ListIterator<com.jalvolio.model.ApplicationUser> iter = users.listIterator();
		// Every user is checked before anyone is added. One invalid user aborts the whole batch
		// with no changes made.
		while (iter.hasNext())
		{
			ApplicationUser user = (ApplicationUser) iter.next();
			
			// System ECM users are rejected with a generic error, and no user is associated.
			if (user.isEcmSystemUser())
			{
				new MessageDialog(Message.ERROR, Message.ERROR, Buttons.OK).setVisible(true);
				return;
			}
			
			// Type must match exactly. A user whose type is null fails here.
			if (!userType.equals(user.getType()))
			{
				new MessageDialog(Message.ERROR,
					MessageVSM.INAPPROPRIATE_USER_TYPE_FOR_GROUP_TYPE,
					Buttons.OK).setVisible(true);
				return;
			}
			
			// Users not enabled for the group's application are rejected, matching the filter used
			// in createTable.
			if (groupApp != null && !user.isSuiteAppEnabled(groupApp))
			{
				new MessageDialog(Message.ERROR,
					MessageVSM.USER_IS_NOT_ENABLED_FOR_APPLICATION_ASSOCIATED_WITH_GROUP,
					Buttons.OK).setVisible(true);
				return;
			}

			// Active users with an empty password who cannot authenticate get their password reset.
			if (groupHasEnableShowLoginActionPermission &&
				user.isActive() &&
				StringUtil.isEmptyString(user.getPassword()) &&
				!user.canAuthenticate())
			{
				usersWhosePasswordsNeedToBeReset.add(user);
			}
		}
		
		// Add the users to the group
		super.associateUsers(users);
		
		boolean first = true;
		final StringBuffer _messages = new StringBuffer();
		ApplicationUser actor = (ApplicationUser)ApplicationUser.getInstance();
		boolean expiration = false;
		// Each reset user contributes one line to a single combined dialog rather than one dialog
		// per user.
		for (ApplicationUser user : usersWhosePasswordsNeedToBeReset)
		{
			try
			{
				// A failed reset is ignored. The user then has no new password and gets the
				// message without it.
				user.resetPassword();
			}
			catch (RMException ignore)
			{}
			String displayName = user.getDisplayName();
			String newPassword = user.getNewPassword();
			
			// The new password is read before it is cleared, so it only exists long enough to
			// build the message.
			user.clearNewPassword();
			String message = null;

			// The plain password is shown only to the user themself, or to an administrator when
			// the properties allow it.
			if (newPassword
					!= null &&
					(actor.equals(user) || ApplicationProperties.shouldPopupPasswordToAdministrator()))
			{
				message =
						MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(
							displayName,
							newPassword).getTranslatedText();
			}
			else
			{
				message =
						MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(
							displayName).getTranslatedText();
			}
			
			// One temporary password is enough to add the expiry note once at the end.
			if (user.isTemporaryPassword())
			{
				expiration = true;
			}

			// Lines are joined by newlines, with none before the first, e.g. three resets give two
			// newlines.
			if (first)
			{
				first = false;
			}
			else
			{
				_messages.append("\n");
			}
			_messages.append(message);
		}
		
		// Sync all associated users
		for (com.jalvolio.model.ApplicationUser user : users)
		{
			((ApplicationUser) user).sync();
		}
		
		// The dialog appears only if at least one password was reset.
		if (_messages.length() > 0)
		{
			if (expiration)
			{
				_messages.append("\n");
				_messages.append(MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(
					ApplicationProperties.TEMPORARY_PASSWORD_MINUTES).getTranslatedText());
			}

			new MessageDialog(Message.INFO, new Message(_messages.toString()), Buttons.OK).setVisible(true);
		}
        
    }
}
