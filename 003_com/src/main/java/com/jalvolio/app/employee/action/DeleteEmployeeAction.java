/*
 * Delete action for HrInfo records that first unlinks the users referring to each selected record.
 * It then lets DeleteAction delete the records.
 */
package com.jalvolio.app.employee.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.HrInfo;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes employee records; the users that pointed at a deleted record keep no link to it.
 */
public class DeleteEmployeeAction extends DeleteAction {

	public DeleteEmployeeAction() {
		super(HrInfo.DEFINITION);
	}

	@Override
	public void performAction() throws RMException {
		// Every user whose HR_INFO equals a selected record has it set to null and is saved. This
		// is done for all selected records before super.performAction deletes any of them.
		for (Persistent object : getSelectedObjects()) {
			for (ApplicationUser user : ApplicationUser.select().where(ApplicationUser.HR_INFO.isEqualTo(object)).execute()) {
				user.setHrInfo(null);
				PersistenceService.getInstance().saveOrUpdate(user);
			}
		}
		super.performAction();
	}
}
