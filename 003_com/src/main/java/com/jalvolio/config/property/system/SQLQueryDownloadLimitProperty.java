/*
 * Registers the row limit for SQL query downloads as a required integer in the general group of
 * the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Greatest number of rows that the results of an SQL query download may have.
 */
public class SQLQueryDownloadLimitProperty extends PropertyDefinition {

    public SQLQueryDownloadLimitProperty() {
        // The default allows 65000 rows per download.
        super("LOTS.system.SQL_QUERY_DOWNLOAD_LIMIT", Integer.valueOf(65000));
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.SQL_QUERY_DOWNLOAD_LIMIT);
        setDescription(MessageAdministration.SQL_QUERY_DOWNLOAD_LIMIT_DESC);
        // The floor is 1, unlike the day counts and thresholds with a floor of 0, so a limit of
        // zero rows is not accepted.
        setMinimumValue(1);
        setRequired(true);
    }
}
