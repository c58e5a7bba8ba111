/*
 * Specializes AdfGroupCriteria for roles. Construction is handed to the parent unchanged, isRole
 * reports true, and getRlsMessage supplies the "Roles" message.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;
import com.jalvolio.i18n.Message;

public class RoleCriteria extends AdfGroupCriteria {

	public RoleCriteria(Criteria criteria) {
		super(criteria);
	}
	
	public RoleCriteria(RoleKey role) {
		super(role);
	}
	
	@Override
	protected boolean isRole() {
		return true;
	}
	
	@Override
	protected Message getRlsMessage() {
		return new Message("Roles"); //$NON-NLS-1$
	}
}
