/*
 * Fetches a company's detail record from a remote SOAP service and copies it into supplier master
 * data. The two non-private entry points are enrich, for an existing Supplier, and createSupplier,
 * for a new one. Both fetch a Detail through getDetail and pass it to the private six-argument
 * enrich. That method fills the scalar attributes, then addresses, phone numbers, citizenship,
 * contacts, annual sales, industry codes and score reasons, committing as it goes. The parent link
 * is resolved last; a parent not yet stored is built through createSupplier, so one call can walk
 * up a chain of parents. Checked failures reach callers as DiscoveryException.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.equifax.generated.Address;
import com.jalvolio.app.mdm.discovery.equifax.generated.Annual_Sale;
import com.jalvolio.app.mdm.discovery.equifax.generated.Contact_Info;
import com.jalvolio.app.mdm.discovery.equifax.generated.Detail;
import com.jalvolio.app.mdm.discovery.equifax.generated.DetailsResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.EFXID;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesLocator;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType;
import com.jalvolio.app.mdm.discovery.equifax.generated.NAICS;
import com.jalvolio.app.mdm.discovery.equifax.generated.Non_FI;
import com.jalvolio.app.mdm.discovery.equifax.generated.SIC;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierScoreReason;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Stateless holder of static helpers. Every call gets its service credentials and endpoint passed
 * in, so nothing is shared between calls except the persistence layer.
 */
public class Details
{
    /**
     * Refreshes an existing supplier in place from its stored number. A blank number is rejected
     * before any remote call is made. RMException from the enrichment is rewrapped so that callers
     * only have to handle DiscoveryException.
     */
    static void enrich(String username, String password, String url, Supplier supplier, DataSource dataSource) throws DiscoveryException {
        String equifaxNumber = supplier.getEquifaxNumber();
        if(equifaxNumber == null || equifaxNumber.trim().length() == 0) {
            throw new DiscoveryException(MessageVSM.SUPPLIER_DOES_NOT_HAVE_AN_EQUIFAX_NUMBER.args(Supplier.DEFINITION.getName()));
        }
        // The service takes the number as an int, so a non-numeric stored value throws
        // NumberFormatException here, before any request is sent.
        Detail detail = getDetail(username, password, url, Integer.parseInt(equifaxNumber));
        // getDetail returns null when the service answers with no result, and that case is
        // reported as no detail for this number.
        if(detail == null) {
            throw new DiscoveryException(MessageVSM.NO_DETAIL_AVAILABLE.args(equifaxNumber));
        }        
        try {
            enrich(username, password, url, supplier, dataSource, detail);
        }
        catch(RMException e) {
            throw new DiscoveryException(e);
        }
    }
    
    /**
     * Builds and stores a new supplier for the given number in the given data source, then
     * enriches it fully. enrichParent calls this to create a missing parent, which makes the
     * discovery recursive.
     */
    static Supplier createSupplier(String username, String password, String url, String equifaxNumber, DataSource dataSource) throws DiscoveryException {
        if(equifaxNumber == null || equifaxNumber.trim().length() == 0) {
            throw new DiscoveryException(MessageVSM.SUPPLIER_DOES_NOT_HAVE_AN_EQUIFAX_NUMBER.args(Supplier.DEFINITION.getName()));
        }
        Detail detail = getDetail(username, password, url, Integer.parseInt(equifaxNumber));
        if(detail == null) {
            throw new DiscoveryException(MessageVSM.NO_DETAIL_AVAILABLE.args(equifaxNumber));
        }        
        // Only the company and legal names are set before the first commit; everything else comes
        // from the shared enrich path below.
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setDataSource(dataSource);
        supplier.setEquifaxNumber(equifaxNumber);
        supplier.setCompanyName(detail.getCompany_Name());
        supplier.setLegalName(detail.getLegal_Name());
        supplier.setStatus("Discovery");        
        // The record state is stored as given. enrichParent's lookup treats 4 as one of the states
        // that counts as an existing supplier, so a supplier made here is found on later runs.
        supplier.setRecordState(4);
        try {
            // The supplier is committed before enrichment because the child records created there
            // (addresses, phones, contacts, score reasons) point back to it.
            supplier.commit();
            enrich(username, password, url, supplier, dataSource, detail);
            return supplier;
        }
        catch(RMException e) {
            throw new DiscoveryException(e);
        }
    }
    
