/*
 * Receives a supplier DTO, validates it, finds any existing supplier for it and then creates or
 * updates that supplier through a webservice-version-specific processor. All target objects are
 * untyped instances handed out by the shared WebserviceVersionUtil, and every field is written
 * through setValue by attribute name, so the same code serves whichever webservice classes are
 * installed. createOrUpdate drives the flow: validation, lookup by internal id and then by data
 * source app id, conversion via convertToServiceSupplier, and finally create or update. The
 * conversion builds the primary contact, external ids, phones and addresses as nested objects, and
 * the lookup and conversion helpers are public so they can be called on their own.
 */
package com.jalvolio.app.mdm.datasyncclient.utils;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.BaseDTO;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.mdm.datasyncclient.utils.interfaces.SupplierProcessorInterface;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles logic specific to supplier synchronization between RM and VSM. 
 * Converts the SupplierDTO object send over the webservice to a webservice supplier object
 * that matches the particular version of webservices that are installed 
 *
 */
public class SupplierSyncUtil {

    private static final Logger s_log = Logger.getLogger(SupplierSyncUtil.class);
        
    /**
     * Single per-instance helper that supplies empty version-specific objects, the supplier
     * processor and the reflective setter; every method here depends on it.
     */
    private WebserviceVersionUtil _webserviceVersionUtil = new WebserviceVersionUtil();
    
    // Method is executed in a transaction
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void createOrUpdate(BaseDTO dto) throws RMException {
        // The try/finally pairs startWebServiceRequest with endWebServiceRequest, so the request
        // context is closed even when validation or processing throws.
        try {
            ServiceRequestContext.startWebServiceRequest();
            // Checked first, so nothing is looked up or converted on an unsupported installation.
            if ( !_webserviceVersionUtil.isValidWebserviceVersionInstalled() )
                throw new RMException(
                        new Message("Webservices version v10.1.0.0 or higher must be installed in order to synchronize suppliers to VSM"));

            // The cast assumes callers only pass supplier organization DTOs; any other BaseDTO
            // fails here with ClassCastException, and because rollbackFor covers Throwable the
            // transaction rolls back.
            SupplierOrganizationDTO supplierDTO = (SupplierOrganizationDTO) dto;
            
            // there must be a company name
            if ( StringUtil.isEmptyString(supplierDTO.getCompanyName()) )
                throw new RMException(new Message("Received supplier DTO from " + supplierDTO.getDataSource() + " without a company name") );
            
            // there must either be an internal id (there is an existing mapping) or a data source app id
            if ( supplierDTO.getId() == null && StringUtil.isEmptyString(supplierDTO.getDataSourceAppId()) )
                throw new RMException(new Message("Received supplier DTO from " + supplierDTO.getDataSource() + " without a VSM id or data source app id") );
            
            // Lookup order is internal id first, then data source plus app id; the first hit wins,
            // and a miss on both leads to a create.
            Supplier existingSup = null;
            try {
                existingSup = Supplier.findByKey(supplierDTO.getId());
            } catch ( NoSuchObjectException nso ) {
                // no supplier found with that id
            }
            // An RMException from this fallback lookup is swallowed, so a lookup failure is
            // treated as not found and results in a create.
            if ( existingSup == null ) {
                try {
                    existingSup = lookupByDSAppId(supplierDTO.getDataSource(), supplierDTO.getDataSourceAppId() );
                } catch ( RMException e ) {
                    // no supplier found by data source app id
                }
            }
          
            // this hides the differences in the webservice classes by versions
            Object sup = null;  
            try {
                // Conversion comes after the lookup and before the processor exists, because the
                // processor is built from the converted object.
                sup = convertToServiceSupplier(supplierDTO);
            } catch ( RMException e ) {
                s_log.error("Exception thrown while converting from DTO");
                throw e;
            }

            SupplierProcessorInterface supplierProcessor = null;
            // this hides the differences in the webservice classes by versions
            try {
                // Any failure while building the processor is logged and rethrown wrapped in an
                // RMException.
                supplierProcessor = _webserviceVersionUtil.getSupplierProcessor(sup);
            } catch ( Exception e ) {
                s_log.error("Error while creating webservice supplier processor while consuming supplier DTO");
                throw new RMException(e);
            }
            // Field tracking is forced on, and its create and update messages carry the DTO's data
            // source name, so changes are recorded against the sending system.
            supplierProcessor.setAlwaysTrackFields(true);
            supplierProcessor.setFieldTrackingCreateMessage(MessageVSM.SYNC_CREATE.args(supplierDTO.getDataSource()));
            supplierProcessor.setFieldTrackingUpdateMessage(MessageVSM.SYNC_UPDATE.args(supplierDTO.getDataSource()));
            
            // if not found create, otherwise update
            if ( existingSup == null ) {
                // The flag passed is false only when the action is "discontinue" in any case:
                // action "Discontinue" gives create(false), while a null or "update" action gives
                // create(true).
                supplierProcessor.create(!isDiscontinueAction(supplierDTO.getAction()));
            } else {
                // update for suppliers requires setting the internal id
                setValue(sup,"InternalId",existingSup.getId());
                // Status may not change through sync. For example, an existing discontinued
                // supplier with action "update" compares true against false and throws, which
                // rolls the transaction back. The InternalId was written to the converted object
                // just before this check.
                if ( existingSup.isDiscontinued() != isDiscontinueAction(supplierDTO.getAction()) )
                    throw new UnsupportedOperationException("Cannot change supplier status from " + existingSup.getStatus() + " to " + (isDiscontinueAction(supplierDTO.getAction()) ? "Discontinued" : "Active"));
                
                // Reached only when a supplier was found and its discontinued status matches the
                // action.
                supplierProcessor.update(true);
            }
        } finally {
            // Runs on every path, including the early version and validation failures.
            ServiceRequestContext.endWebServiceRequest();
        }
    }
    
