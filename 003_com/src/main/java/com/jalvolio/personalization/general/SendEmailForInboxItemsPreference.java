/*
 * Boolean setting in the general notification group, true by default, so users get e-mails for new
 * inbox items until they turn this off.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.BooleanPreference;

/**
 * Whether a user is also sent an e-mail for each new inbox item.
 */
public class SendEmailForInboxItemsPreference extends BooleanPreference
{
    public SendEmailForInboxItemsPreference()
    {
        super(Message.GENERAL, Message.NOTIFICATION, Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES, true);
    }
}