    /**
     * Makes one authenticated SOAP "details" call and unwraps its result. The credentials go in a
     * SOAP header, not in the request body. Each checked failure (bad URL, service setup, header
     * building, remote call) is wrapped in DiscoveryException.
     */
    private static Detail getDetail(String username, String password, String url, int equifaxNumber) throws DiscoveryException {
        EquifaxCISDMWebServicesLocator locator = new EquifaxCISDMWebServicesLocator();
        try {
            // Uses the locator's SOAP 1.2 port, bound to the caller's URL rather than any default
            // address.
            EquifaxCISDMWebServicesSoap_PortType service = locator.getEquifaxCISDMWebServicesSoap12(new URL(url));
            Stub stub = ((Stub)service);
            // Builds an AuthHeader element in the EFXDMWS namespace with Username and Password
            // child text nodes.
            SOAPHeaderElement header = new SOAPHeaderElement("EFXDMWS","AuthHeader");
            SOAPElement node = header.addChildElement("Username");
            node.addTextNode(username);        
            node = header.addChildElement("Password");
            node.addTextNode(password);
            // The header is set on the Axis stub, so it is sent with the details call made through
            // this stub.
            stub.setHeader(header);
            EFXID parameters = new EFXID(equifaxNumber);
            DetailsResult result = service.details(parameters);
            // A null result or a null inner detail both reach the caller as null.
            if (result == null) {
                return null;
            }
            return result.getDetailsResult();
        }
        catch(MalformedURLException e) {
            throw new DiscoveryException(e);
        }
        catch(ServiceException e) {
            throw new DiscoveryException(e);
        }
        catch(SOAPException e) {
            throw new DiscoveryException(e);
        }
        catch(RemoteException e) {
            throw new DiscoveryException(e);
        }
    }
    
