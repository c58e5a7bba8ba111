/*
 * Converts organization detail business objects into the non-v10 OrganizationDetail pojo, whatever
 * isLinked says. Its signature pair routes the organization module and applications setters to the
 * methods here. The comma-separated module string becomes a list of module names, and the
 * applications come from ServiceUtility.convertApplications.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.Persistent;

/**
 * OrganizationDetail Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class OrganizationDetailConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{OrganizationDetail.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.type.OrganizationDetail.class};
    }

	protected void setOrganizationModule(final OrganizationDetail organization, final com.ibm.melnenix.ssm.service.v10_0_2_7.type.OrganizationDetail wsOrganization) {
		// A null module string leaves the pojo with a null list.
		wsOrganization.setOrganizationModule(convertOrganizationModules(organization.getOrganizationModule()));
	}

	protected void setApplications(final OrganizationDetail organization, final com.ibm.melnenix.ssm.service.v10_0_2_7.type.OrganizationDetail wsOrganization) throws RMException {
		wsOrganization.setApplications(ServiceUtility.getInstance().convertApplications(organization));
	}

	@Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug("creating a new type:" + Organization.class.getName());
        // Built the same way for linked and unlinked conversions.
        return (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.type.OrganizationDetail();
    }
}
