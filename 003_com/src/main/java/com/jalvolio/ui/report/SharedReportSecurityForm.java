package com.jalvolio.ui.report;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.misc.GroupControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A form taking care of the group security related to a shared report.
 */
public class SharedReportSecurityForm extends PlainForm {
	
	private GroupControl _roles;
	private GroupControl _groups;
	private boolean _required;
	
	/**
	 * Constructs a SharedReportSecurityForm. The default role is excluded as an option
	 * and a selection is not required.
	 * @param showOnlyEditableGroupsAndRoles
	 *            If true, consider only those groups and roles the user can edit, otherwise
	 *            consider all groups and roles.
	 * @param showOnlyViewGranted
	 * 			  Whether the form will be showing only view-granted reports.
	 */
	public SharedReportSecurityForm(boolean showOnlyEditableGroupsAndRoles, boolean showOnlyViewGranted) {
		// Excludes the default role and makes selection optional.
		this(showOnlyEditableGroupsAndRoles, true, false, showOnlyViewGranted);
	}
	
	/**
	 * Constructs a SharedReportSecurityForm.
	 * @param showOnlyEditableGroupsAndRoles
	 *            If true, consider only those groups and roles the user can edit, otherwise
	 *            consider all groups and roles.
	 * @param excludeDefaultRole
	 * 		      Whether to exclude the default role as an option or not.
	 * @param required
	 *            True if select is required.
	 */
	public SharedReportSecurityForm(boolean showOnlyEditableGroupsAndRoles, boolean excludeDefaultRole, boolean required) {
		// Shows both roles and groups, since view-granted mode is off.
		this(showOnlyEditableGroupsAndRoles, excludeDefaultRole, required, false);
	}
	
	/**
	 * Constructs a SharedReportSecurityForm.
	 * @param showOnlyEditableGroupsAndRoles
	 *            If true, consider only those groups and roles the user can edit, otherwise
	 *            consider all groups and roles.
	 * @param excludeDefaultRole
	 * 		      Whether to exclude the default role as an option or not.
	 * @param required
	 *            True if select is required.
	 * @param showOnlyViewGranted
	 * 			  Whether the form will be showing only view-granted reports.
	 */
	public SharedReportSecurityForm(boolean showOnlyEditableGroupsAndRoles, boolean excludeDefaultRole, boolean required, boolean showOnlyViewGranted) {
		_required = required;
		addGroup(Message.ROLES, 1);
		_roles = new GroupControl(Group.GroupType.ROLE, showOnlyEditableGroupsAndRoles, excludeDefaultRole,
			showOnlyViewGranted);
		addControl(_roles);
		// In view-granted mode only roles are shown and _groups stays null, which
		// getSelectedGroups allows for.
		if (!showOnlyViewGranted) {
			addGroup(Message.GROUPS, 1);
			_groups = new GroupControl(Group.GroupType.GROUP, showOnlyEditableGroupsAndRoles, excludeDefaultRole,
				showOnlyViewGranted);
			addControl(_groups);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#validateControls()
	 */
	@Override
	public void validateControls() throws ValidationException {
		// An empty selection fails only when the form was built as required.
		if (_required && getSelectedGroups().isEmpty()) {
			throw new ValidationException(MessageReport.PLEASE_SELECT_AT_LEAST_ONE_ROLE_OR_GROUP_TO_SHARE_THIS_REPORT_WITH );	
		}
	}

	/**
	 * Sets the selected roles.
	 * @param groups
	 *            The roles to select.
	 */
	public void setChoices(List<Group> groups) {
		// Only roles are set here; the groups control keeps its current selection.
		_roles.setValue(groups);
	}

	/**
	 * Returns the selected groups and roles.
	 * @return the selected groups within this control.
	 */
	@SuppressWarnings("unchecked")
	public List<Group> getSelectedGroups() {
		// Roles come first in the returned list, followed by groups when that control exists and
		// has a value.
		List<Group> selectedGroups = new ArrayList<Group>();
		selectedGroups.addAll((Collection<Group>) _roles.getValue());
		if (_groups != null && _groups.getValue() != null) {
			selectedGroups.addAll((Collection<Group>) _groups.getValue());
		}
		return selectedGroups;
	}

}