    /**
     * Shared enrichment body. The steps run in a fixed order: scalar attributes, one commit, then
     * related records that each commit themselves, and the parent link last. Existing links such
     * as the legal address, primary contact and citizenship are only filled when they are empty.
     * Scalar attributes, by contrast, are overwritten whenever the service supplies a usable
     * value.
     */
    private static void enrich(String username, String password, String url, Supplier supplier, DataSource dataSource, Detail detail) throws RMException {
        // The service's company name goes into the alias here; createSupplier has already put it
        // into the company name.
        enrich(supplier, Supplier.ALIAS, detail.getCompany_Name());
        enrich(supplier, Supplier.LEGAL_NAME, detail.getLegal_Name());
        enrich(supplier, Supplier.OWNERSHIP_GENDER, detail.getOwner_Gender());
        enrich(supplier, Supplier.OWNERSHIP_ETHNICITY, detail.getOwner_Ethnicity());
        enrich(supplier, Supplier.BUSINESS_DESCRIPTION, detail.getPrimary_Business_Description());
        enrich(supplier, Supplier.NARRATIVE_DESCRIPTION, detail.getPrimary_Narrative_Description());
        enrich(supplier, Supplier.BUSINESS_TYPE, detail.getBus_Type());
        enrich(supplier, Supplier.DATE_ESTABLISHED, detail.getDate_Established());
        enrich(supplier, Supplier.DEAD_STATUS, detail.getDead_Status());
        enrich(supplier, Supplier.DEAD_DATE, detail.getDead_Date());
        enrich(supplier, Supplier.OWNERSHIP_DISABLED, detail.getDisabled());
        enrich(supplier, Supplier.FISCAL_YEAR_END, detail.getFiscal_Yr_End());
        enrich(supplier, Supplier.STOCK_EXCHANGE, detail.getStock_Exch());
        enrich(supplier, Supplier.STOCK_SYMBOL, detail.getStock_Sym());
        enrich(supplier, Supplier.NUM_EMPLOYEES, detail.getNum_Employees());
        enrich(supplier, Supplier.OWNERSHIP_VETERAN, detail.getVeteran());
        enrich(supplier, Supplier.WEBSITE, detail.getWeb_Addr());
        enrich(supplier, Supplier.TAX_EXEMPT, detail.getTax_Exempt());
        enrich(supplier, Supplier.FEDERAL_TAX_ID, detail.getTax_ID());
        enrich(supplier, Supplier.W9_NAME, detail.getW9_Name());
        enrich(supplier, Supplier.W9_BUSINESS_NAME, detail.getW9_Bus_Name());
        
        enrich(supplier, Supplier.CMSA, detail.getCMSA());
        enrich(supplier, Supplier.CMSA_DESCRIPTION, detail.getCMSA_Desc());
        enrich(supplier, Supplier.PMSA, detail.getPMSA());
        enrich(supplier, Supplier.PMSA_DESCRIPTION, detail.getPMSA_Desc());
        enrich(supplier, Supplier.CBSA, detail.getCBSA());
        enrich(supplier, Supplier.CBSA_DESCRIPTION, detail.getCBSA_Desc());
        enrich(supplier, Supplier.CBSA_TYPE, detail.getCBSA_Type());
        enrich(supplier, Supplier.CONGRESSIONAL_DISTRICT, detail.getCongressional_District());
        enrich(supplier, Supplier.EQUIFAX_RATING, detail.getEFX_Rating());        
        // This single commit saves all the scalar values set above.
        supplier.commit();
        
        // Each remote address updates or adds one supplier address of the same type. The
        // legal-address candidate is the first address returned, unless an address of type "legal"
        // appears; the last such address wins.
        Address[] addresses = detail.getAddresses();
        com.jalvolio.model.mdm.Address legalAddress = null;
        if(addresses != null) {
            for(Address address : addresses) {
                com.jalvolio.model.mdm.Address addr = enrichAddress(supplier, address);
                if(legalAddress == null || ObjectUtil.equals(addr.getType(), "legal")) {
                    legalAddress = addr;
                }
            }
        }
        // An existing legal address is never replaced.
        if(supplier.getLegalAddress() == null && legalAddress != null) {
            supplier.setLegalAddress(legalAddress);
            supplier.commit();
        }
        // The main number also becomes the primary phone inside enrichPhoneNumbers. A blank value
        // leaves that type untouched.
        enrichPhoneNumbers(supplier, "main", detail.getCompany_Phone());
        enrichPhoneNumbers(supplier, "fax", detail.getCompany_Fax());
        
        String usCitizenship = detail.getUS_Citizen();
        // Only the exact trimmed value "1" sets citizenship. Any other value leaves the field as
        // it is, and an existing citizenship is kept.
        if(usCitizenship != null && usCitizenship.trim().equals("1")) {
            if(supplier.getOwnershipCitizenship() == null) {
                supplier.setOwnershipCitizenship(Country.getOrCreateCountry("US"));
                supplier.commit();
            }
        }
        
        // Primary contacts, then executives, then principal owners are all matched or created as
        // users. primaryContact ends up as the last one processed.
        ApplicationUser primaryContact = null;
        Contact_Info[] primaryContacts = detail.getPrimary_Contact();
        if(primaryContacts != null) {
            for(Contact_Info contact : primaryContacts) {
                primaryContact = enrichContact(supplier, dataSource, contact);
            }
        }
        Contact_Info[] executives = detail.getExectives();
        if(executives != null) {
            for(Contact_Info executive : executives) {
                primaryContact = enrichContact(supplier,dataSource, executive);
            }
        }
        Contact_Info[] principalOwners = detail.getPrincipal_Owners();
        if(principalOwners != null) {
            for(Contact_Info owner : principalOwners) {
                primaryContact = enrichContact(supplier,dataSource, owner);
            }
        }
        // enrichContact may already have set a primary contact when it created a user. In that
        // case the candidate from the loops is not applied.
        if(supplier.getPrimaryContact() == null && primaryContact != null) {
            supplier.setPrimaryContact(primaryContact);
            supplier.commit();
        }

        // Each entry overwrites the same field, so the last sale listed is the one kept. The
        // amount must parse as a double, or NumberFormatException is thrown.
        Annual_Sale[] annualSales = detail.getAnnual_Sales();
        if(annualSales != null) {
            for(Annual_Sale sales : annualSales) {
                String salesAmt = sales.getSales_Amount();
                supplier.setAnnualSales(Double.parseDouble(salesAmt));
            }
            supplier.commit();
        }
        
        // Primary NAICS and SIC codes are resolved to IndustryCode rows of type "industry" and
        // "sic" respectively.
        NAICS primaryNaics = detail.getPrimary_NAICS();
        if(primaryNaics != null) {
            enrichIndustry(supplier, Supplier.PRIMARY_NAICS, primaryNaics.getNAICS_Code(), primaryNaics.getNAICS_Desc(), "industry");
        }
        SIC primarySic = detail.getPrimary_SIC();
        if(primarySic != null) {
            enrichIndustry(supplier, Supplier.PRIMARY_SIC, primarySic.getSIC_Code(), primarySic.getSIC_Desc(), "sic");
        }

        // Score reasons are keyed by product code, so repeated runs update the same rows instead
        // of adding new ones.
        Non_FI[] scoreReasons = detail.getNon_FIs();
        if(scoreReasons != null) {
            for(Non_FI scoreReason : scoreReasons) {
                enrichScoreReasons(supplier, scoreReason);
            }
        }
        
        // Set the parent entity for this supplier.
        long parentId = detail.getLeg_Imm_Parent_AT_Key();
        if(parentId > 0) {
            // Legal immediate parent.
        }
        else {
            parentId = detail.getImm_Parent_AT_Key();
        }
        // A key of zero or below means no parent is given, and the parent link is left unchanged.
        if(parentId > 0) {
            try {
                // A DiscoveryException from the parent lookup is wrapped in PersistenceException
                // to fit this method's RMException signature. The public enrich then wraps it back
                // into a DiscoveryException.
                enrichParent(username, password, url, supplier, dataSource, parentId+"");
            }
            catch(DiscoveryException e) {
                throw new PersistenceException(e);
            }
        }
        
    }
        