    /**
     * Copies DTO fields one by one onto a fresh version-specific supplier, wrapping nested values
     * (industry codes, data source, parent, citizenship, contact, phones, addresses) in their own
     * key objects first. Plain fields are passed to setValue even when null, while the keyed ones
     * below are only built when a value is present.
     */
    public Object /* version specific webservice SupplierOrganization */ convertToServiceSupplier(SupplierOrganizationDTO supplierDTO) throws RMException {
        Object sup = _webserviceVersionUtil.getSupplier();
        
        setValue(sup,"CompanyName",supplierDTO.getCompanyName());
        setValue(sup,"Approved",supplierDTO.getApproved());
        setValue(sup,"LegalName",supplierDTO.getLegalName());
        setValue(sup,"MasterId",supplierDTO.getVsmId());
        setValue(sup,"Website",supplierDTO.getWebsite());
        setValue(sup,"EmailAddress",supplierDTO.getEmail());
        setValue(sup,"NarrativeDescription",supplierDTO.getNarrativeDescription());
        setValue(sup,"BusinessDescription",supplierDTO.getBusinessDescription());
        setValue(sup,"BusinessType",supplierDTO.getBusinessType());
        setValue(sup,"DunsNumber",supplierDTO.getDunsNumber());
        setValue(sup,"FederalTaxId",supplierDTO.getFederalTaxId());
        
        // Industry codes are sent as key objects holding only the code, not as bare strings; a
        // null code leaves PrimaryNaics unset.
        String naicsCode = supplierDTO.getNaicsCode();
        if ( naicsCode != null ) {
            Object naicsKey = _webserviceVersionUtil.getIndustryCodeKey();
            setValue(naicsKey,"Code",naicsCode);
            setValue(sup,"PrimaryNaics",naicsKey);
        }
        String sicCode = supplierDTO.getSicCode();
        if ( sicCode != null ) {
            Object sicKey = _webserviceVersionUtil.getIndustryCodeKey();
            setValue(sicKey,"Code",sicCode);
            setValue(sup,"PrimarySic",sicKey);    
        }

        setValue(sup,"VatNumber",supplierDTO.getVatNumber());
        setValue(sup,"EquifaxNumber",supplierDTO.getEquifaxNumber());
        setValue(sup,"BvdNumber",supplierDTO.getBvdNumber());
        
        String dsName = supplierDTO.getDataSource();
        // The data source key is created unconditionally because the parent reference below may
        // reuse it, but it is attached to the supplier only when a data source name exists.
        Object dsKey = _webserviceVersionUtil.getDataSourceKey();
        if ( dsName != null ) {
            setValue(dsKey,"Name",dsName);
            setValue(sup,"DataSource",dsKey);   
        }
        
        setValue(sup,"DataSourceAppId",supplierDTO.getDataSourceAppId());
        setValue(sup,"MasterId",supplierDTO.getVsmId());

        Long parentId = supplierDTO.getParentId();
        String dsParentId = supplierDTO.getDataSourceAppParentId();
        // The internal parent id takes priority. With parentId 42 and app parent id "P1", only
        // InternalId 42 is set; with parentId null and "P1", the parent is keyed by data source
        // plus "P1". No internal id and an empty app parent id leave Parent unset.
        if ( parentId != null || !StringUtil.isEmptyString(dsParentId) ) {
            Object parentKey = _webserviceVersionUtil.getSupplierKey();
            if ( parentId != null ) {
                setValue(parentKey,"InternalId",parentId);
            } else {
                setValue(parentKey,"DataSource",dsKey);
                setValue(parentKey,"DataSourceAppId",dsParentId);
            }
            setValue(sup,"Parent",parentKey);
        }
        
        setValue(sup,"AnnualSales",supplierDTO.getAnnualSales());
        setValue(sup,"EquifaxRating",supplierDTO.getEquifaxRating());
        Integer numEmployees = supplierDTO.getNumberOfEmployees();
        if ( numEmployees != null ) {
            setValue(sup,"NumEmployees",numEmployees);
        }
        Integer fiscalYearEnd = supplierDTO.getFiscalYearEnd();
        if ( fiscalYearEnd != null ) {
            // The month number is converted to its untranslated month name text before being set,
            // so the webservice receives a name rather than the integer.
            setValue(sup,"FiscalYearEnd",DateUtil.getMonthName(fiscalYearEnd).getUnTranslatedText());
        }
        setValue(sup,"DateEstablished",supplierDTO.getDateEstablished());
        setValue(sup,"TaxExempt",supplierDTO.getTaxExmpt());
        setValue(sup,"StockExchange",supplierDTO.getStockExchange());
        setValue(sup,"StockSymbol",supplierDTO.getStockSymbol());
        setValue(sup,"W9BusinessName",supplierDTO.getW9BusinessName());
        setValue(sup,"W9Name",supplierDTO.getW9Name());
        setValue(sup,"DeadDate",supplierDTO.getDeadDate());
        setValue(sup,"DeadStatus",supplierDTO.getDeadStatus());
        setValue(sup,"OwnershipEthnicity",supplierDTO.getOwnershipEthnicity());
        setValue(sup,"OwnershipDisabled",supplierDTO.getOwnershipDisabled());
        setValue(sup,"OwnershipGender",supplierDTO.getOwnershipGender());
        setValue(sup,"OwnershipVeteran",supplierDTO.getOwnershipVeteran());
        
        String ownershipCitizenship = supplierDTO.getOwnershipCitizenship();
        if ( ownershipCitizenship != null ) {
            // Citizenship is sent as a country key holding the code, and only when a code is
            // present.
            Object citizenshipKey = _webserviceVersionUtil.getCountryKey();
            setValue(citizenshipKey,"CountryCode",ownershipCitizenship);
            setValue(sup,"OwnershipCitizenship",citizenshipKey);
        }
        
        // The supplier object under construction is passed in so that an external primary contact
        // can reference it; a null primary contact yields null.
        Object primaryContact = convertToServiceUser(supplierDTO.getPrimaryContact(), sup);
        setValue(sup,"PrimaryContact",primaryContact);
        
        // Phones and addresses are set only when the DTO lists are non-empty, so an empty list
        // leaves those attributes untouched instead of sending an empty list; a null list would
        // throw NullPointerException here.
        setExternalIds(sup, supplierDTO);
        if ( !supplierDTO.getPhoneNumbers().isEmpty() ) {
            setPhones(sup, supplierDTO);
        }
        if ( !supplierDTO.getAddresses().isEmpty() ) {
            setAddresses(sup, supplierDTO);
        }
        
        return sup;
    }

