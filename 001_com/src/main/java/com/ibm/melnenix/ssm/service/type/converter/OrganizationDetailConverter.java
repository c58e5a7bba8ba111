/*
 * Converts a business OrganizationDetail into the web-service OrganizationDetail type. Its
 * organization module is filled through the inherited convertOrganizationModules, and its
 * applications through ServiceUtility.convertApplications.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.Persistent;

public class OrganizationDetailConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] {OrganizationDetail.class, com.ibm.melnenix.ssm.service.type.OrganizationDetail.class};
	}

	protected void setOrganizationModule(OrganizationDetail org, com.ibm.melnenix.ssm.service.type.OrganizationDetail wsObject) {
		// Module conversion is delegated to the inherited helper, the same one
		// SuiteApplicationConverter uses for its module.
		wsObject.setOrganizationModule(convertOrganizationModules(org.getOrganizationModule()));
	}
	
	protected void setApplications(OrganizationDetail org, com.ibm.melnenix.ssm.service.type.OrganizationDetail wsObject) throws RMException {
	    wsObject.setApplications(ServiceUtility.getInstance().convertApplications(org));
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		ServiceUtility.s_log.debug("creating a new type:"+ Organization.class.getName());
		// Always builds the full detail type. isLinked is ignored, so linked and unlinked
		// conversions produce the same class.
		return (T) new com.ibm.melnenix.ssm.service.type.OrganizationDetail();
	}
}