    /**
     * Links the supplier to the supplier holding the parent number in the same data source,
     * creating that parent if none exists. When several matches exist, no parent is set, since
     * none can be picked.
     */
    private static void enrichParent(String username, String password, String url, Supplier supplier, DataSource dataSource, String parentEquifaxNumber) throws DiscoveryException {
        // A supplier listed as its own parent is ignored. Without this check, createSupplier and
        // enrich would keep recursing on the same number.
        if(ObjectUtil.equals(supplier.getEquifaxNumber(), parentEquifaxNumber)) {
            return;
        }
        // Only record states 0, 3 and 4 count as existing suppliers. Logically deleted rows are
        // included through setShowLogicalDeletes.
        List<Integer> recordStates = new ArrayList<Integer>();
        recordStates.add(0);
        recordStates.add(3);
        recordStates.add(4);
        ObjectQuery<Supplier> existingSuppliersQuery = Supplier.select().where(Supplier.DATA_SOURCE.isEqualTo(dataSource).and(Supplier.RECORD_STATE.isContainedIn(recordStates).and(Supplier.EQUIFAX_NUMBER.isEqualTo(parentEquifaxNumber))));
        existingSuppliersQuery.setShowLogicalDeletes(true);
        ObjectList<Supplier> existingSuppliers = existingSuppliersQuery.execute();
        Supplier parent = null;
        if(existingSuppliers.isEmpty()) {
            // This recursive call fetches and fully enriches the parent, including its own parent.
            parent = createSupplier(username, password, url, parentEquifaxNumber, dataSource);
        }
        else if(existingSuppliers.size() == 1) {
            parent = existingSuppliers.get(0);
        }
        if(parent != null) {
            supplier.setParent(parent);
            try {
                supplier.commit();
            }
            catch (PersistenceException e) {
                throw new DiscoveryException(e);
            }
        }        
    }

