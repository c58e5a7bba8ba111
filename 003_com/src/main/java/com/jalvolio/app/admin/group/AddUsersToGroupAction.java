/*
 * Lets a user pick several application users from a popup list and attach them to an AdfGroup,
 * which may be a role or a group, and records the change in configuration tracking. setGroup must
 * be called before the action fires. actionPerformed first guards the system administrator role,
 * then opens a multi-select PopupListDialog. The dialog's close listener calls associateUsers and
 * refreshes the owning table. associateUsers skips users already linked to the group ref, saves a
 * new ApplicationUserGroup link for each remaining user, fills in a missing primary group, and
 * writes one tracking entry naming the added users.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class AddUsersToGroupAction extends DataAction {
	public AddUsersToGroupAction() {
		super(ApplicationUser.DEFINITION, Message.ADD.append("..."), Message.ADD_USERS_TO_THIS_ROLE_GROUP, BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), true, false);
	}

	/**
	 * Besides storing the target, this switches the action's description between the role and
	 * group wording; actionPerformed later uses that description as the popup title.
	 */
	void setGroup(AdfGroup group) {
		this._group = group;
		if (this._group.isRole()) {
			setDescription(Message.ADD_USERS_TO_THIS_ROLE);
		} else {
			setDescription(Message.ADD_USERS_TO_THIS_GROUP);
		}
	}

	protected AdfGroup getGroup() {
		return this._group;
	}

	protected BaseTable createTable() {
		return ApplicationUser.DEFINITION.createDefaultTable();
	}

	public void actionPerformed(ActionEvent e) {
		// Without a group from setGroup there is nothing to add users to, so the action fails with
		// a runtime exception.
		if (this._group == null) {
			throw new RMRuntimeException();
		}
		// A user who is not the admin user may grant the role with ref "Roles.Root.System
		// Administrator" only when the component factory allows it and that user is a system
		// administrator; otherwise an info message is shown and no popup opens.
		if ((!Application.getInstance().getApplicationUser().isAdminUser()) && (this._group.getRef().equals("Roles.Root.System Administrator"))) {
			if (!ComponentFactory.getInstance().allowGrantSysAdminRoleToOtherSystemAdmins()) {
				new MessageDialog(Message.INFO, MessageAdministration.ONLY_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE, Buttons.OK).setVisible(true);
				return;
			}
			if (!Application.getInstance().isSystemAdministrator()) {
				new MessageDialog(Message.INFO, MessageAdministration.ONLY_SYS_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE, Buttons.OK).setVisible(true);
				return;
			}
		}
		BaseTable table = createTable();
		PopupListDialog dialog = new PopupListDialog(getDescription(), table);
		dialog.setCloseOnClear(false);
		// Multi-select lets several users be added at once; the selection comes back as a List.
		dialog.setMultiSelectMode(true);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// Cancel or a null selection ends without changes; a PersistenceException from
				// saving is shown in an error dialog rather than propagated.
				if (d.isCanceled()) {
					return;
				}
				List users = (List) ((PopupListDialog) d).getValueSelected();
				if (users == null) {
					return;
				}
				try {
					AddUsersToGroupAction.this.associateUsers(users);
					// Refresh so the newly linked users appear in the table this action belongs
					// to.
					AddUsersToGroupAction.this.getTable().refresh();
				} catch (PersistenceException ex) {
					new ErrorDialog(ex).setVisible(true);
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * The annotation asks for rollback on any Throwable, including checked exceptions such as
	 * PersistenceException.
	 */
	@Transactional(rollbackFor = { Throwable.class })
	protected void associateUsers(List<ApplicationUser> users) throws PersistenceException {
		String ref = this._group.getRef();
		ArrayList userIds = new ArrayList();
		for (ApplicationUser user : users) {
			userIds.add(user.getId());
		}
		// One query fetches the existing links for this group ref among all selected user ids,
		// instead of one lookup per user. Example: selecting users 5, 7 and 9 when 7 is already
		// linked returns one row, so only 5 and 9 get new links.
		ObjectList existingAppUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.GROUP_REF.isEqualTo(ref).and(ApplicationUserGroup.user().id().isContainedIn(userIds)))
				.execute();

		List addedUserNamesList = new ArrayList();

		for (ApplicationUser user : users) {
			boolean alreadyAssociated = false;
			// Linear scan of the prefetched links, matching by user id rather than object
			// identity.
			for (Iterator iterator = existingAppUserGroups.iterator(); iterator.hasNext();) {
				ApplicationUserGroup existingAppUserGroup = (ApplicationUserGroup) iterator.next();
				if (existingAppUserGroup.getUser().getId().equals(user.getId())) {
					alreadyAssociated = true;
					break;
				}
			}
			if (!alreadyAssociated) {
				addedUserNamesList.add(user.getDisplayName());
				ApplicationUserGroup appUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
				appUserGroup.setGroupRef(ref);
				appUserGroup.setUser(user);
				appUserGroup.saveOrUpdate();

				// A user with no primary application group gets this group's one; an existing
				// primary group is kept.
				if (user.getPrimaryApplicationGroup() == null) {
					user.setPrimaryApplicationGroup(this._group.getApplicationGroup());
					user.saveOrUpdate();
				}
			}
		}
		// Tracking is written only when at least one user was actually added, so re-selecting
		// users who are already linked leaves no entry. The tracked group comes from the parent
		// form's object, not from _group.
		if (!addedUserNamesList.isEmpty()) {
			ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForGroupOrRoleUpdate(
					((Group) getTable().getParentForm().getObject()).getAdfGroup(), Message.USERS_ADDED.getUnTranslatedText(), null, addedUserNamesList, Message.ASSIGNED_USERS.getUnTranslatedText());

			configurationTracking.saveOrUpdate();
		}
	}

	/**
	 * Re-enables the action whenever its state is reset.
	 */
	public void resetState() {
		setEnabled(true);
	}

	private AdfGroup _group;
}
