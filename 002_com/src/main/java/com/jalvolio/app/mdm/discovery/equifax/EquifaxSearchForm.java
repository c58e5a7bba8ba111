/*
 * The search form for the Equifax provider, built in edit mode with four groups of prompts.
 * search() checks the gateway settings and resolves the typed state short name to a State of the
 * United States. It then reads every prompt back by its Search parameter and passes all the
 * values, in a fixed order, to Search.execute with the data source and credentials. The ownership
 * and scope values are the enums of this package, so OwnershipEthnicity here is not the dnb enum
 * of the same name.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.form.FormMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The search form of the Equifax discovery service. Equifax searches companies in the United
 * States; the state is given by its short name.
 */
class EquifaxSearchForm extends DiscoverySearchForm {

	/**
	 * Used both to look up the country and as the country sent along with a resolved state.
	 */
	private static final String UNITED_STATES = "US";

	private final DataSource _dataSource;

	/**
	 * Every parameter that search reads is added here as a prompt. A new search criterion needs
	 * both a prompt here and an argument in search.
	 */
	EquifaxSearchForm(DataSource dataSource) {
		_dataSource = dataSource;
		addGroup(MessageVSM.GENERAL_SEARCH);
		addPrompt(Search.COMPANY_NAME);
		addPrompt(Search.KEYWORDS);
		addPrompt(Search.RELATIONSHIP_ID);
		addPrompt(Search.PHONE_NUMBER);
		addPrompt(Search.SEARCH_SCOPE);
		addPrompt(Search.LINKAGE_TYPE);
		addPrompt(Search.PARENT_RECORDS_ONLY);
		addPrompt(Search.INCLUDE_OUT_OF_BUSINESS);
		addPrompt(Search.STOCK_SYMBOL);
		addPrompt(Search.ANNUAL_SALES_MIN);
		addPrompt(Search.ANNUAL_SALES_MAX);
		addPrompt(Search.EMPLOYEE_NUM_MIN);
		addPrompt(Search.EMPLOYEE_NUM_MAX);
		addPrompt(Search.ESTABLISHED_YEAR_MIN);
		addPrompt(Search.ESTABLISHED_YEAR_MAX);

		addGroup(MessageVSM.SEARCH_BY_LOCATION, 3);
		addPrompt(Search.STREET_NUM_MIN);
		addPrompt(Search.STREET_NUM_MAX);
		addPrompt(Search.STREET_NAME);
		addPrompt(Search.CITY);
		addPrompt(Search.US_STATE_SHORT);
		addPrompt(Search.POSTAL_CODE);
		addPrompt(Search.POSTAL_RADIUS);

		addGroup(MessageVSM.SEARCH_BY_OWNERSHIP);
		addPrompt(Search.OWNERSHIP_GENDER);
		addPrompt(Search.OWNERSHIP_ETHNICITY);
		addPrompt(Search.OWNERSHIP_CATEGORY);
		addPrompt(Search.OWNERSHIP_CATEGORY_LEVEL);

		addGroup(MessageVSM.SEARCH_BY_INDUSTRY, 1);
		addPrompt(Search.INDUSTRY_CODES);
		addPrompt(Search.PRIMARY_INDUSTRY_CODE_ONLY);
		addPrompt(Search.MANUFACTURING_INDUSTRY_GROUP_ONLY);
		// the criteria are entered, as on the D&B form
		setMode(FormMode.EDIT);
	}

	/**
	 * @throws DiscoveryException when Equifax is not configured or the search fails
	 */
	@Override
	public ObjectList<Supplier> search() throws DiscoveryException {
		String url = GatewayProperties.getEquifaxDiscoveryURL();
		String username = GatewayProperties.getEquifaxDiscoveryUsername();
		String password = GatewayProperties.getEquifaxDiscoveryPassword();
		// The same check as in the provider's enrich, made here as well so a search fails before
		// any request when a setting is missing.
		if (url == null || username == null || password == null) {
			throw new DiscoveryException(MessageVSM.EQUIFAX_NOT_CONFIGURED);
		}
		State state = null;
		String stateShortName = getString(Search.US_STATE_SHORT);
		try {
			// A blank entry means no state. The country is looked up only when a state is given,
			// and a missing country leaves the state null.
			if (stateShortName != null && stateShortName.trim().length() > 0) {
				Country us = Country.getCountry(UNITED_STATES);
				if (us != null) {
					state = State.getStateByShortName(us, stateShortName);
				}
			}
		} catch (RMException e) {
			throw new DiscoveryException(e);
		}
		// The arguments are positional and many share a type, so reordering them still compiles
		// but sends values to the wrong fields. The country is sent only when the state resolved,
		// so an unknown short name sends neither state nor country.
		return Search.execute(_dataSource, username, password, url,
			getString(Search.COMPANY_NAME),
			getString(Search.KEYWORDS),
			getString(Search.RELATIONSHIP_ID),
			getString(Search.PHONE_NUMBER),
			(SearchScope) getValue(Search.SEARCH_SCOPE),
			isTrue(Search.PARENT_RECORDS_ONLY),
			isTrue(Search.INCLUDE_OUT_OF_BUSINESS),
			(LinkageType) getValue(Search.LINKAGE_TYPE),
			(state == null) ? null : UNITED_STATES,
			getInteger(Search.STREET_NUM_MIN),
			getInteger(Search.STREET_NUM_MAX),
			getString(Search.STREET_NAME),
			getString(Search.CITY),
			getString(Search.POSTAL_CODE),
			state,
			getInteger(Search.POSTAL_RADIUS),
			getInteger(Search.ESTABLISHED_YEAR_MIN),
			getInteger(Search.ESTABLISHED_YEAR_MAX),
			getInteger(Search.ANNUAL_SALES_MIN),
			getInteger(Search.ANNUAL_SALES_MAX),
			getInteger(Search.EMPLOYEE_NUM_MIN),
			getInteger(Search.EMPLOYEE_NUM_MAX),
			getString(Search.STOCK_SYMBOL),
			(OwnershipGender) getValue(Search.OWNERSHIP_GENDER),
			(OwnershipEthnicity) getValue(Search.OWNERSHIP_ETHNICITY),
			(OwnershipCategory) getValue(Search.OWNERSHIP_CATEGORY),
			(OwnershipCategoryLevel) getValue(Search.OWNERSHIP_CATEGORY_LEVEL),
			isTrue(Search.PRIMARY_INDUSTRY_CODE_ONLY),
			isTrue(Search.MANUFACTURING_INDUSTRY_GROUP_ONLY),
			getIndustryCodes());
	}

	private boolean isTrue(com.jalvolio.app.mdm.discovery.WebServiceParameter parameter) {
		// An unset checkbox value, null, counts as false.
		return Boolean.TRUE.equals(getBoolean(parameter));
	}

	/** The industry codes, as entered separated by commas or blanks. */
	private List<String> getIndustryCodes() {
		List<String> codes = new ArrayList<String>();
		String text = getString(Search.INDUSTRY_CODES);
		if (text != null) {
			// Runs of commas and blanks split the text. A leading separator leaves an empty first
			// piece, which is skipped below, so " 1234, 5678" gives "1234" and "5678".
			for (String code : text.split("[,\\s]+")) {
				if (code.length() > 0) {
					codes.add(code);
				}
			}
		}
		return codes;
	}
}
