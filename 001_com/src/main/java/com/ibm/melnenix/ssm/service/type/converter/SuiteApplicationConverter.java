/*
 * Converts a business SuiteApplication into the web-service SuiteApplication. Its set methods fill
 * the week-start preference, landing page, business units, organization module, groups and roles.
 * Business units go through ConverterFactory.convert as linked OrganizationKey objects. Groups and
 * roles come from the SuiteApplicationProcessor held in a field. The same full type is created
 * whether or not the conversion is linked.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuiteApplicationConverter extends Converter {

	/**
	 * Used by setGroups and setRoles. When ConverterFactory resolves this class it creates it
	 * through newInstance, so each such lookup brings a fresh processor.
	 */
	private SuiteApplicationProcessor _suiteApplicationProcessor = new SuiteApplicationProcessor();
	
    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[] {SuiteApplication.class, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication.class};
    }

    @Override
    public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException { 
		ServiceUtility.s_log.debug("creating a new type:"+ com.ibm.melnenix.ssm.service.v10.type.SuiteApplication.class.getName());
		return (T) new com.ibm.melnenix.ssm.service.v10.type.SuiteApplication();
    }

	protected void setFirstDayOfTheWeekPref(SuiteApplication app, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication wsObject) throws RMException {
		// The stored preference is shifted down by one before the enum lookup, so a stored 1 looks
		// up 0 and a stored 2 looks up 1. A null preference is passed on as null, and when no
		// constant results the name is set to null.
		FirstDayOfTheWeek fdw = FirstDayOfTheWeek.valueOf(app.getFirstDayOfTheWeekPref() == null ? null : app.getFirstDayOfTheWeekPref().intValue() - 1);
		wsObject.setFirstDayOfTheWeekPref(fdw == null ? null : fdw.name());
	}
    
	protected void setLandingPage(SuiteApplication app, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication wsObject) throws RMException {
		ServiceUtility.s_log.debug("creating the SuiteApplication landingPage attribute");
		SuiteApplicationDefinition appDefn = app.getSuiteApplicationDefinition();
		ApplicationUser appUser = app.getUser();
		String appName = app.getName();
		for (Attribute attribute : appDefn.getSuiteApplicationAttributes()) {
			// For an external user of the apps named "ESP" or "ECM", every attribute is skipped,
			// so the landing page is left unset for them.
			if (!appUser.isInternalUser() && ("ESP".equals(appName) || "ECM".equals(appName)))
				continue;
			else if (attribute instanceof AttributeDefinition && SuiteApplication.LANDING_PAGE.getName().equals(attribute.getName())) {
				 // Only an AttributeDefinition named like SuiteApplication.LANDING_PAGE triggers
				 // the lookup. The app's landing page key is mapped through the
				 // "contract_management_landing_page" reference list to its display text, and an
				 // unknown key gives null.
				 Map<String, Reference> map = Reference.getReferenceMap("contract_management_landing_page");
				 Reference value = map.get(app.getLandingPage());
				 wsObject.setLandingPage(value == null ? null : value.getText());
			}
		}
	}

	protected void setBusinessUnits(SuiteApplication app, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication wsObject) throws RMException {
		if ("ESP".equals(app.getName())) {
			ServiceUtility.s_log.debug("creating the SuiteApplication businessUnits attribute");
			// Business units are only filled for the app named "ESP". A null child-organization
			// list leaves them unset, while an empty list sets an empty one. The user's child
			// organizations are fetched once for this check and again for the loop.
			if (app.getUser().getUserChildOrgsAsList(app.getName()) != null) {
				List<OrganizationKey> childOrgs = new ArrayList<OrganizationKey>();
				for (Organization organization : app.getUser().getUserChildOrgsAsList(app.getName()))
					childOrgs.add(ConverterFactory.getInstance().convert(organization, true, OrganizationKey.class));
				wsObject.setBusinessUnits(childOrgs);
			}
		}
	}
    
	protected void setOrganizationModule(SuiteApplication app, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication wsObject) {
		wsObject.setOrganizationModule(convertOrganizationModules(app.getOrganizationModule()));
	}

	protected void setGroups(SuiteApplication app, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication wsObject) throws RMException {
		ServiceUtility.s_log.debug("creating the SuiteApplication group attribute");
		// Groups are only requested when the app definition grants groups to users; otherwise the
		// web-service groups stay unset.
		if (app.getSuiteApplicationDefinition().grantsGroupsToUsers())
			wsObject.setGroups(convertGroups(_suiteApplicationProcessor.getAppSpecificUserGroups(app, Group.GroupType.GROUP), Group.GroupType.GROUP));
	}

	protected void setRoles(SuiteApplication app, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication wsObject) throws RMException {
		ServiceUtility.s_log.debug("creating the SuiteApplication role attribute");
		// Same rule for roles, using the ROLE group type for both the lookup and the conversion.
		if (app.getSuiteApplicationDefinition().grantsRolesToUsers())
			wsObject.setRoles(convertGroups(_suiteApplicationProcessor.getAppSpecificUserGroups(app, Group.GroupType.ROLE), Group.GroupType.ROLE));
	}
    
}
