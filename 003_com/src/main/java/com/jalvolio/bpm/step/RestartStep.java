/*
 * Flags the process to be restarted and marks it completed successfully, then returns true so the
 * engine does not wait on this step.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.xml.Element;

/**
 * Ends the workflow and starts it again on the same source object (a new copy of the workflow
 * runs from the beginning once this one is saved).
 */
public class RestartStep extends Step
{
    private static final long serialVersionUID = 1L;

    public RestartStep()
    {
        super(MessageAdministration.RESTART_PROCESS.getUnTranslatedText(), "restart");
    }

    RestartStep(BusinessProcess process, Element step)
    {
        super(process, step);
    }

    public boolean executeStep() throws StepException
    {
        debug("restarting the process");
        BusinessProcess process = getBusinessProcess();
        // The flag is set before the process is marked complete, so the restart request is already
        // on the process when it completes.
        process.setRestartNeeded(true);
        process.setCompletedSuccessfully();
        return true;
    }

    protected String getDefaultDescription()
    {
        return MessageAdministration.RESTART_PROCESS.getTranslatedText();
    }
}
