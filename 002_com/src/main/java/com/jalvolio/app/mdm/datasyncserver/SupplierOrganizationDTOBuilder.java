/*
 * Turns an mdm supplier, looked up by its numeric id, into a vsm SupplierOrganizationDTO for data
 * sync. buildDTO parses the id, loads the supplier and passes it to convertToDto. convertToDto
 * copies the scalar fields and picks an action from the record state or the duplicate flag.
 * Private helpers then write the contact, the external identifiers, the addresses and the phones
 * into the same DTO. Addresses and phones in record state 1 are skipped, and the rest are flagged
 * primary when they match the supplier's legal or PO box address, or its primary phone or fax.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.NoSuchObjectException;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds a vsm supplier DTO from an mdm supplier.
 */
public class SupplierOrganizationDTOBuilder extends AbstractVsmDTOBuilder<SupplierOrganizationDTO>
{
  private static final Logger s_log = Logger.getLogger(SupplierOrganizationDTOBuilder.class.getName());
  /**
   * A missing supplier and a non-numeric id are both logged with their cause, then rethrown as a
   * RuntimeException that does not carry the cause. For example, the id "12a" fails in
   * Long.parseLong before any lookup is made.
   */
  protected SupplierOrganizationDTO buildDTO(String id)
  {
    SupplierOrganizationDTO vsmOrganizationDTO = null;
    try
    {
      // Long.parseLong takes only a base-10 long, and a null id also throws NumberFormatException,
      // so both end in the "Invalid Supplier Id" branch.
      Supplier supplier = Supplier.findByKey(Long.parseLong(id));
      vsmOrganizationDTO = convertToDto(supplier);

    }
    catch (NoSuchObjectException e)
    {
      s_log.error("Supplier not found - Id = " + id,e);
      throw new RuntimeException("Supplier not found - Id = " + id);
    }
    catch (NumberFormatException e)
    {
      s_log.error("Invalid Supplier Id = " + id,e);
      throw new RuntimeException("Invalid Supplier Id = " + id);

    }

    return vsmOrganizationDTO;
  }

