/*
 * Loads application configuration rows from the PROPERTY table and publishes them as public static
 * fields, an in-memory main map and a map of custom properties. The shared instance comes from
 * RegistryManager. Static initialization calls reload(), which asks Dataset to reload its
 * properties, broadcasts RELOAD_PROPERTIES and then installs the Log4J log provider.
 * reloadProperties() sorts each row into the main map or the custom map. Only an instance without
 * an _aaId then reassigns the static fields, fires per-property change events and notifies the
 * shared listener list. The many static getters below skip the cached maps and read each value
 * through Dataset on every call.
 */
package com.jalvolio.config;

import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.app.security.antivirus.AntiVirusHelper;
import com.jalvolio.app.security.whitelisting.AttachmentWhiteListingHelper;
import com.jalvolio.config.property.log.LogSQLProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.log.log4j.Log4JLogServiceProvider;
import com.jalvolio.model.Dataset;
import com.jalvolio.model.Property;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.sso.SSOAdapter;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.filter.compress.CompressionFilter;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.TEA;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ApplicationProperties {
    /**
     * Static fields are initialized in textual order, so this is set before the static block
     * further down runs reload(), which dereferences s_instance.
     */
    private final static ApplicationProperties s_instance = RegistryManager.getInstance().getProperties();

    /**
     * These fields keep their Java defaults (null, 0, false) until reassignConstants runs during a
     * reload of an instance with no _aaId. After that they are overwritten on every such reload.
     */
    public static String AUTHENTICATION_CHANGE_PASSWORD_TARGET;
    public static String AUTHENTICATION_HASHING_ALGORITHM;
    public static String AUTHENTICATION_PASSWORD_ATTRIBUTE;
    public static String AUTHENTICATION_PASSWORD_COMPARATOR;
    public static String AUTHENTICATION_SALT;
    public static String AUTHENTICATION_STRATEGY;
    public static String AUTHENTICATION_PROVIDER_URL;
    public static String AUTHENTICATION_SECURITY_AUTHENTICATION;
    public static String AUTHENTICATION_SECURITY_PRINCIPAL;
    public static String AUTHENTICATION_SECURITY_CREDENTIALS;
    public static String AUTHENTICATION_JAVA_NAMING_FACTORY_INITIAL;
    /**
     * This must stay declared above LTPA_TIMEOUT. It is not final, so if getLtpaTimeout ran before
     * this initializer it would read 0 instead of 120.
     */
    public static int LTPA_TIMEOUT_DEFAULT=120;
    /**
     * Computed once during class initialization from a JVM system property, and never refreshed by
     * any reload.
     */
    public static int LTPA_TIMEOUT = getLtpaTimeout();
    public static int DAYS_WORTH_OF_JOBS_TO_KEEP;
    public static String JOB_SERVER_CUSTOM_JOBS;
    public static int JOB_THREAD_COUNT;
    public static String LDAP_USER_IDENTIFIER_ATTRIBUTE;
    public static boolean LDAP_SEARCH_RECURSIVELY;
    public static String LDAP_USER_IDENTIFIER_VALUE;
    public static String LDAP_USER_ROOT;
    public static String LDAP_USERNAME_ATTRIBUTE;
    public static String LDAP_USERNAME_ROOT;
    public static int LOG_FILE_SIZE;
    public static String LOG_FORMAT;
    public static boolean LOG_SQL;
    public static String LOG_SQL_STRING;
    public static boolean LOG_TO_CONSOLE;
    public static boolean LOG_TO_FILE;
    public static String LOG4J_PROPERTIES;
    public static int NUM_LOG_FILES;
    public static String UDP_ATTRIBUTE_MAP;
    public static String UDP_DISABLED_FIELDS;
    public static String UDP_HIDDEN_FIELDS;
    public static String UDP_PROVIDER;
    public static boolean UDP_UPDATE_UPON_LOGIN;
    public static String UDP_USER_DETAIL_MESSAGE;
    public static String UDP_UNAVAILABLE_USER_ACTION;
    public static String WORKFLOW_PENDING_USER1;
    public static String WORKFLOW_APPROVED_ALL;
    public static String WORKFLOW_APPROVED;
    public static String ALTERNATE_MAIL_HOST;
    public static String MAIL_HOST;
    public static int MAIL_SOCKET_IO_TIMEOUT;
    public static String MAIL_SUBJECT_TAG;
    public static int MAIL_CONNECTION_TIMEOUT;
    public static String ERROR_EMAIL;
    public static boolean USE_ALTERNATE_HEADERS;
    public static boolean IS_CLARITY_ENABLED;
    public static int DOWNLOAD_THRESHOLD;
    public static int REPORT_COLUMN_THRESHOLD;
    public static int INTERACTIVE_REPORT_THRESHOLD;
    public static int JOB_REPORT_THRESHOLD;
    public static int USER_SUSPENSION_DURATION;
    public static int USER_DELETION_DURATION;
    public static int MAX_INACTIVE_INTERVAL;
    public static int SESSION_DAYS_TO_RETAIN;
    public static int TEMPORARY_PASSWORD_MINUTES;
    public static File CAM_UNZIP_EXECUTABLE;
    public static File PK_UNZIP_EXECUTABLE;
    public static boolean SESSION_FAILOVER_ENABLED;
    public static Integer COMPRESSION_THRESHOLD;
    public static boolean DEMO_MODE;
    public static boolean ENABLE_COMPRESSION;
    public static boolean ENABLE_RESPONSE_TIME_STORAGE;
    public static boolean ENABLE_TRANSLATION;
    public static boolean GENERATE_RENDER_IDS;
    public static boolean MULTI_CUSTOMER_ENABLED;
    public static Integer PERCENTILE_THRESHOLD_FIRST;
    public static Integer PERCENTILE_THRESHOLD_SECOND;
    public static Integer PERCENTILE_THRESHOLD_THIRD;
    public static Integer PERCENTILE_THRESHOLD_FOURTH;

    public static boolean ALLOW_MULTI_CUSTOMER_URL_FOR_ALL;

    public static int SQL_QUERY_DOWNLOAD_LIMIT;

    public static String TECH_SUPPORT_USER_ID;

    /**
     * Written by reloadLanguageConstants, which compares the old count with the new one to decide
     * whether cached translated text must be reset.
     */
    public static int LANGUAGE_COUNT; // cache the number of languages

    /**
     * True only when exactly one language is enabled and multi-customer mode is off. The initial
     * false is in place before the static block's reload runs.
     */
    public static boolean CAN_CACHE_TRANSLATIONS = false;
    public static boolean SHOULD_TRANSLATE = true;
    /**
     * This class never assigns it. shouldListenToList simply returns its current value.
     */
    public static boolean SHOULD_LISTEN_TO_LIST = false;

    public static String INDEX_BUILDER_JOB_CLASS_NAME = "com.jalvolio.search.IndexBuilderJob";

    public static boolean SUBMODULE_DASHBOARDS_ENABLED = false;

    public static String CUSTOM_COLOR_CLASS_NAME; //read from LOTS property CUSTOM_COLOR_CLASS_NAME in the DB.
    public static String CUSTOM_FONT_CLASS_NAME; //read from LOTS property CUSTOM_FONT_CLASS_NAME in the DB.

    public static String REST_SERVLET_INFO_REPONSE = "<response>\n<status>success</status>\n<info>[info]</info>\n</response>";
    public static String REST_SERVLET_ERROR_RESPONSE = "<response>\n<status>error</status>\n<info>[error]</info>\n</response>";

    /**
     * Built by getList, so it is a fixed-size Arrays.asList view. Calling add or remove on it
     * throws UnsupportedOperationException, and its entries are not trimmed.
     */
    public static List<String> ATTACHMENTS_ALLOWED_MIME_TYPES;
    public static String ATTACHMENTS_ALLOWED_FILE_EXT;
    public static String ATTACHMENTS_ANTI_VIRUS_SERVER_NAME;
    public static int ATTACHMENTS_ANTI_VIRUS_SERVER_PORT;
    public static int ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT;
    public static Boolean EXTERNAL_AUTHENTICATION_FOR_USERS;

    public static String GPG_EXECUTABLE_PATH;

    /**
     * Reads the "ltpa.timeout" system property, falling back to the default when it is missing,
     * not a number or not greater than 10.
     */
    private static int getLtpaTimeout() {
        // Starts at the default so that every failure path below returns 120.
        int ret = LTPA_TIMEOUT_DEFAULT;;
        String prop = System.getProperty("ltpa.timeout");
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing property
            // falls back like a malformed one. Examples: "300" gives 300, "5" gives 120 through
            // the check below, and "abc" gives 120 through the catch.
            ret = Integer.parseInt(prop);
            if(ret<=10){
                ret = LTPA_TIMEOUT_DEFAULT;
            }
        } catch(NumberFormatException ignore) {
        }
        return ret;
    }

    /**
     * Lazily filled cache of custom property names used by getCustomPropertiesQuery. It is read
     * and written only on s_instance, and reload(..., true) sets it back to null.
     */
    private ArrayList<String> _customPropNames = null;
    /**
     * Only s_instance's list is used, both by addListener and removeListener and by the
     * notification loop in reloadProperties.
     */
    private ArrayList<ApplicationPropertiesListener> _listeners = new ArrayList<ApplicationPropertiesListener>();
    /**
     * Volatile so that other threads see the map reference that reloadProperties swaps in. Each
     * reload replaces the map object rather than clearing it.
     */
    private volatile RMProperties _props;
    private volatile RMProperties _customProps;
    /**
     * Null for the instance that drives the static fields. Otherwise the text after its last "-"
     * must parse as a long configuration id.
     */
    private String _aaId;

    /**
     * Every time properties are reloaded, we assign the constants, this method merely ensures those values have been
     * loaded.
     */
    public static synchronized void load() {
       // do nothing method to run static initializer
    }

    static {
        // reload() runs before the log provider is installed, so logging set up by this class only
        // exists after the first property load completes.
        reload();

        Logger.setLogServiceProvider(new Log4JLogServiceProvider());
    }

    /**
     * @see #reload(boolean, boolean)
     */
    public static synchronized void reload() {
        // Broadcasts the reload event but keeps the cached custom property names.
        reload(true, false);
    }

    /**
     * Reloads the dataset properties, optionally broadcasting the reload event and clearing the cached
     * custom property names.
     */
    public static synchronized void reload(boolean notify, boolean reloadCustomProperties) {
        Dataset.getInstance().reloadProperties();

        if (notify) {
            EventType.RELOAD_PROPERTIES.broadcast();
        }

        if (reloadCustomProperties) {
            // Clearing the cache forces the next getCustomPropertiesQuery to rebuild the name list
            // from the custom map of that moment.
            s_instance._customPropNames = null;
        }
    }

    /**
     * With no _aaId this instance reads configuration 1 and is the kind that updates the static
     * fields and fires events.
     */
    public ApplicationProperties() {
        this(null);
    }

    public ApplicationProperties(String aaId) {
        _aaId = aaId;
    }


    /**
     * Loads all properties directly from the database.
     */
    public void reloadProperties() {
        // Both maps are filled as new maps and swapped in once complete, so the change check below
        // compares against the previously loaded values.
        RMProperties oldProps = _props;
        // Rows are collected into fresh maps and swapped in only at the end. Until then, readers
        // keep seeing the complete old maps, and oldProps stays available for change detection.
        RMProperties newProps = new RMProperties();
        RMProperties newCustomProps = new RMProperties();

        // Configuration 1 is used when there is no _aaId.
        long configId = 1;
        if(_aaId!=null) {
            int index = _aaId.lastIndexOf("-");
            // Example: "abc-7" gives lastIndexOf 3, then substring "7", then configId 7. With no
            // "-", the index is -1 and the whole string must parse. A non-numeric tail throws
            // NumberFormatException before any query runs.
            configId = Long.parseLong(_aaId.substring(index + 1));
        }
        StringBuffer sql = new StringBuffer();
        // configId is a long, so only its digits are appended to the statement.
        sql.append("SELECT PROP_NAME, CURRENT_VALUE, TYPE, ORIG_VALUE FROM PROPERTY WHERE CONFIGURATION_ID = ");
        sql.append(configId);

        ResultSet props = JDBCUtil.executeQuery(sql.toString());
        int numProps = props.getRowCount();

        ArrayList<PropertyDefinition> changedProperties = new ArrayList<PropertyDefinition>();

        for (int i = 0; i < numProps; i++) {
            Row prop = props.getRow(i);
            String name = prop.getString("PROP_NAME");
            String currentValue = prop.getString("CURRENT_VALUE");
            String originalValue = prop.getString("ORIG_VALUE");

            // Matched ignoring case and stored before the definition lookup, so this row is never
            // reported as changed and never gets an original value recorded.
            if (name.equalsIgnoreCase("$JALVOLIO_HOME")) {
                newProps.setProperty(name, currentValue);
                continue;
            }
            PropertyDefinition propDef = PropertyManager.getInstance().getProperty(name);
            // Rows with these prefixes go to the main map even if they have a definition. They
            // skip change detection and setOriginalValue.
            if (name.toLowerCase().startsWith("lots.invoiceformat.")
                    || name.toLowerCase().startsWith("lots.invoicereader.")
                    || name.toLowerCase().startsWith("lots.persistent.")) {
                newProps.setProperty(name, currentValue);
            } else if (propDef != null) {
                // Read before the new value is stored so the comparison below sees what was in
                // memory from the previous load.
                String inMemoryValue = oldProps == null ? null : oldProps.getString(name, null);

                newProps.setProperty(name, currentValue);
                // A property counts as changed on the first load, when it was absent before, or
                // when its value differs. Example: an old "5" and a new "5" is not a change, while
                // an old "5" and a new "6" is.
                if (oldProps == null || !oldProps.containsKey(name) || !ObjectUtil.equals(inMemoryValue, currentValue)) {
                    changedProperties.add(propDef);
                }
                // Recorded on the definition for any instance, including ones with an _aaId.
                propDef.setOriginalValue(originalValue);
            } else if(!name.startsWith("LOTS.log4j")) {
                newCustomProps.setProperty(name, currentValue);
            }
        }
        // _props must be set before reassignConstants runs. Its getters go through getProperties,
        // which would start another reloadProperties if _props were still null.
        _props = newProps;
        _customProps = newCustomProps;

        // Instances with an _aaId stop here, having only refreshed their own maps. The static
        // fields, events and listeners are left alone.
        if (_aaId == null) {
            // Constants are reassigned first so that change handlers and listeners reading the
            // static fields see the new values.
            reassignConstants();
            for (PropertyDefinition prop : changedProperties) {
                prop.firePropertyChanged();
            }

            // Iterates s_instance's listeners even when this is a different instance with a null
            // _aaId.
            for (ApplicationPropertiesListener l : s_instance._listeners) {
                l.propertiesChanged();
            }
        }
    }

    /**
     * Reassigns the static constants from the current property values.
     */
    protected void reassignConstants() {
        // Each typed getter falls back to the definition's default when the property is absent
        // from the main map.
        AUTHENTICATION_CHANGE_PASSWORD_TARGET = getString(PropertyDefinition.AUTHENTICATION_CHANGE_PASSWORD_TARGET);
        AUTHENTICATION_HASHING_ALGORITHM = getString(PropertyDefinition.AUTHENTICATION_HASHING_ALGORITHM);
        AUTHENTICATION_PASSWORD_ATTRIBUTE = getString(PropertyDefinition.AUTHENTICATION_PASSWORD_ATTRIBUTE);
        AUTHENTICATION_PASSWORD_COMPARATOR = getString(PropertyDefinition.AUTHENTICATION_PASSWORD_COMPARATOR);
        AUTHENTICATION_SALT = getString(PropertyDefinition.AUTHENTICATION_SALT);
        AUTHENTICATION_STRATEGY = getString(PropertyDefinition.AUTHENTICATION_STRATEGY);
        AUTHENTICATION_PROVIDER_URL = getString(PropertyDefinition.AUTHENTICATION_PROVIDER_URL);
        AUTHENTICATION_SECURITY_AUTHENTICATION = getString(PropertyDefinition.AUTHENTICATION_SECURITY_AUTHENTICATION);
        AUTHENTICATION_SECURITY_PRINCIPAL = getString(PropertyDefinition.AUTHENTICATION_SECURITY_PRINCIPAL);
        AUTHENTICATION_SECURITY_CREDENTIALS = getString(PropertyDefinition.AUTHENTICATION_SECURITY_CREDENTIALS);
        AUTHENTICATION_JAVA_NAMING_FACTORY_INITIAL = getString(PropertyDefinition.AUTHENTICATION_JAVA_NAMING_FACTORY_INITIAL);
        GPG_EXECUTABLE_PATH = getString(PropertyDefinition.GPG_EXECUTABLE_PATH);

        DAYS_WORTH_OF_JOBS_TO_KEEP = getInteger(PropertyDefinition.DAYS_WORTH_OF_JOBS_TO_KEEP);
        JOB_SERVER_CUSTOM_JOBS = getString(PropertyDefinition.JOB_SERVER_CUSTOM_JOBS);
        JOB_THREAD_COUNT = getInteger(PropertyDefinition.JOB_THREAD_COUNT);

        LDAP_USER_IDENTIFIER_ATTRIBUTE = getString(PropertyDefinition.LDAP_USER_IDENTIFIER_ATTRIBUTE);
        LDAP_SEARCH_RECURSIVELY = getBoolean(PropertyDefinition.LDAP_SEARCH_RECURSIVELY);
        LDAP_USER_IDENTIFIER_VALUE = getString(PropertyDefinition.LDAP_USER_IDENTIFIER_VALUE);
        LDAP_USER_ROOT = getString(PropertyDefinition.LDAP_USER_ROOT);
        LDAP_USERNAME_ATTRIBUTE = getString(PropertyDefinition.LDAP_USERNAME_ATTRIBUTE);
        LDAP_USERNAME_ROOT = getString(PropertyDefinition.LDAP_USERNAME_ATTRIBUTE);
        EXTERNAL_AUTHENTICATION_FOR_USERS = getBoolean(PropertyDefinition.EXTERNAL_AUTHENTICATION_FOR_USERS);

        LOG_FILE_SIZE = getInteger(PropertyDefinition.LOG_FILE_SIZE);
        LOG_FORMAT = getString(PropertyDefinition.LOG_FORMAT);
        // The raw text is kept alongside the boolean that LogSQLProperty derives from it.
        LOG_SQL_STRING = getString(PropertyDefinition.LOG_SQL);
        LOG_SQL = LogSQLProperty.parseValue(LOG_SQL_STRING);
        LOG_TO_CONSOLE = getBoolean(PropertyDefinition.LOG_TO_CONSOLE);
        LOG_TO_FILE = getBoolean(PropertyDefinition.LOG_TO_FILE);
        LOG4J_PROPERTIES = getString(PropertyDefinition.LOG4J_PROPERTIES);
        // Only a non-blank value is rewritten. A null or blank value is left as read.
        if (LOG4J_PROPERTIES != null && LOG4J_PROPERTIES.trim().length() > 0) {
            try {
                // getBytes uses the platform charset, while Properties.load(InputStream) decodes
                // ISO-8859-1, so non-ASCII characters may not survive.
                byte[] bytes = LOG4J_PROPERTIES.getBytes();

                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                Properties props = new Properties();
                // Properties.load treats single backslashes as escapes. So only doubled
                // backslashes in the stored text reach the replace step as real backslashes.
                props.load(bais);

                // The whole value is reduced to this one entry, and any other keys are discarded.
                // Example: stored "log4j.appender.R.File=C:\\logs\\a.log" loads as C:\logs\a.log
                // and becomes "log4j.appender.R.File=C:/logs/a.log". If the key is absent, path is
                // null, the catch prints the trace, and LOG4J_PROPERTIES keeps the raw text.
                String path = props.getProperty("log4j.appender.R.File");
                path=path.replace('\\', '/');
                LOG4J_PROPERTIES = "log4j.appender.R.File=" + path;
                // Writes the rewritten value into the in-memory map only, so later getString calls
                // return it. The database row is not changed by this call.
                setProperty(PropertyDefinition.LOG4J_PROPERTIES.getName(), LOG4J_PROPERTIES);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        NUM_LOG_FILES = getInteger(PropertyDefinition.NUM_LOG_FILES);

        UDP_ATTRIBUTE_MAP = getString(PropertyDefinition.UDP_ATTRIBUTE_MAP);
        UDP_DISABLED_FIELDS = getString(PropertyDefinition.UDP_DISABLED_FIELDS);
        UDP_HIDDEN_FIELDS = getString(PropertyDefinition.UDP_HIDDEN_FIELDS);
        UDP_PROVIDER = getString(PropertyDefinition.UDP_PROVIDER);
        UDP_UPDATE_UPON_LOGIN = getBoolean(PropertyDefinition.UDP_UPDATE_UPON_LOGIN);
        UDP_USER_DETAIL_MESSAGE = getString(PropertyDefinition.UDP_USER_DETAIL_MESSAGE);
        UDP_UNAVAILABLE_USER_ACTION = getString(PropertyDefinition.UDP_UNAVAILABLE_USER_ACTION);
        ALTERNATE_MAIL_HOST = getString(PropertyDefinition.ALTERNATE_MAIL_HOST);
        MAIL_CONNECTION_TIMEOUT = getInteger(PropertyDefinition.MAIL_CONNECTION_TIMEOUT);
        MAIL_HOST = getString(PropertyDefinition.MAIL_HOST);
        MAIL_SOCKET_IO_TIMEOUT = getInteger(PropertyDefinition.MAIL_SOCKET_IO_TIMEOUT);
        MAIL_SUBJECT_TAG = getString(PropertyDefinition.MAIL_SUBJECT_TAG);
        ERROR_EMAIL = getString(PropertyDefinition.ERROR_EMAIL);
        USE_ALTERNATE_HEADERS = getBoolean(PropertyDefinition.USE_ALTERNATE_HEADERS);
        IS_CLARITY_ENABLED = getBoolean(PropertyDefinition.IS_CLARITY_ENABLED);
        DOWNLOAD_THRESHOLD = getInteger(PropertyDefinition.DOWNLOAD_THRESHOLD);
        REPORT_COLUMN_THRESHOLD = getInteger(PropertyDefinition.REPORT_COLUMN_THRESHOLD);
        INTERACTIVE_REPORT_THRESHOLD = getInteger(PropertyDefinition.INTERACTIVE_REPORT_THRESHOLD);
        JOB_REPORT_THRESHOLD = getInteger(PropertyDefinition.JOB_REPORT_THRESHOLD);

        USER_SUSPENSION_DURATION = getInteger(PropertyDefinition.USER_SUSPENSION_DURATION);
        USER_DELETION_DURATION = getInteger(PropertyDefinition.USER_DELETION_DURATION);
        MAX_INACTIVE_INTERVAL = getInteger(PropertyDefinition.MAX_INACTIVE_INTERVAL);
        // Only negative values fall back to the default. Zero is kept as configured.
        if (MAX_INACTIVE_INTERVAL < 0) {
            MAX_INACTIVE_INTERVAL = PropertyDefinition.MAX_INACTIVE_INTERVAL.getDefaultInt();
        }
        SESSION_DAYS_TO_RETAIN = getInteger(PropertyDefinition.SESSION_DAYS_TO_RETAIN);

        // If reading the lifetime throws NumberFormatException, the lifetime becomes 0 rather than
        // aborting the reassignment.
        try {
            TEMPORARY_PASSWORD_MINUTES = getInteger(PropertyDefinition.TEMPORARY_PASSWORD_LIFETIME);
        } catch (NumberFormatException e) {
            TEMPORARY_PASSWORD_MINUTES = 0;
        }

        // Reset to null first so that removing the setting clears a File left over from the
        // previous reload.
        CAM_UNZIP_EXECUTABLE = null;
        if (getString(PropertyDefinition.CAM_UNZIP_EXECUTABLE) != null) {
            CAM_UNZIP_EXECUTABLE = new File(getString(PropertyDefinition.CAM_UNZIP_EXECUTABLE));
        }

        PK_UNZIP_EXECUTABLE = null;
        if (getString(PropertyDefinition.PK_UNZIP_EXECUTABLE) != null) {
            PK_UNZIP_EXECUTABLE = new File(getString(PropertyDefinition.PK_UNZIP_EXECUTABLE));
        }

        SESSION_FAILOVER_ENABLED = getBoolean(PropertyDefinition.SESSION_FAILOVER_ENABLED);

        ALLOW_MULTI_CUSTOMER_URL_FOR_ALL = getBoolean(PropertyDefinition.ALLOW_MULTI_CUSTOMER_URL_FOR_ALL);

        DEMO_MODE = getBoolean(PropertyDefinition.DEMO_MODE);
        ENABLE_TRANSLATION = getBoolean(PropertyDefinition.ENABLE_TRANSLATION);
        MULTI_CUSTOMER_ENABLED = getBoolean(PropertyDefinition.MULTI_CUSTOMER_ENABLED);

        SQL_QUERY_DOWNLOAD_LIMIT = getInteger(PropertyDefinition.SQL_QUERY_DOWNLOAD_LIMIT);
        TECH_SUPPORT_USER_ID = getString(PropertyDefinition.TECH_SUPPORT_USER);

        COMPRESSION_THRESHOLD = getInteger(PropertyDefinition.COMPRESSION_THRESHOLD);
        ENABLE_COMPRESSION = getBoolean(PropertyDefinition.ENABLE_COMPRESSION);
        // The compression filter receives the new threshold and enabled flag on every reload, not
        // just at startup.
        CompressionFilter.setThreshold(COMPRESSION_THRESHOLD);
        CompressionFilter.setEnabled(ENABLE_COMPRESSION);

        ENABLE_RESPONSE_TIME_STORAGE = getBoolean(PropertyDefinition.ENABLE_RESPONSE_TIME_STORAGE);
        // Taken from SystemProperties rather than from the PROPERTY rows.
        GENERATE_RENDER_IDS = SystemProperties.GENERATE_RENDER_IDS;

        PERCENTILE_THRESHOLD_FIRST = getInteger(PropertyDefinition.PERCENTILE_THRESHOLD_FIRST);
        PERCENTILE_THRESHOLD_SECOND = getInteger(PropertyDefinition.PERCENTILE_THRESHOLD_SECOND);
        PERCENTILE_THRESHOLD_THIRD = getInteger(PropertyDefinition.PERCENTILE_THRESHOLD_THIRD);
        PERCENTILE_THRESHOLD_FOURTH = getInteger(PropertyDefinition.PERCENTILE_THRESHOLD_FOURTH);

        CUSTOM_COLOR_CLASS_NAME = getString(PropertyDefinition.CUSTOM_COLOR_CLASS_NAME);
        CUSTOM_FONT_CLASS_NAME = getString(PropertyDefinition.CUSTOM_FONT_CLASS_NAME);

        ATTACHMENTS_ALLOWED_FILE_EXT = getString(PropertyDefinition.ATTACHMENTS_ALLOWED_FILE_EXT);
        ATTACHMENTS_ALLOWED_MIME_TYPES = getList(PropertyDefinition.ATTACHMENTS_ALLOWED_MIME_TYPES);
        ATTACHMENTS_ANTI_VIRUS_SERVER_NAME = getString(PropertyDefinition.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
        ATTACHMENTS_ANTI_VIRUS_SERVER_PORT = getInteger(PropertyDefinition.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
        ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT = getInteger(PropertyDefinition.ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT);

        // Both helpers are reset only after the attachment fields above hold the new values.
        AttachmentWhiteListingHelper.getInstance().reset();
        AntiVirusHelper.getInstance().reset();

        // Runs last because it reads MULTI_CUSTOMER_ENABLED and ENABLE_TRANSLATION, both assigned
        // above.
        reloadLanguageConstants();
    }

    /**
     * Goes through getProperties, so it loads the map first if needed. The change lives only in
     * memory and is lost on the next reloadProperties, which builds new maps.
     */
    public void setProperty(String name, String value) {
        getProperties().setProperty(name, value);
    }

    /**
     * Recomputes the language constants from the enabled languages and resets the translated text
     * when cached translations are no longer valid.
     */
    public static void reloadLanguageConstants() {
        // Each call queries the LANGUAGE table for the enabled languages.
        ResultSet languages = JDBCUtil.executeQuery("SELECT NAME FROM LANGUAGE WHERE ENABLED = 1");
        // The previous values are captured before being overwritten so the reset check at the end
        // can detect any change.
        boolean canCacheTranslations = CAN_CACHE_TRANSLATIONS;
        boolean shouldTranslate = SHOULD_TRANSLATE;
        int languageCount = LANGUAGE_COUNT;

        LANGUAGE_COUNT = languages.getRowCount();

        if (LANGUAGE_COUNT == 1 && !MULTI_CUSTOMER_ENABLED) {
            CAN_CACHE_TRANSLATIONS = true;
        } else {
            CAN_CACHE_TRANSLATIONS = false;
        }

        boolean englishEnabled = false;

        // Stops at the first row whose name equals "English", ignoring case.
        for (int i = 0; i < languages.getRowCount(); i++) {
            Row row = languages.getRow(i);
            if (row.getString("NAME").equalsIgnoreCase("English")) {
                englishEnabled = true;

                break;
            }
        }

        // no translation when english is the only enabled language and translation is disabled, or no language is enabled
        if (englishEnabled && LANGUAGE_COUNT == 1 && !ENABLE_TRANSLATION || LANGUAGE_COUNT == 0) {
            // && binds tighter than ||, so translation is off when English is the single enabled
            // language with translation disabled, or when no language is enabled. Example: only
            // English with ENABLE_TRANSLATION false gives false, and English plus French gives
            // true.
            SHOULD_TRANSLATE = false;
        }
        else {
            SHOULD_TRANSLATE = true;
        }

        // A reset happens only when caching was on before and caching turned off, the translate
        // flag flipped, or the language count changed. Example: 1 language becoming 2 turns
        // caching off and triggers the reset.
        if (canCacheTranslations) {
            if (!CAN_CACHE_TRANSLATIONS || SHOULD_TRANSLATE != shouldTranslate || languageCount != LANGUAGE_COUNT) {
                try {
                    Message.resetTranslatedText();
                } catch (RMException e) {
                    // The checked RMException is wrapped so that this method can be called without
                    // a throws clause.
                    throw new RMRuntimeException(e);
                }
            }
        }
    }

    public static synchronized void addListener(ApplicationPropertiesListener l) {
        // Duplicates by equals are ignored, so registering a listener twice still notifies it
        // once.
        if (!s_instance._listeners.contains(l)) {
            s_instance._listeners.add(l);
        }
    }

    public static synchronized void removeListener(ApplicationPropertiesListener l) {
        s_instance._listeners.remove(l);
    }

    /**
     * Finds all properties that begin with the given name prefix, ignoring case.
     */
    public Map<String, String> getPropertiesStartingWith(String prefix) {
        // Only the prefix is upper-cased here. Each key is upper-cased for the comparison but
        // returned with its original case. Example: "lots.invoice" matches "LOTS.InvoiceFormat.x".
        // Only the main map is searched, not the custom map.
        prefix = prefix.toUpperCase();

        Map<String, String> properties = new HashMap<String, String>();

        RMProperties props = getProperties();
        for (Object propName : props.keySet()) {
            if (propName.toString().toUpperCase().startsWith(prefix)) {
                properties.put(propName.toString(), props.getProperty(propName.toString()));
            }
        }

        return properties;
    }

    protected final String getString(PropertyDefinition prop) {
        // The definition's name is the key and its default is used when the key is missing.
        return getProperties().getString(prop.getName(), prop.getDefaultString());
    }

    protected final boolean getBoolean(PropertyDefinition prop) {
        return getProperties().getBoolean(prop.getName(), prop.getDefaultBoolean());
    }

    protected Integer getInteger(PropertyDefinition prop) {
        return getProperties().getInt(prop.getName(), prop.getDefaultInt());
    }

    protected Long getLong(PropertyDefinition prop) {
        // Reads a long value, passing the definition's int default as the fallback.
        return getProperties().getLong(prop.getName(), prop.getDefaultInt());
    }

    /**
     * Returns the loaded properties, loading them from the database on first use.
     */
    private synchronized RMProperties getProperties() {
        if (_props == null) {
            reloadProperties();
        }
        return _props;
    }

    static Object getValue(PropertyDefinition prop) {
        // Reads s_instance's map directly, without the lazy load of getProperties. An empty string
        // counts as unset and yields the definition's default.
        Object value = s_instance._props.get(prop.getName());
        if (value == null || "".equals(value)) {
            value = prop.getDefault();
        }

        return value;
    }

    /**
     * Returns the map object as of the last reload. A later reload swaps in a new object rather
     * than updating this one.
     */
    public static RMProperties getCustomProperties() {
        return s_instance._customProps;
    }

    /**
     * Builds a query for the custom properties of the default configuration, ordered by name.
     */
    public static ObjectQuery<Property> getCustomPropertiesQuery() {
        // The name list is built once from the custom map and reused until reload(..., true)
        // clears it, so a plain reload() leaves stale names in place.
        if (s_instance._customPropNames == null) {
            s_instance._customPropNames = new ArrayList<String>();

            for (Object propName : s_instance._customProps.keySet()) {
                s_instance._customPropNames.add(propName.toString());
            }
        }
        // Always filters on configuration 1, whatever instance loaded the custom map, and sorts by
        // name ascending.
        ObjectQuery<Property> query = Property.select().where(Property.PROP_NAME.isContainedIn(s_instance._customPropNames).and(Property.CONFIGURATION_ID.isEqualTo(new Long(1)))).orderBy(Property.PROP_NAME, SortDirection.ASCENDING);
        // named, as the query of the custom properties' table, which lists its queries by name
        query.setName(Message.CUSTOM);
        return query;
    }

    /**
     * Returns the value of a Dataset system property.
     * @param prop is the system property to return the value for
     */
    public static String getDatasetString(PropertyDefinition prop) {
        return Dataset.getInstance().getString(prop);
    }

    /**
     * Returns the value of a Dataset system property.
     * @param prop is the system property to return the value for
     */
    public static Integer getDatasetInteger(PropertyDefinition prop) {
        // Returns null when the value is unset. Non-numeric text throws NumberFormatException from
        // Integer.parseInt.
        String value = getDatasetString(prop);
        if (value != null) {
            return Integer.parseInt(value);
        }

        return null;
    }

    /**
     * Returns the value of a Dataset system property.
     * @param prop is the system property to return the value for
     */
    public static Long getDatasetLong(PropertyDefinition prop) {
        String value = getDatasetString(prop);
        if (value != null) {
            // Same rules as getDatasetInteger, parsed as a long.
            return Long.parseLong(value);
        }

        return null;
    }

    /**
     * Returns the value of a Dataset system property.
     * @param prop is the system property to return the value for
     */
    protected static boolean getDatasetBoolean(PropertyDefinition prop) {
        String value = getDatasetString(prop);
        // Only "true", ignoring case, yields true. Null, "yes", "1" and any other text yield
        // false.
        if (value != null && value.equalsIgnoreCase("true")) {
            return true;
        }

        return false;
    }

    public String getString(String name, String defaultValue) {
        return getProperties().getString(name, defaultValue);
    }

    public boolean containsKey(String name) {
        return getProperties().containsKey(name);
    }

    public static ApplicationProperties getDefaultInstance() {
        return s_instance;
    }

    public static ApplicationProperties createInstance(String aaId) {
        // Building the instance is left to RegistryManager, passing the configuration id text
        // unchanged.
        return RegistryManager.getInstance().createProperties(aaId);
    }

    public static boolean isOverridden(PropertyDefinition prop) {
        return Dataset.getInstance().isOverridden(prop);
    }

    public static String getAuthenticationProvider() {
        return getDatasetString(PropertyDefinition.AUTHENTICATION_PROVIDER);
    }

    public static String getAuthenticationChangePasswordHtml() {
        return getDatasetString(PropertyDefinition.AUTHENTICATION_CHANGE_PASSWORD_HTML);
    }

    public static String getAuthenticationChangePasswordUrl() {
        return getDatasetString(PropertyDefinition.AUTHENTICATION_CHANGE_PASSWORD_URL);
    }

    public static boolean shouldDisplayChangePassword() {
        return getDatasetBoolean(PropertyDefinition.AUTHENTICATION_DISPLAY_CHANGE_PASSWORD);
    }

    public static boolean ShowBatchTrackingProperty() {
        return getDatasetBoolean(PropertyDefinition.SHOW_BATCH_TRACKING);
    }

    /**
     * Instantiates the configured SSO adapter, or returns null when none is configured or it cannot be created.
     */
    public static SSOAdapter getSSOAdapter() {
        // Returns null when no adapter class is configured.
        String ssoAdapter = getDatasetString(PropertyDefinition.SSO_ADAPTER);

        if (ssoAdapter != null) {
            try {
                // Instantiation failures reported as RMException are printed and the method
                // returns null.
                return (SSOAdapter)ClassUtil.newInstance(ssoAdapter);
            } catch (RMException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String getSSOEnabledApplications() {
        return getDatasetString(PropertyDefinition.SSO_ENABLED_APPLICATIONS);
    }

    public static boolean isCertificateEmbeddedWithSAML() {
        return getDatasetBoolean(PropertyDefinition.SSO_CERTIFICATE_EMBEDDED_WITH_SAML);
    }

    public static String getSSOKeystoreLocation() {
        return getDatasetString(PropertyDefinition.SSO_KEYSTORE_LOCATION);
    }

    public static String getSSOKeystorePassword() {
        String password = getDatasetString(PropertyDefinition.SSO_KEYSTORE_PASSWORD);
        if (password != null) {
            // Decrypted only when a value is present, so an unset password stays null.
            password = TEA.getInstance().decrypt(password);
        }

        return password;
    }

    public static String getSAMLAssertionParamName() {
        return getDatasetString(PropertyDefinition.SSO_SAML_ASSERTION_PARAM_NAME);
    }

    public static boolean shouldValidateAgainstSystemTime() {
        return getDatasetBoolean(PropertyDefinition.SSO_VALIDATE_AGAINST_SYSTEM_TIME);
    }

    public static boolean shouldValidateForAssertionId() {
        return getDatasetBoolean(PropertyDefinition.SSO_VALIDATE_FOR_ASSERTION_ID);
    }

    public static boolean shouldValidateForConsumedAssertion() {
        return getDatasetBoolean(PropertyDefinition.SSO_VALIDATE_FOR_CONSUMED_ASSERTION);
    }

    public static boolean shouldValidateForRecipientAttributeMatch() {
        return getDatasetBoolean(PropertyDefinition.SSO_VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH);
    }

    public static String getPrimaryCustomer() {
        return getDatasetString(PropertyDefinition.PRIMARY_CUSTOMER);
    }

    /**
     * @return the SSO logout URL
     */
    public static String getSSOLogoutURLValue() {
        return getDatasetString(PropertyDefinition.SSO_LOGOUT_URL_VALUE);
    }

    /**
     * @return the SSO error url
     */
    public static String getSSOErrorURLValue() {
        return getDatasetString(PropertyDefinition.SSO_ERROR_URL_VALUE);
    }

    /**
     * @return whether the SSO error dialog is bypassed
     */
    public static boolean getSSOByPassErrorDialog() {
        return getDatasetBoolean(PropertyDefinition.SSO_BYPASS_ERROR_DIALOG);
    }

    /**
     * @return whether the SSO log out dialog is bypassed
     */
    public static boolean getSSOByPassLogOutDialog() {
        return getDatasetBoolean(PropertyDefinition.SSO_BYPASS_LOG_OUT_DIALOG);
    }

    public static boolean isSSOSAMLVersion() {
        return getDatasetBoolean(PropertyDefinition.SSO_SAML_VERSION);
    }

    public static boolean areBetaFeaturesEnabled() {
        return getDatasetBoolean(PropertyDefinition.ENABLE_BETA_FEATURES);
    }

    public static boolean shouldRenderReportsInAllCaps() {
        return getDatasetBoolean(PropertyDefinition.RENDER_REPORTS_IN_ALL_CAPS);
    }

    /**
     * Base currency symbol.
     */
    public static String getBaseCurrency() {
        return getDatasetString(PropertyDefinition.BASE_CURRENCY);
    }

    public static boolean shouldDisplayCountOnAttachmentTab() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_DISPLAY_COUNT_ON_ATTACHMENT_TAB);
    }

    public static String getLoginDialogBannerText() {
        return getDatasetString(PropertyDefinition.LOGIN_DIALOG_BANNER_TEXT);
    }

    public static Message getLoginDialogBannerDefaultText() {
        // Returns the definition's default cast to Message, whereas getLoginDialogBannerText
        // returns the configured string from Dataset.
        return (Message) PropertyDefinition.LOGIN_DIALOG_BANNER_TEXT.getDefault();
    }

    protected List<String> getList(PropertyDefinition prop) {
        // Splits on commas without trimming, and String.split drops trailing empty strings.
        // Example: "a, b," gives ["a", " b"], and "a,,b" keeps an empty middle entry.
        return Arrays.asList(getProperties().getString(prop.getName(), prop.getDefaultString()).split(","));
    }

    public static boolean shouldCheckPasswordsAgainstDictionary() {
        return getDatasetBoolean(PropertyDefinition.CHECK_PASSWORDS_AGAINST_DICTIONARY);
    }

    public static boolean isHrInfoSecurityRequired() {
        return getDatasetBoolean(PropertyDefinition.HR_INFO_SECURITY_REQUIRED);
    }

    public static boolean shouldAdvertiseWebServices() {
        return getDatasetBoolean(PropertyDefinition.ADVERTISE_WEB_SERVICES);
    }

    public static boolean isEnabledConfigurationChangeCommentsPrompt() {
        return getDatasetBoolean(PropertyDefinition.ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT);
    }

    public static Integer getNumberOfLoginFailedAttempts() {
        return getDatasetInteger(PropertyDefinition.LOGIN_FAILED_ATTEMPTS);
    }

    public static boolean allowConsecutiveIdenticalCharsInPassword() {
        return getDatasetBoolean(PropertyDefinition.PASSWORD_CONSECUTIVE);
    }

    public static boolean allowPasswordCharsRepeat() {
        return getDatasetBoolean(PropertyDefinition.PASSWORD_CHARACTER_REPEAT);
    }

    public static boolean allowSpacesInUsername() {
        return getDatasetBoolean(PropertyDefinition.ALLOW_SPACES_IN_USERNAME);
    }

    public static boolean allowUsernameCharsInPassword() {
        return getDatasetBoolean(PropertyDefinition.ALLOW_USERNAME_CHARS_IN_PASSWORD);
    }

    public static Integer getMinimumNumberOfLowerCaseCharsInPassword() {
        return getDatasetInteger(PropertyDefinition.PASSWORD_MINIMUM_LOWER_CASE);
    }

    public static Integer getMinimumNumberOfNumericCharsInPassword() {
        return getDatasetInteger(PropertyDefinition.PASSWORD_MINIMUM_NUMERIC_CHARACTERS);
    }

    public static Integer getMinimumNumberOfSpecialCharsInPassword() {
        return getDatasetInteger(PropertyDefinition.PASSWORD_MINIMUM_SPECIAL_CHARACTERS);
    }

    public static Integer getMinimumNumberOfUpperCaseCharsInPassword() {
        return getDatasetInteger(PropertyDefinition.PASSWORD_MINIMUM_UPPER_CASE);
    }

    public static Integer getPasswordExpirationPeriod() {
        return getDatasetInteger(PropertyDefinition.EXPIRATION_PERIOD);
    }

    public static Integer getPasswordMinimumLength() {
        return getDatasetInteger(PropertyDefinition.PASSWORD_MINIMUM_LENGTH);
    }

    public static Integer getPasswordReuseCounter() {
        return getDatasetInteger(PropertyDefinition.PASSWORD_REUSE_COUNTER);
    }

    public static Integer getUserNameMaximumLength() {
        return getDatasetInteger(PropertyDefinition.USERNAME_MAXIMUM_LENGTH);
    }

    public static Integer getUserNameMinimumLength() {
        return getDatasetInteger(PropertyDefinition.USERNAME_MINIMUM_LENGTH);
    }

    public static boolean isUsernameEditable() {
        return getDatasetBoolean(PropertyDefinition.USERNAME_EDITABLE);
    }

    public static String getSendTextAs() {
        return getDatasetString(PropertyDefinition.SEND_TEXT_AS);
    }

    public static boolean shouldListenToList() {
        return SHOULD_LISTEN_TO_LIST;
    }

    public static boolean shouldUseAlternateHeaders() {
        // Reads through Dataset on each call rather than returning the USE_ALTERNATE_HEADERS
        // static field.
        return getDatasetBoolean(PropertyDefinition.USE_ALTERNATE_HEADERS);
    }

    public static boolean shouldDisplayDetailsOnSystemErrorDialogs() {
        return getDatasetBoolean(PropertyDefinition.DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS);
    }

    public static boolean shouldRememberLoginId() {
        return getDatasetBoolean(PropertyDefinition.REMEMBER_USER_LOGIN_ID);
    }

    public static boolean shouldResetPasswordUponReactivation() {
        return getDatasetBoolean(PropertyDefinition.RESET_PASSWORD_UPON_REACTIVATION);
    }

    public static boolean shouldUseSMTPAuthProperty() {
        return getDatasetBoolean(PropertyDefinition.MAIL_SMTP_AUTH);
    }

    public static boolean shouldUseMailSMTPStartTLSEnabledProperty() {
        return getDatasetBoolean(PropertyDefinition.MAIL_SMTP_STARTTLS_ENABLE);
    }

    public static String getMailSMTPPortProperty() {
        return getDatasetString(PropertyDefinition.MAIL_SMTP_PORT);
    }

    public static boolean shouldSendSeparateMailForUsernameAndPassword() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD);
    }

    public static boolean enableRowCountPreference() {
        return getDatasetBoolean(PropertyDefinition.ENABLE_ROWCOUNT_PREFERENCE);
    }

    public static boolean displayRowCount() {
        return getDatasetBoolean(PropertyDefinition.DISPLAY_ROWCOUNT);
    }

    public static boolean enableDefaultSkinPreference() {
        return getDatasetBoolean(PropertyDefinition.ENABLE_USER_SKIN_PREFERENCE);
    }

    public static String defaultSkinPreference() {
        return getDatasetString(PropertyDefinition.DEFAULT_SKIN_PREFERENCE);
    }

    public static File getJalvolioHome() {
        return FileManager.getJalvolioHome();
    }

    public static boolean shouldUseSharedJalvolioHome() {
        return Cluster.getInstance().shouldUseSharedJalvolioHome();
    }

    public static String getSendMailAs() {
        return getDatasetString(PropertyDefinition.SEND_MAIL_AS);
    }

    public static boolean shouldCompressReportSubscriptionAttachments() {
        return getDatasetBoolean(PropertyDefinition.COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS);
    }

    public static boolean isUserSecurityQuestionAnswerEnabled() {
        return getDatasetBoolean(PropertyDefinition.ENABLE_USER_SECURITY_QUESTION_ANSWER);
    }

    public static boolean shouldCommitAfterEveryStep() {
        return getDatasetBoolean(PropertyDefinition.COMMIT_AFTER_EVERY_STEP);
    }

    /**
     * Granularly control if user activation email should be sent.
     */
    public static boolean shouldSendUserActivationEmail() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_SEND_USER_ACTIVATION_EMAIL);
    }

    /**
     * Granularly control if user lockout email should be sent.
     */
    public static boolean shouldSendUserLockoutEmail() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_SEND_USER_LOCKOUT_EMAIL);
    }

    /**
     * Granularly control if user suspension email should be sent.
     */
    public static boolean shouldSendUserSuspensionEmail() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_SEND_USER_SUSPENSION_EMAIL);
    }

    /**
     * Control if password reset emails are shown in the sender's outbox.
     */
    public static boolean shouldShowPasswordResetEmailsInSendersOutbox() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_SHOW_RESET_PASSWORD_EMAILS_IN_SENDERS_OUTBOX);
    }

    /**
     * Control whether the temporary password is displayed in a pop up to the adminstrator when a password is reset.
     */
    public static boolean shouldPopupPasswordToAdministrator() {
        return getDatasetBoolean(PropertyDefinition.SHOULD_POPUP_PASSWORD_TO_ADMINISTRATOR);
    }

    public static Integer getDaysWorthOfJobsToKeep() {
        // Reads through Dataset on each call, independent of the static DAYS_WORTH_OF_JOBS_TO_KEEP
        // field set during reload.
        return getDatasetInteger(PropertyDefinition.DAYS_WORTH_OF_JOBS_TO_KEEP);
    }

    /**
     * Adhoc reports - Average Running Time
     */
    public static Integer getNumberOfRecordsForAverageRunningTime() {
        return getDatasetInteger(PropertyDefinition.NUMBER_OF_RECORDS_FOR_AVERAGE_RUNNING_TIME);
    }

    /**
     * Adhoc reports - Average Running Time
     */
    public static boolean shouldShowAverageExecutionOnReports() {
        return getDatasetBoolean(PropertyDefinition.SHOW_AVERAGE_EXECUTION_ON_REPORT);
    }

    /**
     *  User audit event log process
     */
    public static boolean isUserAuditEventLogEnabled(){
        return getDatasetBoolean(PropertyDefinition.USER_AUDIT_EVENT_LOG_ENABLE);
    }

    public static int getUserAuditEventLogRetainDays() {
        // The Integer result is unboxed to int, so an unset property throws NullPointerException
        // here.
        return getDatasetInteger(PropertyDefinition.USER_AUDIT_EVENT_LOG_DAYS_TO_RETAIN);
    }

    public static int getUserAuditEventLogArchiveFileRetainDays() {
        // Same unboxing as the method above: an unset value throws NullPointerException.
        return getDatasetInteger(PropertyDefinition.USER_AUDIT_EVENT_LOG_ARCHIVE_FILE_DAYS_TO_RETAIN);
    }

    public static String getUserAuditEventLogFilters(){
        return getDatasetString(PropertyDefinition.USER_AUDIT_EVENT_FILTER);
    }

    @Override
    public String toString() {
        // Example output: "ApplicationProperties(null)" for an instance without an _aaId.
        return getClass().getSimpleName() + "(" + _aaId + ")";
    }
}
