/*
 * Fills a web-service SuiteApplication from a SuiteApplication business object, replacing the
 * default mapping for the first day of the week, landing page, business units, organization
 * modules, groups and roles. The base Converter finds each method here by the target setter's name
 * plus the two types from getConverterSignature, and calls it with the business object and the
 * target. A method that returns normally replaces the default mapping even if it sets nothing. One
 * that throws is caught, and the default mapping runs instead.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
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

/**
 * Converts a SuiteApplication into a Ssm SuiteApplication instance
 * 
 */
public class SuiteApplicationConverter extends Converter {
	
	/**
	 * ConverterFactory makes a new converter through newInstance on each conversion that uses this
	 * class, so each conversion gets its own processor.
	 */
	private SuiteApplicationProcessor _suiteApplicationProcessor = new SuiteApplicationProcessor();
	
	//returns the argument types of the set methods
	protected Class<?>[] getConverterSignature() {
		// The business object type comes first and the target type second, matching both the set
		// methods below and the (persistent, wsObject) order the base class invokes them with.
		return new Class<?>[]{SuiteApplication.class, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication.class};
	}
		
		public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException {
			ServiceUtility.s_log.debug("creating a new type:" + 
					com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication.class.getName());
			// Always a full SuiteApplication; isLinked, the persistent and the requested class are
			// ignored.
			return (T)new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication();
		}
		
		
		protected void setFirstDayOfTheWeekPref(SuiteApplication suiteApplication, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication suiteApplicationSsm)
		throws RMException {
			suiteApplicationSsm
					.setFirstDayOfTheWeekPref(FirstDayOfTheWeek
							.getFirstDayOfTheWeek(suiteApplication
									.getFirstDayOfTheWeekPref()));
		}
		
		protected void setLandingPage(SuiteApplication suiteApplication, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication suiteApplicationSsm)
				throws RMException {
			ServiceUtility.s_log.debug("creating the SuiteApplication landingPage attribute");
			SuiteApplicationDefinition appDefn = suiteApplication
					.getSuiteApplicationDefinition();
			ApplicationUser appUser = suiteApplication
					.getUser();
			String appName = suiteApplication.getName();

			for (Attribute attribute : appDefn.getSuiteApplicationAttributes()) {
				// The internal-user test does not depend on the attribute. For a non-internal user
				// of ESP or ECM, every pass is skipped and the landing page is never set, while
				// the default mapping is still bypassed.
				boolean isAdfInternalUser = appUser.isInternalUser();
				if ((!isAdfInternalUser && "ESP"
						.equals(appName))
						|| (!isAdfInternalUser && "ECM"
								.equals(appName))) {
					continue;
				}
				
				if (attribute instanceof AttributeDefinition
						&& SuiteApplication.LANDING_PAGE
								.getName().equals(attribute.getName())) {
					// The stored landing page is a key into this reference map. The target gets
					// that entry's text, or null when the key has no entry.
					Map<String,Reference> map = Reference.getReferenceMap("contract_management_landing_page");
					Reference value = map.get(suiteApplication.getLandingPage());
					suiteApplicationSsm.setLandingPage(value == null ? null
							: value.getText());
				}
			}
		}
		
		protected void setBusinessUnits(SuiteApplication suiteApplication,
				com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication suiteApplicationSsm) throws RMException {
			// Only the application named ESP gets business units. For any other name nothing is
			// set, and the default mapping is not used either.
			if ("ESP".equals(suiteApplication.getName())) {
				ServiceUtility.s_log.debug("creating the SuiteApplication businessUnits attribute");
				if (suiteApplication.getUser().getUserChildOrgsAsList(suiteApplication.getName()) != null) {
					List<OrganizationKey> businessUnits = new ArrayList<OrganizationKey>();
					for (Organization organization : suiteApplication
							.getUser().getUserChildOrgsAsList(suiteApplication.getName())) {
						// Each child organization is converted in linked form. A converter that
						// honours isLinked, such as OrganizationConverter, yields a key object
						// here.
						businessUnits.add(ConverterFactory.getInstance()
								.convert(
										organization,
										true,
										com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Organization.class));
					}
					suiteApplicationSsm.setBusinessUnits(businessUnits);
				}
			}
		}
		
		protected void setOrganizationModule(SuiteApplication suiteApplication,
				com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication suiteApplicationSsm) {
			List<SourcingVisibilityModuleEnum> organizationModuleList = null;
			String organizationModule = suiteApplication
					.getOrganizationModule();

			// A null module string sets a null list, not an empty one.
			if (organizationModule != null) {
				organizationModuleList = new ArrayList<SourcingVisibilityModuleEnum>();

				// The string is a comma-separated list of enum constant names kept in order, so
				// "X,Y" gives [X, Y]. An empty or padded piece makes valueOf throw, and the base
				// class then falls back to the default mapping.
				for (int i = 0; i < organizationModule.split(",").length; i++) {
					SourcingVisibilityModuleEnum sourcingVisibilityModuleEnum = SourcingVisibilityModuleEnum
							.valueOf(organizationModule.split(",")[i]);

					organizationModuleList
							.add(sourcingVisibilityModuleEnum);
				}
			}

			suiteApplicationSsm
					.setOrganizationModule(organizationModuleList);
		}
		
		protected void setGroups(SuiteApplication suiteApplication,
				com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication suiteApplicationSsm) throws RMException {
			ServiceUtility.s_log.debug("creating the SuiteApplication group attribute");
			SuiteApplicationDefinition appDefn = suiteApplication
					.getSuiteApplicationDefinition();
			// When the definition does not grant groups to users, the target's groups stay as
			// created.
			if (appDefn.grantsGroupsToUsers())
				suiteApplicationSsm.setGroups(getGroups(suiteApplication,Group.GroupType.GROUP));
		}
		
		protected void setRoles(SuiteApplication suiteApplication, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication suiteApplicationSsm) throws RMException {
			ServiceUtility.s_log.debug("creating the SuiteApplication role attribute");
			SuiteApplicationDefinition appDefn = suiteApplication
					.getSuiteApplicationDefinition();
			if (appDefn.grantsRolesToUsers())
				suiteApplicationSsm.setRoles(getGroups(suiteApplication,Group.GroupType.ROLE));
		}
		
		@SuppressWarnings("unchecked")
		private <T extends com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group,R extends Group> List<GroupKey> getGroups(
				SuiteApplication suiteApplication, Group.GroupType groupType) throws RMException {
			List<R> groups = _suiteApplicationProcessor.getAppSpecificUserGroups(suiteApplication, groupType);
			
			// A null list from the processor is passed on, so the target field is set to null
			// rather than an empty list.
			if (groups != null) {
				List<GroupKey> wsgroups = new ArrayList<GroupKey>();
				for (R group : groups) {
					// ROLE entries become Role objects and every other type becomes the
					// web-service Group, both converted in linked form.
					wsgroups.add(ConverterFactory
							.getInstance()
							.convert(
									group,
									true,
									(Class<? extends GroupKey>) (Group.GroupType.ROLE
											.equals(groupType) ? Role.class
											: com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group.class)));
				}
				return wsgroups;
			}
			return null;
		}
	}
