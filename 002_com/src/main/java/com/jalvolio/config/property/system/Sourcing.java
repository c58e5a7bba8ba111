/*
 * Registers the sourcing application under the code "ESP" with six per-application user settings
 * and per-customer supplier data sources. It also resolves a user's effective date and number
 * formats. The application's value comes first, then the user's own, then the fixed defaults kept
 * here.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.util.StringUtil;

/**
 * Definition of the sourcing application (ESP). Its users get sourcing roles and organization
 * modules instead of groups.
 */
public class Sourcing extends SuiteApplicationDefinition {

    /** Date format of users who have none of their own. */
    public static final String DEFAULT_DATE_FORMAT = "MM/DD/YYYY";

    /** Number format of users who have none of their own. */
    public static final String DEFAULT_NUMBER_FORMAT = "#,###.##";

    public Sourcing() {
        // This is the only definition here whose third flag is false. The six settings listed
        // become per-application settings of its users.
        super("ESP", MessageVSM.SOURCING, false, false,
              SuiteApplication.LANGUAGE,
              SuiteApplication.HOMEPAGE,
              SuiteApplication.DEFAULT_WIZARD_MODE,
              SuiteApplication.DATE_FORMAT,
              SuiteApplication.NUMBER_FORMAT,
              SuiteApplication.ORGANIZATION_MODULE);
    }

    /**
     * Each customer has a data source for the application, through which its suppliers are
     * published and subscribed to.
     */
    @Override
    protected boolean hasDataSources() {
        return true;
    }

    /**
     * The data source of the application carries suppliers both ways.
     */
    @Override
    protected void createDataSourceObjects(long dsId, String aaId) {
        // The aaId parameter is not used. Each call makes one supplier object for dsId that
        // publishes and subscribes.
        DataSource.createDataSourceObject(dsId, Supplier.class, DataSource.PUBLISH_SUBSCRIBE, null, null);
    }

    /**
     * The date format a user has in the sourcing application: the one set for the application,
     * else the user's own, else the US format.
     */
    public static String getDefaultDateFormat(String appDateFormat, String userDateFormat) {
        // The order of checks sets the precedence. For app "" and user "DD.MM.YYYY" the user's
        // format is returned. For app "YYYY-MM-DD" the user's value is never looked at.
        if (!StringUtil.isEmptyString(appDateFormat)) {
            return appDateFormat;
        }
        if (!StringUtil.isEmptyString(userDateFormat)) {
            return userDateFormat;
        }
        // Reached only when both inputs count as empty for StringUtil.isEmptyString.
        return DEFAULT_DATE_FORMAT;
    }

    /**
     * The number format a user has in the sourcing application: the one set for the application,
     * else the user's own, else the US format.
     */
    public static String getDefaultNumberFormat(String appNumberFormat, String userNumberFormat) {
        // Same precedence as for dates. For app "" and user "#.###,##" the user's format wins.
        if (!StringUtil.isEmptyString(appNumberFormat)) {
            return appNumberFormat;
        }
        if (!StringUtil.isEmptyString(userNumberFormat)) {
            return userNumberFormat;
        }
        // Reached only when both inputs count as empty for StringUtil.isEmptyString.
        return DEFAULT_NUMBER_FORMAT;
    }
}
