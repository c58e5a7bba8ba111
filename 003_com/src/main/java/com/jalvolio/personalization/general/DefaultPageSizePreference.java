/*
 * Keeps the default number of records per page as an integer preference. Its default is 20, or 15
 * for Internet Explorer 6 requests. A select control offers 10 to 100 in steps of 5, and
 * validation checks text or int input against that same range and step.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.personalization.IntPreference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.servlet.RequestContext;

/**
 * This class represents the preference for the page size or records
 *  per page.
 */
public class DefaultPageSizePreference extends IntPreference
{


    public DefaultPageSizePreference()
    {
        super(Message.GENERAL, Message.PERFORMANCE, Message.DEFAULT_PAGE_SIZE, 20);
    }


    @Override
    public Object getDefault()
    {
        RequestContext appContext = RequestContext.getInstance();
        // RequestContext.getInstance() may return null, and the check lets the plain default of 20
        // apply then; the IE6 value of 15 stays on the 5-step grid that the control offers.
        if (appContext != null && appContext.isInternetExplorer6())
        {
            // IE6 uses a smaller default page size.
            return 15;
        }
        else
        {
            return super.getDefault();
        }
    }

    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl ctrl = new SelectControl(getLabel(), false, false, MetadataManager.getInstance()
                .getType(Integer.class.getName()));
        // Options run 10, 15, … 100, nineteen in all, and validateValue(int) enforces the same
        // bounds and step, so any option picked here passes validation.
        for (int i = 10; i <= 100; i += 5)
        {
            ctrl.addOption(new Integer(i));
        }
        ctrl.setValue(configurable.getValue(this));
        return ctrl;
    }

    public static void validateValue(String value) throws ValidationException
    {
        int intValue = 0;
        try
        {
            // Parsing through Double lets "25.0" pass as 25, and intValue() truncates, so "27.9"
            // becomes 27 and then fails the step check.
            intValue = Double.valueOf(value).intValue();
        }
        catch (NumberFormatException e)
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(
                    Message.DEFAULT_PAGE_SIZE.getTranslatedText(), value));
        }

        validateValue(intValue);
    }

    public static void validateValue(int value) throws ValidationException
    {
        // Rejects anything below 10, above 100, or not a multiple of 5; for example 10 and 100
        // pass, while 12 fails and so does 105.
        if ((value < 10) || (value > 100) || ((value % 5) != 0))
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(
                    Message.DEFAULT_PAGE_SIZE.getTranslatedText(), value));
        }
    }
}
