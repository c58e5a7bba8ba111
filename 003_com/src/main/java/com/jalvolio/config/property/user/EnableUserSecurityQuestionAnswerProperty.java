/*
 * Declares the security question and answer switch as a boolean setting that is off by default. It
 * is listed under user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether users give a security question and answer that lets them reset their password.
 */
public class EnableUserSecurityQuestionAnswerProperty extends PropertyDefinition {

    public EnableUserSecurityQuestionAnswerProperty() {
        super("LOTS.client.ENABLE_USER_SECURITY_QUESTION_ANSWER", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        // The label and the description use two different message keys, unlike several sibling
        // settings that reuse one key for both.
        setLabel(MessageAdministration.ENABLE_USER_SECURITY_QUESTION_ANSWER);
        setDescription(MessageAdministration.ENABLE_USER_SECURITY_QUESTION_ANSWER_DESC);
    }
}
