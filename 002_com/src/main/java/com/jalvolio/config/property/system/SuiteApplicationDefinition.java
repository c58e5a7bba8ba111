/*
 * Describes one suite application by code name, display name, whether it grants groups and roles
 * to users, and an optional attribute list, and orders applications by display name. Static
 * helpers turn app codes into display names and web URLs, and getAnchorUrl builds on getBaseUrl.
 * getOrCreateDataSource finds the application's data source for an account or creates it through
 * createDataSource, which calls the subclass hook createDataSourceObjects. This happens only when
 * a subclass makes hasDataSources return true.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a suite application such as ESP, SLM, ECM and PGM.
 */
public abstract class SuiteApplicationDefinition implements Comparable<SuiteApplicationDefinition> {

    private String _name;
    private Message _displayName;
    private boolean _grantsGroupsToUsers;
    private boolean _grantsRolesToUsers;
    private Attribute [] _suiteApplicationAttributes;
    /**
     * These are fixed-size lists from Arrays.asList, so adding or removing throws
     * UnsupportedOperationException. The supplier list leaves out Spend and PGM, and the
     * organization list leaves out PGM.
     */
    public static final List<String> SUITE_APP_NAMES = Arrays.asList("SLM", "ESP", "ECM", "Spend", "PGM");
    public static final List<String> SUPPLIER_APP_NAMES = Arrays.asList("SLM", "ESP", "ECM");
    public static final List<String> ORGANIZATION_APP_NAMES = Arrays.asList("SLM", "ESP", "ECM", "Spend");

    public static String SSM_CONTEXT_ROOT = "/melnenix";

    /**
     * Keeps the attribute array by reference. With no attributes Java passes an empty array, so
     * only an explicit null leaves the field null.
     */
    protected SuiteApplicationDefinition(String name, Message displayName, boolean grantsGroupsToUsers,
                                         boolean grantsRolesToUsers, Attribute... suiteApplicationAttributes) {
        _name = name;
        _displayName = displayName;
        _grantsGroupsToUsers = grantsGroupsToUsers;
        _grantsRolesToUsers = grantsRolesToUsers;
        _suiteApplicationAttributes = suiteApplicationAttributes;
    }

    public String getName() {
        return _name;
    }

    public Message getDisplayName() {
        return _displayName;
    }
    
    /**
     * Matches codes exactly and case-sensitively, so "Spend" works but "SPEND", null or any other
     * code returns null. "VSM" is accepted here though it is in none of the lists above.
     */
    public static String getDisplayNameBasedOnCode(String appCode) {
        if ("SLM".equals(appCode)) {
            return MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.getUnTranslatedText();
        }
        if ("ESP".equals(appCode)) {
            return MessageVSM.SOURCING.getUnTranslatedText();
        }
        if ("ECM".equals(appCode)) {
            return MessageVSM.CONTRACT_MANAGEMENT.getUnTranslatedText();
        }
        if ("Spend".equals(appCode)) {
            return MessageVSM.SPEND_ANALYSIS.getUnTranslatedText();
        }
        if ("PGM".equals(appCode)) {
            return MessagePGM.PROGRAM_MANAGEMENT.getUnTranslatedText();
        }
        if ("VSM".equals(appCode)) {
            return MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
        }
        return null;
    }
    
    /**
     * Joins display names with ", " in input order, so ["SLM", "PGM"] gives the two untranslated
     * names separated by a comma and space.
     */
    public static String translate(List<String> orgApps) {
        StringBuilder orgAppsDisplayNames = new StringBuilder();
        boolean first = true;
        for (String app : orgApps) {
            String appDisplayName = getDisplayNameBasedOnCode(app);
            if (first) { first = false; } else { orgAppsDisplayNames.append(", "); }
            orgAppsDisplayNames.append(appDisplayName);
        }
        return orgAppsDisplayNames.toString();
    }
    
    public static String getAnchorUrl(String appCode) {
        String baseUrl = getBaseUrl(appCode);
        // Codes that reach the default in getBaseUrl land here, with PGM getting "/pgm" and the
        // rest "/vsm". SLM, ESP, ECM and Spend get their own URL plus "/sso_landing.jsp" unless
        // that URL equals the default one.
        if (GatewayProperties.SSM_WEB_URL.equals(baseUrl)) {
            if ("PGM".equals(appCode)) {
                return baseUrl + "/pgm";
            } else {
                return baseUrl + "/vsm";
            }
        } else {
            return baseUrl + "/sso_landing.jsp";
        }
    }

    public static String getBaseUrl(String appCode) {
        if ("SLM".equals(appCode)) {
            return GatewayProperties.SLM_WEB_URL;
        }
        if ("ESP".equals(appCode)) {
            return GatewayProperties.ESP_WEB_URL;
        }
        if ("ECM".equals(appCode)) {
            return GatewayProperties.ECM_WEB_URL;
        }
        if ("Spend".equals(appCode)) {
            return GatewayProperties.SPEND_WEB_URL;
        }
        // Any other code, including PGM, VSM and null, gets the default URL. The literal-first
        // equals calls mean null raises no exception.
        return GatewayProperties.SSM_WEB_URL;
    }

    public boolean grantsGroupsToUsers() {
        return _grantsGroupsToUsers;
    }

    public boolean grantsRolesToUsers() {
        return _grantsRolesToUsers;
    }

    public Attribute [] getSuiteApplicationAttributes() {
        // Never returns null, but returns the stored array itself, so the caller's changes alter
        // this definition.
        if (_suiteApplicationAttributes == null) {
            return new Attribute[0];
        } else {
            return _suiteApplicationAttributes;
        }
    }

    public DataSource getOrCreateDataSource(ApplicationAccount appAccount) {
        DataSource ds = null;
        if (hasDataSources()) {
            ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.select().where(DataSource.NAME.isEqualTo(_name).and(DataSource.OWNER_ACCOUNT.isEqualTo(appAccount)));
            query.setApplyDatasetExpression(false);
            ObjectList<com.jalvolio.model.DataSource> dataSources = query.execute();
            // No match creates a data source, two or more matches throw, and exactly one is cast
            // to the mdm DataSource type.
            if( dataSources.isEmpty() ) {
                ds = createDataSource( appAccount.getId() );
            } else if( dataSources.size() > 1 ) {
                throw new RMRuntimeException( "Found more than one data source named " + _name + "!" );
            } else {
                ds = (DataSource) dataSources.get(0);
            }
        }
        return ds;
    }

    private DataSource createDataSource( String aaId )
    {
        // Create data source
        long dsId = DataSource.createDataSource( _name, _displayName.getUnTranslatedText(), aaId, true );
        // Runs the subclass hook after the row is created and before it is reloaded by key. A
        // missing row at reload is rethrown as an unchecked RMRuntimeException.
        createDataSourceObjects( dsId, aaId );

        // load the data source
        try
        {
            return (DataSource) DataSource.findByKey( dsId );
        }
        catch( NoSuchObjectException e )
        {
            throw new RMRuntimeException(e);
        }
    }

    protected abstract void createDataSourceObjects(long dsId, String aaId);

    public FormControl createControl(Attribute attribute)
    {
        return attribute.createDefaultControl();
    }

    protected boolean hasDataSources() {
        // Default false makes getOrCreateDataSource return null without querying.
        return false;
    }

    public int compareTo( SuiteApplicationDefinition that ) {
        // Compares the display-name messages, so sorting uses Message's own ordering rather than
        // the code name.
        return getDisplayName().compareTo( that.getDisplayName() );
    }
}
