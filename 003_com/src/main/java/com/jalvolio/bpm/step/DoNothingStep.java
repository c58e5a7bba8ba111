package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.xml.Element;

/**
 * A step that does nothing: a point where ways join or split.
 */
public class DoNothingStep extends Step
{
    private static final long serialVersionUID = 1L;

    public DoNothingStep()
    {
        super("Do Nothing", "donothing");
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
        return getName();
    }
}