    /**
     * Converts a service string into the attribute's native type and stores it. Values that
     * convert to null or to blank text are skipped, so they never clear an existing value. Text
     * longer than the attribute's declared size is cut to that size after trimming.
     */
    private static void enrich(Persistent object, Attribute attribute, String value)
    {
        Object nativeValue = null;
        // The fiscal year end arrives as month first, for example "6/30". The slash becomes a
        // space, the text before the first space is kept ("6"), and one is subtracted, storing 5
        // as a zero-based month.
        if(attribute == Supplier.FISCAL_YEAR_END) {
            if(value != null && value.trim().length() > 0) {
                value = StringUtil.replace(value, "/", " ").trim();
                int index = value.indexOf(" ");
                if(index != -1) {
                    value = value.substring(0, index).trim();
                }
                if(value.length() > 0) {
                    nativeValue = Integer.parseInt(value) - 1;
                }
            }
        }
        else if(attribute.getType() == SimpleType.DATE) {
            Calendar cal = Calendar.getInstance();
            // Date attributes only take a four-character year. For example, "1998" becomes 1
            // January 1998 at midnight, because cal.clear() empties every other field first. Any
            // other length stores nothing.
            if(value != null && value.trim().length() == 4) {
                cal.clear();
                cal.set(Integer.parseInt(value.trim()), Calendar.JANUARY, 1);
                nativeValue = cal.getTime();
            }
        }
        else if(attribute.getType() instanceof BusinessObjectDefinition) {
            // Reference attributes cannot be built from text. Passing one here is a programming
            // error, so it fails at once.
            throw new RMRuntimeException("Can't convert a String ("+value+") into a Business Object!");
        }
        else {
            // All other simple types are converted by the attribute type itself.
            nativeValue = attribute.getType().toValue(value);
        }
        if(nativeValue != null) {
            if(nativeValue instanceof String) {
                String s = (String)nativeValue;
                if(s.trim().length() == 0) {
                    return;
                }
                if(attribute.getSize() > 0 && s.trim().length() > attribute.getSize()) {
                    s = s.trim().substring(0, attribute.getSize());
                }
                nativeValue = s;
            }
            object.setValue(attribute, nativeValue);
        }
    }
    
    /**
     * Numeric overload: only positive values are stored, so zero means the service sent nothing
     * and leaves the field unchanged.
     */
    private static void enrich(Persistent object, Attribute attribute, long value) {
        if(value > 0) {
            object.setValue(attribute, attribute.getType().toValue(Long.valueOf(value)));
        }
    }
    
