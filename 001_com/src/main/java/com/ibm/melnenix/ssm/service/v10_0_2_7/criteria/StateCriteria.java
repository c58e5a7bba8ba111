/*
 * Builds state search criteria by first resolving the key's country, then looking up the state by
 * that country and the key's name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Country;

public class StateCriteria extends BusinessObjectCriteria {

	@SuppressWarnings("unused")
	private StateCriteria() throws RMException {
		super(State.DEFINITION);
	}
	
	public StateCriteria(StateKey st) throws RMException {
		this();
		// A key without a country leaves country null, and that null is passed to the state lookup
		// as is.
		Country country = st.getCountry() == null ? null : (Country)st.getCountry().resolve(false);
		State state = com.jalvolio.model.mdm.State.getState(country, st.getName());
		// The where uses the name of the looked-up state and is skipped when the lookup finds
		// none. The country code where is added whenever a country resolved, so a key matching
		// neither adds no where.
		if (state != null) {
			getCriteria().getWheres().add(new WhereMatchesString(State.NAME.getFullName(), state.getName()));
		}
		if (country != null) {
			getCriteria().getWheres().add(new WhereMatchesString(State.country().countryCode().getFullName(), country.getCountryCode()));
		}
	}

}
