/*
 * Converts a web-service SuiteApplication into a map of user-application settings and looks up a
 * user's application-specific groups or roles. convertSuiteApplication reads the SuiteApplication
 * held in the field, which setSuiteApplication must supply first. It keys each value by an
 * HrBatchProcessor constant or an ApplicationUser attribute full name, and the private helpers
 * flatten list inputs into comma-separated strings. getAppSpecificUserGroups works on its argument
 * instead of the field. It combines configured groups of the application in which the user is a
 * dynamic member with groups persisted for the user that name exactly that application.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.suiteapplication;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuiteApplicationProcessor  {
	/**
	 * Input for convertSuiteApplication; it stays null until setSuiteApplication is called, and
	 * that method dereferences it unconditionally.
	 */
	private SuiteApplication _suiteApplication;

	/**
	 * Returns a fresh map on each call; most keys are put even when the source value is null, so
	 * callers see the key mapped to null.
	 */
	public HashMap<String, Object> convertSuiteApplication() throws RMException {

		HashMap<String, Object> updateCollectionValuesByAttributeName = new HashMap<String, Object>();

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDateFormatKey, _suiteApplication.getDateFormat());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDefaultWizardModeKey, _suiteApplication.getDefaultWizardMode());

		// Only the ESP application carries business units; for any other name this key is left out
		// of the map entirely rather than mapped to null.
		if ("ESP".equals(_suiteApplication.getName()))
			updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_linkedChildOrgsKey,
					convertOrganizations(_suiteApplication.getBusinessUnits()));

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationEnabledKey, _suiteApplication.getEnabled());
		// The stored preference is whatever FirstDayOfTheWeek.getFirstDayOfTheWeek returns for the
		// raw value, not the raw value itself.
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationFirstDayOfTheWeekKey,
                FirstDayOfTheWeek.getFirstDayOfTheWeek(_suiteApplication.getFirstDayOfTheWeekPref()));

        updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationGroupsKey, convert(_suiteApplication.getGroups()));

		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationHomepageKey, _suiteApplication.getHomepage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLandingPageKey, _suiteApplication.getLandingPage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLanguageKey, _suiteApplication.getLanguage());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationKey, _suiteApplication.getName());
		updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationNumberFormatKey, _suiteApplication.getNumberFormat());
        // Keyed by the full name of the user's organization code attribute rather than an
        // HrBatchProcessor constant; a missing organization maps to null.
        updateCollectionValuesByAttributeName.put(ApplicationUser.organization().code().getFullName(),
                _suiteApplication.getOrganization() == null ? null : _suiteApplication.getOrganization().getCode());
        updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationVisibilityModulesKey,
				convertSourcingVisibilityModuleEnum(_suiteApplication.getOrganizationModule()));
	    updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationRolesKey, convert(_suiteApplication.getRoles()));
		// A supplier key without a data source is given one named after the application before it
		// is resolved; this changes the caller's key object.
		if (_suiteApplication.getSupplier() != null && _suiteApplication.getSupplier().getDataSource() == null)
			_suiteApplication.getSupplier().setDataSource(new DataSourceKey(_suiteApplication.getName()));
		// The resolved object is cast to Supplier and only its id is stored; no supplier gives a
		// null id.
		Long supplier = (_suiteApplication.getSupplier() == null) ? null : ((Supplier) _suiteApplication.getSupplier().resolve()).getId();
		updateCollectionValuesByAttributeName.put(ApplicationUser.supplier().id().getFullName(), supplier);
		return updateCollectionValuesByAttributeName;

	}

	/**
	 * Joins organization codes with commas and no spaces, e.g. codes A and B give "A,B"; a null
	 * list gives null and an empty list gives an empty string.
	 */
	private String convertOrganizations(List<OrganizationKey> organizations) {
		if (organizations == null)
			return null;
		StringBuffer buf = new StringBuffer();
		for (OrganizationKey org:organizations) {
			if (buf.length() > 0)
				buf.append(",");
			buf.append(org.getCode());
		}
		return buf.toString();
	}

	private String convertSourcingVisibilityModuleEnum(List<SourcingVisibilityModuleEnum> modules) throws RMException {
		if (modules == null)
			return null;
		StringBuffer buf = new StringBuffer();
    int idx = 0;
		for (SourcingVisibilityModuleEnum enm:modules) {
      // idx is the zero-based position of the element being checked, so for the list [X, null] the
      // error reports index 1.
      if (enm == null)
			  throw new RMException(MessageWS.INVALID_SOURCE_VISIBILITY_MODULE.args(idx));
      idx++;
			if (buf.length() > 0)
				buf.append(",");
			buf.append(enm.name());
		}
		return buf.toString();
	}

    /**
     * Serves both groups and roles, joining their names the same way convertOrganizations joins
     * codes.
     */
    private <T extends GroupKey> String convert(List<T> groups) {
        if (groups == null)
            return null;
        StringBuffer buf = new StringBuffer();
        for (T group:groups) {
            if (buf.length() > 0)
                buf.append(",");
            buf.append(group.getName());
        }
        return buf.toString();
    }

    /**
     * Returns the groups (type GROUP) or roles (type ROLE) that apply to app's user in two passes.
     * Configured refs sorted by ref come first, followed by persisted user groups sorted by group
     * ref.
     */
    public <T extends Group> List<T> getAppSpecificUserGroups(com.jalvolio.model.suiteapplication.SuiteApplication app, Group.GroupType type) {
        ApplicationUser user = app.getUser();
        List<T> refs = new ArrayList<T>();

        // Retrieve Static Refs
        AttributeList<String> appRefs = AdfGroup.select(AdfGroup.REF)
                .where(AdfGroup.APPLICATIONS.contains(app.getName()))
                .orderBy(AdfGroup.REF)
                .execute();

        // Loop through static refs and verify user as member.
        for (String appRef:appRefs) {
            // A ref counts as a role when it starts with "Roles.". For ROLE only such refs are
            // loaded, while for GROUP every ref, role-prefixed ones included, goes through
            // getGroup; any other type loads nothing.
            boolean isRole = appRef.startsWith("Roles.") ;
            T group = null;

            // Load Group based on passed in type.
            if (isRole && Group.GroupType.ROLE.equals(type))
                group = (T) GroupManager.getInstance().getRole(appRef);
            else if (Group.GroupType.GROUP.equals(type))
                group = (T) GroupManager.getInstance().getGroup(appRef);

            // Determine if the user is a group member, with the app temporarily enabled
            if (group != null) {
                // Membership is evaluated with the application forced enabled so a disabled
                // application does not hide it, and the previous flag is put back afterwards.
                boolean appEnabled = app.isEnabled();
                app.setEnabled(true);
                if (group.isDynamicMember(user)) {
                    if (isRole && Group.GroupType.ROLE.equals(type))
                        refs.add(group);
                    else if (Group.GroupType.GROUP.equals(type))
                        refs.add(group);
                }
                app.setEnabled(appEnabled);
            }
        }

        // Retrieve the persisted user groups
        ObjectList<ApplicationUserGroup> appUserGroups = ApplicationUserGroup.select()
                .where(ApplicationUserGroup.USER.isEqualTo(user))
                .orderBy(ApplicationUserGroup.GROUP_REF)
                .execute();

        // Second pass over the groups stored for this user, each loaded by the same prefix rule as
        // above; a group is kept only when its applications value equals the app name exactly, so
        // a value listing several applications does not match.
        for (ApplicationUserGroup appUserGroup:appUserGroups) {
            String ref = appUserGroup.getGroupRef();
            boolean isRole = ref.startsWith("Roles.") ;
            T group = null;

            // Load Group based on passed in type.
            if (isRole && Group.GroupType.ROLE.equals(type))
                group = (T) GroupManager.getInstance().getRole(ref);
            else if (Group.GroupType.GROUP.equals(type))
                group = (T) GroupManager.getInstance().getGroup(ref);

            // Is this an application specific group
            if (group != null && group.getApplications() != null && group.getApplications().equals(app.getName())) {
                if (isRole) {
                    // contains relies on equals, so a group already found in the first pass is not
                    // added a second time.
                    if (!refs.contains(group))
                        refs.add(group);
                }
                else {
                    if (!refs.contains(group))
                        refs.add(group);
                }
            }
        }

        // May be empty but never null.
        return refs;
    }

    public SuiteApplication getSuiteApplication() {
		return _suiteApplication;
	}

	public void setSuiteApplication(SuiteApplication suiteApplication) {
		this._suiteApplication = suiteApplication;
	}
}