    /**
     * Finds the supplier's score reason with the same product code (null codes match each other)
     * or adds a new one. It then copies the dated score fields through the string and long enrich
     * overloads and commits the score reason.
     */
    private static void enrichScoreReasons(Supplier supplier, Non_FI scoreReason) throws PersistenceException {
        String productCode = scoreReason.getProduct_Code();
        SupplierScoreReason ssr = null;
        for(SupplierScoreReason aScoreReason : supplier.getScoreReasons()) {
            if(ObjectUtil.equals(aScoreReason.getProductCode(), productCode)) {
                ssr = aScoreReason;
                break;
            }
        }
        if(ssr == null) {
            ssr = SupplierScoreReason.DEFINITION.newInstance();
            ssr.setProductCode(productCode);
            supplier.addScoreReason(ssr);
        }
        enrich(ssr, SupplierScoreReason.AS_OF_DATE, scoreReason.getAs_Of_Date());
        enrich(ssr, SupplierScoreReason.REASON_CODE, scoreReason.getReason_Code1());
        enrich(ssr, SupplierScoreReason.REJECT_CODE, scoreReason.getReject_Code());
        enrich(ssr, SupplierScoreReason.RISK_LEVEL, scoreReason.getRisk_Level());
        enrich(ssr, SupplierScoreReason.RISK_PERC, scoreReason.getRisk_Perc());
        enrich(ssr, SupplierScoreReason.SCORE, scoreReason.getScore());
        ssr.commit();
    }
    
    /**
     * Points the supplier attribute at the IndustryCode with this type and code, creating a
     * level-1 code row when none exists. With several matching rows, the first one returned is
     * used.
     */
    private static void enrichIndustry(Supplier supplier, Attribute attribute, int code, String description, String type) throws PersistenceException {
        // The service uses zero for a missing code, and the check also skips negative values.
        if(code <= 0) { // Don't try and set a missing code.
            return;
        }
        ObjectList<IndustryCode> industryCodes = IndustryCode.select().where(IndustryCode.TYPE.isEqualTo(type).and(IndustryCode.CODE.isEqualTo(code+""))).execute();
        IndustryCode industryCode = null;
        if(industryCodes.isEmpty()) {
            industryCode = IndustryCode.DEFINITION.newInstance();
            industryCode.setCode(code+"");
            String name = description;
            // Names are capped at 50 characters: 47 characters plus "...". Descriptions are capped
            // at 255: 252 plus "...". A 60-character description therefore gives a 50-character
            // name and keeps its full text as the description.
            if(name.length() > 50) {
                name = name.substring(0, 47)+"...";
            }
            industryCode.setName(name);
            if(description.length() > 255) {
                description = description.substring(0, 252)+"...";
            }
            industryCode.setDescription(description);
            industryCode.setType(type);
            industryCode.setLevel(1);
            industryCode.commit();
        }
        else {
            industryCode = industryCodes.get(0);
        }
        supplier.setValue(attribute, industryCode);
        supplier.commit();
    }
    
