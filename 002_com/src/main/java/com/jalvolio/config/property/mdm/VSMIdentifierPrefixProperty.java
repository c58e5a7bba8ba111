/*
 * Defines a required configuration property for an identifier prefix. The label and description
 * are passed in, while the category and group are fixed to the VSM id generator preferences.
 * Validation first runs the inherited checks. It then rejects any value whose text holds a
 * character that is not a letter or digit.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * The prefix that generated VSM identifiers of one kind of object start with, such as "R" for
 * regions. A prefix is made of letters and digits only.
 */
public class VSMIdentifierPrefixProperty extends PropertyDefinition {

    public VSMIdentifierPrefixProperty(String name, Message label, Message description, String defaultValue) {
        super(name, defaultValue);
        setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        setGroup(MessageVSM.VSM_ID_GENERATOR_PREFERENCES);
        setLabel(label);
        setDescription(description);
        setRequired(true);
    }

    @Override
    public synchronized void validate(Object proposedValue) throws ValidationException {
        // The inherited checks run first, so anything they reject is thrown before the character
        // scan.
        super.validate(proposedValue);
        // A null value is left to the inherited checks; the scan below only runs for non-null
        // values.
        if (proposedValue != null) {
            String prefix = proposedValue.toString();
            // An empty prefix passes this loop. Character.isLetterOrDigit accepts Unicode letters
            // and digits, not only ASCII, so "É1" passes while "R-1" fails at '-'.
            for (int i = 0; i < prefix.length(); i++) {
                if (!Character.isLetterOrDigit(prefix.charAt(i))) {
                    throw new ValidationException(MessageVSM.VSM_ID_PREFIX_VALIDATION_ALPHANUMERIC);
                }
            }
        }
    }
}
