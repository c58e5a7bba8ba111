package com.jalvolio.app.pm.contract;

import com.dicarta.webservices.faults.ObjectNotFoundFault;
import com.dicarta.webservices.services.contract.ContractCreationFault;
import com.dicarta.webservices.services.contract.ContractResponse;
import com.dicarta.webservices.services.contract.ContractServices_BindingStub;
import com.dicarta.webservices.services.contract.ContractServices_ServiceLocator;
import com.dicarta.webservices.services.contract.CreateAuthResponse;
import com.dicarta.webservices.services.contract.CreateAuthoredContractData;
import com.dicarta.webservices.services.contract.CreateAuthoredContractRequest;
import com.dicarta.webservices.services.contract.CreateFiledContractData;
import com.dicarta.webservices.services.contract.CreateFiledContractRequest;
import com.dicarta.webservices.services.contract.CreateQuoteData;
import com.dicarta.webservices.services.contract.CreateQuoteRequest;
import com.dicarta.webservices.services.contract.SearchData;
import com.dicarta.webservices.services.contract.SearchRequest;
import com.dicarta.webservices.services.contract.SearchResponse;
import com.dicarta.webservices.services.contract.SetSubstatus;
import com.dicarta.webservices.services.contract.TermCreateData;
import com.dicarta.webservices.services.contract.TermsCreateData;
import com.dicarta.webservices.services.contracttemplate.ContractTemplateServices_BindingStub;
import com.dicarta.webservices.services.contracttemplate.ContractTemplateServices_ServiceLocator;
import com.dicarta.webservices.services.security.user.GetData;
import com.dicarta.webservices.services.security.user.UserServices_BindingStub;
import com.dicarta.webservices.services.security.user.UserServices_ServiceLocator;
import com.dicarta.webservices.services.termdefinition.GetRequest;
import com.dicarta.webservices.services.termdefinition.GetResponse;
import com.dicarta.webservices.services.termdefinition.TermDefinitionServices_BindingStub;
import com.dicarta.webservices.services.termdefinition.TermDefinitionServices_ServiceLocator;
import com.dicarta.webservices.types.common.Authentication;
import com.dicarta.webservices.types.common.Credential;
import com.dicarta.webservices.types.common.SharedSecretCredential;
import com.dicarta.webservices.types.domain.AuditInfo;
import com.dicarta.webservices.types.domain.ContractApprovalStatus;
import com.dicarta.webservices.types.domain.ContractCategory;
import com.dicarta.webservices.types.domain.ContractDescriptor;
import com.dicarta.webservices.types.domain.ContractPartyData;
import com.dicarta.webservices.types.domain.ContractReference;
import com.dicarta.webservices.types.domain.ContractTemplateDescriptor;
import com.dicarta.webservices.types.domain.ContractTemplateReference;
import com.dicarta.webservices.types.domain.ContractTemplateSortType;
import com.dicarta.webservices.types.domain.ContractType;
import com.dicarta.webservices.types.domain.DateQueryOperator;
import com.dicarta.webservices.types.domain.DateSearchCriteria;
import com.dicarta.webservices.types.domain.ExternalPartiesData;
import com.dicarta.webservices.types.domain.ExternalPartiesInput;
import com.dicarta.webservices.types.domain.ExternalPartyInputData;
import com.dicarta.webservices.types.domain.InternalPartiesData;
import com.dicarta.webservices.types.domain.InternalPartiesInput;
import com.dicarta.webservices.types.domain.InternalPartyInputData;
import com.dicarta.webservices.types.domain.NillableDate;
import com.dicarta.webservices.types.domain.NullDate;
import com.dicarta.webservices.types.domain.NumberQueryOperator;
import com.dicarta.webservices.types.domain.NumberSearchCriteria;
import com.dicarta.webservices.types.domain.PartyType;
import com.dicarta.webservices.types.domain.PrimitiveDateValue;
import com.dicarta.webservices.types.domain.PrimitiveTermType;
import com.dicarta.webservices.types.domain.PrimitiveTermTypeValue;
import com.dicarta.webservices.types.domain.SortOrder;
import com.dicarta.webservices.types.domain.StringQueryOperator;
import com.dicarta.webservices.types.domain.StringSearchCriteria;
import com.dicarta.webservices.types.domain.TermDefinition;
import com.dicarta.webservices.types.domain.TermDefinitionDescriptor;
import com.dicarta.webservices.types.domain.TermDefinitionReference;
import com.dicarta.webservices.types.domain.TerminationInfo;
import com.dicarta.webservices.types.domain.TimeZoneValue;
import com.dicarta.webservices.types.domain.User;
import com.ibm.emptoris.contracts.sync.dto.ContractTermDataType;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datasyncclient.config.ContractsClientConfigurator;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.axis.AxisFault;
import org.apache.axis.types.Time;
import org.apache.log4j.Logger;

/**
 * Each instance holds four stubs and one template-name cache, and every public method works
 * through them. Callers reach the instance through getInstance, because the no-argument
 * constructor is private. Building the stubs needs ContractsClientConfigurator to already return
 * the ECM host URL.
 */
public class ContractHelper {
    /**
     * Most methods check isDebugEnabled before building their debug text, so no string
     * concatenation happens when debug logging is off.
     */
    private static Logger s_logger = Logger.getLogger(ContractHelper.class.getName());

    /**
     * These are the keys of the Map that searchContracts and searchContractTemplates read. Each
     * key ending in Op holds an operator name that goes to StringQueryOperator.fromString, or to
     * NumberQueryOperator.fromString for the contract number. A paired value is sent only when it
     * is non-empty and its operator entry is non-null. The contract class, supplier VSM id,
     * category and suitable-for values are sent without an operator.
     */
    public static final String s_contract_class = "contractClass";
    public static final String s_contract_name = "contractName";
    public static final String s_contract_name_operator = "contractNameOp";
    public static final String s_name = "name";
    public static final String s_name_operator = "nameOp";
    public static final String s_title = "title";
    public static final String s_title_operator = "titleOp";
    public static final String s_contract_number = "contractNumber";
    public static final String s_contract_number_operator = "contractNumberOp";
    public static final String s_supplier_vsm_id = "supplierVSMId";
    public static final String s_company_name = "companyName";
    public static final String s_company_name_operator = "companyNameOp";
    public static final String s_contract_category = "contractCategory";
    public static final String s_suitable_for = "suitableFor";
    /**
     * These keys are read only by searchContractTemplates. The keyword needs no operator, but each
     * lmb name is sent only together with its own operator entry.
     */
    public static final String s_contract_template_keyword = "keyword";
    public static final String s_contract_template_lmb_firstname_operator = "lmbFirstNameOp";
    public static final String s_contract_template_lmb_firstname = "lmbFirstName";
    public static final String s_contract_template_lmb_lastname_operator = "lmbLastNameOp";
    public static final String s_contract_template_lmb_lastname = "lmbLastName";
    /**
     * These keys build the last-modified date criterion: the operator and lastModifiedDate1 must
     * both be present, while lastModifiedDate2 is optional. The values stored under both date keys
     * must be java.util.Date objects, because they are cast to Date.
     */
    public static final String s_contract_template_last_modified_date_operator = "lastModifiedOp";
    public static final String s_contract_template_last_modified_date1 = "lastModifiedDate1";
    public static final String s_contract_template_last_modified_date2 = "lastModifiedDate2";

    /**
     * These keys are read by searchTermDefinition. The name and its operator are Strings, while
     * each type key and the exclude-system key must hold a Boolean, or the cast throws
     * ClassCastException. A Boolean entry is sent only when it is non-null.
     */
    public static final String s_term_definition_name = "termDefinitionName";
    public static final String s_term_definition_name_operator = "termDefinitionNameOp";
    public static final String s_term_definition_currency_type = "termDefinitionCurrencyType";
    public static final String s_term_definition_date_type = "termDefinitionDateType";
    /**
     * validateTermDefinition compares a term's numeric format with these two texts when a DOUBLE
     * attribute has no format found in s_attrFormat2TermFormatMap.
     */
    public static final String s_term_definition_numeric_general = "General";
    public static final String s_term_definition_numeric_percent = "Percent";
    public static final String s_term_definition_numeric_type = "termDefinitionNumericType";
    public static final String s_term_definition_percent_type = "termDefinitionPercentType";
    public static final String s_term_definition_text_type = "termDefinitionTextType";
    public static final String s_term_definition_label = "termDefinitionLabel";
    public static final String s_term_definition_data_type = "termDefinitionDataType";
    public static final String s_term_definition_exclude_system_term = "termDefinitionExcludeSysTerm";

    /**
     * getContractUrl appends this text to GatewayProperties.ECM_WEB_URL and then adds the contract
     * id.
     */
    private static final String s_contract_url_part = "/servereq?hname=cs_load_cs&summary=true&contractID=";
    /**
     * getContractTemplateUrl appends this text to GatewayProperties.ECM_WEB_URL and then adds the
     * template id.
     */
    private static final String s_contract_template_url_part = "/LoadHeader.do?id=";
    /**
     * This pattern stamps the date text of each outgoing shared-secret credential.
     * generateSharedSecretToken parses that same text back with the library's
     * SHARED_SECRET_DATE_FORMAT pattern, so the two patterns must stay compatible. Otherwise the
     * parse throws, and the failure surfaces as RMRuntimeException on every web service call.
     */
    private static final SimpleDateFormat s_shared_secret_date_formula = new SimpleDateFormat(
        "MMMMMMMM dd, yyyy hh:mm:ss aa");

    /**
     * This map links an attribute's SimpleType simple name to the ContractTermDataType name that
     * validateTermDefinition expects from the remote term. For example, a DOUBLE attribute
     * requires the term's data type to equal the name of ContractTermDataType.Decimal. An
     * attribute type with no entry makes get return null, so the comparison fails and validation
     * throws.
     */
    private static Map s_attrType2TermTypeMap = new HashMap() {
        {
            put(SimpleType.DATE.getSimpleName(), ContractTermDataType.Date.name());
            put(SimpleType.DOUBLE.getSimpleName(), ContractTermDataType.Decimal.name());
            put(SimpleType.STRING.getSimpleName(), ContractTermDataType.String.name());
        }
    };

