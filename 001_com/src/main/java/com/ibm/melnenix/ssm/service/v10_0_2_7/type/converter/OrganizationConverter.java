/*
 * Converts organizations into an OrganizationKey when linked or a full v10 Organization otherwise,
 * and its signature pair lets the base class route three setters to the methods here. The
 * top-level organization becomes a linked key. Each organization address is converted through
 * OrganizationAddressConverter, and only its nested Address is kept. The phone and fax of the
 * organization detail become PhoneNumber entries.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * Organization Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class OrganizationConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{Organization.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization.class};
    }

    protected void setTopLevelOrganization(final Organization organization, final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization wsOrganization) throws RMException {
    	// A null top-level organization gives null, since ConverterFactory.convert returns null
    	// for a null persistent.
    	wsOrganization.setTopLevelOrganization(
            ConverterFactory.getInstance().convert(
            		organization.getTopLevelOrg(), true, OrganizationKey.class)
            													);
    }

	protected void setAddresses(final Organization organization, final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization wsOrganization) throws RMException {
		// A null address collection leaves the pojo's addresses unset; otherwise the list is
		// attached first and filled in source order.
		if (organization.getAddresses() != null) {
			final List<Address> addresses = new ArrayList<Address>();
			wsOrganization.setAddresses(addresses);
			for (final OrganizationAddress address : organization.getAddresses()) {
				// The factory builds the full OrganizationAddress pojo even with isLinked true,
				// which makes getAddress available on the result.
				addresses.add(ConverterFactory.getInstance().
							convert(address, true, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress.class).getAddress());
			}
		}
	}


	protected void setPhoneNumbers(final Organization organization, final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization wsOrganization) throws RMException {
		// The main phone comes before the fax, and each is marked primary. An organization with a
		// fax but no phone gets one "fax" entry, and one with neither gets null rather than an
		// empty list.
		List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		if (organization.getOrganizationDetail().getPhone() != null) {
			phones.add(createPhone(organization.getOrganizationDetail().getPhone(), "main"));
		}
		if (organization.getOrganizationDetail().getFax() != null) {
			phones.add(createPhone(organization.getOrganizationDetail().getFax(), "fax"));
		}
		if (phones.size() == 0) {
			phones = null;
		}
		wsOrganization.setPhoneNumbers(phones);
	}

	/**
	 * Helper method for creating a phone.
	 */
	protected PhoneNumber createPhone(final String number, final String type) {
		final PhoneNumber phone = new PhoneNumber();
		phone.setPrimary(true);
		phone.setType(type);
		phone.setNumber(number);
		return phone;
	}

	@Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug(
            "creating a new type:" +
            (isLinked ? OrganizationKey.class.getName() : com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization.class.getName()));
        return  isLinked ? (T) new OrganizationKey() :
        						(T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization();
    }
}