  /**
   * Public, so a caller that already holds a Supplier can skip the id lookup.
   * NoSuchObjectException can only come from the user conversion in setContactDetails.
   */
  public SupplierOrganizationDTO convertToDto(final Supplier supplier) throws NoSuchObjectException
  {
    SupplierOrganizationDTO vsmOrganizationDTO = new SupplierOrganizationDTO();


    // record state 1 = deleted, 2 = discontinued
    Integer recordState = supplier.getRecordState();
    // The checks run in order: state 1 gives delete, state 2 gives discontinue, and only after
    // those does the duplicate flag give duplicate. A deleted duplicate is therefore sent as
    // delete with no duplicateSupplierId. Any other state without the duplicate flag leaves the
    // action unset. getRecordState must not return null, because intValue is called on it.
    if (recordState.intValue() == 1)
      vsmOrganizationDTO.setAction("delete");
    else if (recordState.intValue() == 2)
      vsmOrganizationDTO.setAction("discontinue");
    else if (supplier.isDuplicate())
    {
      vsmOrganizationDTO.setAction("duplicate");
      // A duplicate with no target is still sent with action duplicate, just without a duplicate
      // supplier id.
      if (supplier.getDuplicateOf() != null)
      {
        vsmOrganizationDTO.setDuplicateSupplierId(supplier.getDuplicateOf().getId());
      }
    }
    vsmOrganizationDTO.setId(supplier.getId());
    vsmOrganizationDTO.setCompanyName(supplier.getCompanyName());
    vsmOrganizationDTO.setApproved(supplier.isApproved());
    vsmOrganizationDTO.setLegalName(supplier.getLegalName());
    vsmOrganizationDTO.setLinkingStatus(supplier.getLinkingStatus());
    vsmOrganizationDTO.setMasterCompanyName(supplier.getMasterCompanyName());
    vsmOrganizationDTO.setWebsite(supplier.getWebsite());
    vsmOrganizationDTO.setEmail(supplier.getEmailAddress());
    vsmOrganizationDTO.setNarrativeDescription(supplier.getNarrativeDescription());
    vsmOrganizationDTO.setBusinessDescription(supplier.getBusinessDescription());
    vsmOrganizationDTO.setBusinessType(supplier.getBusinessType());
    // The creator and the modifier are sent only as their UuId, and are left unset when absent.
    if (supplier.getCreatedBy() != null)
      vsmOrganizationDTO.setCreatedBy(supplier.getCreatedBy().getUuId());
    vsmOrganizationDTO.setCreatedOn(supplier.getCreationDate());
    if (supplier.getModifiedBy() != null)
      vsmOrganizationDTO.setUpdatedBy(supplier.getModifiedBy().getUuId());
    vsmOrganizationDTO.setUpdatedOn(supplier.getModificationDate());

    vsmOrganizationDTO.setDunsNumber(supplier.getDunsNumber());
    vsmOrganizationDTO.setFederalTaxId(supplier.getFederalTaxId());
    // NAICS, SIC and currency are reduced to their codes, and each is skipped when the supplier
    // has none.
    if (supplier.getPrimaryNaics() != null)
      vsmOrganizationDTO.setNaicsCode(supplier.getPrimaryNaics().getCode());
    if (supplier.getPrimarySic() != null)
      vsmOrganizationDTO.setSicCode(supplier.getPrimarySic().getCode());
    vsmOrganizationDTO.setVatNumber(supplier.getVatNumber());
    vsmOrganizationDTO.setEquifaxNumber(supplier.getEquifaxNumber());
    vsmOrganizationDTO.setBvdNumber(supplier.getBvdNumber());

    if (supplier.getCurrency() != null)
      vsmOrganizationDTO.setCurrencyCode(supplier.getCurrency().getCurrencyCode());

    // Each helper writes into vsmOrganizationDTO in place, and each touches different fields, so
    // their order does not change the result.
    setContactDetails(vsmOrganizationDTO, supplier);
    setExternalIdentifiers(vsmOrganizationDTO, supplier);
    setAddressDetails(vsmOrganizationDTO, supplier);
    setSupplierPhones(vsmOrganizationDTO, supplier);

    DataSource dataSource = supplier.getDataSource();
    if (dataSource != null)
      vsmOrganizationDTO.setDataSource(dataSource.getName());

    vsmOrganizationDTO.setDataSourceAppId(supplier.getDataSourceAppId());

    // The vsm ids are set only when present, so the DTO keeps its own defaults otherwise.
    if (supplier.getVsmId() != null)
      vsmOrganizationDTO.setVsmId(supplier.getVsmId());

    if (supplier.getMergedVsmId() != null)
      vsmOrganizationDTO.setMergedVsmId(supplier.getMergedVsmId());

    // A parent is identified three ways: its mdm id, its data source app id and its vsm id, and
    // the vsm id may be null.
    Supplier parent = supplier.getParent();
    if (parent != null)
    {
      vsmOrganizationDTO.setParentId(parent.getId());
      vsmOrganizationDTO.setDataSourceAppParentId(parent.getDataSourceAppId());
      vsmOrganizationDTO.setParentVsmId(parent.getVsmId());
    }

    vsmOrganizationDTO.setAnnualSales(supplier.getAnnualSales());
    vsmOrganizationDTO.setEquifaxRating(supplier.getEquifaxRating());
    vsmOrganizationDTO.setNumberOfEmployees(supplier.getNumEmployees());
    vsmOrganizationDTO.setFiscalYearEnd(supplier.getFiscalYearEnd());
    vsmOrganizationDTO.setDateEstablished(supplier.getDateEstablished());
    vsmOrganizationDTO.setTaxExmpt(supplier.isTaxExempt());
    vsmOrganizationDTO.setStockExchange(supplier.getStockExchange());
    vsmOrganizationDTO.setStockSymbol(supplier.getStockSymbol());
    vsmOrganizationDTO.setW9BusinessName(supplier.getW9BusinessName());
    vsmOrganizationDTO.setW9Name(supplier.getW9Name());
    vsmOrganizationDTO.setOwnershipEthnicity(supplier.getOwnershipEthnicity());
    vsmOrganizationDTO.setOwnershipDisabled(supplier.isOwnershipDisabled());
    vsmOrganizationDTO.setOwnershipGender(supplier.getOwnershipGender());
    vsmOrganizationDTO.setOwnershipVeteran(supplier.isOwnershipVeteran());
    // Citizenship is sent as the country code, whereas addresses send the ISO3 code as the country
    // ISO code.
    Country ownershipCitizenship = supplier.getOwnershipCitizenship();
    if (ownershipCitizenship != null)
      vsmOrganizationDTO.setOwnershipCitizenship(ownershipCitizenship.getCountryCode());
    vsmOrganizationDTO.setPrimarySource(supplier.isPrimarySource());

    return vsmOrganizationDTO;
  }

