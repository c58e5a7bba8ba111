/*
 * Converts OrganizationDetail business objects into the non-v10 web-service OrganizationDetail,
 * with setters that copy the organization module and the list of applications.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class OrganizationDetailConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { OrganizationDetail.class,
				com.ibm.melnenix.ssm.service.v10_0_2_2.type.OrganizationDetail.class };
	}

	protected void setOrganizationModule( final OrganizationDetail organization,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.type.OrganizationDetail wsOrganization ) {
		// The module value is converted by the base class's convertOrganizationModules.
		wsOrganization.setOrganizationModule( convertOrganizationModules( organization.getOrganizationModule() ) );
	}

	protected void setApplications( final OrganizationDetail organization,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.type.OrganizationDetail wsOrganization )
			throws RMException {
		// ServiceUtility builds the applications from the whole detail object, not from a single
		// field.
		wsOrganization.setApplications( ServiceUtility.getInstance().convertApplications( organization ) );
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + Organization.class.getName() );
		// This always returns a full OrganizationDetail; isLinked and clazz make no difference
		// here.
		return (T) new com.ibm.melnenix.ssm.service.v10_0_2_2.type.OrganizationDetail();
	}
}
