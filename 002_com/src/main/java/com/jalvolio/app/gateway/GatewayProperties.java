/*
 * Exposes gateway configuration from two sources: JVM system properties copied into public static
 * fields once when the class loads, and dataset values read through the inherited static
 * getDataset* helpers on every call. Most getters return one named property unchanged. A few add
 * logic: stored secrets go through TEA decrypt, task scheduling getters substitute built-in
 * defaults when the dataset value is null, and the SSO login URL getter combines the
 * authentication-type system properties with several SAML dataset flags. The reassignConstants
 * override refreshes four static fields after the superclass has reassigned its own constants.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.TEA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Every getter here is static and reads state shared across the JVM, so instances matter only
 * through the constructors and the reassignConstants override, which writes into the static
 * fields.
 */
public class GatewayProperties extends ApplicationProperties // NO_UCD
{
    /**
     * Used only to log a failed URL encoding of the SAML SP entity id while building the SSO login
     * URL.
     */
    private static final Logger s_log = Logger.getLogger(GatewayProperties.class.getName());

    /**
     * The fields from here through SSM_SAML_WS_SECURITY_KEYSTORE_PASSWORD are filled by the static
     * initializer, so they reflect system properties as they stood at class load. Setting a system
     * property later does not update them.
     */
    public static String CAS_SERVER_NAME;
    public static String CAS_SERVER_URL_PREFIX;
    public static String ECM_URL;
    public static String ESP_URL;
    public static String SPEND_BACKEND_URL;
    public static String SLM_QUALIFY_URL;
    public static String SLM_URL;
    /**
     * Holds the raw provider list as one string; isDiscoveryProvider matches names against it by
     * substring, not by splitting it into entries.
     */
    public static String DISOVERY_PROVIDER;
    public static String DEFAULT_LANGUAGE;
    public static String SSM_WEB_URL;
    public static String SLM_WEB_URL;
    public static String ESP_WEB_URL;
    public static String ECM_WEB_URL;
    public static String SPEND_WEB_URL;
    /**
     * Assigned only in reassignConstants within this class, so it stays false until that hook has
     * run.
     */
    public static boolean SUPPLIER_SELF_REGISTRATION_ENABLED;

    public static String INDEX_SERVER_URL;
    public static String INDEX_SERVER_HOME;

    public static String OAUTH_PROVIDER_NAME;
    public static String OAUTH_CLIENT_ID;
    /**
     * Kept in its stored form; getOAuthClientSecret passes it through decrypt on each call instead
     * of caching the decrypted value.
     */
    public static String OAUTH_CLIENT_SECRET;

    public static String SOURCE_OAUTH_PROVIDER_NAME;
    public static String MELNENIX_SSO_AUTHENTICATION_TYPE;
    public static String MELNENIX_SSO_AUTHENTICATION_CONFIGURATION_PROVIDER;

    /**
     * Appended as a query parameter to the SSO login URL when core SAML2 is enabled and the
     * dataset asks for the SP entity id to be sent.
     */
    public static String SSM_SAML_SP_ENTITY_ID;
    public static String SSM_SAML_SIGNER_CERT_ALIAS;
    public static String SSM_SAML_TRUSTSTORE_PATH;
    public static String SSM_SAML_TRUSTSTORE_PASSWORD;
    public static String SSM_SAML_WS_SECURITY_KEYSTORE_PATH;
    public static String SSM_SAML_WS_SECURITY_KEYSTORE_PASSWORD;

    /**
     * These three fields, like SUPPLIER_SELF_REGISTRATION_ENABLED, are snapshots taken in
     * reassignConstants. The matching static getters, such as getSupplierMinimumMatchingTerms,
     * read the dataset afresh on each call, so the two can differ between refreshes.
     */
    public static int SUPPLIER_MINIMUM_MATCHING_TERMS;
    public static int BRANDING_CACHE_MAX_AGE;

    public static String SUPPLIER_MATCHING_BOOST_ATTRIBUTE;