  /**
   * Set the contact details
   *
   * @param vsmOrganizationDTO <code>SupplierOrganizationDTO</code>
   * @param supplier {@link Supplier}
   * @throws NoSuchObjectException on error
   */
  private void setContactDetails(SupplierOrganizationDTO vsmOrganizationDTO, Supplier supplier)
          throws NoSuchObjectException
  {
    // With no primary contact, primaryContact stays unset; otherwise a new UserDTOBuilder converts
    // the user.
    ApplicationUser primaryContact = supplier.getPrimaryContact();
    if (primaryContact != null)
    {
      UserDTOBuilder userDtoBuilder = new UserDTOBuilder();
      UserDTO primaryContactDto = userDtoBuilder.convertToUserDTO(primaryContact);
      vsmOrganizationDTO.setPrimaryContact(primaryContactDto);
    }
  }

  /**
   * Reports the DTO class that this builder produces.
   */
  public Class<SupplierOrganizationDTO> getEntityType()
  {
    return SupplierOrganizationDTO.class;
  }

  /**
   * The parameters map is ignored, and the call goes to the single-argument getDTO.
   */
  public SupplierOrganizationDTO getDTO(String organizationId, Map<String, String> parameters)
  {
    return getDTO(organizationId);
  }

  /**
   * Set external identifiers.
   *
   * @param vsmOrganizationDTO <code>SupplierOrganizationDTO</code>
   * @param supplier {@link Supplier}
   */
  private void setExternalIdentifiers(SupplierOrganizationDTO vsmOrganizationDTO, Supplier supplier)
  {

    // The map the DTO already holds is filled directly, so it must not be null. All seven keys are
    // put even when the supplier's value is null, so each of them is present as long as their
    // names differ.
    Map<String, String> externalIdentifiers = vsmOrganizationDTO.getExternalIdentifiers();

    externalIdentifiers.put(Supplier.SAP_ID.getName(), supplier.getSapId());
    externalIdentifiers.put(Supplier.ERP_NUMBER.getName(), supplier.getErpNumber());
    externalIdentifiers.put(Supplier.EXT_ID1.getName(), supplier.getExtId1());
    externalIdentifiers.put(Supplier.EXT_ID2.getName(), supplier.getExtId2());
    externalIdentifiers.put(Supplier.EXT_ID3.getName(), supplier.getExtId3());
    externalIdentifiers.put(Supplier.EXT_ID4.getName(), supplier.getExtId4());
    externalIdentifiers.put(Supplier.EXT_ID5.getName(), supplier.getExtId5());

    vsmOrganizationDTO.setExternalIdentifiers(externalIdentifiers);
  }

  /**
   * Set the address details
   *
   * @param vsmOrganizationDTO <code>SupplierOrganizationDTO</code>
   * @param supplier {@link Supplier}
   */
  private void setAddressDetails(SupplierOrganizationDTO vsmOrganizationDTO, Supplier supplier)
  {
    // A null address collection adds no addresses.
    if (supplier.getAddresses() != null)
    {
      for (Address mdmAddress : supplier.getAddresses())
      {
        // skip addresses that were deleted in mdm (record state 1)
        if (mdmAddress.getRecordState().equals(1))
        {
          continue;
        }

        // When the supplier has no legal or PO box address, the matching id stays 0, so only an
        // address whose id is 0 would match it. Both ids are read again for every address.
        Long legalAddressID = new Long(0);
        Long poBoxAddressID = new Long(0);

        if (supplier.getLegalAddress() != null)
        {
          legalAddressID = supplier.getLegalAddress().getId();
        }
        if (supplier.getPoboxAddress() != null)
        {
          poBoxAddressID = supplier.getPoboxAddress().getId();
        }

        // Long.equals compares values. For example, an address with id 42, where the legal address
        // id is 42, is sent with primary true. Both the legal and the PO box address can be
        // flagged primary. The address id must not be null.
        if ((mdmAddress.getId().equals(legalAddressID)) || (mdmAddress.getId().equals(poBoxAddressID)))
        {
          vsmOrganizationDTO.addAddress(convertAddress(mdmAddress, true));
        }
        else
        {
          vsmOrganizationDTO.addAddress(convertAddress(mdmAddress, false));
        }
      }
    }
  }