    /**
     * Matches a service contact to a user already linked to this supplier by exact first and last
     * name, or creates an external-contact user with its account link, contact, HR record and
     * application entry. It then updates the display name, title, email and phone, and returns
     * that user.
     */
    private static ApplicationUser enrichContact(Supplier supplier, DataSource dataSource, Contact_Info contactInfo) throws PersistenceException {
        String firstName = contactInfo.getFirst_Name();
        String lastName = contactInfo.getLast_Name();
        PersistenceService ps = PersistenceService.getInstance();
        ObjectQuery<com.jalvolio.model.ApplicationUser> supplierUsersQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(supplier).and(ApplicationUser.contact().firstName().isEqualTo(firstName).and(ApplicationUser.contact().lastName().isEqualTo(lastName))));
        ApplicationUser user = null;
        Contact appUserContact = null;
        Date now = new Date();
        ObjectList<com.jalvolio.model.ApplicationUser> results = supplierUsersQuery.execute();
        // With several users sharing the name, the first one returned is updated.
        if(results.size() > 0) {
            user = (ApplicationUser)results.get(0);
        }
        if(user == null) {
            ApplicationAccount applicationAccount = Application.getInstance().getApplicationAccount();
            com.jalvolio.model.ApplicationUser currentUser = Application.getInstance().getApplicationUser(); 
            user = (ApplicationUser)ApplicationUser.DEFINITION.newInstance();
            user.setDefaultApplicationAccount(applicationAccount);
            user.setPrimaryApplicationGroup(DefaultGroup.getInstance().getAdfGroup().getApplicationGroup());
            user.setCreatedBy(currentUser);
            user.setCreationDate(now);
            user.setModificationDate(now);
            user.setDisplayName(firstName +" " +lastName);
            // A fresh UUID serves as both the user's uuId and username, so each created contact
            // gets a unique login name.
            String uuId = UuidUtil.newUuid();
            user.setUuId(uuId);
            user.setType(ApplicationUser.UserType.External_Contact.name());
            user.setUsername(uuId);
            user.setUserStatus("None");
            user.setSupplier(supplier);
            // The first contact created for a supplier without a primary contact becomes its
            // primary contact here, before the caller's own primary-contact step runs.
            if(supplier != null && supplier.getPrimaryContact() == null) {
                supplier.setPrimaryContact(user);
            }
            ApplicationUserAccount appUserAcct  = ApplicationUserAccount.DEFINITION.newInstance();
            appUserAcct.setCreatedBy(currentUser);
            appUserAcct.setCreationDate(now);
            appUserAcct.setModificationDate(now);
            appUserAcct.setUser(user);
            appUserAcct.setAccount(applicationAccount);
            // The account link, contact, HR record and application entry are saved first, then
            // attached to the user, and the user is saved last.
            ps.saveOrUpdate(appUserAcct);
            appUserContact = (Contact)Contact.DEFINITION.newInstance();
            appUserContact.setCreatedBy(currentUser);
            appUserContact.setCreationDate(now);
            appUserContact.setModificationDate(now);
            appUserContact.setFirstName(firstName);
            appUserContact.setLastName(lastName);
            appUserContact.setUser(user);
            ps.saveOrUpdate(appUserContact);
            
            HrInfo hrInfo = HrInfo.DEFINITION.newInstance();
            hrInfo.setOwnerAccount(applicationAccount);
            hrInfo.setCreatedBy(currentUser);
            hrInfo.setCreationDate(now);
            hrInfo.setModificationDate(now);
            hrInfo.setFirstName(firstName);
            hrInfo.setLastName(lastName);
            hrInfo.setUser(user);
            ps.saveOrUpdate(hrInfo);
            
            SuiteApplication suiteApplication = null;
            suiteApplication = SuiteApplication.DEFINITION.newInstance();
            // The application entry is named after the data source, which is why the data source
            // is passed down to this method.
            suiteApplication.setName(dataSource.getName());
            suiteApplication.setSupplier(supplier);
            suiteApplication.setEnabled(true);
            suiteApplication.setUser(user);
            ps.saveOrUpdate(suiteApplication);
            
            user.addApplication(suiteApplication);
            user.addApplicationUserAccount(appUserAcct);
            user.setContact(appUserContact);
            user.setHrInfo(hrInfo);
            ps.saveOrUpdate(user);
            
        }
        else {
            // Existing users keep their stored contact record; only the fields below are changed.
            appUserContact = (Contact)user.getContact();
        }
        
