package com.jalvolio.model;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CityAttributes;
import com.jalvolio.model.attributes.CountryAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.attributes.RegionAttributes;
import com.jalvolio.model.attributes.StateAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A country.
 */
public class Country extends Persistent {

	private static final Logger s_log = Logger.getLogger(Country.class.getName());
	/**
	 * Lazily built map from dial code to ISO2 country code. It is null until the first
	 * getDialedCountry call, and set back to null by the insert, update and delete callbacks so
	 * that the next lookup rebuilds it from the database.
	 */
	private static Map<String, String> s_countryCodesByDialCode = null;

	/**
	 * The business object definition for the Country class.
	 */
	public static final BusinessObjectDefinition<Country> DEFINITION = (BusinessObjectDefinition<Country>) MetadataManager
			.getInstance().getType(Country.class.getName());

	/**
	 * The attributes for the Country class. This is a convenience object that allows
	 * you to navigate the attributes of related objects.
	 */
	private static final CountryAttributes ATTRIBUTES = new CountryAttributes();

	/**
	 * The Country Code (ISO 2 Char format)
	 */
	public static final Attribute COUNTRY_CODE = DEFINITION.getAttribute("countryCode");

	/**
	 * The Country's name.
	 */
	public static final Attribute NAME = DEFINITION.getAttribute("name");

	/**
	 * <b>Optional</b>. Allows for the logical grouping of Countries by a string, such as a payment gateway country group.
	 */
	public static final Attribute GROUP = DEFINITION.getAttribute("group");

	/**
	 * The Country's states.
	 */
	public static final Attribute STATES = DEFINITION.getAttribute("states");

	/**
	 * The date and time this object was created.
	 */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

	/**
	 * The date and time this object was last modified.
	 */
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

	/**
	 * The application user that created this object.
	 */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	/**
	 * The record state for this object.
	 */
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	/**
	 * The Country Code (ISO 2 Char format) field.
	 */
	private String _countryCode;

	/**
	 * Constructs a new Country. Applications developers should not instantiate
	 * persistent objects directly. Use the DEFINITION.newInstance() instead.
	 */
	protected Country() {
	}

	/**
	 * Returns the Country Code (ISO 2 Char format).
	 * @return the ISO 2 Char Country Code.
	 */
	public String getCountryCode() {
		// The country code is held in a plain field, unlike the other properties, which go through
		// getValue/setValue. It is also the key that findByKey loads by.
		return _countryCode;
	}

	/**
	 * Sets the Country Code (ISO 2 Char format).
	 * @param countryCode the ISO 2 Char Country Code.
	 */
	public void setCountryCode(final String countryCode) {
		_countryCode = countryCode;
	}

	/**
	 * Returns the Country's name.
	 * @return the Country's name.
	 */
	public String getName() {
		return (String) getValue(NAME, false);
	}

	/**
	 * Sets the Country's name.
	 * @param name the Country's name.
	 */
	public void setName(final String name) {
		setValue(NAME, name, false);
	}

	/**
	 * <b>Optional</b>. Allows for the logical grouping of Countries by a
	 * string, such as a payment gateway country group.
	 * @return the group for this country.
	 */
	public String getGroup() {
		return (String) getValue(GROUP, false);
	}

	/**
	 * <b>Optional</b>. Allows for the logical grouping of Countries by a
	 * string, such as a payment gateway country group.
	 * @param group the group for this country.
	 */
	public void setGroup(final String group) {
		setValue(GROUP, group, false);
	}

	/**
	 * Returns the count of Country's states.
	 * @return the count of Country's states.
	 */
	public int getStateCount() {
		// Loads the states set to count it, so the cost is that of getStates().
		return getStates().size();
	}

	/**
	 * Adds a State to the States of this Country.
	 * @param state the State to add.
	 */
	public void addState(final State state) {
		// The back-reference is set even when the state is already in the set, so re-adding a
		// state still points it at this Country.
		state.setCountry(this);
		// The contains check keeps a state from being added twice. This relies on the
		// equals/hashCode inherited from Persistent.
		if (!getStates().contains(state)) {
			getStates().add(state);
		}
	}

	/**
	 * Removes a State from the States of this Country.
	 * @param state the State to remove.
	 */
	public void removeState(final State state) {
		getStates().remove(state);
	}

