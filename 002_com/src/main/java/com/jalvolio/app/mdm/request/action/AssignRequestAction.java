/*
 * Reassigns selected requests whose status is not "Closed" to one user, limiting the choice to
 * users that pass a row level security query. actionPerformed opens a popup list filtered by
 * getRowLevelSecurity, and picking a user runs doUserSelected. doUserSelected skips requests
 * already held by that user, calls assignRequest for the rest, refreshes the view and confirms in
 * a dialog. performAction does the same for the user given through setCandidateUser, but first
 * re-runs the filter for that user and throws a ValidationException when the user is not found.
 * assignRequest saves the new assignee, records the old-to-new change and triggers workflows.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class AssignRequestAction extends DataAction {
	/**
	 * Read only by performAction. When it is null, the permission query is skipped and the
	 * selected requests are assigned to null.
	 */
	private ApplicationUser _candidateUser;
	private static final Logger s_logger = Logger.getLogger(AssignRequestAction.class);
	
	public AssignRequestAction() {
		super(Request.DEFINITION, Message.ASSIGN.append("..."), Message.ASSIGN.append("..."), BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), true, true);
		
		// Requests with status "Closed" never qualify for this action.
		setBaseRule(Request.STATUS.isNotEqualTo("Closed"));
	}
	
	public void setCandidateUser(ApplicationUser user) {
		_candidateUser = user;
	}
	
	/**
	 * Returns the default user filter: the required row level security limited
	 * to users whose organization (or one of whose applications' organization)
	 * is among the allowed organizations, ordered by display name.
	 */
	public static ObjectQuery<com.jalvolio.model.ApplicationUser> getDefaultRowLevelSecurity(boolean isConfigMode) {
		Expression inOrgHierarchy = null;

		// In config mode nothing is resolved here, so the query keeps the unresolved parameter
		// through the fallback below.
		if (!isConfigMode) {
			try {
				List allowedOrgIds = (List) GatewayRuntimeParameter.ALLOWED_ORG_IDS
						.resolve();
				inOrgHierarchy = ApplicationUser.organization().id()
						.isContainedIn(allowedOrgIds).or(
								ApplicationUser.applications().organization()
										.id().isContainedIn(allowedOrgIds));
			} catch (RMException e) {
				s_logger.error(
						"Error evaluating ALLOWED_ORG_IDS runtime parameter", e);
				// Clearing the expression on failure sends control to the fallback, so the query
				// still carries an organization limit.
				inOrgHierarchy = null;
			}
		}

		// Fall back to the unresolved runtime parameter
		if (inOrgHierarchy == null)
			inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(
					GatewayRuntimeParameter.ALLOWED_ORG_IDS).or(
					ApplicationUser.applications().organization().id()
							.isContainedIn(
									GatewayRuntimeParameter.ALLOWED_ORG_IDS));

		ObjectQuery rls = getRequiredRowLevelSecurity().and(inOrgHierarchy).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		// Both the required and the organization conditions are combined before this flag is set
		// on the whole query.
		rls.setRowLevelSecurity(true);
		rls.setName(com.jalvolio.i18n.MessageVSM.INTERNAL_USERS);
		
		return rls;
	}

	
	/**
	 * This method returns the row level security every candidate user must
	 * satisfy: enabled for PGM and a member of a group that may close requests.
	 */
	private static ObjectQuery<com.jalvolio.model.ApplicationUser> getRequiredRowLevelSecurity() {
		// Both conditions go through the applications path, and the name is the literal "PGM".
		Expression enabledForPGM = ApplicationUser.applications().enabled().isTrue().and(ApplicationUser.applications().name().isEqualTo("PGM"));
		
		// The parameter object is passed unresolved, so its value is taken when the query runs.
		Expression canCloseRequest = ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_CLOSE_REQUESTS);
		
		ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(enabledForPGM).and(canCloseRequest);

		return rls;
	}
	
	
	/**
	 * This method returns a row level security that is used to filter the
	 * users available for this action.  The assigned user field's own row
	 * level security is used when set, otherwise the default one.
	 */
	private ObjectQuery<com.jalvolio.model.ApplicationUser> getRowLevelSecurity(boolean isConfigMode) {
		ObjectQuery rls = null;
		
		// The field's own query is ANDed with the required security rather than replacing it, so
		// the PGM and group conditions apply in both branches.
		if(Request.ASSIGNED_USER.getRowLevelSecurityQuery() != null){
			rls = getRequiredRowLevelSecurity().and(Request.ASSIGNED_USER.getRowLevelSecurityQuery());
		} else{
			rls = getDefaultRowLevelSecurity(isConfigMode);
		}
					
		// This runs after either branch, so it replaces the INTERNAL_USERS name that
		// getDefaultRowLevelSecurity sets.
		rls.setName(com.jalvolio.i18n.MessageVSM.INTERNAL_USER);
		
		return rls;
	}
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly = true)
	public void performAction() throws RMException {
			List requests = new ArrayList();
			// Selected objects that are not requests are skipped without error.
			for (Persistent object : getSelectedObjects()) {
				if (!(object instanceof Request))
					continue;
	
				Request request = (Request)object;
				// A request already held by the candidate is left out, so running the action again
				// changes nothing.
				if (ObjectUtil.equals(request.getAssignedUser(), _candidateUser))
					continue;
	
				requests.add(request);
			}
	
			// When nothing needs to change, the method returns before the permission query.
			if (requests.size() == 0) {
				return;
			} else if (_candidateUser != null) {
				String candidateUsername = _candidateUser.getUsername();
	
				// The candidate is looked up by username under the same filter the popup uses. An
				// empty result means the user is not permitted.
				ObjectList ret = getRowLevelSecurity(false).and(ApplicationUser.USERNAME.isEqualTo(candidateUsername)).execute();
				if (ret.size() == 0) {
					throw new ValidationException(MessagePGM.REQUEST_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_REQUEST.args(candidateUsername));
				}
				
			} 
	
			// The loop runs only after the check, so a rejected candidate leaves every request
			// unchanged.
			for (Request request : (List<Request>)requests) {
				assignRequest(request, _candidateUser);
			}
	}
	
	public void actionPerformed(ActionEvent e) {
		BaseForm form = getForm();
		if (form instanceof ContractRequestForm)
			((ContractRequestForm)form).resetContractCreatedMsg();
		
		ApplicationUserTable table = new ApplicationUserTable();
		table.setRowLevelSecurity(getRowLevelSecurity(false));
		table.removeColumn(ApplicationUser.supplier().companyName());
		final PopupListControl listControl = new PopupListControl(Message.SELECT_USER, true, table, true);
		listControl.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					
					ApplicationUser user = (ApplicationUser)listControl.getValue();
					doUserSelected(user);
				} catch (RMException ex) {
					// Errors from the selection are shown in a dialog instead of reaching the
					// popup control.
					new ErrorDialog(ex).setVisible(true);
				}
			}
		});

		listControl.doPopup();
	}
	
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly = true)
	private void doUserSelected(ApplicationUser newUser ) throws RMException {
		
		List requests = new ArrayList();
		for (Persistent object : getSelectedObjects()) {
			if (!(object instanceof Request))
				continue;

			Request request = (Request)object;
			if (ObjectUtil.equals(request.getAssignedUser(), newUser))
				continue;

			requests.add(request);
		}

		// No refresh or dialog happens when every selected request already has this user.
		if (requests.size() == 0)
			return;

		for (Request request : (List<Request>)requests) {
			assignRequest(request, newUser);
		}
		
		// Both the table and the form are refreshed here, while doAftertWorkflowCompletion
		// refreshes the form only when there is no table.
		if (getTable() != null)
			getTable().refresh();
		if (getForm() != null)
			getForm().doRefresh();

		Message objectName = Request.DEFINITION.getName();
		// A null user, meaning the request is unassigned, is shown as the translated NONE text.
		String userDisplayName = newUser == null ? Message.NONE.getTranslatedText() : newUser.getDisplayName();
		new MessageDialog(MessageVSM.OBJECT_ASSIGNED.args(objectName), MessageVSM.THE_SELECTED_OBJECTS_HAS_BEEN_ASSIGNED_TO_USER.args(objectName, userDisplayName), Buttons.OK).setVisible(true);
	
	}
	
	
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void assignRequest(Request request, ApplicationUser newUser) throws RMException {
		// The previous assignee is captured before the overwrite so the tracking entry can record
		// the change from old to new.
		ApplicationUser oldUser = request.getAssignedUser();
		request.setAssignedUser(newUser);
		request.saveOrUpdate();

		// The tracking entry is written after the save and before workflows are triggered.
		createDataActionTracking(request, Request.ASSIGNED_USER, oldUser, newUser, Message.NONE);
		triggerDataActionWorkflows(request);
	}
	
	protected void doAftertWorkflowCompletion() {
		// The refresh is skipped entirely for service requests.
		if (!ServiceRequestContext.isServiceRequest()) {
			if (getTable() != null)
				getTable().refresh();
			else if (getForm() != null)
				getForm().doRefresh();
		}
	}
}
