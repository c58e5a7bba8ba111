/*
 * Converts SuiteApplication business objects into the v10 web-service SuiteApplication. Its
 * setters derive each web-service field from the application, its definition and its user. They
 * produce a week-start enum name, a landing-page label from a reference list, child organizations
 * as business units and the organization module. Groups and roles are fetched per application
 * through a SuiteApplicationProcessor held by the converter instance.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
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

@SuppressWarnings( "unchecked" )
public class SuiteApplicationConverter extends Converter {

	/**
	 * Each converter instance owns its own processor; ConverterFactory creates a new converter of
	 * this class on every lookup, so separate lookups never share a processor.
	 */
	private SuiteApplicationProcessor _suiteApplicationProcessor = new SuiteApplicationProcessor();

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { SuiteApplication.class,com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication.class };
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:"
				+ com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication.class.getName() );
		return (T) new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication();
	}

	protected void setFirstDayOfTheWeekPref( final SuiteApplication app,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication wsApp ) throws RMException {
		// The stored preference is shifted down by one before the enum lookup. A null preference
		// passes null, and a null lookup result leaves the field null.
		final FirstDayOfTheWeek fdw = FirstDayOfTheWeek
				.valueOf( app.getFirstDayOfTheWeekPref() == null ? null : app.getFirstDayOfTheWeekPref() - 1 );
		wsApp.setFirstDayOfTheWeekPref( fdw == null ? null : fdw.name() );

	}

	protected void setLandingPage( final SuiteApplication app,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication wsApp ) throws RMException {
		ServiceUtility.s_log.debug( "creating the SuiteApplication landingPage attribute" );
		final SuiteApplicationDefinition appDefn = app.getSuiteApplicationDefinition();
		final ApplicationUser appUser = app.getUser();
		final String appName = app.getName();
		for( final Attribute attribute : appDefn.getSuiteApplicationAttributes() ) {
			// The landing page is copied only for an attribute that is an AttributeDefinition
			// named like LANDING_PAGE, and only when the user is internal or the app is neither
			// ESP nor ECM. Example: an external user of ESP gets no landing page, while the same
			// user of any other app does.
			if( ( appUser.isInternalUser() || !( "ESP".equals( appName ) || "ECM".equals( appName ) ) )
					&& attribute instanceof AttributeDefinition
					&& SuiteApplication.LANDING_PAGE.getName().equals( attribute.getName() ) ) {
				// The stored landing-page code is looked up in the
				// contract_management_landing_page reference list, and its display text is used;
				// an unknown code gives null. The loop does not stop at a match, so a later
				// matching attribute sets the value again.
				final Map<String, Reference> map = Reference.getReferenceMap( "contract_management_landing_page" );
				final Reference value = map.get( app.getLandingPage() );
				wsApp.setLandingPage( value == null ? null : value.getText() );
			}
		}
	}

	protected void setBusinessUnits( final SuiteApplication app,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication wsApp ) throws RMException {
		// Business units are filled only for the ESP application; a null child-organization list
		// leaves them unset.
		if( "ESP".equals( app.getName() ) ) {
			ServiceUtility.s_log.debug( "creating the SuiteApplication businessUnits attribute" );
			if( app.getUser().getUserChildOrgsAsList(app.getName()) != null ) {
				final List<OrganizationKey> childOrgs = new ArrayList<OrganizationKey>();
				for( final Organization organization : app.getUser().getUserChildOrgsAsList(app.getName()) ) {
					// Each child organization goes through the factory with isLinked true, which
					// matches the key-typed list it is added to.
					childOrgs.add( ConverterFactory.getInstance().convert( organization, true,
							com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization.class ) );
				}
				wsApp.setBusinessUnits( childOrgs );
			}
		}
	}

	protected void setOrganizationModule( final SuiteApplication app,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication wsApp ) {
		// The module value is converted by the base class's convertOrganizationModules.
		wsApp.setOrganizationModule( convertOrganizationModules( app.getOrganizationModule() ) );
	}

	protected void setGroups( final SuiteApplication app,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication wsApp ) throws RMException {
		ServiceUtility.s_log.debug( "creating the SuiteApplication group attribute" );
		// Groups are set only when the application definition grants groups to users; otherwise
		// the field is left as it was.
		if( app.getSuiteApplicationDefinition().grantsGroupsToUsers() ) {
			wsApp.setGroups( convertGroups(
					_suiteApplicationProcessor.getAppSpecificUserGroups( app, Group.GroupType.GROUP ), Group.GroupType.GROUP ) );
		}
	}

	protected void setRoles( final SuiteApplication app,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication wsApp ) throws RMException {
		ServiceUtility.s_log.debug( "creating the SuiteApplication role attribute" );
		// The same processor call with the ROLE type supplies the roles, and it is skipped when
		// the definition does not grant roles to users.
		if( app.getSuiteApplicationDefinition().grantsRolesToUsers() ) {
			wsApp.setRoles( convertGroups(
					_suiteApplicationProcessor.getAppSpecificUserGroups( app, Group.GroupType.ROLE ), Group.GroupType.ROLE ) );
		}
	}
}
