/*
 * Maps an inbound supplier organization DTO onto a persisted Supplier, either matching an existing
 * record or creating a new one. process delegates to createOrUpdate, which resolves the data
 * source and looks the supplier up through a fixed chain of keys. It then copies scalar
 * attributes, recording field tracking only on updates, and reconciles phone numbers, primary
 * contact, addresses, industry codes and the parent link before saving. Both entry points need a
 * transaction already open by the caller (MANDATORY) and roll back on any Throwable. The base
 * class's application instance is created lazily in createOrUpdate and disposed in process's
 * finally block.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.mdm.integration.AbstractInboundDataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.user.ExternalUserProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The generic arguments bind the base processor to Supplier as the stored model and
 * SupplierOrganizationDTO as the inbound payload.
 */
public class InboundSupplierDataSourceProcessor
        extends AbstractInboundDataSourceProcessor<Supplier, SupplierOrganizationDTO> {
    private static final Logger s_log = Logger.getLogger(InboundSupplierDataSourceProcessor.class.getName());

    public InboundSupplierDataSourceProcessor() {
        super(Supplier.DEFINITION);
    }

    /**
     * Returns the saved supplier. PersistenceException and CloneNotSupportedException are logged
     * and rethrown as RuntimeException carrying the company name, so with rollbackFor Throwable
     * the caller's transaction is marked for rollback in those cases as well as on RMException.
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = {Throwable.class})
    public Supplier createOrUpdate(SupplierOrganizationDTO supplierDto) throws RMException {
        // The instance is created here so direct callers get one too; setPrimaryContact later
        // hands the same instance to the external user processor.
        if (getApplicationInstance() == null) {
            setApplicationInstance(createApplicationInstance());
        }
        Supplier supplier = null;
        try {
            String supplierDataSourceStr = supplierDto.getDataSource();
            DataSource supplierDataSource = getDataSource(supplierDataSourceStr);

            // A data source name that resolves to null aborts the call before any lookup or write.
            if (supplierDataSource == null) {
                throw new RuntimeException("Invalid data source value - " + supplierDataSourceStr);
            }
            /*
             * Check if supplier exists
             * 1) Look by data source and app ID
             * 2) Look by key
             * 3) Look by VSM ID
             * 4) If not found, create a brand new one
             */
            supplier = null;
            // The data-source app id lookup is skipped when that id is null or empty, so matching
            // falls through to the key lookup.
            if (!StringUtil.isEmptyString(supplierDto.getDataSourceAppId())) {
                supplier = findByDataSourceAppId(supplierDataSource, supplierDto.getDataSourceAppId());
            }
            if (supplier == null) {
                // findByKey signals absence with NoSuchObjectException; here absence is not an
                // error, so it is only logged at debug and the next lookup is tried.
                try {
                    supplier = Supplier.findByKey(supplierDto.getId());
                } catch (NoSuchObjectException noe) {
                    s_log.debug("Supplier does not exist in VSM: " + supplierDto.getCompanyName());
                }
            }

            // The VSM ID is only the third fallback and is tried only when neither earlier lookup
            // found a record.
            if (supplier == null && !StringUtil.isEmptyString(supplierDto.getVsmId())) {
                supplier = findByVsmId(supplierDataSource, supplierDto.getVsmId());
            }
            // Creation path: attributes are set with isNew true, so no field tracking rows are
            // written. The linking status and the auto master create rule flag are set only here,
            // never on updates.
            if (supplier == null) {
                s_log.debug("Creating new supplier - " + supplierDto.getCompanyName());
                supplier = Supplier.DEFINITION.newInstance();
                supplier.setDataSource(supplierDataSource);
                supplier.setDataSourceAppId(supplierDto.getDataSourceAppId());
                supplier.setLinkingStatus("Unmastered");
                supplier.setApplyautoMasterCreateRule(true);
                setSupplierDetails(supplierDto, supplier, true);
            } else {
                // Whichever lookup produced the match, the stored data source must equal the
                // incoming one, otherwise the whole call fails.
                if (!supplierDataSource.equals(supplier.getDataSource())) {
                    throw new RuntimeException("Data source does not match, incoming: " + supplierDataSourceStr + ", existing: " + supplier.getDataSource().getName());
                }
                // The VSM ID check runs only when the DTO carries one; for example an incoming
                // "V1" against an existing null VSM ID fails, while an incoming null skips the
                // check.
                if (supplierDto.getVsmId() != null && !supplierDto.getVsmId().equals(supplier.getVsmId())) {
                    throw new RuntimeException("Data source supplier VSM ID does not match, incoming: " + supplierDto.getVsmId() + ", existing: " + supplier.getVsmId());
                }
                setSupplierDetails(supplierDto, supplier, false);
            }
            
            // Uniqueness is checked after the scalar attributes are copied but before related
            // objects are reconciled and the supplier is saved.
            supplier.validateUniqueness(true);
            // Phone numbers are saved one by one inside convertPhone, so they are persisted before
            // the supplier itself is saved below.
            setPhoneNumbers(supplierDto, supplier);
            setPrimaryContact(supplierDto, supplier);
            setRelatedAddresses(supplierDto, supplier);
            setPrimaryNaics(supplierDto, supplier);
            setPrimarySic(supplierDto, supplier);

            // The data-source app parent id is tried first, then the parent key. If neither is
            // given, or only the app parent id is given and nothing matches, the existing parent
            // is left unchanged.
            if (supplierDto.getParentId() != null || supplierDto.getDataSourceAppParentId() != null) {
                try {
                    Supplier parentSupplier = null;
                    if (supplierDto.getDataSourceAppParentId() != null) {
                        parentSupplier = findByDataSourceAppId(supplierDataSource,
                                supplierDto.getDataSourceAppParentId());
                    }
                    if (parentSupplier == null && supplierDto.getParentId() != null) {
                        parentSupplier = Supplier.findByKey(supplierDto.getParentId());
                    }
                    if (parentSupplier != null) {
                        // A supplier may not be its own parent; this is checked against the
                        // matched record, so it catches both a self-referencing app parent id and
                        // a self-referencing key.
                        if (parentSupplier.equals(supplier)) {
                            String msg = "Parent supplier can not be the same as the cureent supplier - dataSourceAppId = " + supplierDto.getDataSourceAppId()
                                            + " ,dataSourceAppParentId = " + supplierDto.getDataSourceAppParentId();
                            s_log.error(msg);
                            throw new RuntimeException(msg);
                        }
                        supplier.setParent(parentSupplier);
                    }
                } catch (NoSuchObjectException noe) {
                    String msg = "Supplier hierarchy: Parent Supplier does not exist in VSM: " + supplierDto.getCompanyName();
                    s_log.error(msg);
                    throw new RuntimeException(msg);
                }
            }

            // Saved only after all scalar and related values are set, so one save covers the whole
            // update.
            supplier.saveOrUpdate();
            
            // Only suppliers that carry a VSM ID are passed on to the data source processor
            // manager, with the client request flag set first.
            if (supplier.getVsmId() != null) {
            	supplier.setDsfClientRequest(true);
                DataSourceProcessorManager.getInstance().process(supplier);
            }
            
        } catch (PersistenceException pe) {
            String msg = "Error creating/updating supplier - " + supplierDto.getCompanyName() + ":" + pe.getMessage();
            s_log.error(msg, pe);
            throw new RuntimeException(msg);
        } catch (CloneNotSupportedException cnse) {
            String msg = "Error creating/updating supplier - " + supplierDto.getCompanyName() + ":" + cnse.getMessage();
            s_log.error(msg, cnse);
            throw new RuntimeException(msg);
        }
        return supplier;
    }
    
    /**
     * A null NAICS code clears the primary NAICS; otherwise whatever the lookup with type
     * "industry" returns is stored.
     */
    private void setPrimaryNaics(SupplierOrganizationDTO supplierDto, Supplier supplier) throws RMException {
        if (supplierDto.getNaicsCode() != null) {
            IndustryCode naicsCode = IndustryCode.findByCodeAndType(supplierDto.getNaicsCode(), "industry");
            supplier.setPrimaryNaics(naicsCode);
        } else {
            supplier.setPrimaryNaics(null);
        }
    }
    
    /**
     * Same rule as setPrimaryNaics, but the lookup uses type "sic" and a null code clears the
     * primary SIC.
     */
    private void setPrimarySic(SupplierOrganizationDTO supplierDto, Supplier supplier) throws RMException {
        if (supplierDto.getSicCode() != null) {
            IndustryCode sicCode = IndustryCode.findByCodeAndType(supplierDto.getSicCode(), "sic");
            supplier.setPrimarySic(sicCode);
        } else {
            supplier.setPrimarySic(null);
        }
    }

    /**
     * Returns the id of the created or updated supplier. An RMException is wrapped unchecked, and
     * disposeApplicationInstance runs on success and failure alike, so the next call's
     * createOrUpdate builds a fresh instance.
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = {Throwable.class})
    public Long process(SupplierOrganizationDTO supplierDto) {
        try {
            Supplier supplier = createOrUpdate(supplierDto);
            return supplier.getId();
        } catch (RMException e) {
            throw new RuntimeException(e);
        } finally {
            disposeApplicationInstance();
        }
    }

    /**
     * Every listed attribute is overwritten from the DTO, including null values, so a field absent
     * from the DTO clears the stored value. On updates each real change also writes a field
     * tracking row through setAttributeValue.
     */
    private void setSupplierDetails(SupplierOrganizationDTO supplierDto, Supplier supplier, boolean isNew) throws CloneNotSupportedException,
    PersistenceException, RMException {

        setAttributeValue(Supplier.COMPANY_NAME, supplier, supplierDto.getCompanyName(), isNew);
        setAttributeValue(Supplier.LEGAL_NAME, supplier, supplierDto.getLegalName(), isNew);
        setAttributeValue(Supplier.WEBSITE, supplier, supplierDto.getWebsite(), isNew);

        setAttributeValue(Supplier.EMAIL_ADDRESS, supplier, supplierDto.getEmail(), isNew);

        setAttributeValue(Supplier.BUSINESS_DESCRIPTION, supplier, supplierDto.getBusinessDescription(), isNew);
        setAttributeValue(Supplier.BUSINESS_TYPE, supplier, supplierDto.getBusinessType(), isNew);

        setAttributeValue(Supplier.EQUIFAX_NUMBER, supplier, supplierDto.getEquifaxNumber(), isNew);
        setAttributeValue(Supplier.EQUIFAX_RATING, supplier, supplierDto.getEquifaxRating(), isNew);

        setAttributeValue(Supplier.DUNS_NUMBER, supplier, supplierDto.getDunsNumber(), isNew);
        setAttributeValue(Supplier.BVD_NUMBER, supplier, supplierDto.getBvdNumber(), isNew);

        setAttributeValue(Supplier.FEDERAL_TAX_ID, supplier, supplierDto.getFederalTaxId(), isNew);
        setAttributeValue(Supplier.VAT_NUMBER, supplier, supplierDto.getVatNumber(), isNew);

        setAttributeValue(Supplier.ANNUAL_SALES, supplier, supplierDto.getAnnualSales(), isNew);
        setAttributeValue(Supplier.NARRATIVE_DESCRIPTION, supplier, supplierDto.getNarrativeDescription(), isNew);
        setAttributeValue(Supplier.DATE_ESTABLISHED, supplier, supplierDto.getDateEstablished(), isNew);
        setAttributeValue(Supplier.NUM_EMPLOYEES, supplier, supplierDto.getNumberOfEmployees(), isNew);

        setAttributeValue(Supplier.DEAD_STATUS, supplier, supplierDto.getDeadStatus(), isNew);
        setAttributeValue(Supplier.DEAD_DATE, supplier, supplierDto.getDeadDate(), isNew);

        setAttributeValue(Supplier.FISCAL_YEAR_END, supplier, supplierDto.getFiscalYearEnd(), isNew);
        setAttributeValue(Supplier.STOCK_EXCHANGE, supplier, supplierDto.getStockExchange(), isNew);
        setAttributeValue(Supplier.STOCK_SYMBOL, supplier, supplierDto.getStockSymbol(), isNew);

        setAttributeValue(Supplier.OWNERSHIP_DISABLED, supplier, supplierDto.getOwnershipDisabled(), isNew);
        setAttributeValue(Supplier.OWNERSHIP_GENDER, supplier, supplierDto.getOwnershipGender(), isNew);
        setAttributeValue(Supplier.OWNERSHIP_ETHNICITY, supplier, supplierDto.getOwnershipEthnicity(), isNew);
        setAttributeValue(Supplier.OWNERSHIP_VETERAN, supplier, supplierDto.getOwnershipVeteran(), isNew);

        setAttributeValue(Supplier.TAX_EXEMPT, supplier, supplierDto.getTaxExmpt(), isNew);
        setAttributeValue(Supplier.W9_NAME, supplier, supplierDto.getW9Name(), isNew);
        setAttributeValue(Supplier.W9_BUSINESS_NAME, supplier, supplierDto.getW9BusinessName(), isNew);
        setAttributeValue(Supplier.APPROVED, supplier, supplierDto.getApproved(), isNew);

        // The external identifiers are read by attribute name; a missing key yields null and
        // clears that attribute. get is called on the map directly, so the map is expected to be
        // non-null.
        Map externalIdentifiers = supplierDto.getExternalIdentifiers();
        setAttributeValue(Supplier.SAP_ID, supplier, externalIdentifiers.get(Supplier.SAP_ID.getName()), isNew);
        setAttributeValue(Supplier.ERP_NUMBER, supplier, externalIdentifiers.get(Supplier.ERP_NUMBER.getName()), isNew);

        setAttributeValue(Supplier.EXT_ID1, supplier, externalIdentifiers.get(Supplier.EXT_ID1.getName()), isNew);
        setAttributeValue(Supplier.EXT_ID2, supplier, externalIdentifiers.get(Supplier.EXT_ID2.getName()), isNew);
        setAttributeValue(Supplier.EXT_ID3, supplier, externalIdentifiers.get(Supplier.EXT_ID3.getName()), isNew);
        setAttributeValue(Supplier.EXT_ID4, supplier, externalIdentifiers.get(Supplier.EXT_ID4.getName()), isNew);
        setAttributeValue(Supplier.EXT_ID5, supplier, externalIdentifiers.get(Supplier.EXT_ID5.getName()), isNew);

        // An empty or null citizenship code clears the ownership citizenship rather than keeping
        // the old country.
        String citizenShipCode = supplierDto.getOwnershipCitizenship();
        Country citizenship = null;
        if (!StringUtil.isEmptyString(citizenShipCode)) {
            citizenship = Country.getCountry(citizenShipCode);
        }
        supplier.setOwnershipCitizenship(citizenship);
    }

    /**
     * An empty list returns early and keeps the current primary phone and fax. Otherwise every
     * entry is converted and saved, but only primary "main" and "fax" entries are assigned. If
     * several primaries share a type, the last one in the list wins.
     */
    private void setPhoneNumbers(SupplierOrganizationDTO supplierDto, Supplier supplier) throws PersistenceException, RMException {
        List phoneNumberList = supplierDto.getPhoneNumbers();
        if (phoneNumberList.isEmpty()) {
            return;
        }
        for (Iterator it = phoneNumberList.iterator(); it.hasNext();) {
            Phone phone = (Phone) it.next();
            SupplierPhoneNumber spn = convertPhone(phone, supplier);
            // The type is read from the converted record, so a DTO phone with a null type counts
            // as "main"; for example {type null, primary true} becomes the primary phone.
            if ("main".equals(spn.getType()) && phone.isPrimary()) {
                supplier.setPrimaryPhoneNumber(spn);
            } else if ("fax".equals(spn.getType()) && phone.isPrimary()) {
                supplier.setPrimaryFaxNumber(spn);
            }
        }
    }

    /**
     * Resolves the target record in order: by id; else by data-source app id plus type (none
     * creates a new one, one is reused, several log a warning and use the first); else a new
     * record. It then sets number, type and supplier and saves.
     */
    private SupplierPhoneNumber convertPhone(Phone phone, Supplier supplier) throws PersistenceException, RMException {
        if (phone == null) {
            return null;
        }
        SupplierPhoneNumber supplierPhoneNumber = null;
        if (phone.getPhoneNumber() == null) {
            // A phone without a number is rejected with a required-field message naming the NUMBER
            // attribute.
            throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(new Object[]{SupplierPhoneNumber.NUMBER.getName()}));
        }        
        String phoneType = phone.getType();
        // The "main" default is applied before the lookup, so the query below also matches on
        // "main" for untyped phones.
        if(phoneType == null){
        	phoneType = "main";
        }
        if (phone.getId() != null) {
            supplierPhoneNumber = SupplierPhoneNumber.findByKey(phone.getId());
        } else if (phone.getDataSourceAppId() != null) {
            // This query filters by data-source app id and type only.
            ObjectList phoneList = SupplierPhoneNumber.select().where(SupplierPhoneNumber.DATA_SOURCE_APP_ID.isEqualTo(phone.getDataSourceAppId())).and(SupplierPhoneNumber.TYPE.isEqualTo(phoneType)).execute();
            if(phoneList.size() == 0){
            	supplierPhoneNumber = SupplierPhoneNumber.DEFINITION.newInstance();
                supplierPhoneNumber.setDataSourceAppId(phone.getDataSourceAppId());
            }else if(phoneList.size() == 1){
            	supplierPhoneNumber = (SupplierPhoneNumber) phoneList.get(0);
            }else {
            	s_log.warn("SupplierPhoneNumber matched more than one phone with dataSourceAppId: " + phone.getDataSourceAppId() + ", will default to the first one.");
            	supplierPhoneNumber = (SupplierPhoneNumber) phoneList.get(0);
            }
        } else {
            supplierPhoneNumber = SupplierPhoneNumber.DEFINITION.newInstance();
        }
        // Matched records are overwritten too, including their supplier reference, which points
        // them at the current supplier.
        supplierPhoneNumber.setNumber(phone.getPhoneNumber());
        supplierPhoneNumber.setType(phoneType);
        supplierPhoneNumber.setSupplier(supplier);

        supplierPhoneNumber.saveOrUpdate();

        return supplierPhoneNumber;
    }

    /**
     * Overwrites type, streets, city, postal code (taken from zip) and data-source app id, with
     * null source values clearing the target. The region always follows the resolved country and
     * is cleared when no country resolves.
     */
    private void copyAddressDetails(Address sourceAddress, com.jalvolio.model.mdm.Address targetAddress) throws RMException {
        targetAddress.setType(sourceAddress.getType());
        targetAddress.setStreet1(sourceAddress.getStreet1());
        targetAddress.setStreet2(sourceAddress.getStreet2());
        targetAddress.setCity(sourceAddress.getCity());
        targetAddress.setPostalCode(sourceAddress.getZip());
        targetAddress.setDataSourceAppId(sourceAddress.getDataSourceAppId());
        Country country = null;
        State state = null;
        String countryISOCode = sourceAddress.getCountryISOCode();
        String countryCode = sourceAddress.getCountryCode();
        String stateName = sourceAddress.getState();
        String stateShortName = sourceAddress.getStateShortName();
		/*
		 * Give preference to countryCode over countryISOCode.
		 */
        if (!StringUtil.isEmptyString(countryCode)) {
            // With both codes present, the country code wins; for example countryCode "X" and
            // countryISOCode "Y" resolve through "X".
            country = Country.getCountry(countryCode);
        } else if (!StringUtil.isEmptyString(countryISOCode)) {
            country = Country.getCountry(countryISOCode);
        }
        targetAddress.setCountry(country);
        if (country != null) {
            targetAddress.setRegion((Region) country.getRegion());
        } else {
            targetAddress.setRegion(null);
        }

        // The state short name takes precedence over the full name, and both are looked up within
        // the resolved country, which may be null. With neither given the state is cleared.
        if (!StringUtil.isEmptyString(stateShortName)) {
            state = State.getStateByShortName(country, stateShortName);
            targetAddress.setState(state);
        } else if (!StringUtil.isEmptyString(stateName)) {
            state = State.getStateByName(country, stateName);
            targetAddress.setState(state);
        } else {
            targetAddress.setState(null);
        }
    }

    /**
     * Adds or updates addresses only; existing addresses absent from the DTO are never removed.
     * Every DTO address must have a type, otherwise an RMException naming the ADDRESSES attribute
     * aborts the call.
     */
    private void setRelatedAddresses(SupplierOrganizationDTO supplierDto, Supplier supplier) throws PersistenceException, RMException {
        Set currentAddresses = supplier.getAddresses();
        for (Address sourceAddress : supplierDto.getAddresses()) {
        	String sourceAddressType = sourceAddress.getType();
            if (StringUtil.isEmptyString(sourceAddressType)) {
                throw new RMException(MessageVSM.SUPPLIER_CREATE_OR_UPDATE_FAILED.args(new Object[]{Supplier.ADDRESSES.getName()}));
            }
            com.jalvolio.model.mdm.Address targetAddress = null;
            com.jalvolio.model.mdm.Address typeMatch = null;
            // Addresses are matched in one pass. An id or data source app id match wins at once; the
            // first type-only match is kept as a fallback and used only when neither of those hits.
            for (Iterator it2 = currentAddresses.iterator(); it2.hasNext();) {
                com.jalvolio.model.mdm.Address tempAddress = (com.jalvolio.model.mdm.Address) it2.next();
                // If id matches, then we can identify an existing address uniquely
                if (sourceAddress.getId() != null && sourceAddress.getId().equals(tempAddress.getId())) {
                    targetAddress = tempAddress;
                    break;
                }
                // Else, if data source app Id matches, then we can identify an existing address uniquely
                if (sourceAddress.getDataSourceAppId() != null && sourceAddress.getDataSourceAppId().equals(tempAddress.getDataSourceAppId())
                        && sourceAddressType.equals(tempAddress.getType())) {
                    targetAddress = tempAddress;
                    break;
                }
                /*
                 * Last one, if none of ID and data source Id matched up (source address is new),
                 * find out if there is existing address in VSM matching the type.
                 */
                if (typeMatch == null && sourceAddress.getId() == null && sourceAddress.getDataSourceAppId() != null && sourceAddressType.equals(tempAddress.getType())) {
                    typeMatch = tempAddress;
                }
            }
            if (targetAddress == null) {
                targetAddress = typeMatch;
            }
            // Matched addresses keep their current legal or P.O. box role; those roles are
            // assigned only to newly created addresses.
            if (targetAddress != null) {
                copyAddressDetails(sourceAddress, targetAddress);
            } else {
                // The new address is linked both ways, to the supplier and into its address set.
                targetAddress = com.jalvolio.model.mdm.Address.DEFINITION.newInstance();
                targetAddress.setSupplier(supplier);
                copyAddressDetails(sourceAddress, targetAddress);
                supplier.addAddresse(targetAddress);

                // Only a primary "legal" or "pobox" address sets the matching supplier pointer;
                // other types are just added.
                if ("legal".equals(sourceAddressType) && sourceAddress.isPrimary()) {
                    supplier.setLegalAddress(targetAddress);
                } else if ("pobox".equals(sourceAddressType) && sourceAddress.isPrimary()) {
                    supplier.setPoboxAddress(targetAddress);
                }
            }
        }

    }

    /**
     * A null contact leaves the existing primary contact unchanged. The DTO is mutated, with its
     * type defaulting to Contact and the external flag forced on. With a uuid the existing user is
     * updated and the supplier's primary contact is not reassigned. Without one a user is created
     * for this supplier and set as primary contact.
     */
    private void setPrimaryContact(SupplierOrganizationDTO supplierDto, Supplier supplier) throws RMException {
        UserDTO userDto = supplierDto.getPrimaryContact();
        if (userDto == null) {
            return;
        }
        if(StringUtil.isEmptyString(userDto.getType())) {
        	userDto.setType(UserDTO.UserType.Contact.name());
        }
        userDto.setExternal(Boolean.TRUE);
        ExternalUserProcessor epp = new ExternalUserProcessor();
        // The external user processor shares this processor's application instance, so it must be
        // set before update or create.
        epp.setApplicationInstance(getApplicationInstance());
        try {
            if (userDto.getUuId() != null) {
                epp.update(userDto);
            } else {
                ApplicationUser user = epp.create(userDto, supplier);
                supplier.setPrimaryContact(user);
            }
        } catch (RMException e) {
            // The failure is rethrown with the PRIMARY_CONTACT attribute name, keeping the
            // original exception as cause.
            throw new RMException(MessageVSM.SUPPLIER_CREATE_OR_UPDATE_FAILED.args(new Object[]{Supplier.PRIMARY_CONTACT.getName()}), e);
        }
    }
    
    /**
     * For new suppliers values are set without tracking. For existing ones a value is written only
     * when ObjectUtil.equals reports a difference, and each such write saves one tracking row
     * holding old and new values. For example "A" to "B" creates one row, while "A" to "A" writes
     * nothing.
     */
    private void setAttributeValue(Attribute attr, Supplier supplier, Object sourceValue, boolean isNew) throws PersistenceException {
        if (isNew) {
            supplier.setValue(attr, sourceValue);
            return;
        }
        Object oldValue = supplier.getValue(attr);
        if (!ObjectUtil.equals(oldValue, sourceValue)) {
            supplier.setValue(attr, sourceValue);
            // Save field tracking.
            FieldTracking tracking = FieldTracking.createTrackingForUpdate(supplier, attr, oldValue, sourceValue);
            tracking.saveOrUpdate();
        }
    }

}