    /**
     * This map links an attribute Format name to the numeric format its DOUBLE term must have:
     * CURRENCY maps to Currency and PERCENTAGE maps to Percent. Any other format, including null,
     * falls through to the General-or-Percent check in validateTermDefinition.
     */
    private static Map s_attrFormat2TermFormatMap = new HashMap() {
        {
            put(Format.CURRENCY.getName(), ContractTermDataType.Currency.name());
            put(Format.PERCENTAGE.getName(), ContractTermDataType.Percent.name());
        }
    };

    /**
     * This method loads the mock class by its fully qualified name and creates it through its
     * no-argument constructor, so that class must be on the classpath when Mode.isUnitTest() is
     * true. Every reflection failure is wrapped in RMRuntimeException. Because this runs while
     * _instance is being initialized, Java reports such a failure as ExceptionInInitializerError
     * when the class first loads.
     */
    private static ContractHelper createMockContractHelper() {
        try {
            return (ContractHelper)Class.forName("com.ibm.emptoris.unittest.pgm.MockContractHelper").newInstance();
        } catch (IllegalAccessException e) {
            throw new RMRuntimeException(e);
        } catch (InstantiationException e) {
            throw new RMRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * The choice between the mock and the real instance is made once, when the class loads. In
     * normal mode the private constructor runs here, so a bad host URL fails class initialization
     * rather than a later call.
     */
    private static final ContractHelper _instance =
        Mode.isUnitTest() ? createMockContractHelper() : new ContractHelper();

    /**
     * Each stub is built once and reused by every call of this instance. Each one targets a fixed
     * path under the ECM host URL.
     */
    private ContractServices_BindingStub contractServicesBinding = null;
    private ContractTemplateServices_BindingStub contractTemplateServicesBinding = null;
    private UserServices_BindingStub userServicesBinding = null;
    private TermDefinitionServices_BindingStub termDefinitionServicesBinding = null;

    /**
     * This cache maps an ECM template id to its template name. searchContractTemplates adds an
     * entry for every template it returns, and a repeated id overwrites the earlier name.
     * populateContract reads the cache to name a contract's template without another search. No
     * line in this class removes entries.
     */
    private Map<String, String> templateNameCache = new HashMap<String, String>();

    /**
     * This role text marks the single party sent on creation. When contracts are read back,
     * populateContract matches it against each party's role case-insensitively.
     */
    public static final String PRIMARY_ROLE = "Primary";

    /**
     * The four stubs are built one after another from the same host URL. If any builder throws
     * RMRuntimeException, the instance is never created.
     */
    private ContractHelper() {
        this.contractServicesBinding = createServicesBinding();
        this.contractTemplateServicesBinding = createTemplateServicesBinding();
        this.userServicesBinding = createUserServicesBinding();
        this.termDefinitionServicesBinding = createTermDefinitionBinding();
    }

    /**
     * This constructor builds no stubs and leaves all four null; only the field initializer of
     * templateNameCache runs. It exists for subclasses, such as the one that
     * createMockContractHelper loads reflectively.
     */
    protected ContractHelper(String value) {

        // For unit test
    }

    /**
     * This returns the instance created when the class loaded; nothing is created lazily here.
     */
    public static ContractHelper getInstance() {
        return _instance;
    }

    /**
     * Builds a contract search from the field Map and maps each returned descriptor to a Contract
     * through createContractBO. The method returns a possibly empty list instead of throwing for
     * remote faults or a bad contract number, because both are shown to the user in a dialog. A
     * separate no-records dialog appears only when the result is empty and no fault dialog was
     * already shown.
     */
    public DefaultObjectList<Contract> searchContracts(Map searchFields) {

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("searchContracts, searchFileds=" + searchFields);
            if (searchFields.get(s_contract_class) != null) {
                s_logger.debug("searchContracts, contractClass="
                    + Arrays.asList((String[])searchFields.get(s_contract_class)));
            }
        }

        // A new Authentication is built for every search, so its shared-secret date is the current
        // time.
        try {
            Authentication auth = createAuthentication();

            // get the search field values
            String contractClass = (String)searchFields.get(s_contract_class);
            String contractName = (String)searchFields.get(s_contract_name);
            String contractNameOperator = (String)searchFields.get(s_contract_name_operator);
            String contractNumber = (String)searchFields.get(s_contract_number);
            String contractNumberOperator = (String)searchFields.get(s_contract_number_operator);
            String supplierVSMId = (String)searchFields.get(s_supplier_vsm_id);
            String companyName = (String)searchFields.get(s_company_name);
            String companyNameOperator = (String)searchFields.get(s_company_name_operator);

            SearchData searchData = new SearchData();
            // SearchData takes an array of contract classes, so the single class from the Map is
            // wrapped in a one-element array.
            if (!StringUtil.isEmptyString(contractClass)) {
                searchData.setContractClass(new String[] { contractClass });
            }
            // The supplier VSM id is always matched with Equals against the descriptor's master
            // id, and no operator entry is read for it.
            if (!StringUtil.isEmptyString(supplierVSMId)) {
                StringSearchCriteria strSearchCritera = new StringSearchCriteria();
                strSearchCritera.setOperation(StringQueryOperator.Equals);
                strSearchCritera.setValue(supplierVSMId);
                searchData.setMasterId(strSearchCritera);
            }
            // The operator name must be one that StringQueryOperator.fromString accepts. Any
            // exception it raises is wrapped into RMRuntimeException by the final catch.
            if (!StringUtil.isEmptyString(contractName) && contractNameOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(contractNameOperator));
                strSearchCriteria.setValue(contractName);
                searchData.setContractName(strSearchCriteria);
            }
            if (!StringUtil.isEmptyString(companyName) && companyNameOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(companyNameOperator));
                strSearchCriteria.setValue(companyName);
                searchData.setCompanyName(strSearchCriteria);
            }
            // The number is parsed as a whole number and then converted to BigDecimal. For
            // example, "42" becomes BigInteger 42 and then BigDecimal 42, while "4.2" or "abc"
            // throws NumberFormatException, which the dedicated catch turns into an invalid-number
            // dialog.
            if (!StringUtil.isEmptyString(contractNumber) && contractNumberOperator != null) {
                BigInteger bigInt = new BigInteger(contractNumber);
                BigDecimal contractNumberValue = new BigDecimal(bigInt);
                NumberSearchCriteria numSearchCriteria = new NumberSearchCriteria();
                numSearchCriteria.setOperation(NumberQueryOperator.fromString(contractNumberOperator));
                numSearchCriteria.setValue1(contractNumberValue);
                searchData.setContractNumber(numSearchCriteria);
            }
            searchData.setNeedAdditionalInfo(Boolean.TRUE);

            // The request pairs the per-call Authentication with the filled SearchData.
            SearchRequest sRequest = new SearchRequest();
            sRequest.setAuthentication(auth);
            sRequest.setRequestData(searchData);

            // This flag is set once a fault dialog has been shown, so the user does not also see a
            // no-records message for the same failed search.
            boolean errorHandled = false;

            // search
            SearchResponse searchResponse = null;
            try {
                // AxisFault is caught before RemoteException because it is a subclass of it. This
                // lets a SOAP fault show its fault string inside the
                // CONTRACT_WEB_SERVICE_REMOTE_ERROR message, while any other remote failure shows
                // the exception itself.
                searchResponse = contractServicesBinding.search(sRequest);
            } catch (AxisFault fault) {
                RMException myFault =
                    new RMException(
                        MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[] { fault.getFaultString() }));
                new ErrorDialog(myFault).setVisible(true);
                errorHandled = true;
            } catch (RemoteException e) {
                new ErrorDialog(e).setVisible(true);
                errorHandled = true;
            }
            // After a fault the response is still null, so the descriptor array is null and the
            // method returns an empty list.
            ContractDescriptor[] contractDescriptors =
                (searchResponse == null ? null : searchResponse.getResponseData().getContractDescriptor());

