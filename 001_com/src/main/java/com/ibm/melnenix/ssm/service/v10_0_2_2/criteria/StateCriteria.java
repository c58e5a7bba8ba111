/*
 * Builds State criteria from a StateKey by resolving the key's country, then looking the state up
 * by that country and the key's name. A state-name match and a country-code match are each added
 * only when their lookup returned something.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Country;

public class StateCriteria extends BusinessObjectCriteria
{
    private StateCriteria() throws RMException
    {
        super(State.DEFINITION);
    }
    
    public StateCriteria(StateKey stateKey) throws RMException
    {
        this();
        
        Country c = (Country)(stateKey.getCountry() == null ? null : stateKey.getCountry().resolve(false));
        State state = com.jalvolio.model.mdm.State.getState(c, stateKey.getName());
        // If getState returns null, no name match is added, so the criteria may match by country
        // alone or by nothing.
        if (state != null)
        {
            getCriteria().getWheres().add(new WhereMatchesString(State.NAME.getFullName(), state.getName()));        
        }
        if (c != null)
        {
            getCriteria().getWheres().add(new WhereMatchesString(State.country().countryCode().getFullName(), c.getCountryCode()));
        }
    }
}