    /**
     * Case-insensitive match on the literal "discontinue"; a null action returns false.
     */
    private boolean isDiscontinueAction ( String action ) {
        return "discontinue".equalsIgnoreCase(action);
    }
    
    
    /**
     * Each map key is compared case-insensitively against the names of seven known supplier
     * identifier fields and copied to the matching attribute; keys matching none are ignored. If
     * the map holds two keys that differ only in case, the one iterated last wins.
     */
    private void setExternalIds(Object sup, SupplierOrganizationDTO supplierDTO) throws RMException {
        Map<String,String> extIds = supplierDTO.getExternalIdentifiers();
        for ( String key : extIds.keySet() ) {
            if ( key.equalsIgnoreCase(Supplier.EXT_ID1.getName()) )
                setValue(sup,"ExtId1",extIds.get(key));
            
            if ( key.equalsIgnoreCase(Supplier.EXT_ID2.getName()) )
                setValue(sup,"ExtId2",extIds.get(key));
            
            if ( key.equalsIgnoreCase(Supplier.EXT_ID3.getName()) )
                setValue(sup,"ExtId3",extIds.get(key));
            
            if ( key.equalsIgnoreCase(Supplier.EXT_ID4.getName()) )
                setValue(sup,"ExtId4",extIds.get(key));
            
            if ( key.equalsIgnoreCase(Supplier.EXT_ID5.getName()) )
                setValue(sup,"ExtId5",extIds.get(key));
            
            if ( key.equalsIgnoreCase(Supplier.SAP_ID.getName()) )
                setValue(sup,"SapId",extIds.get(key));
            
            if ( key.equalsIgnoreCase(Supplier.ERP_NUMBER.getName()) )
                setValue(sup,"ErpNumber",extIds.get(key));
        }
    }
    
