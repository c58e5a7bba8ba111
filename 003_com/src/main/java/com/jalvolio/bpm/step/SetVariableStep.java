/*
 * Runs a list of variable assignments in order against the process. The first assignment that
 * throws stops the step with a StepException, and the ones before it stay applied. The assignments
 * are saved under an "assignments" child and rebuilt one by one with VariableAssignment.create.
 * getReferencedVariableNames gives the variable part of each assignment's target.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes variables of the process (or attributes of the objects they hold), one assignment after
 * the other.
 */
public class SetVariableStep extends Step
{
    private static final long serialVersionUID = 1L;

    /**
     * The order of the list is the order of execution; the getter returns this list itself and the
     * setter keeps the list it is given, so changes made through either affect the step.
     */
    private List<VariableAssignment> _assignments = new ArrayList<VariableAssignment>();

    public SetVariableStep()
    {
        this(MessageAdministration.SET_VARIABLES.getUnTranslatedText(), "setvariable");
    }

    /**
     * Lets subclasses reuse the assignment logic under their own name and icon.
     */
    protected SetVariableStep(String name, String iconName)
    {
        super(name, iconName);
    }

    SetVariableStep(BusinessProcess process, Element step)
    {
        super(process, step);
        if (step.hasChild("assignments"))
        {
            for (Element assignment : step.getChild("assignments").getChildren())
                _assignments.add(VariableAssignment.create(assignment));
        }
    }

    public List<VariableAssignment> getAssignments()
    {
        return _assignments;
    }

    public void setAssignments(List<VariableAssignment> assignments)
    {
        _assignments = assignments;
    }

    public boolean executeStep() throws StepException
    {
        for (VariableAssignment assignment : _assignments)
        {
            try
            {
                debug("assigning " + assignment);
                // Assignments made before a failing one are not rolled back here.
                assignment.execute(getBusinessProcess());
            }
            catch (RMException e)
            {
                throw new StepException(e);
            }
        }
        return true;
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();
        // The "assignments" child is always written, also when the list is empty.
        Element assignments = step.addChild("assignments");
        for (VariableAssignment assignment : _assignments)
            assignments.addChild(assignment.createElement());
        return step;
    }

    List<String> getReferencedVariableNames()
    {
        List<String> names = new ArrayList<String>();
        for (VariableAssignment assignment : _assignments)
        {
            String spec = assignment.getVariableSpec();
            if (spec != null)
            {
                // "@order.status" gives "@order"; assignments without a target spec are skipped.
                int index = spec.indexOf('.');
                String name = index == -1 ? spec : spec.substring(0, index);
                if (!names.contains(name))
                    names.add(name);
            }
        }
        return names;
    }

    protected String getDefaultDescription()
    {
        return MessageAdministration.SET_VARIABLES.getTranslatedText();
    }
}
