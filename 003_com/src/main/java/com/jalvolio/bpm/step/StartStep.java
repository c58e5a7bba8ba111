/*
 * Builds the root next step of a process tree. For a new process it holds a DoNothingStep named as
 * the start with the "start" icon, tied to the process, and for a saved process it reads the tree
 * from the element.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.xml.Element;

/**
 * The way into a business process: it leads to the start step, which does nothing, after which
 * the first real steps follow.
 */
public class StartStep extends NextStep
{
    private static final long serialVersionUID = 1L;

    /**
     * The start of a new process.
     */
    public StartStep(BusinessProcess process)
    {
        // False: the start step is a child in the tree, not a link.
        super(createStart(), false);
        // Joining the process gives the new start step its id, because its id is still zero.
        getStep().setBusinessProcess(process);
    }

    /**
     * Reads the start of a process written by createElement.
     */
    public StartStep(BusinessProcess process, Element firstStep)
    {
        super(process, firstStep);
    }

    private static Step createStart()
    {
        Step start = new DoNothingStep();
        start.setName(Message.START.getUnTranslatedText());
        start.setIconName("start");
        return start;
    }
}