    /**
     * Builds one webservice address per DTO address, in order, and sets the whole list as the
     * supplier's Addresses attribute at the end.
     */
    private void setAddresses(Object sup, SupplierOrganizationDTO supplierDTO) throws RMException {
        List<Object> wsAddresses = new ArrayList<Object>();
        for ( Address address : supplierDTO.getAddresses() ) {
            Object wsAddress = null;
            // A non-null PO box selects the PO box form, which takes its postal code and city from
            // the PO fields and gets no street or Type; otherwise the street form is used.
            if ( address.getPoBox() != null ) {
                // a PO Box has been exported, create a POBoxAddress webservice object
                wsAddress = _webserviceVersionUtil.getPOBoxAddress();
                setValue(wsAddress,"PoBoxNumber",address.getPoBox());
                setValue(wsAddress,"PostalCode",address.getPoZip());
                setValue(wsAddress,"City",address.getPoCity());
            } else {
                wsAddress = _webserviceVersionUtil.getStreetAddress();
                setValue(wsAddress,"Street1",address.getStreet1());
                setValue(wsAddress,"Street2",address.getStreet2());
                setValue(wsAddress,"Type",address.getType());
                setValue(wsAddress,"City",address.getCity());
                setValue(wsAddress,"PostalCode",address.getZip());
            }
            setValue(wsAddress,"CountryCode",address.getCountryCode());
            
            // A state key is built for every address, even when the state is null, and carries the
            // address country code alongside the state name.
            Object stateKey = _webserviceVersionUtil.getStateKey();
            setValue(stateKey,"Name",address.getState());
            setValue(stateKey,"CountryCode",address.getCountryCode());
            setValue(wsAddress,"State",stateKey);
            
            // set primary as a boolean - if its not true, leave it as false
            Boolean primary = address.isPrimary();
            setValue(wsAddress,"Primary",Boolean.TRUE.equals(primary));
            
            setValue(wsAddress,"DataSourceAppId", address
                    .getDataSourceAppId());
            setValue(wsAddress,"ExternalId", address.getExternalId());
            setValue(wsAddress,"InternalId", address.getId());

            wsAddresses.add(wsAddress);
        }
        
        setValue(sup,"Addresses",wsAddresses);
    }
    
    /**
     * Follows the same pattern as addresses: one webservice phone per DTO phone, with the whole
     * list set on the supplier at the end. Phone extensions are not copied here.
     */
    private void setPhones(Object sup, SupplierOrganizationDTO supplierDTO) throws RMException {
        List<Object> wsPhones = new ArrayList<Object>();
        for ( Phone phone : supplierDTO.getPhoneNumbers() ) {
            Object wsPhone = _webserviceVersionUtil.getPhoneNumber();
            setValue(wsPhone,"Number",phone.getPhoneNumber());
            setValue(wsPhone,"Type", phone.getType());
            
            // set primary as a boolean - if its not true, leave it as false
            Boolean primary = phone.isPrimary();
            setValue(wsPhone,"Primary",primary==null ? false : primary.booleanValue() );
            
            setValue(wsPhone,"DataSourceAppId", phone.getDataSourceAppId());

            setValue(wsPhone,"InternalId", phone.getId());

            wsPhones.add(wsPhone);
        }
        
        setValue(sup,"PhoneNumbers",wsPhones);
    }
    
