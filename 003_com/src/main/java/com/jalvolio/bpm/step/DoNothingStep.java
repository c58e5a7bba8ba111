/*
 * A process step with no effect that completes at once, so the way leading to it goes straight on
 * to its next steps.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.xml.Element;

/**
 * A step that does nothing: a point where ways join or split.
 */
public class DoNothingStep extends Step
{
    private static final long serialVersionUID = 1L;

    public DoNothingStep()
    {
        super(MessageAdministration.DO_NOTHING.getUnTranslatedText(), "donothing");
    }

    DoNothingStep(BusinessProcess process, Element step)
    {
        super(process, step);
    }

    public boolean executeStep() throws StepException
    {
        return true;
    }

    protected String getDefaultDescription()
    {
        // The description is the step's name, translated as a message.
        return new Message(getName()).getTranslatedText();
    }
}
