/*
 * Adds users to the team of an object. The interactive path computes the users who are already
 * members, excludes them from the users a party may refer to, and shows the remaining users in a
 * multi-select popup; the users that were picked go through setUsers and performAction, and the
 * table is then refreshed. performAction is transactional and creates one user party per user who
 * is not yet a member, linked to the owner through the owner attribute. setOwner has to be called
 * before the action is enabled or run, since both the member lookup and the new parties depend on
 * the owner.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Adds users to the team of an object (a project or a milestone): on the Team tab of its form,
 * where PartyTable adds the action, the user picks them among the users who can be team members
 * (the row level security of a party's user) and are not on the team yet; each becomes a party of
 * type User under the user's name. {@link #setUsers(List)} and {@link #performAction()} do the
 * same without the dialog.
 */
public abstract class AbstractAddTeamMembersAction extends DataAction
{
	/**
	 * The Party attribute that points to the owner; it is used both to find the current members
	 * and to link the new parties.
	 */
	private final Attribute _ownerAttribute;
	/**
	 * Stays null until setOwner is called; while it is null, resetState keeps the action disabled.
	 */
	private Persistent _owner;
	/**
	 * The list is never null, because setUsers replaces null with an empty list.
	 */
	private List<ApplicationUser> _users = new ArrayList<ApplicationUser>();

	/**
	 * @param ownerAttribute the party's reference to the object whose team it is on
	 */
	protected AbstractAddTeamMembersAction(Attribute ownerAttribute)
	{
		super(Party.DEFINITION, MessagePGM.ADD_TEAM_MEMBERS.append("..."), MessagePGM.ADD_TEAM_MEMBERS,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
		_ownerAttribute = ownerAttribute;
	}

	/** The object whose team the users join. */
	public void setOwner(Persistent owner)
	{
		_owner = owner;
	}

	public void setUsers(List<ApplicationUser> users)
	{
		// Passing null is the same as passing an empty list, so performAction then adds nobody.
		_users = (users == null) ? new ArrayList<ApplicationUser>() : users;
	}

	@Override
	public boolean shouldDisplayActionRulesInAdminConfig()
	{
		return false;
	}

	@Override
	public void resetState()
	{
		super.resetState();
		// The action can only be used once an owner has been set.
		setEnabled(_owner != null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Starts from the users a party may refer to, the same restriction that UserPartyForm
		// applies.
		ObjectQuery<?> rls = AssignTaskAction.getRowLevelSecurity(Party.USER, false);
		List<String> members = getMemberIds();
		// The exclusion is added only when there are members; with an empty team the query stays
		// the plain restriction.
		if (!members.isEmpty())
		{
			rls = rls.and(ApplicationUser.ID.isNotContainedIn(members));
		}
		ApplicationUserTable table = new ApplicationUserTable();
		table.setRowLevelSecurity(rls);
		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(getDescription(), table);
		// The dialog stays open when it is cleared, and several users can be picked in one go.
		dialog.setCloseOnClear(false);
		dialog.setMultiSelectMode(true);
		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					// Nothing is added when the dialog is canceled.
					doAddUsers(((PopupListDialog) d).getValueSelected());
				}
			}
		});
		dialog.setVisible(true);
	}

	@SuppressWarnings("unchecked")
	private void doAddUsers(Object selected)
	{
		List<ApplicationUser> users = new ArrayList<ApplicationUser>();
		// Accepts either a collection or a single user as the selection; any other value gives an
		// empty list, and performAction then does nothing.
		if (selected instanceof Collection)
		{
			users.addAll((Collection<ApplicationUser>) selected);
		}
		else if (selected instanceof ApplicationUser)
		{
			users.add((ApplicationUser) selected);
		}
		// The list for performAction is set first, because performAction reads it from the field
		// and takes no argument.
		setUsers(users);
		try
		{
			performAction();
			// The refresh happens only after a successful save, so a failure shows the error
			// dialog and leaves the view as it was.
			refresh();
		}
		catch (RMException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Puts the users set with {@link #setUsers(List)} on the owner's team; those on it already are
	 * skipped.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException
	{
		// The members are read once at the start; users added during the loop are appended to this
		// list.
		List<String> members = getMemberIds();
		for (ApplicationUser user : _users)
		{
			// Example: with the members [u1] and the users [u1, u2, u2], only one party is
			// created, for u2.
			if (!members.contains(user.getId()))
			{
				Party party = Party.DEFINITION.newInstance();
				party.setType(Party.TYPE_USER);
				party.setUser(user);
				// The party's name is the user's string form.
				party.setName(String.valueOf(user));
				// This links the party to the team's owner through the subclass's attribute.
				party.setValue(_ownerAttribute, _owner);
				party.saveOrUpdate();
				// Records the new member so that a duplicate later in the list is skipped.
				members.add(user.getId());
			}
		}
	}

	/** The ids of the users on the owner's team. */
	private List<String> getMemberIds()
	{
		List<String> ids = new ArrayList<String>();
		// Parties without a user, such as group or supplier parties, are ignored, so the list
		// holds only user ids.
		for (Party party : Party.select().where(_ownerAttribute.isEqualTo(_owner)).execute())
		{
			if (party.getUser() != null)
			{
				ids.add(party.getUser().getId());
			}
		}
		return ids;
	}
}
