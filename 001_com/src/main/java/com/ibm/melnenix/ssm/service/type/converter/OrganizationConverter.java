/*
 * Converts a business Organization into the web-service Organization, or into an OrganizationKey
 * when linked. Each set method fills one part of the web-service object from the business object.
 * The top-level organization and the addresses are converted through ConverterFactory.convert as
 * linked objects, while phone and fax numbers are built directly from the organization detail.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

public class OrganizationConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] {Organization.class, com.ibm.melnenix.ssm.service.v10.type.Organization.class};
	}

	protected void setTopLevelOrganization(Organization org, com.ibm.melnenix.ssm.service.v10.type.Organization wsObject) throws RMException {
		// ConverterFactory.convert returns null for a null business object, so an organization
		// with no top-level organization gets a null reference.
		wsObject.setTopLevelOrganization(ConverterFactory.getInstance().convert(org.getTopLevelOrg(), true, OrganizationKey.class));
	}

	protected void setAddresses(Organization org, com.ibm.melnenix.ssm.service.v10.type.Organization wsObject) throws RMException {
		if (org.getAddresses() != null) {
			List<Address> addresses = new ArrayList<Address>();
			// The list is attached before it is filled. An organization whose address set is null
			// leaves the addresses unset, whereas an empty set yields an empty list.
			wsObject.setAddresses(addresses);
			for (OrganizationAddress address : org.getAddresses()) {
				Address wsAddress = ConverterFactory.getInstance().convert(address, true, Address.class);
				// The primary flag is copied from the business address itself rather than worked
				// out here.
				wsAddress.setPrimary(address.isPrimary());
				addresses.add(wsAddress);
			}
		}
	}
	
	protected void setPhoneNumbers(Organization org, com.ibm.melnenix.ssm.service.v10.type.Organization wsObject) throws RMException {
		List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		
		// Expects getOrganizationDetail() to be non-null. The phone becomes a "main" entry and the
		// fax a "fax" entry, in that order.
		if (org.getOrganizationDetail().getPhone() != null)
			phones.add(createPhone(org.getOrganizationDetail().getPhone(), "main"));
		if (org.getOrganizationDetail().getFax() != null)
			phones.add(createPhone(org.getOrganizationDetail().getFax(), "fax"));

		// With neither phone nor fax, the web-service object receives null instead of an empty
		// list; with both, it receives two entries.
		if (phones.size() == 0)
			phones = null;
		
		wsObject.setPhoneNumbers(phones);
	}

	protected PhoneNumber createPhone(String number, String type) {
		PhoneNumber phone = new PhoneNumber();
		// Every number created here is flagged primary, since each comes from the single phone or
		// fax field of the detail.
		phone.setPrimary(true);
		phone.setType(type);
		phone.setNumber(number);
		return phone;
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		ServiceUtility.s_log.debug("creating a new type:"+ (isLinked ?  OrganizationKey.class.getName() : com.ibm.melnenix.ssm.service.v10.type.Organization.class.getName()));
		return isLinked ? (T) new OrganizationKey() : (T) new com.ibm.melnenix.ssm.service.v10.type.Organization();
	}
}
