/*
 * Stores and reads user preferences as configured properties of the "preferences" component. A
 * shared instance without a user defers every read to ConfigurableObject. Instances made for a
 * given user look up the row stored under that user's personal group and fall back to the
 * Preference default. The personal group is found by user id, or else by a group ref equal to the
 * username, and in the second case the group is linked to the id for later lookups. A static
 * registry maps preference names to Preference objects. getPreferences adds per-module folder and
 * sub-module preferences, and getPreference builds those preferences again from their names.
 */
package com.jalvolio.personalization;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.general.DefaultFolderPreference;
import com.jalvolio.personalization.general.DefaultQueryPreference;
import com.jalvolio.personalization.general.DefaultSubModulePreference;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPreferences extends ConfigurableObject {
	private static final Logger s_log = Logger.getLogger(UserPreferences.class.getName());
	public static final String COMPONENT_TYPE = "preferences";

	/**
	 * Filled only through addPreference, keyed by Preference.getName; getPreferences and
	 * getPreference read it.
	 */
	private static Map<String,Preference> s_preferencesByName = new HashMap<String, Preference>();
	
	/**
	 * Shared instance with a null user, so its getters take the superclass paths.
	 */
	private static final UserPreferences s_instance = new UserPreferences();
	
	private ApplicationUser _user;
	
	/** cache for this users personal Group used as an optimization during frequent access */
	private transient PersonalGroup _personalGroup;
	
	private UserPreferences() {
		super(COMPONENT_TYPE, COMPONENT_TYPE);
		setBase(true);
	}
	
	private UserPreferences(ApplicationUser user) {
		this();
		_user = user;
	}
	
	public static UserPreferences getInstance() {
		return s_instance;
	}
	
	public static UserPreferences getInstance(ApplicationUser user) {
		// A new object is made on each call, so the personal group cache lasts only as long as the
		// returned instance.
		return new UserPreferences(user);
	}
	
	@Override
	public boolean getBoolean(ConfigurableProperty property) {
		// A stored row wins over the default; the result is true only for "true" in any letter
		// case, so "TRUE" gives true and "yes" or a missing value gives false.
		if(_user != null) {
			AdfConfiguredProperty configured = getConfiguredProperty(property);
			String stringValue = null;
			if (configured == null){
				// The property must be a Preference, since the default is read through that cast.
				Object defaultValue = ((Preference) property).getDefault();
				if (defaultValue != null){
					stringValue = defaultValue.toString();
				}
			}else{
				stringValue = configured.getValue();
			}
			if(stringValue != null && stringValue.equalsIgnoreCase("true")) {
				return true;
			}
			
			return false;
		} else {
			return super.getBoolean(property);
		}
	}
	
	@Override
	public String getString(ConfigurableProperty property) {
		// Returns the stored text, else the default's text, else null when neither exists.
		if(_user != null) {
			AdfConfiguredProperty configured = getConfiguredProperty(property);
			String stringValue = null;
			if (configured == null){
				Object defaultValue = ((Preference) property).getDefault();
				if (defaultValue != null){
					stringValue = defaultValue.toString();
				}
			}else{
				stringValue = configured.getValue();
			}
			return stringValue;
		} else {
			return super.getString(property);
		}
	}
	
	@Override
	public int getInt(ConfigurableProperty property) {
		if(_user != null) {
			AdfConfiguredProperty configured = getConfiguredProperty(property);
			String stringValue = null;
			if (configured == null){
				Object defaultValue = ((Preference) property).getDefault();
				if (defaultValue != null){
					stringValue = defaultValue.toString();
				}
			}else{
				stringValue = configured.getValue();
			}
			// A stored or default value that is not a whole number makes Integer.parseInt throw; a
			// missing value gives 0.
			if (stringValue != null) {
				return Integer.parseInt(stringValue);
			}
			return 0;
		} else {
			return super.getInt(property);
		}
	}
	
	@Override
	public Object getValue(ConfigurableProperty property) {
		if(_user != null) {
			AdfConfiguredProperty configured = getConfiguredProperty(property);
			Object value = null;
			if (configured == null) {
				value = ((Preference) property).getDefault();
			}else{
				// A stored row is converted by the property's toValue, while the default is
				// returned as it is, without conversion.
				value = property.toValue(configured, null);
			}
			return value;
		} else {
			return super.getValue(property);
		}
	}
	
	/**
	 * Finds this user's stored row for the property, or null when the user has no personal group
	 * or no row exists; more than one row throws.
	 */
	private AdfConfiguredProperty getConfiguredProperty(
			ConfigurableProperty property) {
		AdfConfiguredProperty configuredProperty = null;
		PersonalGroup usersPersonalGroup = null;
		// Only DefaultDateFormatPreference reuses the cached group; every other property looks the
		// group up again on each read.
		if ("DefaultDateFormatPreference".equals(property.getName())){
			// get the cached version of the personal group
			if (_personalGroup == null){
				_personalGroup = getUsersPersonalGroup();
			}
			
			usersPersonalGroup = _personalGroup; 
		}else{
			usersPersonalGroup = getUsersPersonalGroup();
		}
		
		if (usersPersonalGroup != null) {
			ObjectList<AdfConfiguredProperty> configuredProperties = AdfConfiguredProperty.select().where(
					AdfConfiguredProperty.group().id().isEqualTo(usersPersonalGroup.getId())
					.and(AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo(COMPONENT_TYPE)
					.and(AdfConfiguredProperty.NAME.isEqualTo(property.getName())))).execute();
			
			if (configuredProperties.size() == 1) {
				configuredProperty = configuredProperties.get(0);
			} else if (configuredProperties.size() > 1) {
				throw new RMRuntimeException();
			}
		}
		return configuredProperty;
	}
	
	//entry point to UserPreferences zero-config private group
	private PersonalGroup getUsersPersonalGroup(){
		//look for a personal group 
		String username = _user.getUsername();
		// Called only when _user is set; a null id skips the id lookup and goes straight to the
		// username lookup.
		String userId = _user.getId();
		
		ObjectQuery<AdfGroup> query = null;
		ObjectList<AdfGroup> adfGroups = null;
		boolean foundById = false;
		
		if (userId != null){
			query = AdfGroup.select().where(
					AdfGroup.user().id().isEqualTo(userId));
			adfGroups = query.execute();
			}
		
		// Falls back to groups whose ref equals the username when the id lookup is skipped or
		// finds nothing.
		if (adfGroups != null && adfGroups.size() > 0){
			foundById = true;
		}else{
			// try again by username
			if (!PersistenceService.isBatchMode()){
				s_log.debug("Personal group not found with the au id, falling back to the username lookup, just in case");
			}
			query = AdfGroup.select().where(AdfGroup.REF.isEqualTo(username));
			adfGroups = query.execute();
		}
		if(adfGroups.size() == 1) {
			AdfGroup group = adfGroups.get(0);
			//the group found by username may have a NULL au_id - set the au_id on the group and reload it
			if (!foundById && userId !=null && !PersistenceService.isBatchMode()){
				String sql = "UPDATE ADF_GROUP SET AU_ID = ? WHERE GROUP_ID = ?";
				JDBCUtil.executeUpdate(sql, userId, group.getId());
				
				try {
					group = AdfGroup.findByKey(group.getId());
				} catch (PersistenceException e) {
					throw new RMRuntimeException(e);
				}
			}
			return new PersonalGroup(group);
		}
		// Several matches log a warning and use the first group in the returned list.
		if (adfGroups.size() > 1){
			if (adfGroups.size() > 1){
				s_log.warn("More than one personal group found for '" + username + "'!");
			}
			return new PersonalGroup(adfGroups.get(0));
		}
		return null;
	}
	
	/**
	 * Registered preferences come in HashMap order and are kept only if the application shows
	 * them.
	 */
	public List<Preference> getPreferences(){
		List<Preference> preferences = new ArrayList<Preference>();
		Application app = Application.getInstance();
		for (Preference preference : s_preferencesByName.values()) {
			// adding the preference only if the app shows it
			if ( !(app.showPreference(preference)) ) {
				continue;
			}
			preferences.add(preference);
		}
		
		if (app instanceof ApplicationWithModules) {
			ApplicationWithModules awm = (ApplicationWithModules)app;
			for (Module module : awm.getModules()) {
				// For each module with sub-modules that is an administration or Clarity module, or
				// any such module when the style sheet is not Gladden, a new sub-module preference
				// and its folder preference are added, in that order; these are built on each call
				// and not registered.
				if (module instanceof ModuleWithSubModules && (module instanceof AdministrationModule || module instanceof ClarityModule || !(Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet))) {
					DefaultFolderPreference folderPref = new DefaultFolderPreference((ModuleWithSubModules)module);
					DefaultSubModulePreference sm = new DefaultSubModulePreference((ModuleWithSubModules)module, folderPref);
					preferences.add(sm);
					preferences.add(folderPref);
				}
			}
		}
		return preferences;
	}
	
	@Override
	public Object getUnconfiguredValue(ConfigurableProperty property) {
		// With no stored row, the base class is given the preference's default.
		return ((Preference)property).getDefault();
	}
	
	public static void addPreference(Preference preference) {
		// Adding a second preference with the same name throws instead of replacing the first.
		if (s_preferencesByName.containsKey(preference.getName())) {
			throw new RMRuntimeException("Preference '" + preference.getName() + "' has already been added!");
		}
		s_preferencesByName.put(preference.getName(), preference);
	}
	
	public Object toValue(AdfConfiguredProperty configuredProp) {
		// The row's name must resolve through getPreference, which throws for unknown names.
		return getPreference(configuredProp.getName()).toValue(configuredProp, null);
	}
	
	public Preference getPreference(String name) {
		Preference preference = s_preferencesByName.get(name);
		if (preference != null) {
			return preference;
		}
		// Unregistered names are built from their suffix: ".DefaultSubModulePreference" gives a
		// sub-module preference, and ".DefaultQueryPreference" or ".DefaultFolderPreference" gives
		// a folder preference; the built object is not stored in the registry.
		if (name.endsWith("."+ClassUtil.getSimpleName(DefaultSubModulePreference.class))) {
			preference = new DefaultSubModulePreference(name);
		} else if (name.endsWith("."+ClassUtil.getSimpleName(DefaultQueryPreference.class))
				|| name.endsWith("."+ClassUtil.getSimpleName(DefaultFolderPreference.class))) {
			preference = new DefaultFolderPreference(name);
		} else {
			throw new RMRuntimeException("Unrecognized preference \"" + name + "\"!");
		}
		return preference;
	}
	
	public ApplicationUser getUser(){
		return _user;
	}
	
	@Override
	public String toString() {
		return "User Preferences";
	}
	
	
}