    /**
     * Builds one of four version-specific user objects from the DTO (internal or external
     * application user, internal or external contact), then fills the fields shared by all four
     * and a nested contact object. A null DTO returns null.
     */
    public Object /*webservice user*/ convertToServiceUser(UserDTO userDTO, Object supplier ) throws RMException{
        if ( userDTO == null )
            return null;
        
        // if the type is not set, try to key off of whether the user name is set or not
        if ( userDTO.getType() == null ) {
            // Fills in a missing type on the DTO itself, so the caller's object is changed:
            // username "abc" gives User, while an empty or null username gives Contact.
            if ( !StringUtil.isEmptyString(userDTO.getUserName()) )
                userDTO.setType(UserDTO.UserType.User.name());
            else
                userDTO.setType(UserDTO.UserType.Contact.name());
        }
        
        Object appUserKey = null;
        // Any type string other than User, including Contact or an unknown value, takes the
        // contact branch.
        if ( userDTO.getType().equals(UserDTO.UserType.User.name()) ) {
            // the contact is an application user 
            
            if ( Boolean.FALSE.equals(userDTO.getExternal()) ) {
                appUserKey = _webserviceVersionUtil.getInternalUser();    
            } else {
                // Reached for TRUE and also for a null external flag, so only an explicit FALSE
                // produces an internal user without a supplier link.
                appUserKey = _webserviceVersionUtil.getExternalUser();
                setValue(appUserKey,"Supplier",supplier); // only externally defined users are required to have a supplier defined
            }
            setValue(appUserKey,"Username",userDTO.getUserName());
            setValue(appUserKey,"DateFormat",userDTO.getDateFormat());
            setValue(appUserKey,"NumberFormat",userDTO.getNumberFormat());
            setValue(appUserKey,"TimeZone",userDTO.getTimezone());

            String managerUuid = userDTO.getManagerUUID();
            if ( managerUuid != null ) {
                // get the manager
                
                Object manager = _webserviceVersionUtil.getInternalUser();
                // The manager is sent as an internal user object carrying only the UUID.
                setValue(manager,"Uuid",managerUuid);
                setValue(appUserKey,"Manager",manager);
            }
            
            String currencyCode = userDTO.getCurrencyCode();
            // Currency is sent only for a non-empty code, and as a currency key rather than a bare
            // string.
            if ( !StringUtil.isEmptyString(currencyCode) ) {
                // get a currency
                Object currencyKey = _webserviceVersionUtil.getCurrencyKey();
                setValue(currencyKey,"CurrencyCode",currencyCode);
                setValue(appUserKey,"CurrencyPreference",currencyKey);
            }
        } else {
            // the contact is not an application user
            
            if ( Boolean.FALSE.equals(userDTO.getExternal()) ) {
                // internal contacts are not associated with a supplier
                appUserKey = _webserviceVersionUtil.getInternalContact();
                
            } else {
                // As with users, a null external flag lands here and ties the contact to the
                // supplier.
                appUserKey = _webserviceVersionUtil.getExternalContact();
                setValue(appUserKey,"Supplier",supplier); // external contacts are associated with the supplier
            }
        }
        
        // the display name is an explicit property for all WS user types
        setValue(appUserKey,"DisplayName",userDTO.getDisplayName());
        setValue(appUserKey,"ExternalSourceName",userDTO.getExternalSourceName());
        setValue(appUserKey,"ExternalSourceId",userDTO.getExternalSourceId());
        
        // contact details
        Object contact = _webserviceVersionUtil.getContact();
        // Personal and contact details live on a separate contact object, which is attached to the
        // user object only after its addresses and phones are filled.
        setValue(contact,"RemoteId",userDTO.getRemoteId());
        setValue(contact,"Salutation",userDTO.getSalutation());
        setValue(contact,"Title",userDTO.getTitle());
        setValue(contact,"FirstName",userDTO.getFirstName());
        setValue(contact,"MiddleName",userDTO.getMiddleName());
        setValue(contact,"LastName",userDTO.getLastName());
        
        setValue(contact,"Email",userDTO.getEmailAddress());
        setValue(contact,"AlternateEmail",userDTO.getAlternateEmail());
        
        // addresses
        setContactAddresses(contact,userDTO.getAddresses());
        setContactPhones(contact,userDTO.getPhones());
            
        setValue(appUserKey,"Contact",contact);
        setValue(appUserKey,"Uuid",userDTO.getUuId());
        
        return appUserKey;
    }
    