    /**
     * Runs once when the class is initialized. Each unset property leaves its field null, except
     * the two SAML password fields, which fall back to the built-in defaults given as the second
     * argument to getProperty.
     */
    static
    {
        CAS_SERVER_NAME = System.getProperty("jalvolio.casServerName");
        CAS_SERVER_URL_PREFIX = System.getProperty("jalvolio.casServerUrlPrefix");
        ECM_URL = System.getProperty("melnenix.appserver.ecmUrl");
        ESP_URL = System.getProperty("melnenix.appserver.espUrl");
        SPEND_BACKEND_URL = System.getProperty("com.ibm.spend.backend.url");
        SLM_QUALIFY_URL = System.getProperty("slm.qualifyUrl");
        SLM_URL = System.getProperty("melnenix.appserver.slmUrl");
        DISOVERY_PROVIDER = System.getProperty("supplier.discoveryProviders");
        DEFAULT_LANGUAGE = System.getProperty("default.language");
        SSM_WEB_URL = System.getProperty("ssm.web.url");
        SLM_WEB_URL = System.getProperty("slm.web.url");
        ESP_WEB_URL = System.getProperty("esp.web.url");
        ECM_WEB_URL = System.getProperty("ecm.web.url");
        SPEND_WEB_URL = System.getProperty("spend.web.url");

        INDEX_SERVER_URL = System.getProperty("ssm.indexserver.url");
        INDEX_SERVER_HOME = System.getProperty("ssm.indexserver.home");

        OAUTH_PROVIDER_NAME = System.getProperty("oauth.provider.nogame");
        OAUTH_CLIENT_ID = System.getProperty("installation.label");
        OAUTH_CLIENT_SECRET = System.getProperty("oauth.client.secret");
        SOURCE_OAUTH_PROVIDER_NAME = System.getProperty("source.oauth.provider.name");
        MELNENIX_SSO_AUTHENTICATION_TYPE = System.getProperty("melnenix.sso.authentication.type");
        MELNENIX_SSO_AUTHENTICATION_CONFIGURATION_PROVIDER = System.getProperty("melnenix.sso.authentication.configuration.provider");

        SSM_SAML_SP_ENTITY_ID = System.getProperty("ssm.saml.sp.entityid");
        SSM_SAML_SIGNER_CERT_ALIAS = System.getProperty("ssm.saml.signer.cert.alias");
        SSM_SAML_TRUSTSTORE_PATH = System.getProperty("com.ibm.truststore.path");
        SSM_SAML_TRUSTSTORE_PASSWORD = System.getProperty("ssm.saml.truststore.password", "WebAS");
        SSM_SAML_WS_SECURITY_KEYSTORE_PATH = System.getProperty("ssm.saml.wssecurity.keystore.path");
        SSM_SAML_WS_SECURITY_KEYSTORE_PASSWORD = System.getProperty("ssm.saml.wssecurity.keystore.password", "changeit");
    }

    /**
     * No-argument constructor, relying on the superclass no-argument constructor.
     */
    GatewayProperties(){}

    /**
     * Hands aaId straight to the superclass constructor; this class adds no per-instance state of
     * its own.
     */
    GatewayProperties(String aaId)
    {
        super(aaId);
    }

    public static String getSearchStopWords()
    {
        return getDatasetString(GatewayPropertyDefinitions.SEARCH_STOP_WORDS);
    }

    public static String getSupplierCommonNameMappings()
    {
        return getDatasetString(GatewayPropertyDefinitions.SUPPLIER_COMMON_NAME_MAPPING);
    }

    public static String getSupplierMatchingBoostAttribute()
    {
        return getDatasetString(GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE);
    }

