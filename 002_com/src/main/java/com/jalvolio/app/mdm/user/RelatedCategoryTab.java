/*
 * Shows a user's UserCategory links as a related table. The generic insert and delete actions are
 * replaced by AddCategoriesToUserAction and RemoveCategoriesFromUserAction, each added only when
 * allowed and bound to the user shown.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

/**
 * Related tab of the categories of an internal user, with the actions to link and unlink
 * categories when the user may do so.
 */
public class RelatedCategoryTab extends RelatedTableTab {

	/**
	 * @param form the user form the tab is added to; the tab reads its user when it is shown
	 */
	public RelatedCategoryTab(ApplicationUserForm form) {
		super(ApplicationUser.USER_CATEGORIES, UserCategory.CATEGORY);
	}

	@Override
	protected BaseTable createTable(Persistent object) {
		BaseTable table = super.createTable(object);
		table.removeInsertAction();
		table.removeDeleteAction();
		ApplicationUser user = (ApplicationUser) object;
		AddCategoriesToUserAction add = UserCategory.DEFINITION.createDataAction(AddCategoriesToUserAction.class);
		// Each action gets the user before it is added, since both read it to decide whether they
		// are enabled and when they run.
		if (add.isAllowed()) {
			add.setUser(user);
			table.addDataAction(add);
		}
		RemoveCategoriesFromUserAction remove = UserCategory.DEFINITION.createDataAction(RemoveCategoriesFromUserAction.class);
		if (remove.isAllowed()) {
			remove.setUser(user);
			table.addDataAction(remove);
		}
		return table;
	}
}