        // The display name is rebuilt from the service's first and last names, joined by one space
        // when both are present. Each field is only written when the new value is non-blank and
        // differs from the stored one.
        boolean changesMade = false;
        StringBuffer displayName = new StringBuffer();
        if(contactInfo.getFirst_Name() != null) {
            displayName.append(contactInfo.getFirst_Name().trim());
        }
        if(contactInfo.getLast_Name() != null) {
            if(displayName.length() > 0) {
                displayName.append(" ");
            }
            displayName.append(contactInfo.getLast_Name());
        }        
        if(displayName.toString().trim().length() > 0 && !ObjectUtil.equals(user.getDisplayName(),displayName.toString().trim())) {
            user.setDisplayName(displayName.toString().trim());
            changesMade = true;
        }
        String title = contactInfo.getTitle_Desc();
        if(title != null && title.trim().length() > 0 && !ObjectUtil.equals(title, appUserContact.getTitle())) {
            appUserContact.setTitle(title);
            changesMade = true;
        }
        String email = contactInfo.getEMail();
        if(email != null && email.trim().length() > 0 && !ObjectUtil.equals(email, appUserContact.getEmail())) {
            appUserContact.setEmail(email);
            changesMade = true;
        }
        String phone = contactInfo.getContact_Phone();
        if(phone != null && phone.trim().length() > 0 && !ObjectUtil.equals(appUserContact.getPhone(), phone)) {
            appUserContact.setPhone(phone);
            changesMade = true;
        }
        // Saving and the explicit commit only happen when a field changed, so an unchanged contact
        // costs no write.
        if(changesMade) {
            PersistenceService.getInstance().saveOrUpdate(user);
            PersistenceService.getInstance().saveOrUpdate(appUserContact);
            PersistenceService.getInstance().commit();
        }
        return user;
    }
        
    /**
     * Keeps one phone record per type, matched without regard to case. A blank number is ignored,
     * so it never deletes or clears an existing phone.
     */
    private static void enrichPhoneNumbers(Supplier supplier, String type, String phone) throws PersistenceException {
        if(phone == null || phone.trim().length() == 0) {
            return;
        }
        SupplierPhoneNumber spn = null;
        for(SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers()) {
            if(ObjectUtil.equalsIgnoreCase(phoneNumber.getType(), type)) {
                spn = phoneNumber;
                break;
            }
        }
        if(spn == null) {
            spn = SupplierPhoneNumber.DEFINITION.newInstance();
            spn.setType(type);
            supplier.addPhoneNumber(spn);
        }
        spn.setSupplier(supplier);
        spn.setNumber(phone);
        spn.commit();
        // Only the exact lowercase type "main" is promoted to the supplier's primary phone.
        if(type.equals("main")) {
            supplier.setPrimaryPhoneNumber(spn);
            supplier.commit();
        }
    }
    
    /**
     * Updates the supplier's address of the same type, matched without regard to case, or adds a
     * new one. City, street and postal code are set through the string enrich, so blank values
     * leave the old ones. The address is committed and returned for the legal-address choice.
     */
    private static com.jalvolio.model.mdm.Address enrichAddress(Supplier supplier, Address address) throws RMException {
        String type = address.getAddress_Type();
        com.jalvolio.model.mdm.Address addr = null;
        
        for(com.jalvolio.model.mdm.Address anAddress : supplier.getAddresses()) {
            if(ObjectUtil.equalsIgnoreCase(anAddress.getType(), type)) {
                addr = anAddress;
                break;
            }
        }
        if(addr == null) {
            addr = com.jalvolio.model.mdm.Address.DEFINITION.newInstance();
            addr.setType(type);
            supplier.addAddresse(addr);
        }
        enrich(addr, com.jalvolio.model.mdm.Address.CITY, address.getCity());
        String countryCode = address.getCountry_ISO2();
        // The country is only looked up, not created. An unknown ISO code therefore leaves both
        // country and state as they were.
        if(countryCode != null && countryCode.trim().length() > 0) {
            Country country = Country.getCountry(countryCode);
            if(country != null) {
                addr.setCountry(country);
                String stateCode = address.getState();
                // The state is resolved within the country just found, so a state is never set
                // without a matching country.
                if(stateCode != null && stateCode.trim().length() > 0) {
                    State state = State.getState(country, stateCode);
                    addr.setState(state);
                }
            }
        }
        enrich(addr, com.jalvolio.model.mdm.Address.STREET1, address.getStreet());
        enrich(addr, com.jalvolio.model.mdm.Address.POSTAL_CODE, address.getZip());
        // This sets the type again through the string enrich, where it is truncated to the
        // attribute size if needed.
        enrich(addr, com.jalvolio.model.mdm.Address.TYPE, type);
        addr.commit();
        return addr;
    }
}
