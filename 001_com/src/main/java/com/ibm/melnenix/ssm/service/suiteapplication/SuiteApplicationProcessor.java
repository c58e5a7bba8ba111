/*
 * Turns a web-service SuiteApplication into the attribute-value map used by the HR batch layer,
 * and gathers the groups or roles that a suite application's user belongs to. The conversion reads
 * the _suiteApplication field, so setSuiteApplication must be called before
 * convertSuiteApplication. The group lookup is independent of that field and works on a persisted
 * application.
 */
package com.ibm.melnenix.ssm.service.suiteapplication;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuiteApplicationProcessor extends WebServiceProcessor {

	private SuiteApplication _suiteApplication;
	
	public SuiteApplicationProcessor() {
		super(com.jalvolio.model.suiteapplication.SuiteApplication.DEFINITION);
	}
	
	
	
	/**
	 * Each HrBatchProcessor key gets the matching SuiteApplication getter value, and null values
	 * are stored as null. Calling this before a suite application is set throws a
	 * NullPointerException.
	 */
	public HashMap<String, Object> convertSuiteApplication() throws RMException {
		HashMap<String, Object> updateCollectionValuesByAttributeName = new HashMap<String, Object>();

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDateFormatKey, _suiteApplication.getDateFormat());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDefaultWizardModeKey, _suiteApplication.getDefaultWizardMode());
		// The linked child organisations entry is added only when the application name is exactly
		// "ESP". For every other name the key is absent from the map, not mapped to null.
		if ("ESP".equals(_suiteApplication.getName())) {
			updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_linkedChildOrgsKey, convertOrganizations(_suiteApplication.getBusinessUnits()));
		}
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationEnabledKey, _suiteApplication.getEnabled() );
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationFirstDayOfTheWeekKey, _suiteApplication.getFirstDayOfTheWeekPref());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationGroupsKey, ServiceUtility.getInstance().convertGroups(_suiteApplication.getGroups()));
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationHomepageKey, _suiteApplication.getHomepage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLandingPageKey, _suiteApplication.getLandingPage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLanguageKey, _suiteApplication.getLanguage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationKey, _suiteApplication.getName());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationNumberFormatKey, _suiteApplication.getNumberFormat());
		// This entry is keyed by the full attribute path of the user's organization code rather
		// than by an HrBatchProcessor key, and a missing organization gives a null value.
		updateCollectionValuesByAttributeName.put(ApplicationUser.organization().code().getFullName(), _suiteApplication.getOrganization()==null?null:_suiteApplication.getOrganization().getCode());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationVisibilityModulesKey, convertSourcingVisibilityModuleEnum(_suiteApplication.getOrganizationModule() ) );
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationRolesKey, ServiceUtility.getInstance().convertGroups(_suiteApplication.getRoles()));
		
		// A supplier key that has no data source is given one built from the application name
		// before it is resolved. This changes the request object itself.
		if (_suiteApplication.getSupplier()!=null && _suiteApplication.getSupplier().getDataSource()==null) {
			_suiteApplication.getSupplier().setDataSource(new DataSourceKey(_suiteApplication.getName()));
		}
		Long supplier = _suiteApplication.getSupplier() == null ? null : ((Supplier)_suiteApplication.getSupplier().resolve()).getId();
		updateCollectionValuesByAttributeName.put(ApplicationUser.supplier().id().getFullName(), supplier);
		
		return updateCollectionValuesByAttributeName;
	}
	
	
	/**
	 * Joins the organisation codes with commas and no spaces, so codes A and B give "A,B". An
	 * empty list gives an empty string, and a null list gives null.
	 */
	private String convertOrganizations(List<OrganizationKey> organizations) {
		if (organizations==null)
			return null;
		
		StringBuffer buf = new StringBuffer();
		for (OrganizationKey org : organizations) {
			if (buf.length()>0)
				buf.append(",");
			buf.append(org.getCode());
		}

		return buf.toString();
	}
	
	
	
	
	/**
	 * Works in two passes whose results are appended in order. The first pass uses AdfGroup
	 * references linked to the application name, sorted by ref. The second uses the user's
	 * explicit ApplicationUserGroup rows, sorted by group ref. With type ROLE only refs starting
	 * with "Roles." are resolved, through getRole. With type GROUP every ref is resolved through
	 * getGroup.
	 */
	public <T extends Group> List<T> getAppSpecificUserGroups(com.jalvolio.model.suiteapplication.SuiteApplication app, Group.GroupType type) {
		ApplicationUser user = app.getUser();
		List<T> refs = new ArrayList<T>();
		AttributeList<String> appRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.APPLICATIONS.contains(app.getName())).orderBy(AdfGroup.REF).execute();
		for (String appRef : appRefs) {
			boolean isRole = appRef.startsWith("Roles.");
			T group = null;
			if (isRole && Group.GroupType.ROLE.equals(type)) {
				group = (T)GroupManager.getInstance().getRole(appRef);
			}
			else if (Group.GroupType.GROUP.equals(type)) {
				group = (T)GroupManager.getInstance().getGroup(appRef);
			}
			if (group!=null) {
				// The application is marked enabled while dynamic membership is evaluated, so the
				// check behaves as if the application were enabled. The previous flag is then
				// restored.
				boolean appEnabled = app.isEnabled();
				app.setEnabled(true);
				if (group.isDynamicMember(user)) {
					if (isRole && Group.GroupType.ROLE.equals(type)) {
						refs.add(group);
					}
					else if (Group.GroupType.GROUP.equals(type)) {
						refs.add(group);
					}
				}
				app.setEnabled(appEnabled);
			}
		}

		
		// A group from an explicit assignment is kept only if its applications value equals the
		// application name exactly. The contains check skips groups that the first pass already
		// added.
		ObjectList<ApplicationUserGroup> appUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.USER.isEqualTo(user)).orderBy(ApplicationUserGroup.GROUP_REF).execute();
		for (ApplicationUserGroup appUserGroup : appUserGroups) {
			String ref = appUserGroup.getGroupRef();
			boolean isRole = ref.startsWith("Roles.");
			T group = null;
			if (isRole && Group.GroupType.ROLE.equals(type)) {
				group = (T)GroupManager.getInstance().getRole(ref);
			}
			else if (Group.GroupType.GROUP.equals(type) ) {
				group = (T)GroupManager.getInstance().getGroup(ref);
			}
			if (group!=null && group.getApplications()!=null && group.getApplications().equals(app.getName())) {
				if (!isRole) {
					if (!refs.contains(group))
						refs.add(group);
				}
				else {
					if (!refs.contains(group))
						refs.add(group);
				}
			}
		}



		return refs;
	}
	

	public SuiteApplication getSuiteApplication() {
		return _suiteApplication;
	}

	/**
	 * Must be called before convertSuiteApplication, which reads this field without a null check.
	 */
	public void setSuiteApplication(SuiteApplication suiteApplication) {
		this._suiteApplication = suiteApplication;
	}
	
	/**
	 * Supplies no form processor for suite applications.
	 */
	@Override
	protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {
		return null;
	}
	
	

}
