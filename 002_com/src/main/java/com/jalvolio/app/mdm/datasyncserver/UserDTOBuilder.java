/*
 * Converts an ApplicationUser into a UserDTO for the VSM sync layer. buildDTO looks the user up by
 * key and hands it to convertToUserDTO. convertToUserDTO copies the flat user, contact, preference
 * and audit fields. It then calls setProducts, setAddresses and setPhones, which append nested
 * Product, Address and Phone entries to the same DTO. Product entries carry group UUIDs from
 * getAppicationGroups and, for SLM, a first-day-of-week preference. The map-taking getDTO ignores
 * its map and delegates to the inherited single-argument getDTO.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.Language;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.security.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class UserDTOBuilder extends AbstractVsmDTOBuilder<UserDTO> {

	
	private static final Logger s_log = Logger.getLogger(UserDTOBuilder.class.getName());
	
	/**
	 * Filled once, when the class loads, with every time zone id the JVM knows; timeZoneIds scans
	 * this array.
	 */
	public static String[] javaIds=TimeZone.getAvailableIDs();
	
    /**
     * A key with no matching user is logged with its stack trace and rethrown as an unchecked
     * RuntimeException carrying the id, so callers need not handle NoSuchObjectException.
     */
    protected UserDTO buildDTO(String id) {
        try {
        	ApplicationUser user = (ApplicationUser) ApplicationUser.findByKey(id);
            return convertToUserDTO(user);
        } catch (NoSuchObjectException e) {
            s_log.error("ApplicationUser not found - Id = " + id, e);
            throw new RuntimeException("ApplicationUser not found - Id = " + id);
        }
    }
    
    /**
     * Can throw NoSuchObjectException only through setProducts, whose SLM first-day-of-week lookup
     * declares it.
     */
    public UserDTO convertToUserDTO(ApplicationUser user) throws NoSuchObjectException {
        UserDTO userDTO = new UserDTO();
        userDTO.setUuId( user.getUuId() );

        // The deleted flag is set only for logically deleted users; otherwise the DTO's own
        // default is kept.
        if (user.isLogicallyDeleted()) {
            userDTO.setDeleted(Boolean.TRUE);
        }
        
        // The contact may be null here and below; contact fields are then left unset, as
        // setAddresses and setPhones also tolerate a missing contact.
        Contact contact = (Contact) user.getContact();

        // Contact-type users get no user name or authentication kind; only User-type users carry
        // login data.
        if(user.isContactType()) {
        	userDTO.setType(UserDTO.UserType.Contact.name());
        } else {
            userDTO.setType(UserDTO.UserType.User.name());
            userDTO.setUserName(user.getUsername());
            userDTO.setKindOfAuth(user.getAuthType());
        }

        // Internal wins over external; a user that is neither keeps the DTO's default external
        // value.
        if( user.isInternal() ) {
        	userDTO.setExternal(Boolean.FALSE);
        }
        else if( user.isExternal() ) {
        	userDTO.setExternal(Boolean.TRUE);
        }
        
        userDTO.setFirstName(user.getFirstName());
        userDTO.setLastName(user.getLastName());
        userDTO.setEmailAddress(user.getEmail());
        userDTO.setExternalSourceId(user.getExternalSourceId());
        userDTO.setExternalSourceName(user.getExternalSourceName());
        userDTO.setIdentifier(user.getUserIdentifier());
        userDTO.setDisplayName(user.getDisplayName());
        if (contact != null) {
            userDTO.setAlternateEmail(contact.getAlternateEmail());
        }
        if (user.getManager() != null) {
        	userDTO.setManagerUUID(((ApplicationUser) user.getManager()).getUuId());
        }

        // Builds a locale string from the language; for example, code "en" with country "US" gives
        // "en_US", and "en" with no country gives just "en".
        Language language = user.getLanguage();
        StringBuffer languageString = new StringBuffer();
        languageString.append(language.getLanguageCode());
        if (language.getCountryCode() != null) {
        	languageString.append('_');
        	languageString.append(language.getCountryCode());
        }
        userDTO.setLocale(languageString.toString());
        
        userDTO.setDateFormat(user.getDateFormat());
        userDTO.setNumberFormat(user.getNumberFormat());
        
        // The Java zone id is region plus name, with spaces in the name turned into underscores,
        // so region "America" and name "New York" give "America/New_York". A result that fails the
        // validity check is logged and the timezone is left unset.
        com.jalvolio.model.TimeZone timeZone = user.getTimeZone();
        if (timeZone != null) {
        	String name = timeZone.getName();
        	String region = timeZone.getRegion();
            StringBuffer timeZoneId = new StringBuffer(region);
            timeZoneId.append('/');
            timeZoneId.append(name.replaceAll(" ", "_"));
            if (com.jalvolio.model.TimeZone.isValidJavaTimeZoneId(timeZoneId.toString())) {
                userDTO.setTimezone(timeZoneId.toString());
            } else {
                s_log.error("ApplicationUser's timeZone not valid " + timeZoneId );
            }	
        }
        
        if (user.getCurrencyPreference() != null){
            userDTO.setCurrencyCode(user.getCurrencyPreference().getCurrencyCode());
        }

        userDTO.setSystem(user.isSystemAdministrator());
        // Notes are always sent empty for users.
        userDTO.setNotes(null);
        
        if (contact != null) {
            userDTO.setMiddleName(contact.getMiddleName());
            userDTO.setTitle(contact.getTitle());  // User title is exposed as getTitle
            userDTO.setSalutation(contact.getSalutation());
        }
        
        // Order only affects the order of the nested lists; each helper appends to userDTO and
        // reads the user independently.
        setProducts ( userDTO, user );
        setAddresses ( userDTO, user );
        setPhones ( userDTO, user );
        
        if (user.getCreatedBy() != null) {
            userDTO.setCreatedBy(((ApplicationUser) user.getCreatedBy()).getUuId());
        }
        userDTO.setCreatedOn(user.getCreationDate());
        if (user.getModifiedBy() != null) {
            userDTO.setUpdatedBy(((ApplicationUser) user.getModifiedBy()).getUuId());
        }
        userDTO.setUpdatedOn(user.getModificationDate());
        userDTO.setEnableNotification(user.isSendEmailForInboxItem());
        
        // Category links are sent only for internal users, as the VSM ids of their categories, and
        // only when at least one exists.
        if (user.isInternal()){
            List<String> userCategoryVSMIDs = new ArrayList<String>();
            for(UserCategory userCategory : user.getUserCategories()){
               userCategoryVSMIDs.add(userCategory.getCategory().getVsmId());
            }
            if (!userCategoryVSMIDs.isEmpty()) {
               userDTO.setLinkedCategories(userCategoryVSMIDs);
            } 
          }        
        if (contact != null) {
            userDTO.setRemoteId(contact.getRemoteId());
        }
        // Active is the inverse of the suspended flag.
        userDTO.setUserActive(!user.isSuspended());
        userDTO.setTermsOfUseAccepted(user.isTouAccepted());
        
     
        return userDTO;
    }
    
    
    /**
     * Adds one Product per user application whose definition is among the installed suite apps.
     * Fields depend on the app name (ECM, ESP, SLM) and on whether the user is internal, external
     * or of User type.
     */
    private void setProducts( UserDTO userDTO, ApplicationUser user ) throws NoSuchObjectException {
        List<SuiteApplicationDefinition> installedProducts
            = SuiteApplicationsProperty.getInstance().getInstalledApps();
 
        Set<SuiteApplication> apps = user.getApplications();
       
        if (apps != null) {
            for (SuiteApplication app : apps) {
                // Membership is tested with List.contains, so it relies on the definitions'
                // equals; apps that are not installed are dropped silently.
                if (installedProducts.contains(app.getSuiteApplicationDefinition())) {
                    Product product = new Product();
                   
                    product.setSuiteApp(app.getName());
                    boolean appEnabled = app.isEnabled();
                    // For ECM, participateInContract mirrors the app's enabled flag. Enabled is
                    // that same flag, except that external users also need the gateway's
                    // ECM-for-external-users switch. For example, an enabled app with the switch
                    // off gives enabled=false for an external user.
                    if ("ECM".equals(app.getName())) {
                        product.setParticipateInContract(appEnabled);

                        // ECM access for external users also depends on the gateway setting
                        if (user.isExternalUser()) {
                            product.setEnabled(appEnabled && GatewayProperties.isECMAccessEnabledForExternalUsers());
                        }
                        else {
                            product.setEnabled(appEnabled);
                        }
                        // Linked orgs are the organization-detail UUIDs of the user's child orgs
                        // for this app; a null or empty set leaves linkedOrgs unset.
                        if ( user.isInternal() ) {
                            Set<UserChildOrg> userChildOrgs = user.getUserChildOrgs(app.getName());
                            if( userChildOrgs != null && !userChildOrgs.isEmpty() ) {
                                List<String> userChildOrgUUIDs = new ArrayList<String>();
                                for(UserChildOrg userChildOrg : userChildOrgs) {
                                    userChildOrgUUIDs.add(userChildOrg.getChildOrg().getOrganizationDetail().getUuId());
                                }
                                product.setlinkedOrgs(userChildOrgUUIDs);
                            }
                        }
                    }
                    else {
                        // "participateInContract" is only set for ECM
                        product.setParticipateInContract(null);
                        product.setEnabled(appEnabled);
                    }
                    
                    // Both the organization and its detail must be present before the UUID is
                    // read.
                    if(app.getOrganization() != null && app.getOrganization().getOrganizationDetail() != null) {
                        product.setOrganizationUuid(app.getOrganization().getOrganizationDetail().getUuId());
                    }

                    // Always set, possibly as an empty list when the user has no matching groups.
                    List<String> appGroupUuids = getAppicationGroups(user,app);
                    product.setGroupUuids(appGroupUuids);
                    // firstDayOfTheWeek only for SLM product
                    if( "SLM".equals(app.getName()) ) {
                        product.setFirstDayOfTheWeek(getFirstDayOfTheWeekPreference(user));
                    }
                    
                    // Supplier source data is attached only for external users whose app has a
                    // supplier.
                    if (user.isExternal()) {
                        Supplier sourceSupplier = app.getSupplier();
                        if (sourceSupplier != null){
                            product.setDataSourceAppId(sourceSupplier.getDataSourceAppId());
                            product.setSupplierId(sourceSupplier.getId());
                        }
                    }

                    // ESP gets homepage, wizard mode, modules and child-org links, while ECM gets
                    // a landing page, and this happens only for internal users. The ESP child-org
                    // list is built the same way as the ECM one above.
                    if( user.isInternalUser() ) {
                        if( "ESP".equals(app.getName()) ) {
                            product.setHomepage(app.getHomepage());
                            product.setDefaultWizardMode(app.getDefaultWizardMode());
                            product.setEnabledModules(app.getOrganizationModule()); 
                            Set<UserChildOrg> userChildOrgs = user.getUserChildOrgs(app.getName());
                            if( userChildOrgs != null && !userChildOrgs.isEmpty() ) {
                                List<String> userChildOrgUUIDs = new ArrayList<String>();
                                for(UserChildOrg userChildOrg : userChildOrgs) {
                                    userChildOrgUUIDs.add(userChildOrg.getChildOrg().getOrganizationDetail().getUuId());
                                }
                                product.setlinkedOrgs(userChildOrgUUIDs);
                            }
                        } else if( "ECM".equals(app.getName()) ) {
                            product.setLandingPage(app.getLandingPage());
                        }
                    }
                    // Per-app language, and for ESP the date and number formats, are sent only for
                    // User-type users.
                    if(user.isUserType()) {
                        product.setLanguage(app.getLanguage());
                        if( "ESP".equals(app.getName()) ) {
                          // Date/Number formats are only sent for ESP
                          product.setDateFormat(app.getDateFormat());
                          product.setNumberFormat(app.getNumberFormat());
                        }
                    }
                    userDTO.addProduct( product );
                }
            }
        }
    }
    
    /**
     * Returns identifiers of the user's granted groups that belong to this app: the REMOTE_ID
     * custom value for ESP and the UUID custom value for any other app.
     */
    private List<String> getAppicationGroups(ApplicationUser user,SuiteApplication app) {
        List<Group> groups = user.getGrantedGroupsList();
        List<String> groupUuids = new ArrayList<String>();

        for (Group group : groups) {
            AdfGroup adfGroup = group.getAdfGroup();
            // Generic groups are skipped, and the group's applications string must equal the app
            // name exactly.
            if (!adfGroup.isGeneric() && adfGroup.getApplications().equals(app.getName())) {
               if("ESP".equals(app.getName())) {
                  groupUuids.add((String)adfGroup.getCustomValue("REMOTE_ID"));
               } else {
                  groupUuids.add((String)adfGroup.getCustomValue("UUID"));
               }
            }
        }
        return groupUuids;
    }
    
    /**
     * Adds at most one Address, and only when the contact exists and has at least one address
     * field; state, country and region details are copied only when those objects are present.
     */
    private void setAddresses( UserDTO userDTO, ApplicationUser user ) {
        Contact contact = (Contact) user.getContact();
        if (contact == null) {
            return;
        }
        // For example, a contact with only a city set still produces one Address, with the city
        // filled and every other field null.
        if (contact.getAddressLine1() != null || contact.getAddressLine2() != null || 
                contact.getCity() != null || contact.getStateObject() != null || 
                contact.getCountryObject() != null || contact.getPostalCode() != null || 
                contact.getPoBoxNumber() != null || contact.getPoCity() != null || 
                contact.getPoZip() != null) {
            Address addressDTO = new Address();
            addressDTO.setStreet1(contact.getAddressLine1());
            addressDTO.setStreet2(contact.getAddressLine2());
            addressDTO.setCity(contact.getCity());
            
            State state = contact.getStateObject();
            if (state != null) {
                addressDTO.setState(state.getName());
                addressDTO.setStateShortName(state.getShortName());
            }
            Country country = contact.getCountryObject();
            if (country != null) {
                addressDTO.setCountry(country.getName());
                addressDTO.setCountryCode(country.getCountryCode());
                addressDTO.setCountryISOCode(country.getIso3Code());
                addressDTO.setCountryNumericalCode(country.getNumericalCode());
                Region region = (Region) country.getRegion(); 
                if (region != null){
                    addressDTO.setRegionCode(region.getCode());
                    addressDTO.setRegionVsmId(region.getVsmId());                
                }
            }
            addressDTO.setZip(contact.getPostalCode());
            addressDTO.setPoBox(contact.getPoBoxNumber());
            addressDTO.setPoCity(contact.getPoCity());
            addressDTO.setPoZip(contact.getPoZip());
            userDTO.addAddress ( addressDTO );
        }
    }

    /**
     * A present contact always yields four Phone entries in the order Main, Alternate, Fax, Pager,
     * even when their numbers are null; Fax and Pager carry no extension.
     */
    private void setPhones( UserDTO userDTO, ApplicationUser user ) {
        Contact contact = (Contact) user.getContact();
        if (contact == null) {
            return;
        }
        Phone phoneDTO = null;
        phoneDTO = new Phone();
        phoneDTO.setType(UserDTO.PhoneType.Main.name());
        phoneDTO.setPhoneNumber(contact.getPhone());
        phoneDTO.setPhoneExtension(contact.getPhoneExt());
        userDTO.addPhone(phoneDTO);
        phoneDTO = new Phone();
        phoneDTO.setType(UserDTO.PhoneType.Alternate.name());
        phoneDTO.setPhoneNumber(contact.getAlternatePhone());
        phoneDTO.setPhoneExtension(contact.getAlternatePhoneExt());
        userDTO.addPhone(phoneDTO);
        
        phoneDTO = new Phone();
        phoneDTO.setType(UserDTO.PhoneType.Fax.name());
        phoneDTO.setPhoneNumber(contact.getFax());
        userDTO.addPhone(phoneDTO);

        phoneDTO = new Phone();
        phoneDTO.setType(UserDTO.PhoneType.Pager.name());
        phoneDTO.setPhoneNumber(contact.getPager());
        userDTO.addPhone(phoneDTO);
    }
    
    /**
     * Returns the stored SLM first-day-of-week preference for the user's id, or null when none is
     * stored.
     */
    private Integer getFirstDayOfTheWeekPreference(ApplicationUser user) throws NoSuchObjectException {
        Integer firstDayPref = SuiteApplication.getUserFirstDayOfTheWeekPref(user.getId(),"SLM");
        return firstDayPref == null ? null : firstDayPref.intValue();
    }
    
    
    

	public Class<UserDTO> getEntityType() {		
		return UserDTO.class;
	}

	/**
	 * The id map is not used; building depends only on the user id.
	 */
	public UserDTO getDTO(String userEntityStringId,
			Map<String, String> idMap) {	
		return getDTO(userEntityStringId);
	}
	

	/**
	 * Exact, case-sensitive match against the JVM's zone ids; for example, "America/New_York"
	 * matches but "america/new_york" does not.
	 */
	public static Boolean timeZoneIds(String zoneid){	
		for(String id:javaIds){		
			if(id.equals(zoneid)) return true;
	     }
		return false;
	}
}
