/*
 * String setting in the general defaults group holding a module ref, with null passed as its
 * default.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.personalization.StringPreference;

/**
 * The module (by ref) a user starts in.
 */
public class DefaultModulePreference extends StringPreference
{
    public DefaultModulePreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, MessageReport.MODULE, null);
    }
}