    /**
     * Only the first address in the list is used and any further addresses are ignored; a null or
     * empty list leaves the address fields unset. Both the street and the PO box fields of that
     * address are copied.
     */
    private void setContactAddresses(Object  contact, List<Address> addresses) throws RMException {
        if ( addresses == null || addresses.isEmpty() )
            return;
        
        Address addressDTO = addresses.get(0);
        setValue(contact,"AddressLine1",addressDTO.getStreet1());
        setValue(contact,"AddressLine2",addressDTO.getStreet2());
        setValue(contact,"City",addressDTO.getCity());
        setValue(contact,"CountryCode",addressDTO.getCountryCode());
        setValue(contact,"StateName",addressDTO.getState());
        setValue(contact,"PostalCode",addressDTO.getZip());
        setValue(contact,"PoBoxNumber",addressDTO.getPoBox());
        setValue(contact,"PoCity",addressDTO.getPoCity());
        setValue(contact,"PoZip",addressDTO.getPoZip());
    }
    
    
    /**
     * Maps phones by type name, compared case-insensitively: Main and Alternate also take the
     * extension, while Fax and Pager take only the number. Phones with a null or unrecognised type
     * are skipped, and a later phone of the same type overwrites an earlier one.
     */
    private void setContactPhones(Object /* webservice contact */ contact, List<Phone> phones) throws RMException {
        if ( phones == null )
            return;
        
        for ( Phone phone : phones ) {
            String type = phone.getType();
            if ( type == null ) {
                continue;
            }
            if ( type.equalsIgnoreCase(UserDTO.PhoneType.Main.name()) ) {
                setValue(contact,"Phone",phone.getPhoneNumber());
                setValue(contact,"PhoneExt",phone.getPhoneExtension());
            } else if ( type.equalsIgnoreCase(UserDTO.PhoneType.Alternate.name()) ) {
                setValue(contact,"AlternatePhone",phone.getPhoneNumber());
                setValue(contact,"AlternatePhoneExt",phone.getPhoneExtension());
            } else if ( type.equalsIgnoreCase(UserDTO.PhoneType.Fax.name()) ) {
                setValue(contact,"Fax",phone.getPhoneNumber());
            } else if ( type.equalsIgnoreCase(UserDTO.PhoneType.Pager.name()) ) {
                setValue(contact,"Pager",phone.getPhoneNumber());
            }
        }
    }
    
    /**
     * Builds a supplier key from the app id and, when given, the data source name, then resolves
     * it. A null data source leaves the key holding the app id alone. Not-found and resolution
     * errors come back as null rather than as exceptions, so only setValue failures raise
     * RMException here.
     */
    public Supplier lookupByDSAppId(String dataSource, String dataSourceAppId) throws RMException{     
        Object supKey = _webserviceVersionUtil.getSupplierKey();
        Supplier existingSupplier = null;
        
        setValue(supKey,"DataSourceAppId",dataSourceAppId);
        if ( dataSource != null ) {
            Object dsKey = _webserviceVersionUtil.getDataSourceKey();
            setValue(dsKey,"Name",dataSource);
            setValue(supKey,"DataSource",dsKey);
        }
        
        existingSupplier = resolveSupplierKey(supKey);
        return existingSupplier;
    }
    
    /*
     * Supplier key resolve methods are not consistent across versions
     */
    private Supplier resolveSupplierKey(Object supplierKey) {
      // Calls a public resolve(boolean) method found by reflection, passing true, because the key
      // object is untyped.
      Supplier sup = null;
      try {
          sup = (Supplier) supplierKey.getClass().getMethod("resolve",Boolean.TYPE).invoke(supplierKey, true);
      } catch ( InvocationTargetException e ) {
          // expected - swallow - this means that the supplier was not found
          return null;
      } catch ( Exception e ) {
          // Covers reflection failures such as a missing resolve(boolean) method, and a result
          // that is not a Supplier; these are logged and, like a not-found, return null.
          s_log.error("Exception while resolving the supplier key " + supplierKey);
          s_log.error(e);
          return null;
      }
      
      return sup;
    
    }
    
    /**
     * Every write in this class goes through here, so the version util decides how an attribute
     * name maps onto the object, and its RMException propagates to callers.
     */
    private void setValue(Object wsPojo, String attributeName, Object value) throws RMException {
        _webserviceVersionUtil.setWebserviceObjectValue(wsPojo, attributeName, value);
    }
    
    
    
}
