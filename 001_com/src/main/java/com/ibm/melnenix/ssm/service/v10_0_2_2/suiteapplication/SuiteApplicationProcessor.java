/*
 * Turns the web-service SuiteApplication held in a field into a map from attribute names to values
 * for the object-relational model. It also gathers the roles or groups that a user of a model
 * application belongs to for that application. setSuiteApplication must be called before
 * convertSuiteApplication, because the conversion reads only that field. When an organization or
 * supplier key fails to resolve, the error is rethrown as an RMException naming the application
 * and the key. getAppSpecificUserGroups works only from the model application passed in.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.suiteapplication;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the business logic for Creating / Updating Suite Application information via WebService
 *
 */
public class SuiteApplicationProcessor extends WebServiceProcessor {

	/*
	 * DataMembers
	 */

	private SuiteApplication _suiteApplication;

	/*
	 * Constructors
	 */

	public SuiteApplicationProcessor() {
		// Binds the processor to the model SuiteApplication definition.
		super(com.jalvolio.model.suiteapplication.SuiteApplication.DEFINITION);
	}

	/*
	 * Methods
	 */

	/**
	 * Converts a SuiteApplication object from the POJO pattern into our ObjectRelationalModel
	 *
	 */
	public HashMap<String, Object> convertSuiteApplication() throws RMException {

		// Keys are HrBatchProcessor key constants or full attribute paths. Values are put without
		// checks, so a null POJO field is stored as a null entry rather than left out.
		HashMap<String, Object> updateCollectionValuesByAttributeName = new HashMap<String, Object>();

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDateFormatKey, _suiteApplication.getDateFormat());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDefaultWizardModeKey, _suiteApplication.getDefaultWizardMode());

		// linked child organizations are only set for the ESP application
		if ("ESP".equals(_suiteApplication.getName())) {
			// Business unit codes are joined with commas, so codes A and B give "A,B". For any
			// application name other than "ESP", this key is left out of the map.
			updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_linkedChildOrgsKey, convertOrganizations(_suiteApplication.getBusinessUnits()));
		}

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationEnabledKey, _suiteApplication.getEnabled());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationFirstDayOfTheWeekKey, _suiteApplication.getFirstDayOfTheWeekPref());
		// Groups and roles are each converted through ServiceUtility and stored under separate
		// keys.
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationGroupsKey, ServiceUtility.getInstance().convertGroups(_suiteApplication.getGroups()));

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationHomepageKey, _suiteApplication.getHomepage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLandingPageKey, _suiteApplication.getLandingPage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLanguageKey, _suiteApplication.getLanguage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationKey, _suiteApplication.getName());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationNumberFormatKey, _suiteApplication.getNumberFormat());

		try {
			// Only the code of the resolved organization is stored, under the full path of the
			// user's organization code attribute. A missing organization key stores null.
			updateCollectionValuesByAttributeName.put(ApplicationUser.organization().code().getFullName(), _suiteApplication.getOrganization()==null?null:((Organization)_suiteApplication.getOrganization().resolve(false)).getCode());
		}
		catch(RMException rme) {
			// The rethrown error carries the application name, the Organization type name, the key
			// identifier (or "null") and the attribute path, and keeps the original as its cause.
			throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args( new Object[]{
					_suiteApplication.getName(),
					Organization.DEFINITION.getSimpleName(),
					_suiteApplication.getOrganization()==null?"null":_suiteApplication.getOrganization().getKeyIdentifier(),
					ApplicationUser.organization().getFullName()
			} ), rme);
		}

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationVisibilityModulesKey, convertSourcingVisibilityModuleEnum(_suiteApplication.getOrganizationModule()));
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationRolesKey, ServiceUtility.getInstance().convertGroups(_suiteApplication.getRoles()));

		// A supplier key with no data source gets one named after the application before it is
		// resolved below. This changes the caller's POJO.
		if (_suiteApplication.getSupplier() != null && _suiteApplication.getSupplier().getDataSource() == null) {
			_suiteApplication.getSupplier().setDataSource(new DataSourceKey(_suiteApplication.getName()));
		}

		try {
			// The supplier's id, not its code, is stored. A missing supplier key stores null.
			Long supplier = _suiteApplication.getSupplier() == null ? null : ((Supplier)_suiteApplication.getSupplier().resolve(false)).getId();
			updateCollectionValuesByAttributeName.put(ApplicationUser.supplier().id().getFullName(), supplier);
		}
		catch(RMException rme) {
			throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args( new Object[]{
					_suiteApplication.getName(),
					Supplier.DEFINITION.getSimpleName(),
					_suiteApplication.getSupplier()==null?"null":_suiteApplication.getSupplier().getKeyIdentifier(),
					ApplicationUser.supplier().getName()
			} ), rme);
		}

		return updateCollectionValuesByAttributeName;
	}

	/**
	 * Returns null for a null list and an empty string for an empty list.
	 */
	private String convertOrganizations(List<OrganizationKey> organizations) {
		if (organizations == null)
			return null;

		StringBuffer buf = new StringBuffer();
		for (OrganizationKey org : organizations) {
			if (buf.length() > 0)
				buf.append(",");
			buf.append(org.getCode());
		}

		return buf.toString();
	}


	/**
	 * This method is to retrieve all application specific groups (either roles or groups)
	 * of the application's user, using adf_group and application_usergroup
	 */
	@SuppressWarnings("unchecked")
	public <T extends Group> List<T> getAppSpecificUserGroups(com.jalvolio.model.suiteapplication.SuiteApplication app, Group.GroupType type) {

		ApplicationUser user = app.getUser();

		List<T> refs = new ArrayList<T>();

		// find application specific, dynamic groups/roles
		AttributeList<String> appRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.APPLICATIONS.contains(app.getName())).orderBy(AdfGroup.REF).execute();

		for (String appRef : appRefs) {

			// Refs starting with "Roles." are roles. With type GROUP, every ref is looked up as a
			// group, including role refs. With type ROLE, refs that are not roles are skipped
			// because group stays null.
			boolean isRole = appRef.startsWith("Roles.");
			T group = null;

			// get the active role/group
	        if (isRole && Group.GroupType.ROLE.equals(type))
	            group = (T) GroupManager.getInstance().getRole(appRef);
	        else if (Group.GroupType.GROUP.equals(type))
	            group = (T) GroupManager.getInstance().getGroup(appRef);

	        if (group != null) {
		        // Dynamic membership is checked with the application temporarily enabled, and the
		        // saved flag is put back afterwards.
		        boolean appEnabled = app.isEnabled();
		        // must be enabled to get the dynamic group to work
		        app.setEnabled(true);
		        // The inner tests repeat the lookup conditions, so every group found above that
		        // has the user as a dynamic member is added.
		        if (group.isDynamicMember(user)) {
		        	if (isRole && Group.GroupType.ROLE.equals(type))
		        		refs.add(group);
		        	else if (Group.GroupType.GROUP.equals(type))
		        		refs.add(group);
		        }
		        app.setEnabled(appEnabled);
	        }
		}

		// find existing dynamic/static groups also tagged to applications in application_usergroup
		ObjectList<ApplicationUserGroup> appUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.USER.isEqualTo(user)).orderBy(ApplicationUserGroup.GROUP_REF).execute();

		// The second pass covers groups explicitly linked to the user, in group-ref order.
		for (ApplicationUserGroup appUserGroup : appUserGroups) {

			String ref = appUserGroup.getGroupRef();
			boolean isRole = ref.startsWith("Roles.");
			T group = null;

			// get the active role/group
	        if (isRole && Group.GroupType.ROLE.equals(type))
	            group = (T) GroupManager.getInstance().getRole(ref);
	        else if (Group.GroupType.GROUP.equals(type))
	            group = (T) GroupManager.getInstance().getGroup(ref);

	        // A linked group counts only when its applications value equals this application's
	        // name.
	        if (group != null && group.getApplications() != null && group.getApplications().equals(app.getName())) {

	        	if (isRole) {
	        		// Both branches skip groups the first pass already added, so the result has no
	        		// duplicates. Dynamic matches come first, followed by linked ones.
	        		if (!refs.contains(group))
	        			refs.add(group);
	        	}
	        	else {
	        		if (!refs.contains(group))
	        			refs.add(group);
	        	}
	        }
		}

		return (refs);
	}
	
	public SuiteApplication getSuiteApplication() {
		return _suiteApplication;
	}
	
	public void setSuiteApplication(SuiteApplication suiteApplication) {
		_suiteApplication = suiteApplication;
	}


	@Override
	protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {
		// No form processor is provided, so callers get null.
		return null;
	}
}
