/*
 * Runs a class named in the process as a step. Each run loads the class by name, makes a new
 * instance through its no-argument constructor and calls its execute with the process. The
 * returned flag becomes the step result, so false leaves the process waiting. Failures in loading,
 * construction or the cast, and an RMException from the action, all become a StepException.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.xml.Element;

/**
 * Runs Java code of the installation: a class with a public no-argument constructor that
 * implements JavaStep.Action. Only system administrators may add such steps (see StepMenuBar).
 */
public class JavaStep extends Step
{
    private static final long serialVersionUID = 1L;

    /**
     * The code a Java step runs.
     */
    public interface Action
    {
        /**
         * @return true when the process goes on, false when it waits (to be resumed later)
         */
        boolean execute(BusinessProcess process) throws RMException;
    }

    /**
     * The fully qualified name given to Class.forName; written to and read from the step element's
     * className attribute.
     */
    private String _className;

    public JavaStep()
    {
        super(MessageAdministration.JAVA.getUnTranslatedText(), "java");
    }

    JavaStep(BusinessProcess process, Element step)
    {
        super(process, step);
        _className = step.hasAttribute("className") ? step.getAttribute("className").getValue() : null;
    }

    public String getClassName()
    {
        return _className;
    }

    public void setClassName(String className)
    {
        _className = className;
    }

    public boolean executeStep() throws StepException
    {
        Action action;
        try
        {
            // A fresh instance is made on each run, so the action object keeps no state between
            // runs.
            action = (Action) Class.forName(_className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new StepException(new Message("Cannot run " + _className), e);
        }
        catch (ClassCastException e)
        {
            // The class loaded but does not implement Action.
            throw new StepException(new Message(_className + " is not a " + Action.class.getName()), e);
        }
        try
        {
            return action.execute(getBusinessProcess());
        }
        catch (RMException e)
        {
            throw new StepException(e);
        }
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();
        if (_className != null)
            step.setAttribute("className", _className);
        return step;
    }

    protected String getDefaultDescription()
    {
        // Shows the class name when set, otherwise the translated generic label.
        return _className == null ? MessageAdministration.JAVA.getTranslatedText() : _className;
    }
}
