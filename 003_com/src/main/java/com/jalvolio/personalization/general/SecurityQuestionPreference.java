/*
 * String setting in the general security group that offers a fixed list of five questions in a
 * select control. The stored value is a question's untranslated text, which is also each option's
 * key, so a saved choice selects its own option again when the form is shown.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.personalization.StringPreference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The security question a user chose (its untranslated text), asked when the password is
 * forgotten.
 */
public class SecurityQuestionPreference extends StringPreference
{
    public SecurityQuestionPreference()
    {
        super(Message.GENERAL, Message.SECURITY, MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION, "");
        setDescription(MessageAdministration.SECURITY_QUESTION_ANSWER_HELP_TEXT);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);
        for (Message question : new Message[] {MessageAdministration.SECURITY_QUESTION_OPTION_1,
            MessageAdministration.SECURITY_QUESTION_OPTION_2, MessageAdministration.SECURITY_QUESTION_OPTION_3,
            MessageAdministration.SECURITY_QUESTION_OPTION_4, MessageAdministration.SECURITY_QUESTION_OPTION_5}) {
            // Keying options by untranslated text keeps the stored choice independent of the
            // language the user sees.
            select.addOption(question.getUnTranslatedText(), question);
        }
        select.setValue(configurable.getValue(this));
        // The description set in the constructor is attached to the control as its help text.
        select.setHelpText(getDescription());
        return select;
    }
}
