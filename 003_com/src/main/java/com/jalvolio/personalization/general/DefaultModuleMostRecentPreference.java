/*
 * Boolean setting in the general defaults group, false by default, so users start in the default
 * module until they turn it on.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.BooleanPreference;

/**
 * Whether a user starts in the module used most recently instead of the default module.
 */
public class DefaultModuleMostRecentPreference extends BooleanPreference
{
    public DefaultModuleMostRecentPreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, Message.MOST_RECENT_MODULE, false);
    }
}