            if (s_logger.isDebugEnabled()) {
                s_logger.debug("searchContracts, number of contractDescriptors is "
                    + (contractDescriptors == null ? null : contractDescriptors.length));
            }
            DefaultObjectList<Contract> contractBOs = new DefaultObjectList();
            // createContractBO reuses the first local Contract with the same ECM id when one
            // exists, so repeated searches update the same objects instead of creating duplicates.
            if (contractDescriptors != null && contractDescriptors.length > 0) {
                for (ContractDescriptor oneContractDescriptor : contractDescriptors) {
                    Contract contractBO = createContractBO(oneContractDescriptor);
                    contractBOs.add(contractBO);
                }
            } else if (!errorHandled) {
                // This dialog appears only when the search ran without a fault and returned no
                // descriptors.
                new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
            }
            return contractBOs;
        } catch (RMRuntimeException e) {
            // The RMRuntimeException is rethrown unchanged so that the general catch below does
            // not wrap it a second time.
            throw e;
        } catch (NumberFormatException e) {
            // This handles the NumberFormatException from the contract number: the user sees the
            // raw text that failed to parse, and the method returns an empty list instead of
            // throwing.
            RMException myFault =
                new RMException(MessagePGM.CONTRACT_INVALID_NUMBER.args(new Object[] { searchFields
                    .get(s_contract_number) }));
            new ErrorDialog(myFault).setVisible(true);
            return new DefaultObjectList();
        } catch (Exception e) {
            // Any other failure, such as an unknown operator name, reaches the caller as
            // RMRuntimeException.
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Builds a contract template search, shows remote faults and empty results in dialogs, and
     * returns wrappers sorted by name in ascending order. As a side effect it fills
     * templateNameCache, which populateContract relies on. This method catches only
     * RMRuntimeException, so an exception from an enum fromString call reaches the caller
     * unchanged; populateContract catches IllegalArgumentException around its own call.
     */
    public List<ContractTemplateWrapper> searchContractTemplates(Map searchFields) {

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("searchContracts, searchFileds=" + searchFields);
            if (searchFields.get(s_contract_class) != null) {
                s_logger.debug("searchContracts, contractClass="
                    + Arrays.asList((String[])searchFields.get(s_contract_class)));
            }
        }

        try {
            // The Authentication is built before any field is read, so a token failure stops the
            // search before anything is sent.
            Authentication auth = createAuthentication();

            // get the search field values
            String category = (String)searchFields.get(s_contract_category);
            String suitableFor = (String)searchFields.get(s_suitable_for);
            String contractClass = (String)searchFields.get(s_contract_class);
            String name = (String)searchFields.get(s_name);
            String nameOperator = (String)searchFields.get(s_name_operator);
            String title = (String)searchFields.get(s_title);
            String titleOperator = (String)searchFields.get(s_title_operator);
            String keyword = (String)searchFields.get(s_contract_template_keyword);
            String lmbFirstNameOperator = (String)searchFields.get(s_contract_template_lmb_firstname_operator);
            String lmbFirstName = (String)searchFields.get(s_contract_template_lmb_firstname);
            String lmbLastNameOperator = (String)searchFields.get(s_contract_template_lmb_lastname_operator);
            String lmbLastName = (String)searchFields.get(s_contract_template_lmb_lastname);
            String lastModifiedOperator = (String)searchFields.get(s_contract_template_last_modified_date_operator);
            Date date1 = (Date)searchFields.get(s_contract_template_last_modified_date1);
            Date date2 = (Date)searchFields.get(s_contract_template_last_modified_date2);

            // This uses the template service's own SearchData type, which shares its simple name
            // with the contract SearchData imported above, so the full package name is required.
            com.dicarta.webservices.services.contracttemplate.SearchData searchData =
                new com.dicarta.webservices.services.contracttemplate.SearchData();
            // The status filter is fixed, so only active templates are ever requested.
            searchData.setTemplateStatus("Active");

            // The category and suitable-for texts must match names that
            // ContractCategory.fromString and ContractType.fromString accept.
            if (!StringUtil.isEmptyString(category)) {
                ContractCategory contractCategory = ContractCategory.fromString(category);
                searchData.setContractCategory(contractCategory);
            }
            if (!StringUtil.isEmptyString(suitableFor)) {
                ContractType contractType = ContractType.fromString(suitableFor);
                searchData.setSuitableFor(contractType);
            }
            // The contract class is set even when it is null or empty, whereas searchContracts
            // skips an empty class.
            searchData.setContractClass(contractClass);
            if (!StringUtil.isEmptyString(name) && nameOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(nameOperator));
                strSearchCriteria.setValue(name);
                searchData.setName(strSearchCriteria);
            }
            if (!StringUtil.isEmptyString(title) && titleOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(titleOperator));
                strSearchCriteria.setValue(title);
                searchData.setTitle(strSearchCriteria);
            }
            if (!StringUtil.isEmptyString(keyword)) {
                searchData.setKeyword(keyword);
            }
            if (!StringUtil.isEmptyString(lmbFirstName) && lmbFirstNameOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(lmbFirstNameOperator));
                strSearchCriteria.setValue(lmbFirstName);
                searchData.setLastModifiedByFirstName(strSearchCriteria);
            }
            if (!StringUtil.isEmptyString(lmbLastName) && lmbLastNameOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(lmbLastNameOperator));
                strSearchCriteria.setValue(lmbLastName);
                searchData.setLastModifiedByLastName(strSearchCriteria);
            }
            // The date criterion is added only when the first date and the operator are both
            // present. The second date is sent as null when it is absent, which fits single-date
            // operators.
            if (date1 != null && lastModifiedOperator != null) {
                DateSearchCriteria dateSearchCriteria = new DateSearchCriteria();
                dateSearchCriteria.setOperation(DateQueryOperator.fromString(lastModifiedOperator));

                // A new Calendar is created for each date in the default time zone, so the second
                // date does not overwrite the first value already set.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                dateSearchCriteria.setValue1(calendar);
                if (date2 != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(date2);
                    dateSearchCriteria.setValue2(calendar);
                } else {
                    dateSearchCriteria.setValue2(null);
                }

                searchData.setLastModifiedDate(dateSearchCriteria);
            }
            // Results are always sorted by template name in ascending order, so the returned list
            // keeps that order.
            searchData.setSortBy(ContractTemplateSortType.Name);
            searchData.setSortOrder(SortOrder.Ascending);

            com.dicarta.webservices.services.contracttemplate.SearchRequest sRequest =
                new com.dicarta.webservices.services.contracttemplate.SearchRequest();
            sRequest.setAuthentication(auth);
            sRequest.setRequestData(searchData);

            // This flag works as in searchContracts: it suppresses the no-records dialog after a
            // fault dialog has been shown.
            boolean errorHandled = false;

            // search
            com.dicarta.webservices.services.contracttemplate.SearchResponse searchResponse = null;
            try {
                // AxisFault is caught first because it extends RemoteException, so SOAP faults
                // show their fault string inside the localized message.
                searchResponse = contractTemplateServicesBinding.search(sRequest);
            } catch (AxisFault fault) {
                RMException myFault =
                    new RMException(
                        MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[] { fault.getFaultString() }));
                new ErrorDialog(myFault).setVisible(true);
                errorHandled = true;
            } catch (RemoteException e) {
                new ErrorDialog(e).setVisible(true);
                errorHandled = true;
            }
            ContractTemplateDescriptor[] templateDescriptors =
                (searchResponse == null ? null : searchResponse.getResponseData().getContractTemplateDescriptor());

            if (s_logger.isDebugEnabled()) {
                s_logger.debug("searchContractTemplates, number of templateDescriptors is "
                    + (templateDescriptors == null ? null : templateDescriptors.length));
            }
            List<ContractTemplateWrapper> contractTemplates = new ArrayList<ContractTemplateWrapper>();
            // Each descriptor becomes a wrapper, and its id and name are cached before the wrapper
            // is added to the result.
            if (templateDescriptors != null && templateDescriptors.length > 0) {
                for (ContractTemplateDescriptor templateDescriptor : templateDescriptors) {
                    ContractTemplateWrapper wrapper = new ContractTemplateWrapper(templateDescriptor);
                    // This step is what lets populateContract find a template name later. A
                    // template returned again overwrites its earlier entry.
                    templateNameCache.put(wrapper.getEcmId(), wrapper.getName());
                    // The origin is the suitable-for filter text exactly as passed in, so it is
                    // null for searches made without that filter.
                    wrapper.setOrigin(suitableFor);
                    contractTemplates.add(wrapper);
                }
            } else if (!errorHandled) {
                // This dialog also appears during the template-name lookup in populateContract
                // when that search finds nothing.
                new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
            }
            return contractTemplates;
        } catch (RMRuntimeException e) {
            // The exception is rethrown as it is, and no other exception type is caught here.
            throw e;
        }
    }

    /**
     * Checks that a remote term definition named termName has a data type matching attrType and,
     * for DOUBLE attributes, a numeric format matching attrFormat. Every failure becomes a
     * ValidationException whose arguments include the term, the type or format, and attrRef. For
     * example, a DOUBLE attribute with format CURRENCY passes only when the term's numeric format
     * equals ContractTermDataType.Currency's name, and a DOUBLE attribute with no format passes
     * only with General or Percent.
     */
    public void validateTermDefinition(String termName, String attrType, String attrFormat, String attrRef)
        throws ValidationException {

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("validateTermDefinition, termName=" + termName + ", attrType=" + attrType
                + ", attrFormat=" + attrFormat + ", attrRef=" + attrRef);

        }

        // A new shared-secret Authentication is created for this single get call.
        Authentication auth = createAuthentication();

        // The term definition is looked up by name only, with no id set on the reference.
        TermDefinitionReference getData = new TermDefinitionReference();
        getData.setName(termName);

        GetRequest getRequest = new GetRequest();
        getRequest.setAuthentication(auth);
        getRequest.setRequestData(getData);

        GetResponse getResponse = null;
        try {
            getResponse = termDefinitionServicesBinding.get(getRequest);
        } catch (ObjectNotFoundFault fault) {
            // ObjectNotFoundFault is caught before the general AxisFault so that a missing term
            // gets the not-found message naming termName, attrType and attrRef.
            throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE
                .args(new Object[] { termName, attrType, attrRef }));
        } catch (AxisFault fault) {
            // Any other SOAP fault passes its fault string into the remote-error message, and
            // other remote failures are wrapped directly.
            throw new ValidationException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[] { fault
                .getFaultString() }));
        } catch (RemoteException e) {
            throw new ValidationException(e);
        }
        // A null response is treated the same as a term that was not found.
        if (getResponse == null) {
            throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE
                .args(new Object[] { termName, attrType, attrRef }));
        }

        TermDefinition termDef = getResponse.getResponseData();
        // A missing data type or numeric format object becomes a null string, and a null data type
        // is reported as not found.
        String dataType = termDef.getDataType() == null ? null : termDef.getDataType().getValue();
        String numericFormat = termDef.getNumericFormat() == null ? null : termDef.getNumericFormat().getValue();
        if (dataType == null) {
            throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE
                .args(new Object[] { termName, attrType, attrRef }));
        }
        // When attrType has no entry in the map, get returns null and equals fails, so a null or
        // unmapped attrType throws here and never reaches the DOUBLE check below.
        if (!dataType.equals(s_attrType2TermTypeMap.get(attrType))) {
            throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE
                .args(new Object[] { termName, attrType, attrRef }));
        }

        // Only DOUBLE attributes have their numeric format checked; DATE and STRING attributes
        // have already passed at this point.
        if (attrType.equals(SimpleType.DOUBLE.getSimpleName())) {
            // For a mapped format the term must have exactly that format, and the error names the
            // expected term format instead of the attribute format.
            if (attrFormat != null && s_attrFormat2TermFormatMap.containsKey(attrFormat)) {
                if (!s_attrFormat2TermFormatMap.get(attrFormat).equals(numericFormat)) {
                    throw new ValidationException(
                        MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_FORMAT_FOR_ATTRIBUTE.args(new Object[] { termName,
                            s_attrFormat2TermFormatMap.get(attrFormat), attrRef }));
                }
            } else if (!ContractHelper.s_term_definition_numeric_general.equals(numericFormat)
                && !ContractHelper.s_term_definition_numeric_percent.equals(numericFormat)) {
                // With no format, or an unmapped one, General and Percent are both accepted, but
                // the error message names only General.
                throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_FORMAT_FOR_ATTRIBUTE
                    .args(new Object[] { termName, ContractHelper.s_term_definition_numeric_general, attrRef }));
            }
        }
    }

    /**
     * Builds a term definition search and returns a wrapper for every descriptor found. A
     * not-found fault is treated as an empty result, so it shows the no-records dialog rather than
     * an error. Other faults show an error dialog and return an empty list. A descriptor whose
     * wrapper has a null id aborts the whole search with RMRuntimeException, even after earlier
     * wrappers were collected.
     */
    public List<TermDefinitionWrapper> searchTermDefinition(Map searchFields) {

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("searchTermDefinition, searchFileds=" + searchFields);
        }
        try {
            Authentication auth = createAuthentication();

            com.dicarta.webservices.services.termdefinition.SearchData searchData =
                new com.dicarta.webservices.services.termdefinition.SearchData();

            // Each type flag must be stored as a Boolean; a value of another type makes the cast
            // fail.
            String termName = (String)searchFields.get(ContractHelper.s_term_definition_name);
            String termNameOperator = (String)searchFields.get(ContractHelper.s_term_definition_name_operator);
            Boolean termCurrencyType = (Boolean)searchFields.get(ContractHelper.s_term_definition_currency_type);
            Boolean termDateType = (Boolean)searchFields.get(ContractHelper.s_term_definition_date_type);
            Boolean termNumericType = (Boolean)searchFields.get(ContractHelper.s_term_definition_numeric_type);
            Boolean termPercentType = (Boolean)searchFields.get(ContractHelper.s_term_definition_percent_type);
            Boolean termTextType = (Boolean)searchFields.get(ContractHelper.s_term_definition_text_type);
            Boolean termExcludeSys = (Boolean)searchFields.get(ContractHelper.s_term_definition_exclude_system_term);

            // The name criterion is added only when both the name and its operator are present, as
            // in the other searches.
            if (!StringUtil.isEmptyString(termName) && termNameOperator != null) {
                StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
                strSearchCriteria.setOperation(StringQueryOperator.fromString(termNameOperator));
                strSearchCriteria.setValue(termName);
                searchData.setName(strSearchCriteria);
            }
            // Each Boolean flag is copied only when it is non-null, so an absent key leaves that
            // filter unset rather than false.
            if (termCurrencyType != null) {
                searchData.setCurrencyType(termCurrencyType);
            }
            if (termDateType != null) {
                searchData.setDateType(termDateType);
            }
            if (termNumericType != null) {
                searchData.setNumericType(termNumericType);
            }
            if (termPercentType != null) {
                searchData.setPercentType(termPercentType);
            }
            if (termTextType != null) {
                searchData.setTextType(termTextType);
            }
            if (termExcludeSys != null) {
                searchData.setExcludeSystemDefined(termExcludeSys);
            }

            com.dicarta.webservices.services.termdefinition.SearchRequest searchRequest =
                new com.dicarta.webservices.services.termdefinition.SearchRequest();
            searchRequest.setAuthentication(auth);
            searchRequest.setRequestData(searchData);

            // errorHandled stays false for a not-found fault, so that case still shows the
            // no-records dialog.
            boolean errorHandled = false;

            // search
            com.dicarta.webservices.services.termdefinition.SearchResponse searchResponse = null;
            try {
                searchResponse = termDefinitionServicesBinding.search(searchRequest);
            } catch (ObjectNotFoundFault fault) {
                // A not-found fault leaves the response null, which yields an empty list and the
                // no-records dialog.
                searchResponse = null;
            } catch (AxisFault fault) {
                RMException myFault =
                    new RMException(
                        MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[] { fault.getFaultString() }));
                new ErrorDialog(myFault).setVisible(true);
                errorHandled = true;
            } catch (RemoteException e) {
                new ErrorDialog(e).setVisible(true);
                errorHandled = true;
            }
            // A null response after any fault produces a null array, which skips the loop.
            TermDefinitionDescriptor[] termDefinitionescriptors =
                (searchResponse == null ? null : searchResponse.getResponseData().getTermDefinitionDescriptor());

            if (s_logger.isDebugEnabled()) {
                s_logger.debug("searchTermDefinition, number of termDescriptors is "
                    + (termDefinitionescriptors == null ? null : termDefinitionescriptors.length));
            }
            List<TermDefinitionWrapper> termDefinitions = new ArrayList<TermDefinitionWrapper>();
            if (termDefinitionescriptors != null && termDefinitionescriptors.length > 0) {
                for (TermDefinitionDescriptor desc : termDefinitionescriptors) {
                    TermDefinitionWrapper td = new TermDefinitionWrapper(desc);
                    // The id is checked for every wrapper, and the first null id stops the search
                    // with an exception.
                    if (td.getId() == null) {
                        throw new RMRuntimeException("Contract Term Definition id is null" + td.getLabel());
                    }
                    termDefinitions.add(td);
                }
            } else if (!errorHandled) {
                // This dialog appears for an empty reply or a not-found fault, but not after other
                // faults.
                new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
            }
            return termDefinitions;
        } catch (RMRuntimeException e) {
            throw e;
        }
    }

    /**
     * Fetches the full term definition named by the descriptor's reference. On a remote fault it
     * shows an error dialog and returns null instead of throwing, so callers must handle a null
     * result.
     */
    public TermDefinition getTermDefinition(TermDefinitionDescriptor desc) {
        try {
            Authentication auth = createAuthentication();

            GetRequest getRequest = new GetRequest();
            getRequest.setAuthentication(auth);
            // The descriptor's own reference is sent as the request data, so desc must be
            // non-null.
            getRequest.setRequestData(desc.getReference());

            GetResponse getResponse = null;
            try {
                // AxisFault is caught before RemoteException so that SOAP faults show their fault
                // string.
                getResponse = termDefinitionServicesBinding.get(getRequest);
            } catch (AxisFault fault) {
                RMException myFault =
                    new RMException(
                        MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[] { fault.getFaultString() }));
                new ErrorDialog(myFault).setVisible(true);
            } catch (RemoteException e) {
                new ErrorDialog(e).setVisible(true);
            }

            // A null response, for example after a fault, gives a null result.
            return (getResponse == null ? null : getResponse.getResponseData());
        } catch (RMRuntimeException e) {
            throw e;
        }
    }

    /**
     * Fetches the remote contract by its ECM id and copies its fields onto local through
     * populateContract. When local is null, populateContract finds the local Contract by ECM id or
     * creates a new one. On a remote fault the user sees a dialog and local is returned unchanged,
     * which may be null. Any RMException from populateContract, or any other exception, is wrapped
     * in RMRuntimeException.
     */
    public Contract getContract(String contractUuid, Contract local) throws RMRuntimeException {

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("getContract, contractUuid=" + contractUuid);
        }

        try {
            // The reference carries only the ECM id; the request does not depend on any other
            // field of local.
            Authentication auth = createAuthentication();
            ContractReference reference = new ContractReference();
            reference.setId(contractUuid);
            com.dicarta.webservices.services.contract.GetRequest request =
                new com.dicarta.webservices.services.contract.GetRequest();
            request.setAuthentication(auth);
            request.setRequestData(reference);
            com.dicarta.webservices.services.contract.GetResponse response = null;
            try {
                // AxisFault is caught before its superclass RemoteException.
                response = contractServicesBinding.get(request);
            } catch (AxisFault fault) {
                RMException myFault =
                    new RMException(
                        MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[] { fault.getFaultString() }));
                new ErrorDialog(myFault).setVisible(true);
                // Returning local unchanged lets callers keep working with their copy when the
                // remote read fails.
                return local;
            } catch (RemoteException e) {
                new ErrorDialog(e).setVisible(true);
                return local;
            }
            Contract contract;
            com.dicarta.webservices.types.domain.Contract ecmContract = response.getResponseData();
            // populateContract fills and returns the same local object when one is given, so the
            // caller's reference is updated in place.
            contract = populateContract(ecmContract, local);
            return contract;
        } catch (RMRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * This overload skips the remote call when contractBO is null or has no ECM id, returning
     * contractBO as it was. Otherwise it refreshes that same object from the service.
     */
    public Contract getContract(Contract contractBO) throws RMRuntimeException {
        String ecmId = (contractBO == null ? null : contractBO.getEcmId());
        if (ecmId == null)
            return contractBO;
        return getContract(ecmId, contractBO);
    }

    /**
     * Generates the URL to view the contract in ECM Web
     * 
     * @param contractUuId
     * @return URL
     */
    public String getContractUrl(String contractUuId) {
        // For example, the contract id abc gives ECM_WEB_URL followed by
        // /servereq?hname=cs_load_cs&summary=true&contractID=abc. The id is appended exactly as
        // given.
        StringBuilder sb = new StringBuilder();
        sb.append(GatewayProperties.ECM_WEB_URL).append(s_contract_url_part).append(contractUuId);

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("getContractUrl, url=" + sb.toString());

        }

        return sb.toString();
    }

    /**
     * Generates the URL to view the contract template in ECM Web
     * 
     * @param contractTemplateUuId
     * @return URL
     */
    public String getContractTemplateUrl(String contractTemplateUuId) {
        // For example, the template id abc gives ECM_WEB_URL followed by /LoadHeader.do?id=abc,
        // with the id appended exactly as given.
        StringBuilder sb = new StringBuilder();
        sb.append(GatewayProperties.ECM_WEB_URL).append(s_contract_template_url_part).append(contractTemplateUuId);

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("getContractTemplateUrl, url=" + sb.toString());

        }

        return sb.toString();
    }

    /**
     * Creates a binding stub to invoke the web service
     * 
     * @throws RMRuntimeException
     */
    private ContractServices_BindingStub createServicesBinding() throws RMRuntimeException {
        ContractServices_BindingStub binding = null;
        try {
            String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
            // The endpoint is the configured host URL followed by the contract service path, so
            // the host URL must not end with a slash if double slashes are to be avoided.
            String serviceAddress = hostUrl + "/webservices/services/ContractServices";
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("createServicesBinding, contract service URL is " + serviceAddress);

            }
            // A malformed address throws MalformedURLException here, and the catch below wraps it
            // into RMRuntimeException.
            URL endpoint = new URL(serviceAddress);
            // The locator builds a stub bound to this endpoint. Its checked exceptions are also
            // wrapped into RMRuntimeException.
            binding =
                new ContractServices_ServiceLocator().getContractServices(endpoint);
            return binding;
        } catch (RMRuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Any checked or runtime failure other than RMRuntimeException is wrapped, so callers
            // need to handle only RMRuntimeException.
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Creates a binding stub to invoke the web service
     * 
     * @throws RMRuntimeException
     */
    private ContractTemplateServices_BindingStub createTemplateServicesBinding() throws RMRuntimeException {
        ContractTemplateServices_BindingStub binding = null;
        try {
            String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
            // The template stub uses the same host URL with the template service path, and its
            // failures are wrapped in the same way as for the contract stub.
            String serviceAddress = hostUrl + "/webservices/services/ContractTemplateServices";
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("createTemplateServicesBinding, contract service URL is " + serviceAddress);

            }
            URL endpoint = new URL(serviceAddress);
            binding =
                new ContractTemplateServices_ServiceLocator()
                    .getContractTemplateServices(endpoint);
            return binding;
        } catch (RMRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Creates a binding stub to invoke the web service
     * 
     * @throws RMRuntimeException
     */
    private UserServices_BindingStub createUserServicesBinding() throws RMRuntimeException {
        UserServices_BindingStub binding = null;
        try {
            String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
            // The user stub uses the same host URL with the user service path.
            String serviceAddress = hostUrl + "/webservices/services/UserServices";
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("createUserServicesBinding, user service URL is " + serviceAddress);

            }
            URL endpoint = new URL(serviceAddress);
            binding = new UserServices_ServiceLocator().getUserServices(endpoint);
            return binding;
        } catch (RMRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Creates the authentication object for the current user
     */
    private Authentication createAuthentication() {
        // A new Authentication is built on each call, so the credential's date and token match the
        // moment the request is sent.
        Authentication auth = new Authentication();
        // The current ApplicationUser supplies the username, which is used both as the request
        // user and as the input to the token.
        ApplicationUser actor = (ApplicationUser)ApplicationUser.getInstance();
        String username = actor.getUsername();
        Credential cred = new Credential();
        // The shared-secret credential carries the formatted current date and a token computed
        // from that same date.
        cred.setSharedSecret(generateSharedSecretCredentialData(username));
        auth.setUser(username);
        auth.setCredential(cred);
        return auth;
    }

    /**
     * Creates a binding stub to invoke the web service
     * 
     * @throws RMRuntimeException
     */
    private TermDefinitionServices_BindingStub createTermDefinitionBinding() throws RMRuntimeException {
        TermDefinitionServices_BindingStub binding = null;
        try {
            String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
            // The term definition stub uses the same host URL with the term definition service
            // path.
            String serviceAddress = hostUrl + "/webservices/services/TermDefinitionServices";
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("createTermDefinitionServicesBinding, user service URL is " + serviceAddress);

            }
            URL endpoint = new URL(serviceAddress);
            binding =
                new TermDefinitionServices_ServiceLocator()
                    .getTermDefinitionServices(endpoint);
            return binding;
        } catch (RMRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Generates the type com.dicarta.webservices.types.common.SharedSecretCredential
     * 
     * @param username
     * @return SharedSecretCredential
     */
    private SharedSecretCredential generateSharedSecretCredentialData(String username) {
        // The date text and the token are produced from one Date value, so the token matches the
        // date the credential carries.
        SharedSecretCredential cred = new SharedSecretCredential();
        Date date = new Date();
        // The date is formatted with s_shared_secret_date_formula before the token is computed,
        // because generateSharedSecretToken reads the date back from the credential.
        cred.setDate(s_shared_secret_date_formula.format(date));
        // The token is written into cred, so cred is complete only after this call returns.
        generateSharedSecretToken(username, cred);
        return cred;
    }

    /**
     * Generates the shared secret token and updates the passed-in SharedSecretCredential object
     * 
     * @param username
     * @param cred
     */
    private void generateSharedSecretToken(String username, SharedSecretCredential cred) {

        // This copies cred's fields into the library credential object, computes a token with the
        // gateway's shared secret, and stores the token back on cred. Any failure, whether a date
        // parse error or a token error, is wrapped in RMRuntimeException.
        String token = null;
        com.dicarta.infra.auth.SharedSecretCredential ssCredential =
            new com.dicarta.infra.auth.SharedSecretCredential();

        ssCredential.setHost(cred.getHost() != null ? cred.getHost() : null);
        ssCredential.setSource(cred.getSource() != null ? cred.getSource() : null);
        ssCredential.setToken(cred.getToken() != null ? cred.getToken() : null);
        ssCredential.setUser(username);
        // The digest algorithm is set only when cred names one, so the library object's own
        // setting is otherwise left in place.
        if (cred.getAlgorithm() != null) {
            ssCredential.setDigestAlgorithm(cred.getAlgorithm());
        }

        try {
            // The date text is parsed with the library's own pattern, which must match the pattern
            // used to write it in generateSharedSecretCredentialData.
            SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(com.dicarta.infra.auth.SharedSecretCredential.SHARED_SECRET_DATE_FORMAT);

            // The token is computed from the parsed date, so the text sent and the date hashed
            // describe the same instant to the second.
            ssCredential.setCredDate(simpleDateFormat.parse(cred.getDate()));

            // The secret comes from GatewayProperties.getECMSharedSecret() on every call; this
            // class does not cache it.
            token =
                com.dicarta.infra.auth.SharedSecretCredential.GenerateToken(ssCredential,
                    GatewayProperties.getECMSharedSecret());
            // The request carries the token set here.
            cred.setToken(token);

        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Maps a search descriptor onto a Contract and returns null for a null descriptor. It reuses
     * the first local Contract with the same ECM id, or creates a new one through
     * Contract.DEFINITION when none exists. Only the id, number, name, status, class, primary
     * contact name and effective start are copied.
     */
    private Contract createContractBO(ContractDescriptor contractDesc) {
        if (contractDesc == null)
            return null;

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("createContractBO, contractDescriptor=" + contractDesc.getName());
        }
        Contract contractBO = null;
        // The descriptor must have a reference with an id, since the local lookup uses that id.
        String ecmId = contractDesc.getReference().getId();

        ObjectList<Contract> contractList =
            Contract.select().where(Contract.ECM_ID.isEqualTo(ecmId)).execute();
        // An empty lookup creates a new instance; otherwise the first match is updated, even when
        // several rows share the id.
        if (contractList.size() == 0) {
            contractBO = Contract.DEFINITION.newInstance();
        } else {
            contractBO = contractList.get(0);
        }
        contractBO.setEcmId(contractDesc.getReference().getId());
        // The contract number must be non-null here. intValue keeps only the low 32 bits of the
        // BigInteger.
        contractBO.setContractNumber(contractDesc.getContractNumber().intValue());
        contractBO.setName(contractDesc.getName());
        contractBO.setStatus(contractDesc.getStatus());
        contractBO.setContractClass(contractDesc.get_class());
        contractBO.setPrimaryContactName(contractDesc.getInternalPartyPrimaryContactName());

        // The date part comes from the NullDate's getEndDate. When a start time is present,
        // regenerateDate combines that date's day with the time's hour, minute and second.
        if (contractDesc.getEffectiveStartDate() != null) {
            Date date = contractDesc.getEffectiveStartDate().getEndDate();
            if (contractDesc.getEffectiveStartTime() != null)
                // adjust the time part
                date = regenerateDate(date, contractDesc.getEffectiveStartTime());
            contractBO.setEffectiveStartDate(date);
        }

        return contractBO;
    }

    /**
     * Return user based on the uuid
     * 
     * @param ecmUuid
     * @return User
     */
    public User getUser(String ecmUuid) {
        // Fetches an ECM user by individual id. Unlike the search methods, this shows no dialog:
        // every failure, remote or local, reaches the caller as RMRuntimeException.
        try {
            Authentication auth = createAuthentication();
            GetData data = new GetData();
            data.setIndividualId(ecmUuid);
            com.dicarta.webservices.services.security.user.GetRequest request =
                new com.dicarta.webservices.services.security.user.GetRequest();
            request.setAuthentication(auth);
            request.setRequestData(data);
            // The response must be non-null, because its data is returned directly.
            com.dicarta.webservices.services.security.user.GetResponse response = userServicesBinding.get(request);
            return response.getResponseData();
        } catch (RMRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Combines the year, month and day of date with the hour, minute and second of time into a new
     * Date in the default time zone; a null time returns date unchanged. The time's calendar is
     * shifted back by its zone's offset at the epoch before its fields are read. For example, a
     * calendar in a zone two hours ahead of UTC at the epoch that reads 14:30:00 yields 12:30:00.
     * Milliseconds become zero.
     */
    private Date regenerateDate(Date date, Time time) {
        if (time == null)
            return date;

        // The shift is applied to a clone, so the calendar returned by the Time is left as it was.
        Calendar cal = (Calendar)time.getAsCalendar().clone();
        // getOffset(0L) gives the zone's offset at the epoch, not at the time's own instant.
        int offset = cal.getTimeZone().getOffset(0L);
        cal.setTimeInMillis(cal.getTimeInMillis() - offset);

        // The deprecated Date getters read year, month and day in the default time zone. getYear
        // counts from 1900, so 1900 is added, and the month stays zero-based, as the
        // GregorianCalendar constructor expects.
        GregorianCalendar calNew =
            new GregorianCalendar(date.getYear() + 1900, date.getMonth(), date.getDate(), cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        return calNew.getTime();
    }

    /**
     * Shifts the given calendar in place by its zone's offset at that same instant and returns the
     * resulting Date. For example, 10:00 in a zone one hour ahead of UTC becomes an instant one
     * hour earlier. The caller's Calendar object, such as an audit or termination calendar, is
     * changed by this call.
     */
    private Date regenerateDate(Calendar cal) {
        long time = cal.getTimeInMillis();
        int offset = cal.getTimeZone().getOffset(time);
        cal.setTimeInMillis(time - offset);
        return cal.getTime();
    }

    /**
     * Creates the contract remotely according to source's origin, compared case-insensitively, and
     * returns source refreshed from the service through getContract. A null or unknown origin
     * throws RMRuntimeException, because equalsIgnoreCase(null) is false for all three names.
     */
    public Contract createContract(Contract source, List<String> customAttrList) {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("createContract");
        }

        String origin = source.getOrigin();
        if ("AUTHORED".equalsIgnoreCase(origin)) {
            return createAuthoredContract(source, customAttrList);
        } else if ("FILED".equalsIgnoreCase(origin)) {
            return createFiledContract(source, customAttrList);
        } else if ("QUOTE".equalsIgnoreCase(origin)) {
            return createQuote(source, customAttrList);
        } else {
            throw new RMRuntimeException("Invalid Contract Origin");
        }
    }

    /**
     * Returns the currency code of source's currency, or null when source has no currency.
     */
    private String getCurrencyCode(Contract source) {
        String retValue = null;
        Currency currency = source.getCurrency();
        retValue = (currency == null ? null : currency.getCurrencyCode());
        return retValue;
    }

    /**
     * Builds one Primary external party only when source has a supplier; otherwise it returns
     * null, so the request carries no external parties. The supplier's id is sent as the party's
     * unique id, and the primary external user's UUID is added when present.
     */
    private ExternalPartiesInput getExternalPartiesInput(Contract source) {
        ExternalPartiesInput externalPartiesInput = null;

        Supplier supplier = source.getSupplier();
        ApplicationUser externalContact = source.getPrimaryExternalUser();
        if (supplier != null) {
            // external party
            ExternalPartyInputData externalPartyInputDatum = new ExternalPartyInputData();
            externalPartyInputDatum.setRole(ContractHelper.PRIMARY_ROLE);
            externalPartyInputDatum.setPartyType(PartyType.Organization);
            // The party type is fixed as Organization. populateContract reads Organization-type
            // parties back as suppliers.
            externalPartyInputDatum.setExternalPartyUniqueId(supplier.getId());
            if (externalContact != null) {
                externalPartyInputDatum.setPrimaryContactVsmUuid(externalContact.getUuId());
            }

            // external parties
            externalPartiesInput = new ExternalPartiesInput();
            externalPartiesInput.setExternalParty(new ExternalPartyInputData[] { externalPartyInputDatum });
        }

        return externalPartiesInput;
    }

    /**
     * Builds one Primary internal party when source has a primary organization, a primary contact,
     * or both. It returns null when both are missing.
     */
    private InternalPartiesInput getInternalPartiesInput(Contract source) {
        InternalPartiesInput internalPartiesInput = null;

        Organization organization = source.getPrimaryOrganization();
        ApplicationUser internalContact = source.getPrimaryContact();
        if (organization != null || internalContact != null) {

            // internal party
            InternalPartyInputData internalPartyInputDatum = new InternalPartyInputData();
            internalPartyInputDatum.setRole(ContractHelper.PRIMARY_ROLE);

            // The organization is identified by the UUID of its organization detail, which must be
            // non-null when the organization is present.
            if (organization != null) {
                internalPartyInputDatum.setInternalPartyVsmUuid(organization.getOrganizationDetail().getUuId());
            }
            if (internalContact != null) {
                internalPartyInputDatum.setPrimaryContactVsmUuid(internalContact.getUuId());
            }

            // internal parties
            internalPartiesInput = new InternalPartiesInput();
            // Only one internal party is ever sent, as a one-element array.
            internalPartiesInput.setInternalParty(new InternalPartyInputData[] { internalPartyInputDatum });
        }

        return internalPartiesInput;
    }

    /**
     * A substatus is sent only when source has one; the other two constructor arguments are left
     * null.
     */
    private SetSubstatus getContractSubStatus(Contract source) {
        SetSubstatus setSubstatus = null;
        String subStatus = source.getSubStatus();
        if (subStatus != null) {
            setSubstatus = new SetSubstatus(subStatus, null, null);
        }
        return setSubstatus;
    }

    /**
     * A template reference is always created, even when source has no ECM template id, in which
     * case its id is null.
     */
    private ContractTemplateReference getContractTemplateReference(Contract source) {
        ContractTemplateReference contractTemplateReference = new ContractTemplateReference();
        contractTemplateReference.setId(source.getEcmTemplateId());
        return contractTemplateReference;
    }

    /**
     * Turns source's custom values into remote terms. A value is included only when its attribute
     * name is in customAttrList and TermHelper maps that name to a term name. Numeric attributes
     * become Decimal terms, date attributes become Date terms, and all other attributes become
     * String terms. When nothing qualifies, an empty term array is sent.
     */
    private TermsCreateData getTermsCreateData(Contract source, List<String> customAttrList) {
        // The attribute-to-term-name map comes from TermHelper; attributes it does not map are
        // skipped.
        Map<String, String> attributeTermNameMap = TermHelper.getAttributeTermNameMap();

        TermsCreateData termsCreateData = new TermsCreateData();

        List<TermCreateData> terms = new ArrayList<TermCreateData>();

        Map<String, Object> customValues = source.getCustomValues();
        for (String attrName : customValues.keySet()) {
            // Both filters are applied in turn: the attribute must be requested by the caller and
            // must have a term name.
            if (!customAttrList.contains(attrName)) {
                continue;
            }
            String termName = attributeTermNameMap.get(attrName);
            if (termName == null) {
                continue;
            }
            Object attrValue = customValues.get(attrName);
            // The attribute's metadata decides the term type, not the runtime class of the value.
            Attribute attr = Contract.DEFINITION.getAttribute(attrName);
            PrimitiveTermType type = null;
            // All four value slots start null, and only the one matching the chosen type is
            // filled.
            PrimitiveTermTypeValue value = new PrimitiveTermTypeValue(null, null, null, null);
            if (attr.isNumeric()) {
                // The number goes through its text form. For example, a Double 12.5 becomes "12.5"
                // and then BigDecimal 12.5, and an Integer 3 becomes 3. A null value is sent as a
                // null number.
                BigDecimal numberValue = (attrValue == null ? null : new BigDecimal(String.valueOf(attrValue)));
                type = PrimitiveTermType.Decimal;
                value.setNumberValue(numberValue);
            } else if (attr.isDate()) {
                // The date value must be a java.util.Date, or this cast fails.
                type = PrimitiveTermType.Date;
                value.setDateValue(new PrimitiveDateValue(new NillableDate((java.util.Date)attrValue), null));
            } else {
                // Other values are sent as their String.valueOf text, and null stays null.
                String stringValue = (attrValue == null ? null : String.valueOf(attrValue));
                type = PrimitiveTermType.String;
                value.setStringValue(stringValue);
            }
            // The term name fills the first two TermCreateData arguments.
            terms.add(new TermCreateData(termName, termName, type, value));
        }

        // The collected terms are converted to an array, which is empty when no attribute
        // qualified.
        termsCreateData.setTerm(terms.toArray(new TermCreateData[0]));
        return termsCreateData;
    }

    /**
     * Converts source's time zone id to a TimeZoneValue and returns null when source has none or
     * nothing matches. An id that TimeZoneValue rejects is retried through every Java zone id that
     * shares its raw offset, and the first one accepted is used. For example, a rejected id with a
     * raw offset one hour ahead of UTC maps to the first accepted id with that offset, in the
     * order getAvailableIDs returns.
     */
    private TimeZoneValue getTimeZoneValue(Contract source) {
        TimeZoneValue timeZoneValue = null;
        String timeZone = source.getTimeZone();
        if (timeZone != null) {
            try {
                timeZoneValue = TimeZoneValue.fromString(timeZone);
            } catch (IllegalArgumentException e) { // try all syn
                // TimeZone.getTimeZone returns GMT for an id that Java does not know, so such ids
                // are retried with zero-offset ids.
                TimeZone tz = TimeZone.getTimeZone(timeZone);
                // The loop stops at the first id that parses, and timeZoneValue stays null when
                // none does.
                for (String syn : TimeZone.getAvailableIDs(tz.getRawOffset())) {
                    try {
                        timeZoneValue = TimeZoneValue.fromString(syn);
                        break;
                    } catch (IllegalArgumentException ignore) {
                    }
                }

            }
        }
        return timeZoneValue;
    }

    /**
     * The format uses the default time zone, so the Time text shows the local wall-clock time of
     * each Date.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Pairs a Date with an Axis Time holding its local hour, minute and second. The create methods
     * send both together. A null input leaves both null, so the request gets null date and time
     * fields. For example, a Date at local 09:05:30 gives the Time "09:05:30", with milliseconds
     * dropped.
     */
    private class DateWithTime {
        private Date date = null;
        private Time time = null;

        public DateWithTime(Date input) {
            if (input != null) {
                date = input;
                // The Time is built from the HH:mm:ss text of the same Date, so it always matches
                // the date's local wall-clock time.
                time = new Time(timeFormat.format(input));
            }
        }

        public Date getDate() {
            return date;
        }

        public Time getTime() {
            return time;
        }
    }

    /**
     * Sends an authored-contract creation built from source and returns source refreshed from the
     * service by the new id. A reply that reports no success throws RMRuntimeException with the
     * translated fault text, as do SOAP faults. Among the three create paths, only this one sends
     * a time zone.
     */
    private Contract createAuthoredContract(Contract source, List<String> customAttrList) {
        try {
            CreateAuthoredContractData contractData = new CreateAuthoredContractData();
            // The category text must be a name that ContractCategory.fromString accepts.
            contractData.setCategory(ContractCategory.fromString(source.getContractCategory()));
            contractData.setCurrency(getCurrencyCode(source));
            // The effective end, effective start and execution dates are each split into date and
            // time through DateWithTime.
            DateWithTime effectiveEnd = new DateWithTime(source.getEffectiveEndDate());
            contractData.setEffectiveEndDate(effectiveEnd.getDate());
            contractData.setEffectiveEndTime(effectiveEnd.getTime());
            DateWithTime effectiveStart = new DateWithTime(source.getEffectiveStartDate());
            contractData.setEffectiveStartDate(effectiveStart.getDate());
            contractData.setEffectiveStartTime(effectiveStart.getTime());
            DateWithTime execution = new DateWithTime(source.getExecutionDate());
            contractData.setExecutionDate(execution.getDate());
            contractData.setExecutionTime(execution.getTime());

            // Either party input may be null, in which case the request has no parties of that
            // kind.
            contractData.setExternalParties(getExternalPartiesInput(source));
            contractData.setInternalParties(getInternalPartiesInput(source));

            // The owning organization is sent by the UUID of its organization detail, and only
            // when one is set.
            Organization organization = source.getOwningOrganization();
            if (organization != null) {
                contractData.setOwningOrganizationVsmUuid(organization.getOrganizationDetail().getUuId());
            }
            contractData.setName(source.getName());

            source.getRegion();

            contractData.setSubstatus(getContractSubStatus(source));
            contractData.setTemplateReference(getContractTemplateReference(source));
            contractData.setTitle(source.getTitle());
            // The time zone may be null when source has none or when no id matches.
            contractData.setTimeZone(getTimeZoneValue(source));

            // Only the custom attributes that the caller lists in customAttrList become terms.
            contractData.setTerms(getTermsCreateData(source, customAttrList));

            CreateAuthoredContractRequest request = new CreateAuthoredContractRequest();
            // A new Authentication is built immediately before sending, so its date is current.
            request.setAuthentication(createAuthentication());
            request.setRequestData(contractData);

            // The authored call returns a response object with a success flag, whereas the filed
            // and quote calls return the new id directly.
            CreateAuthResponse response = contractServicesBinding.createAuthoredContract(request);

            ContractResponse contractResponse = response.getResponseData();
            // A reply without success carries a fault whose string is passed into the translated
            // remote-error message.
            if (!contractResponse.isSuccess()) {
                ContractCreationFault fault = contractResponse.getFault();
                throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(
                    new Object[] { fault.getFaultString() }).getTranslatedText());
            }

            // The new ECM id is read only after success has been checked.
            String ecmId = contractResponse.getId();

            // source is passed as the local object, so the caller's Contract is filled from the
            // service and, if the read faults, is returned as it was.
            return getContract(ecmId, source);
        } catch (AxisFault fault) {
            // AxisFault is caught before RemoteException so that SOAP faults carry their fault
            // string in the translated message.
            throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(
                new Object[] { fault.getFaultString() }).getTranslatedText());
        } catch (RemoteException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Same as createAuthoredContract but for filed contracts: it sends the same fields except the
     * time zone. The service returns the new id directly, and this path has no success flag to
     * check.
     */
    private Contract createFiledContract(Contract source, List<String> customAttrList) {
        try {
            CreateFiledContractData contractData = new CreateFiledContractData();
            contractData.setCategory(ContractCategory.fromString(source.getContractCategory()));
            contractData.setCurrency(getCurrencyCode(source));
            DateWithTime effectiveEnd = new DateWithTime(source.getEffectiveEndDate());
            contractData.setEffectiveEndDate(effectiveEnd.getDate());
            contractData.setEffectiveEndTime(effectiveEnd.getTime());
            DateWithTime effectiveStart = new DateWithTime(source.getEffectiveStartDate());
            contractData.setEffectiveStartDate(effectiveStart.getDate());
            contractData.setEffectiveStartTime(effectiveStart.getTime());
            DateWithTime execution = new DateWithTime(source.getExecutionDate());
            contractData.setExecutionDate(execution.getDate());
            contractData.setExecutionTime(execution.getTime());

            contractData.setExternalParties(getExternalPartiesInput(source));
            contractData.setInternalParties(getInternalPartiesInput(source));

            Organization organization = source.getOwningOrganization();
            if (organization != null) {
                contractData.setOwningOrganizationVsmUuid(organization.getOrganizationDetail().getUuId());
            }
            contractData.setName(source.getName());

            source.getRegion();

            contractData.setSubstatus(getContractSubStatus(source));
            contractData.setTemplateReference(getContractTemplateReference(source));
            contractData.setTitle(source.getTitle());

            contractData.setTerms(getTermsCreateData(source, customAttrList));

            CreateFiledContractRequest request = new CreateFiledContractRequest();
            request.setAuthentication(createAuthentication());
            request.setRequestData(contractData);

            // The returned id is used directly to read the new contract back into source.
            String ecmId = contractServicesBinding.createFiledContract(request);
            // getContract handles null results and faults as described there.
            return getContract(ecmId, source);
        } catch (AxisFault fault) {
            throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(
                new Object[] { fault.getFaultString() }).getTranslatedText());
        } catch (RemoteException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Same as createFiledContract but for quotes, which send neither a category nor a time zone.
     */
    private Contract createQuote(Contract source, List<String> customAttrList) {
        try {
            // CreateQuoteData receives no category value from source.
            CreateQuoteData contractData = new CreateQuoteData();

            contractData.setCurrency(getCurrencyCode(source));
            DateWithTime effectiveEnd = new DateWithTime(source.getEffectiveEndDate());
            contractData.setEffectiveEndDate(effectiveEnd.getDate());
            contractData.setEffectiveEndTime(effectiveEnd.getTime());
            DateWithTime effectiveStart = new DateWithTime(source.getEffectiveStartDate());
            contractData.setEffectiveStartDate(effectiveStart.getDate());
            contractData.setEffectiveStartTime(effectiveStart.getTime());
            DateWithTime execution = new DateWithTime(source.getExecutionDate());
            contractData.setExecutionDate(execution.getDate());
            contractData.setExecutionTime(execution.getTime());

            contractData.setExternalParties(getExternalPartiesInput(source));
            contractData.setInternalParties(getInternalPartiesInput(source));

            Organization organization = source.getOwningOrganization();
            if (organization != null) {
                contractData.setOwningOrganizationVsmUuid(organization.getOrganizationDetail().getUuId());
            }
            contractData.setName(source.getName());

            source.getRegion();

            contractData.setSubstatus(getContractSubStatus(source));
            contractData.setTemplateReference(getContractTemplateReference(source));
            contractData.setTitle(source.getTitle());

            contractData.setTerms(getTermsCreateData(source, customAttrList));

            CreateQuoteRequest request = new CreateQuoteRequest();
            request.setAuthentication(createAuthentication());
            request.setRequestData(contractData);

            // The service returns the new quote's id, which is then read back into source.
            String ecmId = contractServicesBinding.createQuote(request);
            return getContract(ecmId, source);
        } catch (AxisFault fault) {
            throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(
                new Object[] { fault.getFaultString() }).getTranslatedText());
        } catch (RemoteException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Copies a remote contract onto contract, finding or creating the local one by ECM id when
     * contract is null, and returns it. A null remote contract returns null. Lookup failures for
     * the owning organization, currency, region, parties and supplier are logged and leave the
     * field null instead of throwing. Every mapped field is overwritten, so a value missing
     * remotely clears the local one, except the template name, which is kept when already set.
     */
    protected Contract populateContract(com.dicarta.webservices.types.domain.Contract ecmContract, Contract contract)
        throws RMException {
        if (ecmContract == null)
            return null;

        String ecmId = ecmContract.getId();

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("populateContract, ecmContract=" + ecmContract.getName());
        }
        // The local lookup happens only when no object is supplied. The first match is used, or a
        // new instance when none is found.
        if (contract == null) {
            ObjectList<Contract> contractList =
                Contract.select().where(Contract.ECM_ID.isEqualTo(ecmId)).execute();
            if (contractList.size() == 0) {
                contract = Contract.DEFINITION.newInstance();
            } else {
                contract = contractList.get(0);
            }
        }

        // The fields are set in this order; no step below reads a value that a later step sets.
        contract.setEcmId(ecmId);
        contract.setName(ecmContract.getName());
        contract.setTitle(ecmContract.getTitle());
        contract.setContractClass(ecmContract.get_class());

        // String.valueOf turns a null origin or category into the text null rather than a null
        // reference.
        String origin = String.valueOf(ecmContract.getOrigin());
        contract.setOrigin(origin);

        String category = String.valueOf(ecmContract.getCategory());
        contract.setContractCategory(category);

        BigInteger contractNumber = ecmContract.getContractNumber();
        // A null contract number becomes 0. intValue keeps only the low 32 bits of larger numbers.
        contract.setContractNumber((contractNumber == null ? 0 : contractNumber.intValue()));

        BigDecimal contractTotal = ecmContract.getContractTotal();
        // The total becomes a double, or null when the service sends none.
        contract.setContractTotal(contractTotal == null ? null : contractTotal.doubleValue());

        contract.setStatus(ecmContract.getStatus());
        contract.setSubStatus(ecmContract.getSubstatus());

        ContractApprovalStatus approvalStatus = ecmContract.getApprovalStatus();
        // The approval status is stored as its text value, or null.
        contract.setApprovalStatus(approvalStatus == null ? null : approvalStatus.getValue());

        String templateId = ecmContract.getTemplateId();
        contract.setEcmTemplateId(templateId);
        String templateName = contract.getTemplateName();
        // The template name is resolved only when the contract has a template id and no name yet.
        // The cache is tried first; on a miss, a template search filtered by this contract's
        // category and origin refills the cache, and the cache is read again.
        if (templateId != null && templateName == null) {
            templateName = templateNameCache.get(templateId);
            if (templateName == null) {
                try {
                    // The origin text is used as the suitable-for filter, so it must be a name
                    // that ContractType.fromString accepts, or the search throws
                    // IllegalArgumentException, which is caught below.
                    Map searchCriteriaMap = new HashMap();
                    searchCriteriaMap.put(ContractHelper.s_contract_category, category);
                    searchCriteriaMap.put(ContractHelper.s_suitable_for, origin);
                    searchContractTemplates(searchCriteriaMap);
                } catch (RMRuntimeException ignore) {
                } catch (IllegalArgumentException ignore) {
                }
                // The name stays null when the search failed or did not return this template.
                templateName = templateNameCache.get(templateId);
            }
            // A name found here is set even when it is null.
            contract.setTemplateName(templateName);
        }

        // The owning organization is matched by the UUID of its organization detail, and the first
        // match wins.
        Organization owningOrg = null;
        String owningOrganizationVsmUuid = ecmContract.getOwningOrganizationVsmUuid();
        if (owningOrganizationVsmUuid != null) {
            ObjectList<Organization> results =
                Organization.select().where(
                    Organization.organizationDetail().uuId().isEqualTo(owningOrganizationVsmUuid)).execute();
            // When no organization matches, an error is logged and the owning organization is set
            // to null.
            if (results != null && results.size() > 0) {
                owningOrg = results.get(0);
            } else {
                s_logger.error("Cannot find owning organization for contract " + "ecm.id=" + ecmId
                    + ", ecm.owningOrganizationVsmUuid=" + owningOrganizationVsmUuid);
            }
        }
        // The owning organization is set even when it is null, clearing any earlier value.
        contract.setOwningOrganization(owningOrg);

        // Audit dates go through regenerateDate(Calendar), which shifts each calendar in place by
        // its zone offset before converting it.
        AuditInfo auditInfo = ecmContract.getAuditInfo();
        if (auditInfo != null) {
            Calendar createdOn = auditInfo.getCreatedOn();
            if (createdOn != null) {
                contract.setCreationDate(regenerateDate(createdOn));
            }
            Calendar modifiedOn = auditInfo.getModifiedOn();
            if (modifiedOn != null) {
                contract.setModificationDate(regenerateDate(modifiedOn));
            }
        }

        Currency currency = null;
        String contractCurrency = ecmContract.getCurrency();
        if (contractCurrency != null) {
            try {
                // Any exception from the currency lookup is logged, and the currency stays null.
                currency = (Currency)Currency.findByKey(contractCurrency);
            } catch (Exception e) {
                s_logger.error("Exception caught setting currency for contract " + "ecm.id=" + ecmId
                    + "ecm.currency=" + contractCurrency + ", exception=" + e);
            }
        }
        // The currency is set even when it is null.
        contract.setCurrency(currency);

        // Each date uses the NullDate's getEndDate combined with its matching time. A null time
        // keeps the date as it is, and a null NullDate clears the field.
        NullDate effectiveStartDate = ecmContract.getEffectiveStartDate();
        contract.setEffectiveStartDate(effectiveStartDate == null ? null : regenerateDate(effectiveStartDate
            .getEndDate(), ecmContract.getEffectiveStartTime()));

        NullDate effectiveEndDate = ecmContract.getEffectiveEndDate();
        contract.setEffectiveEndDate(effectiveEndDate == null ? null : regenerateDate(effectiveEndDate.getEndDate(),
            ecmContract.getEffectiveEndTime()));

        NullDate executionDate = ecmContract.getExecutionDate();
        contract.setExecutionDate(executionDate == null ? null : regenerateDate(executionDate.getEndDate(), ecmContract
            .getExecutionTime()));

        // The termination date comes from the termination effective date, shifted in place like
        // the audit dates, and is null when it is absent.
        Date terminationDate = null;
        TerminationInfo terminationInfo = ecmContract.getTerminationInfo();
        if (terminationInfo != null) {
            Calendar terminationEffectiveDate = terminationInfo.getTerminationEffectiveDate();
            if (terminationEffectiveDate != null) {
                terminationDate = regenerateDate(terminationEffectiveDate);
            }
        }
        contract.setTerminationDate(terminationDate);

        Region region = null;
        String contractRegion = ecmContract.getRegion();
        if (contractRegion != null) {
            try {
                // The region is found by its code within the master data source, and any lookup
                // exception is logged and leaves the region null.
                region = Region.findByDataSourceAndCode((DataSource)DataSource.getMaster(), ecmContract.getRegion());
            } catch (Exception e) {
                s_logger.error("Exception caught setting region for contract " + "ecm.id=" + ecmId
                    + "ecm.region=" + contractRegion + ", exception=" + e);
            }
        }
        contract.setRegion(region);

        // we need to find the primary internal party in order to store its organization and
        // primaryContact.
        Organization primaryOrganization = null;
        ApplicationUser primaryContact = null;
        // A missing internal parties object or array is treated as zero parties.
        InternalPartiesData internalPartiesData = ecmContract.getInternalParties();
        if (internalPartiesData != null) {
            ContractPartyData[] parties = internalPartiesData.getInternalPartiesData();
            int partyCount = (parties == null ? 0 : parties.length);
            for (int i = 0; i < partyCount; i++) {
                ContractPartyData party = parties[i];
                // Every party with the Primary role is processed. When several exist, a later one
                // overwrites the organization or contact it supplies.
                if (ContractHelper.PRIMARY_ROLE.equalsIgnoreCase(party.getRole())) {
                    String orgUuid = party.getPartyVsmUuid();
                    if (orgUuid != null) {
                        // The party's VSM UUID is treated as an organization UUID, and a failed
                        // lookup is logged while the organization stays null.
                        primaryOrganization = Organization.findByUUID(orgUuid);
                        if (primaryOrganization == null) {
                            s_logger.error("Cannot find primary organization for contract " + "ecm.id=" + ecmId
                                + ", ecm.internalParties.partyVsmUuid=" + orgUuid);
                        }
                    }
                    String userUuid = party.getPrimaryContactVsmUuid();
                    if (userUuid != null) {
                        // The primary contact's UUID is looked up as an ApplicationUser, and a
                        // miss is logged only as a warning.
                        primaryContact = ApplicationUser.findByUUID(userUuid);
                        if (primaryContact == null) {
                            s_logger
                                .warn("Cannnot find primary internal contact for contract " + "ecm.id=" + ecmId
                                    + ", ecm.internalParty.primaryContactVsmUuid=" + userUuid);
                        }
                    }
                }
            }
        }
        // Both values are set even when they are null, clearing any earlier ones.
        contract.setPrimaryOrganization(primaryOrganization);
        contract.setPrimaryContact(primaryContact);

        // we need to find the primary external party in order to store its supplier.
        Supplier supplier = null;
        ApplicationUser externalContact = null;
        // External parties follow the same Primary-role rule, but what is read depends on the
        // party type.
        ExternalPartiesData externalPartiesData = ecmContract.getExternalParties();
        if (externalPartiesData != null) {
            ContractPartyData[] parties = externalPartiesData.getExternalPartiesData();
            int partyCount = (parties == null ? 0 : parties.length);
            for (int i = 0; i < partyCount; i++) {
                ContractPartyData party = parties[i];
                // Only the Primary external party sets the supplier and the external contact.
                if (ContractHelper.PRIMARY_ROLE.equalsIgnoreCase(party.getRole())) {
                    PartyType partyType = party.getPartyType();
                    String type = (partyType == null ? null : partyType.getValue());
                    String contactUuid = null;
                    // An Organization party gives the supplier through its unique id and the
                    // contact through its primary contact UUID.
                    if ("Organization".equalsIgnoreCase(type)) {
                        Long supplierId = party.getPartyUniqueId();
                        if (supplierId != null) {
                            try {
                                // Any exception from the supplier lookup is logged, and the
                                // supplier remains whatever it was before.
                                supplier = Supplier.findByKey(party.getPartyUniqueId());
                            } catch (Exception e) {
                                s_logger.error("Exception caught setting supplier " + "contract ecm.id=" + ecmId
                                    + ", ecm.externalParty.partyUniqueId=" + supplierId + ", exception=" + e);
                            }
                        }
                        contactUuid = party.getPrimaryContactVsmUuid();
                    } else if ("Individual".equalsIgnoreCase(type)) {
                        // An Individual party is itself the contact, found through its own VSM
                        // UUID, and yields no supplier from the party.
                        contactUuid = party.getPartyVsmUuid();
                    }
                    // Any other party type leaves contactUuid null, so no contact is looked up.
                    if (contactUuid != null) {
                        // A contact that cannot be found is logged, and any supplier found above
                        // is kept.
                        externalContact = ApplicationUser.findByUUID(contactUuid);
                        if (externalContact == null) {
                            s_logger.error("Cannot find primary external contact for contract " + "ecm.id=" + ecmId
                                + ", ecm.externalParty.primaryContactVsmUuid=" + contactUuid);
                        } else if (externalContact.isInternal()) {
                            // do not assign a supplier for external party if primary external
                            // contact is an internal
                            if (supplier != null) {
                                // The dropped supplier is logged together with the internal
                                // username.
                                s_logger
                                    .error("Ignoring supplier for external party for contract " + "ecm.id=" + ecmId
                                        + ", internal username=" + externalContact.getUsername());
                                supplier = null;
                            }
                        } else if (externalContact.isExternal() && supplier == null) {
                            // attempt to find supplier from external contact's ECM app
                            SuiteApplication ecmSuiteApp = externalContact.getSuiteApplication("ECM");
                            // A supplier is derived only for an external contact that has an ECM
                            // suite application, and only when none was found from the party.
                            if (ecmSuiteApp != null) {
                                supplier = ecmSuiteApp.getSupplier();
                                if (supplier != null) {
                                    s_logger.warn("Deriving supplier for external party for contract " + "ecm.id="
                                        + ecmId + ", external username=" + externalContact.getUsername() + ", supplier="
                                        + supplier.getLegalName());
                                }
                            }
                        }
                    }
                }
            }
        }
        // The supplier and the external user are set even when they are null, clearing earlier
        // values.
        contract.setSupplier(supplier);
        contract.setPrimaryExternalUser(externalContact);

        return contract;
    }
}
