/*
 * Stores when a job-completion email should be sent, as one of four lowercase codes: success,
 * error, always or never, with always as the default. A static map ties each code to its display
 * message. The select control lists the same four pairs without a null option. getStatus
 * normalizes user input to a code, either by key or by translated label, validateValue rejects
 * anything getStatus cannot resolve, and getDisplayMessage turns a code back into a message.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.personalization.StringPreference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SendEmailOnJobCompletionPreference extends StringPreference
{
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String ALWAYS = "always";
    public static final String NEVER = "never";

    /**
     * Code-to-message lookup, filled once in the static block below; getStatus and
     * getDisplayMessage only read it.
     */
    private static Map<String, Message> _statusMap = new HashMap<String, Message>();

    static
    {
        _statusMap.put(SUCCESS, Message.SUCCESS);
        _statusMap.put(ERROR, Message.ERROR);
        _statusMap.put(ALWAYS, MessageCommon.ALWAYS);
        _statusMap.put(NEVER, Message.NEVER);
    }

    public SendEmailOnJobCompletionPreference()
    {
        super(Message.GENERAL, Message.NOTIFICATION, MessageAdministration.JOB_EMAIL_PREFERENCE, "always");
    }


    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        ctrl.addOption(SUCCESS, Message.SUCCESS);
        ctrl.addOption(ERROR, Message.ERROR);
        ctrl.addOption(ALWAYS, MessageCommon.ALWAYS);
        ctrl.addOption(NEVER, Message.NEVER);
        // Hides the empty entry, so a blank choice is not offered next to the four codes.
        ctrl.setDisplayNullOption(false);
        Object value = configurable.getValue(this);
        ctrl.setValue(value);
        return ctrl;
    }

    public static void validateValue(String value) throws ValidationException
    {
        // Null, blank and unrecognized input all fail, because getStatus returns null for each of
        // them.
        if (getStatus(value) == null)
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(
                    MessageAdministration.JOB_EMAIL_PREFERENCE.getTranslatedText(), value));
        }
    }

    public static String getStatus(String value)
    {
        if ((value == null) || (value.trim().length() <= 0))
        {
            return null;
        }
        // See if the value is the key in the map.
        String myValue = value.trim().toLowerCase();
        Set<String> keySet = _statusMap.keySet();
        if (keySet.contains(myValue))
        {
            return myValue;
        }
        // The translated text - iterate over the map to compare against
        // the translated text.
        for (String key : keySet)
        {
            Message message = _statusMap.get(key);
            if (message.getTranslatedText().equals(value))
            {
                return key.toLowerCase();
            }

        }
        return null;
    }

    public static Message getDisplayMessage(String codeValue)
    {
        Message result = _statusMap.get(codeValue);
        if (result != null)
        {
            return result;
        }
        // Unknown codes fall back to a message built from the code itself, so callers always get a
        // non-null message.
        return new Message(codeValue);
    }
}