  /**
   * Convert the mdm address to vsm address
   *
   * @param mdmAddress {@link com.jalvolio.model.mdm.Address}
   * @param primary    true if the address is primary
   * @return {@link com.melnenix.vsm.sync.dto.Address}
   */
  private com.melnenix.vsm.sync.dto.Address convertAddress(com.jalvolio.model.mdm.Address mdmAddress, boolean primary)
  {
    // setAddressDetails never passes null here, since it has already called getRecordState on the
    // address.
    if (mdmAddress == null)
    {
      return null;
    }
    com.melnenix.vsm.sync.dto.Address dtoAddress = new com.melnenix.vsm.sync.dto.Address();
    dtoAddress.setType(mdmAddress.getType());
    dtoAddress.setId(mdmAddress.getId());
    dtoAddress.setStreet1(mdmAddress.getStreet1());
    dtoAddress.setStreet2(mdmAddress.getStreet2());
    dtoAddress.setCity(mdmAddress.getCity());

    State mdmState = mdmAddress.getState();
    if (mdmState != null)
    {
      dtoAddress.setStateShortName(mdmState.getShortName());
      dtoAddress.setState(mdmState.getName());
    }

    // The primary flag comes from the caller's comparison, not from the address itself.
    dtoAddress.setPrimary(primary);

    // The country is cast to Country, and a value of another type throws ClassCastException. It is
    // sent as ISO3 code, name, country code and numerical code.
    Country country = (Country) mdmAddress.getCountry();
    if (country != null)
    {
      dtoAddress.setCountryISOCode(country.getIso3Code());
      dtoAddress.setCountry(country.getName());
      dtoAddress.setCountryCode(country.getCountryCode());
      dtoAddress.setCountryNumericalCode(country.getNumericalCode());
    }
    dtoAddress.setZip(mdmAddress.getPostalCode());
    dtoAddress.setDataSourceAppId(mdmAddress.getDataSourceAppId());
    // The region is sent as its code and its vsm id, and both stay unset when the address has no
    // region.
    Region region = mdmAddress.getRegion();
    if (region != null)
    {
      dtoAddress.setRegionCode(region.getCode());
      dtoAddress.setRegionVsmId(region.getVsmId());
    }

    return dtoAddress;
  }

  /**
   * Set the supplier phones
   *
   * @param vsmOrganizationDTO <code>SupplierOrganizationDTO</code>
   * @param supplier {@link Supplier}
   */
  private void setSupplierPhones(SupplierOrganizationDTO vsmOrganizationDTO, Supplier supplier)
  {
    //Phones
    Set<SupplierPhoneNumber> phones = supplier.getPhoneNumbers();
    // A null phone set adds no phones.
    if (phones == null)
      return;
    for (SupplierPhoneNumber supplierPhone : phones)
    {
      // skip phones that were deleted in mdm (record state 1)
      if (supplierPhone.getRecordState().equals(1))
      {
        continue;
      }
      // A phone is flagged primary when it equals the primary phone or the primary fax, so both
      // can be primary. Both getters are called again for every phone.
      vsmOrganizationDTO.addPhoneNumber(convertPhone(supplierPhone, supplierPhone.equals(supplier.getPrimaryPhoneNumber())
        || supplierPhone.equals(supplier.getPrimaryFaxNumber())));
    }
  }

  /**
   * Converts SupplierPhoneNumber to Phone
   *
   * @param supplierPhoneNumber {@link SupplierPhoneNumber} to be converted
   * @param primary             boolean
   * @return {@link Phone}
   */
  private static Phone convertPhone(SupplierPhoneNumber supplierPhoneNumber, boolean primary)
  {
    // setSupplierPhones never passes null, because it has already read the record state.
    if (supplierPhoneNumber != null)
    {
      Phone phone = new Phone();
      phone.setId(supplierPhoneNumber.getId());
      phone.setDataSourceAppId(supplierPhoneNumber.getDataSourceAppId());
      phone.setPhoneNumber(supplierPhoneNumber.getNumber());
      phone.setType(supplierPhoneNumber.getType());
      phone.setPrimary(primary);
      return phone;
    }
    return null;
  }
}
