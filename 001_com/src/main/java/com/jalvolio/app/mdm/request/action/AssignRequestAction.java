/*
 * Reassigns the selected Request records to a chosen user. Requests whose status is "Closed" are
 * excluded by the base rule. Interactively, actionPerformed pops up a user list filtered by
 * getRowLevelSecurity, and the selection goes to doUserSelected, which assigns, refreshes the
 * table and form, and confirms with a dialog. Programmatically, setCandidateUser must be called
 * before performAction, which checks that the candidate passes the same security query before
 * assigning. Both paths skip non-Request objects and requests already held by the target user, and
 * route each change through assignRequest.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.apache.log4j.Logger;

public class AssignRequestAction extends DataAction
{
	private static final Logger s_logger = Logger.getLogger(AssignRequestAction.class);
	
	/**
	 * Target user for performAction; null means unassign, and in that case the permission check in
	 * performAction is skipped.
	 */
	private ApplicationUser _candidateUser = null;
	
	public AssignRequestAction()
	{
		super(
			Request.DEFINITION,
			Message.ASSIGN.append("..."),
			Message.ASSIGN.append("..."),
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"),
			true,
			true);
		
		setBaseRule(Request.STATUS.isNotEqualTo("Closed"));
	}
	
	
	public void setCandidateUser(ApplicationUser candidateUser)
	{
		_candidateUser = candidateUser;
	}
	
	
	/**
	 * Used when the assigned-user column defines no security query of its own. It matches users
	 * with an enabled "PGM" application who belong to a group listed in GROUPS_CAN_CLOSE_REQUESTS
	 * and whose own organization, or an application's organization, is in the allowed org id list;
	 * the results are sorted by display name ascending.
	 */
	public static ObjectQuery<com.jalvolio.model.ApplicationUser> getDefaultRowLevelSecurity()
	{
		List<Long> allowedOrgIds = null;
		
		try
		{
			allowedOrgIds = (List<Long>) GatewayRuntimeParameter.ALLOWED_ORG_IDS.resolve();
		}
		catch (RMException e)
		{
			s_logger.error("Error evaluating ALLOWED_ORG_IDS runtime parameter", e);
			
			// When the runtime parameter cannot be resolved, the error is logged and a one-element
			// list is used instead of leaving the list null, so the query can still be built.
			allowedOrgIds = Collections.singletonList(-1L);
		}
		
		//Only support users of the allowed orgs, i.e. same org and children
		Expression inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(allowedOrgIds).or(
			ApplicationUser.applications().organization().id().isContainedIn(allowedOrgIds));

		Expression enabledForPGM = ApplicationUser.applications().enabled().isTrue().and(ApplicationUser.applications().name().isEqualTo("PGM"));
		
		Expression canCloseRequest = ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_CLOSE_REQUESTS);
		
		ObjectQuery<com.jalvolio.model.ApplicationUser> rls = new ObjectQuery(ApplicationUser.DEFINITION).where(enabledForPGM).and(canCloseRequest).and(inOrgHierarchy).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		
		rls.setRowLevelSecurity(true);
		
		rls.setName(MessageVSM.INTERNAL_USERS);
		
		return rls;
	}

	
	/**
	 * The popup table and the check in performAction both use this query, so a user offered in the
	 * list is also one that validation accepts.
	 */
	private ObjectQuery<com.jalvolio.model.ApplicationUser> getRowLevelSecurity()
	{
		ObjectQuery<com.jalvolio.model.ApplicationUser> rls = null;
				
		if (Request.ASSIGNED_USER.getRowLevelSecurityQuery() != null)
		{
			rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(Request.ASSIGNED_USER.getRowLevelSecurityQuery());
		}
		else
		{
			//use default if this column does not have one defined
			rls = getDefaultRowLevelSecurity();
		}
		
		rls.setName(MessageVSM.INTERNAL_USERS);
		
		return rls;
	}
	
	
	@Override
	public void performAction() throws RMException
	{
		List<Request> requests = new ArrayList<Request>();
		
		for (Persistent object : getSelectedObjects())
		{
			if (!(object instanceof Request))
			{
				continue;
			}
			
			Request request = (Request) object;
			
			// Skipping requests already assigned to the target avoids a needless commit,
			// field-tracking entry and workflow trigger.
			if (ObjectUtil.equals(request.getAssignedUser(), _candidateUser))
			{
				continue;
			}
			
			requests.add(request);
		}
		
		// With nothing to change, the method returns before running the permission query.
		if (requests.size() == 0)
		{
			return;
		}
		
		if (_candidateUser != null)
		{
			String candidateUsername = _candidateUser.getUsername();
			
			// The security query is narrowed to the candidate's username; an empty result means
			// the candidate is not permitted, and the exception is thrown before any request is
			// modified.
			ObjectList<com.jalvolio.model.ApplicationUser> ret = getRowLevelSecurity().and(ApplicationUser.USERNAME.isEqualTo(candidateUsername)).execute();
			
			if (ret.size() == 0)
			{
				throw new ValidationException(MessagePGM.REQUEST_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_REQUEST.args(candidateUsername));
			}
		}
		
		// Each request commits on its own, so if one assignment fails, the requests assigned
		// before it stay committed.
		for (Request request : requests)
		{
			assignRequest(request, _candidateUser);
		}
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		ApplicationUserTable table = new ApplicationUserTable();
		
		table.setRowLevelSecurity(getRowLevelSecurity());
		
		table.removeColumn(ApplicationUser.supplier().companyName());
		
		final PopupListControl listControl = new PopupListControl(Message.SELECT_USER, true, table, true);
		
		listControl.addActionListener(
			new BaseActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					try
					{
						ApplicationUser user = (ApplicationUser) listControl.getValue();
						
						// Errors from assignment are shown in an ErrorDialog rather than
						// propagated out of the listener.
						doUserSelected(user);
					}
					catch (RMException re)
					{
						new ErrorDialog(re).setVisible(true);
					}
				}
			});
		
		listControl.doPopup();
	}
	
	
	private void doUserSelected(ApplicationUser newUser) throws RMException
	{
		List<Request> requests = new ArrayList<Request>();
		
		for (Persistent object : getSelectedObjects())
		{
			if (!(object instanceof Request))
			{
				continue;
			}
			
			Request request = (Request) object;
			
			if (ObjectUtil.equals(request.getAssignedUser(), newUser))
			{
				continue;
			}
			
			requests.add(request);
		}

		if (requests.size() == 0)
		{
			return;
		}

		for (Request request : requests)
		{
			assignRequest(request, newUser);
		}

		// The table and form are refreshed only when present, so that they show the new assignee.
		if (getTable() != null)
		{
			getTable().refresh();
		}
		
		if (getForm() != null)
		{
			getForm().doRefresh();
		}
	
		Message objectName = Request.DEFINITION.getName();
		
		// A null user is reported as the translated "None" text.
		String userDisplayName = (newUser == null) ? Message.NONE.getTranslatedText() : newUser.getDisplayName();

		new MessageDialog(
			MessageVSM.OBJECT_ASSIGNED.args(objectName),
			MessageVSM.THE_SELECTED_OBJECTS_HAS_BEEN_ASSIGNED_TO_USER.args(objectName, userDisplayName),
			Buttons.OK).setVisible(true);
	}
	
	
	private void assignRequest(Request request, ApplicationUser newUser) throws RMException
	{
		// The old user is read before the setter so the field-tracking entry records both the
		// before and after values; tracking and workflows run only after a successful commit.
		ApplicationUser oldUser = request.getAssignedUser();
		
		request.setAssignedUser(newUser);
		
		request.commit();
		
		createFieldTracking(request, Request.ASSIGNED_USER, oldUser, newUser);
		
		triggerDataActionWorkflows(request);
	}

}