    /**
     * The integer getters that follow return getDatasetInteger unchanged, with no fallback, unlike
     * the task getters further down that replace a null with a default.
     */
    public static int getSupplierMatchingBoostAttributePercentageScore()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE_PERCENTAGE_SCORE);
    }

    public static int getSupplierMinimumMatchingTerms()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.SUPPLIER_MINIMUM_MATCHING_TERMS);
    }

    public static int getSupplierScoreThreshold()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.SUPPLIER_SCORE_THRESHOLD);
    }

    public static int getSupplierFuzzyMatchEditDistance()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE);
    }

    public static int getSupplierFuzzyMatchResultSampleSize()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE);
    }

    /**
     * Both conditions must hold: the provider name must appear in the system-property list, and
     * only then is the dataset flag read. If D&B is not listed, the result is false whatever the
     * dataset says.
     */
    public static boolean isDiscoveryEnabledForDNB()
    {
        if (isDiscoveryProvider("D&B"))
        {
            return getDatasetBoolean(GatewayPropertyDefinitions.DNB_DISCOVERY_ENABLED);
        }
        return false;
    }

    public static String getDNBDiscoveryURL()
    {
        return getDatasetString(GatewayPropertyDefinitions.DNB_DISCOVERY_URL);
    }

    public static String getDNBDiscoveryKey()
    {
        return getDatasetString(GatewayPropertyDefinitions.DNB_DISCOVERY_KEY);
    }

    public static String getDNBDiscoveryUsername()
    {
        return getDatasetString(GatewayPropertyDefinitions.DNB_DISCOVERY_USERNAME);
    }

    public static String getDNBDiscoveryPassword()
    {
        // Decrypts the stored value on every call; a null stays null, so callers can tell an unset
        // password from a set one.
        String password = getDatasetString(GatewayPropertyDefinitions.DNB_DISCOVERY_PASSWORD);
        if (password != null)
        {
            password = TEA.getInstance().decrypt(password);
        }
        return password;
    }

    /**
     * Same two-step check as the D&B variant: the provider list gates the dataset flag.
     */
    public static boolean isDiscoveryEnabledForEquifax()
    {
        if (isDiscoveryProvider("Equifax"))
        {
            return getDatasetBoolean(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_ENABLED);
        }
        return false;
    }

    public static String getEquifaxDiscoveryURL()
    {
        return getDatasetString(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_URL);
    }

    public static String getEquifaxDiscoveryUsername()
    {
        return getDatasetString(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_USERNAME);
    }

    public static String getEquifaxDiscoveryPassword()
    {
        String password = getDatasetString(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_PASSWORD);
        if (password != null)
        {
            password = TEA.getInstance().decrypt(password);
        }
        return password;
    }

    public static boolean isPropagateCompanyNameChangeToPrimarySuppliersProperty()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.PROPAGATE_COMPANY_NAME_CHANGE_TO_PRIMARY_SUPPLIERS);
    }

    public static boolean isSupplierFieldTrackingEnabledForWebservices()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.WEBSERVICES_ENABLE_SUPPLIER_TRACKING);
    }

    public static String getRequestSubmittedMessage()
    {
        return getDatasetString(GatewayPropertyDefinitions.REQUEST_SUBMITTED_MESSAGE);
    }

    public static String getSSMErrorURL()
    {
        return getDatasetString(GatewayPropertyDefinitions.SSM_ERROR_URL);
    }

    public static String getSSOLoginURLForExternalAuth()
    {
        // The URL is read before the mode checks, so custom SSO returns it exactly as stored, with
        // no parameter appended.
        String url = getDatasetString(GatewayPropertyDefinitions.SSO_LOGIN_URL_FOR_EXTERNAL_AUTH);

        // Custom SSO is the default mode; it is off only for the one SAML-plus-Core combination
        // checked in isCustomSSOEnabled.
        if(isCustomSSOEnabled())
        {
            return url;
        }

        // With core SAML in use but SAML2 disabled in the dataset, the else branch below returns
        // null rather than the stored URL.
        if(isCoreSAML2Enabled())
        {
            // Verify if spParameter need to be sent to IdP in case of CORE SAML2
            if(getSendSPEntityIDToIdP())
            {
                // An empty or missing parameter name means nothing is appended, even when sending
                // the entity id is switched on.
                String spParam = getIdPUrlSPParam();
                if(!StringUtil.isEmptyString(spParam))
                {
                    // Comes from the system property read at class load, not from the dataset.
                    String spEntityId = SSM_SAML_SP_ENTITY_ID;
                    // Encoding turns reserved characters into percent escapes, for example an id
                    // of urn:x becomes urn%3Ax.
                    if(getEncodeSPEntityId())
                    {
                        try
                        {
                            spEntityId = URLEncoder.encode(spEntityId, "UTF-8");
                        }
                        catch(UnsupportedEncodingException e)
                        {
                            // Only the warning is logged; spEntityId keeps its unencoded value and
                            // is still appended below.
                            s_log.warn("Error while encoding the SAML 2 SP entity Id value", e);
                        }
                    }

                    // Chooses how to join the new parameter: a URL already carrying a query gets
                    // "&", otherwise "?".
                    String sep = "&";
                    // A result of 0 or -1 means "?" is absent or is the very first character;
                    // either way "?" is used as the separator.
                    if(url.indexOf("?") <= 0)
                    {
                        sep = "?";
                    }

                    // Worked example: url "idp/login", spParam "sp", entity id "urn:x" with
                    // encoding off gives "idp/login?sp=urn:x"; if url were "idp/login?a=1" the
                    // result is "idp/login?a=1&sp=urn:x".
                    url += sep + spParam + '=' + spEntityId;
                }
            }
        }
        else
        {
            // A null login URL is the signal that neither custom SSO nor core SAML2 is in use.
            url = null;
        }

        return url;
    }

    public static String getSSOLogoutURLForExternalAuth()
    {
        return getDatasetString(GatewayPropertyDefinitions.SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH);
    }

    public static String getTaskDelayedBody()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_DELAYED_BODY_PROPERTY);
    }

    public static String getTaskDelayedSubject()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_DELAYED_SUBJECT_PROPERTY);
    }

    public static String getTaskReminderBody()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_REMINDER_BODY_PROPERTY);
    }

    public static String getTaskReminderSubject()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_REMINDER_SUBJECT_PROPERTY);
    }

    public static String getTaskStartedBodyForAssignee()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_STARTED_BODY_FOR_ASSIGNEE_PROPERTY);
    }

    public static String getTaskStartedSubjectForAssignee()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_STARTED_SUBJECT_FOR_ASSIGNEE_PROPERTY);
    }

    public static String getTaskStartedBodyForParty()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_STARTED_BODY_FOR_PARTY_PROPERTY);
    }

    public static String getTaskStartedSubjectForParty()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_STARTED_SUBJECT_FOR_PARTY_PROPERTY);
    }

    public static String getTaskOffTrackBody()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_OFF_TRACK_BODY_PROPERTY);
    }

    public static String getTaskOffTrackSubject()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_OFF_TRACK_SUBJECT_PROPERTY);
    }

    public static String getTaskInJeopardyBody()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_IN_JEOPARDY_BODY_PROPERTY);
    }

    public static String getTaskInJeopardySubject()
    {
        return getDatasetString(GatewayPropertyDefinitions.TASK_IN_JEOPARDY_SUBJECT_PROPERTY);
    }

    /**
     * Builds a new list on each call, so callers may modify it without affecting later calls.
     */
    public static List<Integer> getTaskWorkDays()
    {
        List<Integer> workDaysList = new ArrayList<Integer>();

        String workDays = getDatasetString(GatewayPropertyDefinitions.TASK_WORK_DAYS);
        // A null or whitespace-only dataset value falls back to the fixed list 2 to 6, giving five
        // entries.
        if (workDays == null || workDays.trim().length() == 0)
        {
            workDays = "2,3,4,5,6";
        }

        // StringTokenizer skips empty tokens, so "2,,3" yields [2, 3]; duplicates are kept in the
        // order given.
        StringTokenizer tokenizer = new StringTokenizer(workDays, ",");
        while (tokenizer.hasMoreTokens())
        {
            // Tokens are not trimmed, so a value such as "2, 3" makes parseInt throw
            // NumberFormatException for " 3".
            workDaysList.add(Integer.parseInt(tokenizer.nextToken()));
        }

        return workDaysList;
    }

    public static long getTaskWorkDaysStartAt()
    {
        // The default is used only when the dataset value is null. Matching the defaults to their
        // comments, 480 is 8 times 60 and 1020 is 17 times 60, so the values are minutes after
        // midnight.
        Long workDaysStartAt = getDatasetLong(GatewayPropertyDefinitions.TASK_WORK_DAYS_START_AT);
        if (workDaysStartAt == null)
        {
            workDaysStartAt = new Long(480); // 8am
        }
        return workDaysStartAt;
    }

    public static long getTaskWorkDaysEndAt()
    {
        Long workDaysEndAt = getDatasetLong(GatewayPropertyDefinitions.TASK_WORK_DAYS_END_AT);
        if (workDaysEndAt == null)
        {
            workDaysEndAt = new Long(1020); // 5pm
        }
        return workDaysEndAt;
    }

    public static int getTaskDurationDays()
    {
        // This and the other task getters below substitute a fixed default only for null; a stored
        // zero or negative value is returned as is.
        Integer taskDurationDays = getDatasetInteger(GatewayPropertyDefinitions.TASK_DURATION_DAYS_PROPERTY);
        if (taskDurationDays == null)
        {
            taskDurationDays = new Integer(5);
        }
        return taskDurationDays;
    }

    public static int getTaskJeopardyGraceDays()
    {
        Integer jeopardyGraceDays = getDatasetInteger(GatewayPropertyDefinitions.TASK_JEOPARDY_GRACE_DAYS_PROPERTY);
        if (jeopardyGraceDays == null)
        {
            jeopardyGraceDays = new Integer(2);
        }
        return jeopardyGraceDays;
    }

    public static int getTaskJeopardyZonePercentage()
    {
        Integer jeopardyZonePercentage = getDatasetInteger(GatewayPropertyDefinitions.TASK_JEOPARDY_ZONE_PERCENTAGE_PROPERTY);
        if (jeopardyZonePercentage == null)
        {
            jeopardyZonePercentage = new Integer(20);
        }
        return jeopardyZonePercentage;
    }

    public static int getTaskLeewayPercentage()
    {
        Integer leewayPercentage = getDatasetInteger(GatewayPropertyDefinitions.TASK_LEEWAY_PERCENTAGE_PROPERTY);
        if (leewayPercentage == null)
        {
            leewayPercentage = new Integer(30);
        }
        return leewayPercentage;
    }

    public static int getTaskMaximumLeewayDays()
    {
        Integer maximumLeewayDays = getDatasetInteger(GatewayPropertyDefinitions.TASK_MAXIMUM_LEEWAY_DAYS_PROPERTY);
        if (maximumLeewayDays == null)
        {
            maximumLeewayDays = new Integer(5);
        }
        return maximumLeewayDays;
    }

    public static String getVSMIdCategoryPrefix()
    {
        return getDatasetString(GatewayPropertyDefinitions.VSM_ID_CATEGORY_PREFIX);
    }

    public static boolean getVSMIdEnablePadding()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.VSM_ID_ENABLE_PADDING);
    }

    public static String getVSMIdGenerator()
    {
        return getDatasetString(GatewayPropertyDefinitions.VSM_ID_GENERATOR);
    }

    public static String getVSMIdRegionPrefix()
    {
        return getDatasetString(GatewayPropertyDefinitions.VSM_ID_REGION_PREFIX);
    }

    public static Integer getVSMIdLength()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.VSM_ID_LENGTH);
    }

    public static String getVSMIdSupplierPrefix()
    {
        return getDatasetString(GatewayPropertyDefinitions.VSM_ID_SUPPLIER_PREFIX);
    }

    public static String getProjectStatusChangedBody()
    {
        return getDatasetString(GatewayPropertyDefinitions.PROJECT_STATUS_CHANGED_BODY);
    }

    public static String getProjectStatusChangedSubject()
    {
        return getDatasetString(GatewayPropertyDefinitions.PROJECT_STATUS_CHANGED_SUBJECT);
    }

    public static String getServerName()
    {
        return getDatasetString(GatewayPropertyDefinitions.SSO_SERVER_NAME);
    }

    public static String getServerUrlPrefix()
    {
        return getDatasetString(GatewayPropertyDefinitions.SSO_SERVER_URL_PREFIX);
    }

    public static String getHierarchyDefaultLanguage()
    {
        return getDatasetString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_DEFAULT);
    }

    public static String getHierarchyLanguage1()
    {
        return getDatasetString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_1);
    }

    public static String getHierarchyLanguage2()
    {
        return getDatasetString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_2);
    }

    public static String getHierarchyLanguage3()
    {
        return getDatasetString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_3);
    }

    public static String getHierarchyLanguage4()
    {
        return getDatasetString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_4);
    }

    /**
     * Substring match: with a list of "D&B,Equifax", both names match, and any list text
     * containing a name counts as a match for it. A null list gives false.
     */
    public static boolean isDiscoveryProvider(String providerName)
    {
        if (DISOVERY_PROVIDER != null)
        {
            return DISOVERY_PROVIDER.contains(providerName);
        }
        return false;
    }

    public static boolean shouldAuthenticateExternalUsers()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.AUTHENTICATE_EXTERNAL_USERS);
    }

    public static boolean shouldAuthenticateInternalUsers()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.AUTHENTICATE_INTERNAL_USERS);
    }

    public static boolean isSupplierSelfRegistrationEnabled()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.SUPPLIER_SELF_REGISTRATION_ENABLED);
    }

    /**
     * Decrypted per call like the discovery passwords; null passes through unchanged.
     */
    public static String getECMSharedSecret()
    {
        String password = getDatasetString(GatewayPropertyDefinitions.ECM_SHARED_SECRET);
        if (password != null)
        {
            password = TEA.getInstance().decrypt(password);
        }
        return password;
    }

    public static int getInactivityTimeoutCountdown()
    {
        return getDatasetInteger(GatewayPropertyDefinitions.INACTIVITY_TIMEOUT_COUNTDOWN);
    }

    public static boolean isECMAccessEnabledForExternalUsers()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.ECM_EXTERNAL_USER_ACCESS_ENABLED);
    }

    public static boolean isTermsOfUseEnabledForExternalUser()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USERS);
    }

    public static boolean isTermsOfUseEnabledForInternalUser()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_ENABLE_FOR_INTERNAL_USERS);
    }

    public static boolean isShowEachtimeTermsOfUseForExternalUser()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USERS);
    }

    public static boolean isShowEachtimeTermsOfUseForInternalUser()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USERS);
    }

    /**
     * Builds INDEX_SERVER_HOME/collection1/conf using the platform separator. If the home property
     * was unset, string concatenation turns the null into the text "null", giving a relative path
     * starting with that word.
     */
    public static File getSolrConfDirectory()
    {
        String sep = File.separator;
        String confDir = INDEX_SERVER_HOME + sep + "collection1";
        return new File(confDir, "conf");
    }

    /**
     * Decrypts the field captured at class load on each call; a null secret is returned as null
     * without calling decrypt.
     */
    public static String getOAuthClientSecret(){
        String secret = OAUTH_CLIENT_SECRET;
        if(secret != null){
            secret = TEA.getInstance().decrypt(secret);
        }
        return secret;
    }

    /**
     * Hook that the superclass is expected to invoke when it reassigns constants; it refreshes the
     * snapshot fields from this instance's own getBoolean, getInteger and getString.
     */
    @Override
    protected void reassignConstants()
    {
        // Superclass constants are reassigned first, so anything they set is in place before the
        // gateway fields are read.
        super.reassignConstants();
        SUPPLIER_SELF_REGISTRATION_ENABLED = getBoolean(GatewayPropertyDefinitions.SUPPLIER_SELF_REGISTRATION_ENABLED);
        SUPPLIER_MINIMUM_MATCHING_TERMS = getInteger(GatewayPropertyDefinitions.SUPPLIER_MINIMUM_MATCHING_TERMS);
        BRANDING_CACHE_MAX_AGE = getInteger(GatewayPropertyDefinitions.BRANDING_CACHE_MAX_AGE);
        SUPPLIER_MATCHING_BOOST_ATTRIBUTE = getString(GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE);
    }

    public static String getSignerCertificateExpirationDate()
    {
        return getDatasetString(GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE);
    }

    public static String getIdPEntityId()
    {
        return getDatasetString(GatewayPropertyDefinitions.IDP_ENTITY_ID);
    }

    /**
     * Both comparisons use equalsIgnoreCase on the constant, so a null system property simply
     * fails the match. Only type SAML together with provider Core, in any letter case, disables
     * custom SSO; every other combination, including both unset, enables it.
     */
    public static boolean isCustomSSOEnabled()
    {
        if("SAML".equalsIgnoreCase(MELNENIX_SSO_AUTHENTICATION_TYPE) && "Core".equalsIgnoreCase(MELNENIX_SSO_AUTHENTICATION_CONFIGURATION_PROVIDER))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Dataset flag consulted only when custom SSO is off; it decides between building a SAML login
     * URL and returning null.
     */
    public static boolean isCoreSAML2Enabled()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.ENABLE_SAML2);
    }

    /**
     * When false, the stored login URL is returned with no SP entity id parameter.
     */
    public static boolean getSendSPEntityIDToIdP()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.SEND_SP_ENTITY_ID_TO_IDP);
    }

    /**
     * Controls whether the entity id is URL-encoded as UTF-8 before being appended.
     */
    public static boolean getEncodeSPEntityId()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.URL_ENCODE_SP_ENTITY_IDP);
    }

    /**
     * Name of the query parameter that carries the SP entity id; an empty value suppresses the
     * parameter entirely.
     */
    public static String getIdPUrlSPParam()
    {
        return getDatasetString(GatewayPropertyDefinitions.SAML2_IDP_URL_PARTNER_PARAM_NAME);
    }

    public static boolean shouldApplyRLSToClosestMatchSuppliers()
    {
        return getDatasetBoolean(GatewayPropertyDefinitions.APPLY_RLS_TO_CLOSESTMATCH_SUPPLIERS);
    }
}
