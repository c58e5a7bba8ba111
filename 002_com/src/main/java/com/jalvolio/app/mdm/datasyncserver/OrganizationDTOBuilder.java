/*
 * Turns one organization, looked up by its numeric id, into an OrganizationDTO for
 * synchronisation. It copies the deleted flag, the creator's and modifier's uuids and the dates,
 * the parent's uuid, and the code, name and description. When the organization has a detail
 * record, it also copies the contact fields, the addresses and the phone numbers. The address and
 * phone helpers only set their lists when they have something to add. A missing record or any
 * other error is logged and rethrown as a RuntimeException.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.Phone;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class OrganizationDTOBuilder extends
		AbstractVsmDTOBuilder<OrganizationDTO> {
	private static final Logger s_log = Logger
			.getLogger(OrganizationDTOBuilder.class.getName());

	/**
	 * returns the organization object.
	 */
	@Override
	protected OrganizationDTO buildDTO(String id) {
		OrganizationDTO dto = new OrganizationDTO();

		try {
			Organization org = Organization.findByKey(Long
					.valueOf(id));
			// Deleted is only ever set to TRUE; an active organization leaves the DTO's default.
			if (org.isLogicallyDeleted()) {
				dto.setDeleted(Boolean.TRUE);
			}
			if (org.getCreatedBy() != null) {
				dto.setCreatedBy(org.getCreatedBy().getUuId());
			}
			dto.setCreatedOn(org.getCreationDate());
			if (org.getModifiedBy() != null) {
				dto.setUpdatedBy(org.getModifiedBy().getUuId());
			}
			dto.setUpdatedOn(org.getModificationDate());
			Organization parentOrg = org.getParent();
			// The parent uuid is sent only when the parent has a detail record whose scope is not
			// Private; otherwise it stays unset.
			if (parentOrg != null) {
				OrganizationDetail parentOrgDetail = parentOrg.getOrganizationDetail();
				if (parentOrgDetail != null) {
					if (!AppScope.Private.name().equals(parentOrgDetail.getScope())) {
						dto.setParentUuId(parentOrgDetail.getUuId());
					}
				}
			}

			
			dto.setCode(org.getCode());
			dto.setName(org.getName());
			dto.setDescription(org.getDescription());
			OrganizationDetail orgDetail = org.getOrganizationDetail();
			// Without a detail record, the uuid, the contact fields, the addresses and the phones
			// are all left unset, even if addresses exist.
			if (orgDetail != null) {
				dto.setUuId(orgDetail.getUuId());
				dto.setAdditionalCode(orgDetail.getAdditionalCode());
				dto.setEmailAddress(orgDetail.getEmail());
				dto.setHomepage(orgDetail.getHomePage());
				dto.setOrganizationModule(orgDetail.getOrganizationModule());
				setAddresses(dto, org);
				setPhones(dto, orgDetail);
			}

			return dto;
		} catch (NoSuchObjectException e) {
			s_log.error("Organization not found - Id = " + id, e);
			throw new RuntimeException("Organization not found - Id = " + id);
		} catch (Exception e) {
			s_log.error("Error during sync. Id = " + id, e);
			throw new RuntimeException("Error during sync. Id = " + id, e);
		}
	}

	/**
	 * Skips logically deleted addresses and those with no street, city, postal code, state or
	 * country. An address holding only the city "Oslo" is kept; one with all of these blank is
	 * dropped.
	 */
	private void setAddresses(OrganizationDTO orgDTO, Organization org) {
		List<Address> dtoAddresses = new ArrayList<Address>();
		Set<OrganizationAddress> addresses = org.getAddresses();
		for (OrganizationAddress orgAddress : addresses) {
			// only add addresses that are not marked for deletion if they have any useful data.
			if (orgAddress.isLogicallyDeleted() || 
				(StringUtil.isEmptyString(orgAddress.getStreet1()) && StringUtil.isEmptyString(orgAddress.getStreet2()) && StringUtil.isEmptyString(orgAddress.getCity()) 
						&& StringUtil.isEmptyString(orgAddress.getPostalCode()) && orgAddress.getState() == null && orgAddress.getCountry() == null)) {
				continue;
			}
			Address address = new Address();
			address.setId(orgAddress.getId());
			address.setStreet1(orgAddress.getStreet1());
			address.setStreet2(orgAddress.getStreet2());
			address.setCity(orgAddress.getCity());
			State state = orgAddress.getState();
			if (state != null) {
				address.setState(state.getName());
				address.setStateShortName(state.getShortName());
			}
			Country country = orgAddress.getCountry();
			if (country != null) {
				address.setCountry(country.getName());
				address.setCountryCode(country.getCountryCode());
				address.setCountryISOCode(country.getIso3Code());
				address.setCountryNumericalCode(country.getNumericalCode());
				// The region supplies both its code and its VSM id, and only when the country has
				// a region.
				Region region = (Region) country.getRegion();
				if (region != null) {
					address.setRegionCode(region.getCode());
					address.setRegionVsmId(region.getVsmId());
				}
			}
			address.setZip(orgAddress.getPostalCode());
			address.setPrimary(orgAddress.isPrimary());
			address.setType(orgAddress.getType());
			address.setDataSourceAppId(orgAddress.getDataSourceAppId());
			address.setExternalId(orgAddress.getExternalId());
			dtoAddresses.add(address);
			// The list is set on the DTO each time an address is kept, so if none are kept the
			// DTO's addresses stay at their default.
			orgDTO.setAddresses(dtoAddresses);
		}

	}

	/**
	 * Adds a Main entry for the phone and then a Fax entry for the fax, each only when the value
	 * is not null. An empty string still counts as a value.
	 */
	private void setPhones(OrganizationDTO orgDTO,
			OrganizationDetail orgDetail) {

		// Set phones
		Phone phone = null;

		List<Phone> phones = new ArrayList<Phone>();

		if (orgDetail.getPhone() != null) {
			phone = new Phone();
			phone.setType(OrganizationDTO.PhoneType.Main.name());
			phone.setPhoneNumber(orgDetail.getPhone());
			phones.add(phone);
		}

		if (orgDetail.getFax() != null) {
			phone = new Phone();
			phone.setType(OrganizationDTO.PhoneType.Fax.name());
			phone.setPhoneNumber(orgDetail.getFax());
			phones.add(phone);
		}

		// When there is neither a phone nor a fax, the DTO's phones are left at their default.
		if (phones != null && !phones.isEmpty()) {
			orgDTO.setPhones(phones);
		}

	}

	/**
	 * @return the entityType
	 */
	public Class<OrganizationDTO> getEntityType() {
		return OrganizationDTO.class;
	}

	/**
	 * The implementation of this method is optional. It is used to generate a
	 * delta of the entity if necessary.
	 */
	@Override
	public OrganizationDTO getDTO(String organizationId,
			Map<String, String> parameters) {
		// The parameters are ignored; the base getDTO still opens and closes the persistence
		// service.
		return getDTO(organizationId);
	}

}