	/**
	 * Removes all States from this Country.
	 */
	public void removeAllStates() {
		getStates().clear();
	}

	/**
	 * Returns the collection of all of the Country's states.
	 * @return the Country's states.
	 */
	public Set<State> getStates() {
		return (Set<State>) getValue(STATES, false);
	}

	/**
	 * Sets the collection of Country's states. This method is protected
	 * to allow for lazy loading scenarios.
	 * @param states a collection of Country's states.
	 */
	protected void setStates(final Set<State> states) {
		setValue(STATES, states, false);
	}

	/**
	 * The date and time this object was created.
	 * @return the date and time this object was created.
	 */
	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE, false);
	}

	/**
	 * Sets the date and time this object was created.
	 * @param creationDate the date and time this object was created.
	 */
	public void setCreationDate(final Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	/**
	 * The date and time this object was last modified.
	 * @return the date and time this object was last modified.
	 */
	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	/**
	 * Sets the date and time this object was last modified.
	 * @param modificationDate the date and time this object was last modified.
	 */
	public void setModificationDate(final Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	/**
	 * Returns the application user that created this object.
	 * @return the application user that created this object.
	 */
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	/**
	 * Sets the application user that created this object.
	 * @param createdBy the application user that created this object.
	 */
	public void setCreatedBy(final ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	/**
	 * Returns the record state for this object.
	 * @return the record state for this object.
	 */
	public Double getRecordState() {
		return (Double) getValue(RECORD_STATE, false);
	}

	/**
	 * Sets the record state for this object.
	 * @param recordState the record state for this object.
	 */
	public void setRecordState(final Double recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	/**
	 * Returns the attributes relative to States.
	 * @return the attributes relative to States.
	 */
	public static StateAttributes states() {
		return ATTRIBUTES.states();
	}

	/**
	 * Returns the attributes relative to created by.
	 * @return the attributes relative to createdBy.
	 */
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	/**
	 * Returns an ObjectQuery for the Country class.
	 * @return an ObjectQuery for the Country class.
	 */
	public static ObjectQuery<Country> select() {
		return new ObjectQuery<Country>(DEFINITION);
	}

	/**
	 * Returns a select all ObjectQuery for the Country class.
	 * This is a query for all objects with no where clause.
	 * @return an ObjectQuery for the Country class.
	 */
	public static ObjectQuery<Country> selectAllCountries() {
		ObjectQuery<Country> selectAllQuery = select();
		selectAllQuery.setName(Message.ALL_OBJECTS.args(DEFINITION.getPlural()));
		return selectAllQuery;
	}

	/**
	 * Returns an AttributeQuery for the Country class.
	 * @param attribute the attribute to select.
	 * @return an AttributeQuery for the Country class.
	 */
	public static AttributeQuery select(final Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Returns the Country specified by the country code parameter.
	 * @param countryCode the Country's country code.
	 * @return the Country specified by the country code parameter.
	 * @throws NoSuchObjectException if a Country could not be found.
	 */
	public static Country findByKey(final String countryCode) throws NoSuchObjectException {

		try {
			// Any PersistenceException is reported as NoSuchObjectException, so a load failure and
			// a missing key look the same to callers.
			return PersistenceService.getInstance().load(Country.class, countryCode);
		}
		catch (PersistenceException e) {
			throw new NoSuchObjectException(Country.class, "["
				+ countryCode
				+ "]");
		}
	}

	/**
	 * Compares this Country with the given object.
	 * @param o the object to compare.
	 * @return true if the given object is equal to this object.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	/**
	 * Returns the hash code value for this Country.
	 * @return the hash code value for this Country.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toDisplay() {
		return getName();
	}

	/**
	 * The currency for the country.
	 */
	public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");

	/**
	 * @return the currency for the country.
	 */
	public Currency getCurrency() {
		return (Currency) getValue(CURRENCY, false);
	}

	/**
	 * @param currency the currency for the country.
	 */
	public void setCurrency(final Currency currency) {
		setValue(CURRENCY, currency, false);
	}

	/**
	 * @return the CurrencyAttributes for the Currency association on Country.
	 */
	public static CurrencyAttributes currency() {
		return ATTRIBUTES.currency();
	}

	/**
	 * The dial code for calling in this country (e.g. +1 in USA, +44 in Britain).
	 */
	public static final Attribute DIAL_CODE = DEFINITION.getAttribute("dialCode");

	/**
	 * The exit code prefix to be used from within the country.
	 */
	public static final Attribute DIAL_EXIT_CODE = DEFINITION.getAttribute("dialExitCode");

	/**
	 * @return The dial code for calling in this country (e.g. +1 in USA, +44 in Britain).
	 */
	public String getDialCode() {
		return (String) getValue(DIAL_CODE, false);
	}

	/**
	 * @param dialCode The dial code for calling in this country (e.g. +1 in USA, +44 in Britain).
	 */
	public void setDialCode(final String dialCode) {
		setValue(DIAL_CODE, dialCode, false);
	}

	/**
	 * @return The exit code prefix to be used from within the country.
	 */
	public String getDialExitCode() {
		return (String) getValue(DIAL_EXIT_CODE, false);
	}

	/**
	 * @param dialExitCode The exit code prefix to be used from within the country.
	 */
	public void setDialExitCode(final String dialExitCode) {
		setValue(DIAL_EXIT_CODE, dialExitCode, false);
	}

	/**
	 * <p>Determines which country this number belongs to based on its dial code prefix. This is not 100%
	 * reliable, and may be problematic if the user (instead of a CLI) provided the number. It can sometimes vary
	 * for a particular country in real-world situations, such as between home, cell and fax phone lines.
	 * So take with a grain of salt!</p>
	 * @param rawNumber A number with a leading + sign (NO LEADING SPACE!), e.g. +18005551212 or +440123456789.
	 * @return the country associated with this number (based solely on its dial code prefix).
	 */
	public static synchronized Country getDialedCountry(final String rawNumber) {
		
		// The cache is built once per invalidation. The method is synchronized so that two callers
		// cannot both see null and build the map at the same time.
		if (s_countryCodesByDialCode == null) {
			s_countryCodesByDialCode = new HashMap<String, String>();
			// Only countries with a dial code are loaded. If two countries share a dial code, the
			// one put last during iteration owns that key.
			ObjectQuery<Country> query = select().where(DIAL_CODE.isNotNull());
			query.setApplyDatasetExpression(false);
			
			for (Country country : query.execute()) {
				// The map key is the dial code exactly as stored, so "+1" only matches numbers
				// written with a leading "+". A leading space in rawNumber matches nothing.
				s_countryCodesByDialCode.put(country.getDialCode(), country.getCountryCode());
			}
		}

		// Matching is by prefix, longest dial code first. If "+1" and "+1242" are both stored,
		// "+1242" is tried first for "+12425551212".
		List<String> dialCodes = new ArrayList<String>(s_countryCodesByDialCode.keySet());
		Collections.sort(dialCodes, new Comparator<String>() {
			public int compare(final String a, final String b) {
				return b.length() - a.length();
			}
		});
		for (String dialCode : dialCodes) {
			// A null rawNumber throws NullPointerException here, once the map is non-empty.
			if (rawNumber.startsWith(dialCode)) {
				try {
					// The country is reloaded by key rather than kept in the map, so the cache
					// holds only strings.
					Country dialedCountry = findByKey(s_countryCodesByDialCode.get(dialCode));
					s_log.debug("Determined that '"
						+ rawNumber
						+ "' is in "
						+ dialedCountry);
					return dialedCountry;
				}
				catch (NoSuchObjectException e) {
					// A country removed after the map was built is logged and skipped, and the
					// loop goes on to the other dial codes.
					s_log.error(e);
				}
			}
		}

		// Null is returned when no dial code prefixes the number, or when every match failed to
		// load.
		return null;
	}

	/**
	 * Clears the cached dial code lookup after a delete.
	 * @exception RMException thrown if the callback cannot complete.
	 */
	@Override
	protected void onDelete()
			throws RMException {
		// The superclass callback runs first. If it throws, the cache is left as it is.
		super.onDelete();
		
		// force reload
		s_countryCodesByDialCode = null;
	}
	
	/**
	 * Clears the cached dial code lookup after an insert.
	 * @exception RMException thrown if the callback cannot complete.
	 */
	@Override
	protected void onInsert()
			throws RMException {
		// Clearing on insert means a newly added dial code is seen on the next lookup.
		super.onInsert();
		
		// force reload
		s_countryCodesByDialCode = null;
	}

	/**
	 * Clears the cached dial code lookup after an update.
	 * @exception RMException thrown if the callback cannot complete.
	 */
	@Override
	protected void onUpdate()
			throws RMException {
		// Any update clears the cache, even one that did not change the dial code.
		super.onUpdate();
		
		// force reload
		s_countryCodesByDialCode = null;
	}

	/**
	 * <p>Returns the Country entity associated with the MobileCountryCode (MCC). This value is part of any valid
	 * IMSI (International Mobile Subscriber Identity).</p>
	 *
	 * @param mobileCountryCode - String containing the MCC for a given country
	 * @return Country matching the mobileCountryCode, or null if one can't be found.
	 */
    public static Country getCountryByMobileCountryCode(String mobileCountryCode) {
    	// The database filter only narrows the candidates. The exact element check below decides
    	// the match.
    	ObjectQuery<Country> query = select().where(MOBILE_COUNTRY_CODES.contains(mobileCountryCode));
		query.setApplyDatasetExpression(false);
		ObjectList<Country> countries = query.execute();
		for (Country aCountry : countries) {
			// The match requires a whole trimmed list entry equal to the code. With codes
			// "3101,311", asking for "310" does not match, even though the stored string contains
			// it.
			if (aCountry.getMobileCountryCodeList().contains(mobileCountryCode)) {
				return aCountry;
			}
		}

		// Null is returned when no candidate has the code as an exact entry, including when
		// mobileCountryCode is null.
		return null;
    }

    /**
     * <p>Returns the Country entity associated with the System IDentification Number (SID). This value is used to identify the system of operation in CDMA networks. It is a 15-bit binary number (0-32767).</p>
     * @param sid - String containing the SID for a given CDMA network in a country
     * @return Country matching the SID, or null if one can't be found.
     */
    public static Country getCountryBySID(String sid) {
    	// All countries with any SID codes are loaded and filtered here in memory, because the
    	// codes are stored as ranges in text.
    	ObjectQuery<Country> query = select().where(SID_CODES.isNotNull());
		query.setApplyDatasetExpression(false);
		ObjectList<Country> countries = query.execute();
		
		int sidInt = 0;
		try {
			// The input is parsed before any range is looked at. Non-numeric input, including
			// null, logs and returns null.
			sidInt = Integer.parseInt(sid);
		} catch (NumberFormatException e) {
			s_log.error("Unable to convert \"" + sid + "\" into a number.");
			return null;
		}

		for (Country aCountry : countries) {
			for (String sidRange : aCountry.getSidCodeList()) {
				// An entry is either a single number, such as "78" (low = high = 78), or an
				// inclusive range, such as "102-105" (low 102, high 105).
				int index = sidRange.indexOf("-");
				int low = 0, high = 0;
				
				try {
					if (index == -1) {
						low = Integer.parseInt(sidRange);
						high = low;
					} else {
						// A leading minus, as in "-5", gives an empty low part. That fails to
						// parse, so the entry is skipped.
						low = Integer.parseInt(sidRange.substring(0,index));
						high = Integer.parseInt(sidRange.substring(index+1));
					}
				} catch (NumberFormatException e) {
					// A bad entry skips only that entry. The country's other entries are still
					// checked.
					s_log.error(aCountry + " has one or more SID Codes configured incorectly (must be numeric ranges, e.g. 123-456,78,9-100): " + sidRange);
					// move to next iteration ...
					continue;
				}
				
				// Both ends are inclusive. The first country in query order with a matching range
				// wins, so overlapping ranges across countries resolve by that order.
				if (sidInt >= low && sidInt <= high) {
					return aCountry;
				}
			}
		}

		// Null is returned when no configured range contains the SID.
		return null;
    }

    /**
	 * Mobile Country Codes field.
	 */
	public static final Attribute MOBILE_COUNTRY_CODES = DEFINITION.getAttribute("mobileCountryCodes");
	
	/**
	 * Returns the Mobile Country Codes for the country. Returns a comma separated String, not suitable
	 * for display, but suitable for internal processing.
	 * @return the Mobile Country Codes for the country.
	 */
	public String getMobileCountryCodes() {
		return (String) getValue(MOBILE_COUNTRY_CODES, false);
	}
	
	/**
	 * Similar to getMobileCountryCodes(), but gives you a List of each country code String. The list is a
	 * copy, so to change the stored codes you must modify the string version of the data.
	 * @return a list of mobile country codes as Strings.
	 */
	public List<String> getMobileCountryCodeList() {
		
		// Each call builds a new list from the stored string, so edits to the list are not saved.
		String mobileCountryCodes = getMobileCountryCodes();
		List<String> mobileCountryCodeList = new ArrayList<String>();
		if (mobileCountryCodes != null) {
			// Blank entries are dropped. "101, ,102," gives [101, 102].
			for (String s : mobileCountryCodes.split(",")) {
				if (s.trim().length() > 0) {
					mobileCountryCodeList.add(s.trim());
				}
			}
		}

		return mobileCountryCodeList;
	}

	/**
	 * Sets the Mobile Country Codes for the country. This value is a comma separated list
	 * within this value, it is best if it is normalized to what you would store normally. An example would be:
	 * <ul>
	 * <li>(any format) "101, 102,103"</li>
	 * <li>(preferred format) "101,102,103"</li>
	 * </ul>
	 * @param mobileCountryCodes the Mobile Country Codes for the country.
	 */
	public void setMobileCountryCodes(final String mobileCountryCodes) {
		setValue(MOBILE_COUNTRY_CODES, mobileCountryCodes, false);
	}

    /**
	 * SID Codes field.
	 */
	public static final Attribute SID_CODES = DEFINITION.getAttribute("sidCodes");
	
	/**
	 * Returns the CDMA SID Codes for the country. Returns a comma separated String, not suitable
	 * for display, but suitable for internal processing.
	 * @return the CDMA SID Codes for the country.
	 */
	public String getSidCodes() {
		return (String) getValue(SID_CODES, false);
	}
	
	/**
	 * Similar to getSidCodes(), but gives you a List of each SID code String.
	 * @return a list of SID codes as Strings.
	 */
	public List<String> getSidCodeList() {
		
		// This parses the same way as getMobileCountryCodeList. Range entries such as "102-105"
		// are returned whole, not expanded.
		String sidCodes = getSidCodes();
		List<String> sidCodeList = new ArrayList<String>();
		if (sidCodes != null) {
			for (String s : sidCodes.split(",")) {
				if (s.trim().length() > 0) {
					sidCodeList.add(s.trim());
				}
			}
		}

		return sidCodeList;
	}

	/**
	 * Sets the SID Codes for the country. This value is a comma separated list
	 * within this value, it is best if it is normalized to what you would store normally. An example would be:
	 * <ul>
	 * <li>(any format) "101, 102-105,109"</li>
	 * <li>(preferred format) "101,102-105,109"</li>
	 * </ul>
	 * @param sidCodes the SID Codes for the country.
	 */
	public void setSidCodes(final String sidCodes) {
		setValue(SID_CODES, sidCodes, false);
	}
	
	/**
	 * A convenience method for getting a State by name.
	 * @param name the name to search for.
	 * @return the State with the specified name or null if the State is not found.
	 */
	public State getStateByName(final String name) {
		// This compares case-insensitively. The first match in set iteration order is returned. A
		// state with a null name throws NullPointerException.
		for (State state : getStates()) {
			if (state.getName().equalsIgnoreCase(name)) {
				return state;
			}
		}

		return null;
	}
	
	/**
	 * The State Label for the Country.
	 */
	public static final Attribute STATE_LABEL = DEFINITION.getAttribute("stateLabel");

	/**
	 * The City's within the Country.
	 */
	public static final Attribute CITIES = DEFINITION.getAttribute("cities");

	/**
	 * Gets the State Label for the Country.
	 * @return the State Label for the Country.
	 */
	public String getStateLabel() {
		return (String) getValue(STATE_LABEL, false);
	}

	/**
	 * @param stateLabel the State Label for the Country.
	 */
	public void setStateLabel(final String stateLabel) {
		setValue(STATE_LABEL, stateLabel, false);
	}

	/**
	 * Returns the count of Country's cities.
	 * @return the count of Country's cities.
	 */
	public int getCityCount() {
		return getCities().size();
	}

	/**
	 * Adds a City to the Cities of this Country.
	 * @param city the City to add.
	 */
	public void addCity(final City city) {
		city.setCountry(this);
		// This mirrors addState: the back-reference is always set, and duplicates are kept out by
		// contains.
		if (!getCities().contains(city)) {
			getCities().add(city);
		}
	}

	/**
	 * Removes a City from the Cities of this Country.
	 * @param city the City to remove.
	 */
	public void removeCity(final City city) {
		getCities().remove(city);
	}

	/**
	 * Removes all cities from this Country.
	 */
	public void removeAllCities() {
		getCities().clear();
	}

	/**
	 * Returns the collection of all of the Country's cities.
	 * @return the Country's cities.
	 */
	public Set<City> getCities() {
		return (Set<City>) getValue(CITIES, false);
	}

	/**
	 * Sets the collection of Country's cities. This method is protected
	 * to allow for lazy loading scenarios.
	 * @param cities a collection of Country's cities.
	 */
	protected void setCities(final Set<City> cities) {
		setValue(CITIES, cities, false);
	}

	/**
	 * Returns the attributes relative to Cities.
	 * @return the attributes relative to Cities.
	 */
	public static CityAttributes cities() {
		return ATTRIBUTES.cities();
	}

	/**
	 * The area code label for this country.
	 */
	public static final Attribute AREA_CODE_LABEL = DEFINITION.getAttribute("areaCodeLabel");

	/**
	 * Determines whether the area code is required for this country.
	 */
	public static final Attribute IS_AREA_CODE_REQUIRED = DEFINITION.getAttribute("isAreaCodeRequired");

	/**
	 * The length of the area code for this country.
	 */
	public static final Attribute AREA_CODE_LENGTH = DEFINITION.getAttribute("areaCodeLength");

	/**
	 * Gets the area code label for this country.
	 * @return the area code label for this country.
	 */
	public String getAreaCodeLabel() {
		return (String) getValue(AREA_CODE_LABEL, false);
	}

	/**
	 * Sets the area code label for this country.
	 * @param areaCodeLabel the area code label for this country.
	 */
	public void setAreaCodeLabel(final String areaCodeLabel) {
		setValue(AREA_CODE_LABEL, areaCodeLabel, false);
	}

	/**
	 * Determines whether the area code is required for this country.
	 * @return true if the area code is required for this country.
	 */
	public Boolean isIsAreaCodeRequired() {
		// A missing value counts as false, so callers never get null from this method despite the
		// Boolean return type.
		Boolean isAreaCodeRequired = (Boolean) getValue(IS_AREA_CODE_REQUIRED, false);
		if (isAreaCodeRequired != null
			&& isAreaCodeRequired) {
			return true;
		}
		return false;
	}

	/**
	 * Sets whether the area code is required for this country.
	 * @param isAreaCodeRequired whether the area code is required for this country.
	 */
	public void setIsAreaCodeRequired(final Boolean isAreaCodeRequired) {
		setValue(IS_AREA_CODE_REQUIRED, isAreaCodeRequired, false);
	}

	/**
	 * Gets the length of the area code for this country.
	 * @return the length of the area code for this country.
	 */
	public String getAreaCodeLength() {
		// The length is stored and returned as a String, not a number.
		return (String) getValue(AREA_CODE_LENGTH, false);
	}

	/**
	 * Sets the length of the area code for this country.
	 * @param areaCodeLength the length of the area code for this country.
	 */
	public void setAreaCodeLength(final String areaCodeLength) {
		setValue(AREA_CODE_LENGTH, areaCodeLength, false);
	}
	
	/**
	 * Gets the country for the given country code. ISO3 codes are looked up
	 * but never created; if the country isn't found and the code is ISO2,
	 * it will be created and returned.
	 * @param countryCode the 2-3 character ISO code for the country.
	 * @return the country for the given country code, or null if the code is
	 * null, not 2-3 characters long, or an unknown ISO3 code.
	 */
	public static Country getOrCreateCountry(String countryCode) {
		if (countryCode == null) {
			return null;
		}
		// The code is trimmed before its length is checked, so " US " is looked up as "US".
		countryCode = countryCode.trim();
		
		Expression where = null;
		// Two characters search the ISO2 code and three search the ISO3 code. Any other length
		// returns null without a query.
		if (countryCode.length() == 2) {
			where = COUNTRY_CODE.isEqualTo(countryCode);
		}
		else if (countryCode.length() == 3) {
			where = ISO3_CODE.isEqualTo(countryCode);
		}
		else {
			return null;
		}
		
		// Unlike the dial code and mobile code lookups, this query keeps the dataset expression
		// applied.
		ObjectList<Country> countries = Country.select().where(where).execute();
		if (countries.isEmpty()) {
			// Only an ISO2 code can create a country, because the code itself becomes the new
			// row's key.
			if (countryCode.length() != 2) {
				// don't auto-create unless it's an ISO2 country
				return null;
			}
			
			// create the country
			Country country = Country.DEFINITION.newInstance();
			country.setCountryCode(countryCode);
			// The name starts out equal to the code until someone sets a real name.
			country.setName(countryCode);
			try {
				country.commit();
			}
			catch (PersistenceException e) {
				// A failed commit surfaces as an unchecked RMRuntimeException, so callers need no
				// checked handling.
				throw new RMRuntimeException(e);
			}
			return country;
		}
		else {
			// If several rows match an ISO3 code, the first one returned by the query is used.
			return countries.get(0);
		}
	}
	
	/**
	 * Gets the State for the given code. If the State isn't found it will be created and returned,
	 * using the code as its name. The code is not truncated. See the overloaded method for more information.
	 * @param stateCode the state/province/territory identifier.
	 * @return the State for the given code, or null if the code is null or blank.
	 */
	public State getOrCreateState(String stateCode) {
		// The code doubles as the name, and no truncation is applied, so a code that is too long
		// is sent to commit as it is.
		return getOrCreateState(stateCode, stateCode, false);
	}
	
	/**
	 * Gets the State for the given code. If the State isn't found it will be created and returned.
	 * If requested, this method will truncate the stateCode and name values to fit within 15 and 100
	 * character lengths respectively. Use care here! A truncated State might not be guaranteed unique.
	 * @param stateCode the state/province/territory identifier.
	 * @param stateName the name of the state, used when a new State is created.
	 * @param truncateIfNecessary whether to truncate values to fit rather than throwing errors.
	 * @return the State for the given code, or null if the code is null or blank.
	 */
	public State getOrCreateState(String stateCode, String stateName, boolean truncateIfNecessary) {
		if (stateCode == null) {
			return null;
		}
		// Trimming happens before the blank check, so "   " returns null.
		stateCode = stateCode.trim();
		if (stateCode.length() == 0) {
			return null;
		}
		
		if (truncateIfNecessary) {
			// Truncation happens before the lookup. A long code therefore matches an existing
			// state whose short name equals its first 15 characters, which may not be the state
			// meant.
			stateCode = StringUtil.truncate(stateCode, 15);
			// Only the name passed in is truncated. With the single-argument overload, the name is
			// the untrimmed, untruncated code.
			stateName = StringUtil.truncate(stateName, 100);
		}
		
		for (State state : getStates()) {
			// This compares case-insensitively against short names, so "ny" finds "NY" and no
			// duplicate is created.
			if (state.getShortName().equalsIgnoreCase(stateCode)) {
				return state;
			}
		}
		
		// create a new state!
		State state = State.DEFINITION.newInstance();
		// The country is set before commit, so the state is saved already linked to this Country.
		state.setCountry(this);
		
		state.setShortName(stateCode);
		state.setName(stateName);
		try {
			state.commit();
			// The state is added to the set only after a successful commit. A failed commit leaves
			// the states set unchanged.
			addState(state);
		}
		catch (PersistenceException e) {
			throw new RMRuntimeException(e);
		}

		return state;
	}

    /**
     * The three character representation of an ISO code for a country
     */
	public static final Attribute ISO3_CODE = DEFINITION.getAttribute("iso3Code");

    /**
     * @return The three character representation of an ISO code for a country
     */
    public String getIso3Code() {
        return (String)getValue(ISO3_CODE, false);
    }

    /**
     * Sets the three character representation of an ISO code for a country
     * @param iso3Code The three character representation of an ISO code for a country
     */
    public void setIso3Code(final String iso3Code) {
        setValue(ISO3_CODE, iso3Code, false);
    }
    
    /**
     * The Region for the Country.
     */
    public static final Attribute REGION = DEFINITION.getAttribute("region");

    /**
     * @return the Region for the Country.
     */
    public Region getRegion() {
        return (Region)getValue(REGION, false);
    }

    /**
     * @param region the Region for the Country.
     */
    public void setRegion(final Region region) {
        setValue(REGION, region, false);
    }
    
	/**
	 * @return the RegionAttributes for the Region association on Country.
	 */
	public static RegionAttributes region() {
		return ATTRIBUTES.region();
	}
}
