/*
 * Builds program search criteria from a caller-supplied Criteria or a ProgramKey. It also maps the
 * caller name "internalId" to the program id attribute, through a class-wide map built on first
 * use.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProgramKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Program;

import java.util.HashMap;
import java.util.Map;

public class ProgramCriteria extends BusinessObjectCriteria
{
	private static Map<String, String> s_nameMap;

	private ProgramCriteria() throws RMException {
		super(Program.DEFINITION);
	}
	
	public ProgramCriteria(Criteria criteria) throws RMException {
		this();
		setCriteria(criteria);
	}
	
	public ProgramCriteria(ProgramKey program) throws RMException {
		this();
		// With an internal id the key matches on id; otherwise it matches on the name alone. No
		// custom attribute wheres are added for a program key.
		if (program.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Program.ID.getFullName(), program.getInternalId()));
		} else {
			getCriteria().getWheres().add(new WhereMatchesString(Program.NAME.getFullName(), program.getName()));
		}
	}

	@SuppressWarnings("nls")
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Program.ID.getFullName());
		}
		// "internalId" becomes the program id full name; any other name, such as "name", is
		// returned as given.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
