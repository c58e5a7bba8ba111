/*
 * Extends the base State so that each insert and update is pushed to the state sync service once
 * the system is initialized, and adds static lookups that resolve a text value to one State within
 * a country. getState tries the short name first and then the full name, while getStateByShortName
 * and getStateByName each try one column only. Matching ignores case and trims the input. An empty
 * value gives null, and no match or several matches throw RMException.
 */
package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.StringUtil;

public class State extends com.jalvolio.model.State {

	protected State() {
	}

	/**
	 * Saves made before SystemInitializer reports initialized are not synced. A
	 * SynchronizationException is wrapped in RMException, so it leaves onInsert or onUpdate as a
	 * failure.
	 */
	private void onInsertAndUpdate() throws RMException {
		if (SystemInitializer.isInitialized()) {
			try {
				VSMDataSyncHelper.getInstance().getStateSyncService()
						.sync(getId().toString());
			} catch (SynchronizationException e) {
				e.printStackTrace();
				throw new RMException(e);
			}
		}
	}

	@Override
	protected void onInsert() throws RMException {
		super.onInsert();
		onInsertAndUpdate();
	}

	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
		onInsertAndUpdate();
	}
	/**
	 * A null country or an empty value returns null. For example, "CA" found by SHORT_NAME never
	 * reaches the NAME query, while "California" misses by short name and is then found by name.
	 */
	public static State getState(Country country, String stateCellValue) throws RMException {
		if (country == null) {
			return null;
		}
		State state = null;

		if (!StringUtil.isEmptyString(stateCellValue)) {
			// attempt to find the code.
			ObjectQuery query = State.select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode())).and(SHORT_NAME.isEqualToIgnoreCase(stateCellValue.trim()));
			ObjectList<State> states = query.execute();
			// If we didn't find it by code, try by name.
			if ((states == null) || states.isEmpty()) {
				query = State.select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode())).and(NAME.isEqualToIgnoreCase(stateCellValue.trim()));
				states = query.execute();
			}

			if ((states == null) || states.isEmpty()) {
				throw new RMException(MessageVSM.INVALID_STATE_FOR_COUNTRY_VALUE.args(stateCellValue, country.getName()));
			}

			// Several rows for one value raise AMBIGUOUS_STATE instead of picking the first.
			if (states.size() > 1) {
				throw new RMException(MessageVSM.AMBIGUOUS_STATE.args(stateCellValue, country.getName()));
			}

			state = states.get(0);
		}
		return state;
	}
	
	
	/**
	 * Needs a non-null country whenever stateShortName is non-empty; an empty name returns null
	 * without touching country.
	 */
	public static State getStateByShortName(Country country, String stateShortName) throws RMException {
		State state = null;

		if (!StringUtil.isEmptyString(stateShortName)) {
			// attempt to find the state code.
			ObjectQuery query = State.select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode()));
			ObjectList<State> states = query.and(SHORT_NAME.isEqualToIgnoreCase(stateShortName.trim())).execute();

			if ((states == null) || states.isEmpty()) {
				throw new RMException(MessageVSM.INVALID_STATE_FOR_COUNTRY_VALUE.args(stateShortName, country.getName()));
			}

			if (states.size() > 1) {
				throw new RMException(MessageVSM.AMBIGUOUS_STATE.args(stateShortName, country.getName()));
			}

			state = states.get(0);
		}
		return state;
	}
	
	
	/**
	 * Same rules as getStateByShortName, but matched on the full NAME column.
	 */
	public static State getStateByName(Country country, String stateName) throws RMException {
		
		State state = null;

		if (!StringUtil.isEmptyString(stateName)) {
			// attempt to find the state by name.
			ObjectQuery query = State.select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode()));
			ObjectList<State> states = query.and(NAME.isEqualToIgnoreCase(stateName.trim())).execute();

			if ((states == null) || states.isEmpty()) {
				throw new RMException(MessageVSM.INVALID_STATE_FOR_COUNTRY_VALUE.args(stateName, country.getName()));
			}

			if (states.size() > 1) {
				throw new RMException(MessageVSM.AMBIGUOUS_STATE.args(stateName, country.getName()));
			}

			state = states.get(0);
		}
		return state;
	}
	

}
