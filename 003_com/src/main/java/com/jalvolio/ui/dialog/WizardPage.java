package com.jalvolio.ui.dialog;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;

import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * One step of a WizardDialog.
 */
public interface WizardPage {

    /**
     * The title of the step, shown in the overview and in the dialog title.
     */
    public Message getTitle();

    /**
     * Builds the content of the step when it is first shown; values are those kept for the step,
     * or null.
     */
    public Component createContent(WizardDialog dialog, Map<String, Object> values);

    /**
     * Checks the content before the wizard moves on from this step.
     */
    public void validateContent(Component content) throws ValidationException;

    /**
     * The values the step collected, by name.
     */
    public Map<String, Object> getValues();
}
