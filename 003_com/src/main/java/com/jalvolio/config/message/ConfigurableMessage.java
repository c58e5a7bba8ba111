/*
 * Holds one configurable text: a short name, the message whose wording may change, and the anchor
 * definition whose attributes may appear in it. All three are fixed at construction, and none of
 * them is checked for null.
 */
package com.jalvolio.config.message;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * One text of a {@link MessagePropertyDefinition}, such as the subject or the body of an email,
 * whose wording an administrator may change. The anchor is the business object definition whose
 * attributes may be put into the text as "[attributeName]" tokens.
 */
public class ConfigurableMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Message _shortName;
    private final Message _message;
    private final BusinessObjectDefinition<? extends Persistent> _anchor;

    public ConfigurableMessage(Message shortName, Message message, BusinessObjectDefinition<? extends Persistent> anchor) {
        _shortName = shortName;
        _message = message;
        _anchor = anchor;
    }

    /**
     * Returns the name of the text within its property, such as "Subject".
     */
    public Message getShortName() {
        return _shortName;
    }

    /**
     * Returns the message whose wording is configured.
     */
    public Message getMessage() {
        return _message;
    }

    public BusinessObjectDefinition<? extends Persistent> getAnchor() {
        return _anchor;
    }

    @Override
    public String toString() {
        // Falls back to the message itself when there is no short name; otherwise shows the short
        // name untranslated, so the result does not depend on the user's language.
        return _shortName == null ? String.valueOf(_message) : _shortName.getUnTranslatedText();
    }
}
