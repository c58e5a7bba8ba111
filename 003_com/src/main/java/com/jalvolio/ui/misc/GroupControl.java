/*
 * Builds a list-valued button group with one choice for each group GroupManager allows for the
 * given type, filtered by the flags; the shorter constructors pass false for the flags they omit.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.control.ButtonGroupControl;

import java.util.List;

public class GroupControl extends ButtonGroupControl {
	
	public GroupControl(Group.GroupType groupType, boolean showOnlyEditable) {
		this(groupType, showOnlyEditable, false);
	}
	public GroupControl(Group.GroupType groupType, boolean showOnlyEditable, boolean excludeDefaultRole) {
		this(groupType, showOnlyEditable, excludeDefaultRole, false);
	}
	
	public GroupControl(Group.GroupType groupType, boolean showOnlyEditable, boolean excludeDefaultRole, boolean showOnlyViewGranted) {
		super(null, false, List.class);

		for (Group group : GroupManager.getInstance().getAllowedGroups(groupType)) {
			if (group.isRole() && group.isDefault() && excludeDefaultRole)
				continue;
			// When showOnlyViewGranted is set it decides alone and showOnlyEditable is ignored;
			// default roles are dropped first whenever excludeDefaultRole is set.
			if (showOnlyViewGranted) {
				if (group.isGrantedView())
					addChoice(group);
			} else if (showOnlyEditable && !group.allowGroupAuthorization())
				continue;
			else
				addChoice(group);
		}
		
		setVerticalOrientation(3);
	}

}
