/*
 * Final step of a process: executing it marks the owning business process as completed
 * successfully and returns true, while a waiting step such as the user task step returns false.
 * The public constructor builds a fresh step with the stop label, and the package-private one
 * restores a step from its stored element.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.xml.Element;

/**
 * Ends the business process successfully; steps still waiting in other ways are stopped.
 */
public class StopStep extends Step
{
    private static final long serialVersionUID = 1L;

    public StopStep()
    {
        super(Message.STOP.getUnTranslatedText(), "stop");
    }

    StopStep(BusinessProcess process, Element step)
    {
        super(process, step);
    }

    public boolean executeStep() throws StepException
    {
        debug("stopping the process");
        getBusinessProcess().setCompletedSuccessfully();
        return true;
    }

    protected String getDefaultDescription()
    {
        return Message.STOP.getTranslatedText();
    }
}
