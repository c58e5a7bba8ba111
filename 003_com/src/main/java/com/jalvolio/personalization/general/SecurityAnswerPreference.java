/*
 * String setting in the general security group with an empty-string default. Its description is
 * the shared question-and-answer help text, the same one the security question preference sets.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.personalization.StringPreference;

/**
 * The answer a user gave to the security question.
 */
public class SecurityAnswerPreference extends StringPreference
{
    public SecurityAnswerPreference()
    {
        super(Message.GENERAL, Message.SECURITY, MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER, "");
        setDescription(MessageAdministration.SECURITY_QUESTION_ANSWER_HELP_TEXT);
    }
}
