/*
 * Defines a configuration property whose content is a list of ConfigurableMessage entries instead
 * of a stored value. Subclasses fill the list with addConfigurableMessage and may drop entries
 * with removeConfigurableMessage. createControl hands the list to a
 * MessagePropertyDefinitionControl. Change history is switched off because no value of the
 * property changes.
 */
package com.jalvolio.config.message;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A property made of texts, such as the subject and body of a notification email, rather than of
 * a value. Its control offers a button per text that opens the text for editing; the edited
 * wordings are kept as the customer's translations of the messages, so nothing is stored under
 * the property's own name.
 */
public abstract class MessagePropertyDefinition extends PropertyDefinition {

    private static final long serialVersionUID = 1L;

    private final List<ConfigurableMessage> _configurableMessages = new ArrayList<ConfigurableMessage>();

    /**
     * @param name the name of the property, also its label
     * @param category the category it is listed under
     * @param group the group it is shown in
     * @param description the help text of the property
     */
    protected MessagePropertyDefinition(Message name, Message category, Message group, Message description) {
        // The untranslated text of the name becomes the property's key with a null default, while
        // the Message itself is kept as the label.
        super(name.getUnTranslatedText(), null);
        setCategory(category);
        setGroup(group);
        setLabel(name);
        setDescription(description);
    }

    /**
     * Adds a text of the property.
     *
     * @param shortName the name of the text, such as "Subject"
     * @param message the message whose wording may be changed
     * @param anchor the business object definition whose attributes the text may refer to
     */
    protected void addConfigurableMessage(Message shortName, Message message,
            BusinessObjectDefinition<? extends Persistent> anchor) {
        _configurableMessages.add(new ConfigurableMessage(shortName, message, anchor));
    }

    /**
     * Removes the texts with the given name.
     */
    protected void removeConfigurableMessage(Message shortName) {
        for (Iterator<ConfigurableMessage> it = _configurableMessages.iterator(); it.hasNext();) {
            Message name = it.next().getShortName();
            // Compares names with null-aware equality and removes every match, not only the first;
            // when nothing matches, the list is unchanged.
            if (name == null ? shortName == null : name.equals(shortName)) {
                it.remove();
            }
        }
    }

    public List<ConfigurableMessage> getConfigurableMessages() {
        // Callers get a read-only view, which still reflects later additions and removals.
        return Collections.unmodifiableList(_configurableMessages);
    }

    @Override
    public FormControl createControl() {
        // The control receives the backing list itself rather than the read-only view; help text
        // is set only when a description exists.
        MessagePropertyDefinitionControl ctrl = new MessagePropertyDefinitionControl(getLabel(), _configurableMessages);
        if (getDescription() != null) {
            ctrl.setHelpText(getDescription());
        }
        return ctrl;
    }

    /**
     * The texts are not stored as a value of the property, so saving it records no change.
     */
    @Override
    protected boolean shouldTrackChangeHistory() {
        return false;
    }
}
