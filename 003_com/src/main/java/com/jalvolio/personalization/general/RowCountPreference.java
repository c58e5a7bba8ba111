/*
 * Boolean setting in the general performance group, false by default, so no per-folder count query
 * runs until a user turns it on.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.BooleanPreference;

/**
 * Whether the number of rows is shown beside each query folder (costs a count query per folder).
 */
public class RowCountPreference extends BooleanPreference
{
    public RowCountPreference()
    {
        super(Message.GENERAL, Message.PERFORMANCE, Message.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS, false);
    }
}
