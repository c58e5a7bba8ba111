/*
 * Converts Organization business objects into the v10 web-service Organization, or into an
 * OrganizationKey when linked. Its helper setters copy the top-level organization, the addresses
 * and the phone numbers. The top-level organization and the addresses go back through
 * ConverterFactory.convert, so nested objects use the same converter lookup and cache as the outer
 * one.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings( "unchecked" )
public class OrganizationConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { Organization.class,com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization.class };
	}

	protected void setTopLevelOrganization( final Organization organization,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization wsOrganization ) throws RMException {
		// Converted as a linked reference to OrganizationKey, so only a key for the top-level
		// organization is carried; a null top-level org yields null from convert.
		wsOrganization.setTopLevelOrganization( ConverterFactory.getInstance()
				.convert( organization.getTopLevelOrg(), true, OrganizationKey.class ) );
	}

	protected void setAddresses( final Organization organization,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization wsOrganization ) throws RMException {
		// A null address set leaves the target's addresses unset, while an empty set gives an
		// empty list. The list is attached before the loop, so it is filled in place.
		if( organization.getAddresses() != null ) {
			final List<Address> addresses = new ArrayList<Address>();
			wsOrganization.setAddresses( addresses );
			for( final OrganizationAddress address : organization.getAddresses() ) {
				final Address wsAddress = ConverterFactory.getInstance().convert( address, true, Address.class );
				// The primary flag is copied after conversion, onto whichever address object
				// convert returns, including a cached one.
				wsAddress.setPrimary( address.isPrimary() );
				addresses.add( wsAddress );
			}
		}
	}

	protected void setPhoneNumbers( final Organization organization,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization wsOrganization ) throws RMException {
		// The organization must have a detail object. Main comes before fax. Example: a phone set
		// and a null fax give one main entry; if both are null the target gets null rather than an
		// empty list.
		List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		if( organization.getOrganizationDetail().getPhone() != null ) {
			phones.add( createPhone( organization.getOrganizationDetail().getPhone(), "main" ) );
		}
		if( organization.getOrganizationDetail().getFax() != null ) {
			phones.add( createPhone( organization.getOrganizationDetail().getFax(), "fax" ) );
		}
		if( phones.size() == 0 ) {
			phones = null;
		}
		wsOrganization.setPhoneNumbers( phones );
	}

	protected PhoneNumber createPhone( final String number, final String type ) {
		PhoneNumber phone;
		phone = new PhoneNumber();
		// Every number created here is marked primary, whether it is main or fax.
		phone.setPrimary( true );
		phone.setType( type );
		phone.setNumber( number );
		return phone;
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + ( isLinked ? OrganizationKey.class.getName()
				: com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization.class.getName() ) );
		// Linked references get only the key type; the full type is used otherwise.
		return isLinked ? (T) new OrganizationKey() : (T) new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization();
	}
}
