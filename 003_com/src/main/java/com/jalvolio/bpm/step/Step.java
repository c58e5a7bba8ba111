/*
 * Forms the base of every process step and the tree that links them. A step is built by a
 * subclass, joins a process through setBusinessProcess, which gives it an id, and gains next steps
 * through addNextStep as children or links. The engine runs executeStep and, for a step that
 * waits, resumeStep, which continues through the parent next step. Saving goes through
 * createElement, which wraps the subclass's element with common attributes and the next steps.
 * Loading goes through create, which finds the subclass's (process, element) constructor by
 * reflection, and that constructor reads the next steps back recursively. The process is shared by
 * all steps but is not serialized with them.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.xml.Element;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A step of a business process. Steps form a tree: each step leads to its next steps (see
 * NextStep), which may carry a condition, may be the "else" branch, or may link back to a step
 * elsewhere in the tree. A step that cannot finish at once (a job, a user task, a pause) makes
 * the process wait until it is resumed.
 *
 * A step is written to the process XML with its class, id, name, description and icon, what its
 * subclass adds (createStepElement) and its next steps; it is read back by the constructor of
 * its class that takes the process and the element.
 */
public abstract class Step implements Serializable, Comparable<Step>
{
    private static final long serialVersionUID = 1L;

    /**
     * Zero means not yet numbered; setBusinessProcess then takes the process's next free id.
     */
    private int _id;
    private String _name;
    private String _description;
    private String _iconName;
    /**
     * Kept in insertion order; written and read back in that order.
     */
    private List<NextStep> _nextSteps = new ArrayList<NextStep>();
    // The next step that leads here (not a link), null for the first step:
    private NextStep _parent;
    /**
     * Not serialized, so it is null in a deserialized step until set again; debug and error check
     * for that.
     */
    private transient BusinessProcess _businessProcess;

    protected Step()
    {
    }

    protected Step(String name, String iconName)
    {
        _name = name;
        _iconName = iconName;
    }

    protected Step(BusinessProcess process, Element step)
    {
        _businessProcess = process;
        // The saved id is reused, so setBusinessProcess never renumbers a loaded step.
        _id = step.getAttribute("id").getInt();
        _name = getAttribute(step, "name");
        _description = getAttribute(step, "description");
        _iconName = getAttribute(step, "iconName");
        if (step.hasChild("nextSteps"))
        {
            for (Element nextStep : step.getChild("nextSteps").getChildren())
            {
                NextStep next = new NextStep(process, nextStep);
                // Each read next step is tied back to this step as its parent.
                next.setParent(this);
                _nextSteps.add(next);
            }
        }
    }

    private static String getAttribute(Element element, String name)
    {
        return element.hasAttribute(name) ? element.getAttribute(name).getValue() : null;
    }

    /**
     * @return the step written in the element, of the class the element names
     */
    static Step create(BusinessProcess process, Element step)
    {
        String className = step.getAttribute("class").getValue();
        try
        {
            // Every subclass needs a constructor taking (BusinessProcess, Element); it may be
            // package-private, hence setAccessible.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(BusinessProcess.class, Element.class);
            constructor.setAccessible(true);
            return (Step) constructor.newInstance(process, step);
        }
        catch (ReflectiveOperationException e)
        {
            // An unknown class, a missing constructor or an exception thrown inside the
            // constructor all end up here as an unchecked exception.
            throw new RMRuntimeException("Cannot read the business process step of " + className, e);
        }
    }

    /**
     * Does the work of the step.
     *
     * @return true when the step is done and the process goes on; false when the process waits
     * until the step is resumed
     */
    public abstract boolean executeStep() throws StepException;

    /**
     * @return what the step does, when no description was given
     */
    protected abstract String getDefaultDescription();

    /**
     * Goes on after a waiting step; the step's own resumeStep checks first that it can.
     *
     * @param parent the next step that leads to this step and is waiting
     */
    void resumeStep(NextStep parent, boolean userHasExplicitlyAcknowledgedCompletion) throws StepException, CanNotResumeException
    {
        // The base version only continues; a subclass such as PauseStep checks first and then
        // calls this.
        parent.continueAfterStep();
    }

    /**
     * Called when the step is asked to resume but is not waiting.
     */
    protected void doCanNotResume() throws StepException, CanNotResumeException
    {
        throw new CanNotResumeException(Message.NO_PROCESS_STEPS_FOUND_TO_RESUME);
    }

    /**
     * @return the element to write the step into, with what the subclass keeps
     */
    protected Element createStepElement()
    {
        return new Element("step");
    }

    public Element createElement()
    {
        Element step = createStepElement();
        // Renamed after the subclass builds it, so the element name written is always "step"
        // whatever the subclass created.
        step.setName("step");
        step.setAttribute("class", getClass().getName());
        step.setAttribute("id", "" + _id);
        if (_name != null)
            step.setAttribute("name", _name);
        if (_description != null)
            step.setAttribute("description", _description);
        if (_iconName != null)
            step.setAttribute("iconName", _iconName);
        // The "nextSteps" child is always written, even when empty; the constructor reads it only
        // when present.
        Element nextSteps = step.addChild("nextSteps");
        for (NextStep nextStep : _nextSteps)
        {
            nextSteps.addChild(nextStep.createElement());
        }
        return step;
    }

    public int getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getIconName()
    {
        return _iconName;
    }

    public void setIconName(String iconName)
    {
        _iconName = iconName;
    }

    public BusinessProcess getBusinessProcess()
    {
        return _businessProcess;
    }

    /**
     * Makes the step one of the process; a new step gets the next free id of the process.
     */
    void setBusinessProcess(BusinessProcess businessProcess)
    {
        _businessProcess = businessProcess;
        // A new step (id 0) takes the process's next id; a loaded step keeps its own.
        if (_id == 0)
            _id = businessProcess.getNextStepId();
    }

    /**
     * @return the prefix of the names of the variables the step makes ("@step7_")
     */
    public String getVariablePrefix()
    {
        return "@step" + getId() + "_";
    }

    /**
     * @return the names of the variables of the process the step uses
     */
    List<String> getReferencedVariableNames()
    {
        return new ArrayList<String>();
    }

    public List<NextStep> getNextSteps()
    {
        return _nextSteps;
    }

    /**
     * Adds a next step to the step: the step given becomes a child, or a link when it is already
     * a step of the process.
     */
    public NextStep addNextStep(Step step)
    {
        // A step that already belongs to this step's process becomes a link; any other step, or
        // any step added while this step has no process, becomes a child.
        boolean link = _businessProcess != null && step.getBusinessProcess() == _businessProcess
            && _businessProcess.contains(step);
        NextStep nextStep = new NextStep(step, link);
        addNextStep(nextStep, link);
        // Only new children are initialized with the process; a link leads to a step already in
        // the tree.
        if (!link && _businessProcess != null)
            nextStep.init(_businessProcess);
        return nextStep;
    }

    /**
     * Adds a next step (moved here from another step, or new).
     *
     * @param link whether it leads to a step that belongs elsewhere in the tree
     */
    public void addNextStep(NextStep nextStep, boolean link)
    {
        nextStep.setParent(this);
        // Overwrites whatever link flag the next step had, so a moved next step takes the flag
        // given here.
        nextStep.setLink(link);
        _nextSteps.add(nextStep);
    }

    public void removeNextStep(NextStep nextStep)
    {
        // Only the entry is removed; its parent reference is left as it was.
        _nextSteps.remove(nextStep);
    }

    /**
     * @return the next step taken when no condition of the others is met, or null
     */
    public NextStep getElse()
    {
        // The first next step marked as else wins if several are marked.
        for (NextStep nextStep : _nextSteps)
        {
            if (nextStep.isElse())
                return nextStep;
        }
        return null;
    }

    NextStep getParentNextStep()
    {
        return _parent;
    }

    void setParentNextStep(NextStep parent)
    {
        _parent = parent;
    }

    /**
     * @return the step before this one, or null for the first step
     */
    public Step getParentStep()
    {
        // The parent is the next step that leads here; the step holding that next step is the
        // previous step.
        return _parent == null ? null : _parent.getParent();
    }

    /**
     * @return the step and the steps after it that are reached without following links
     */
    public List<Step> getNonLinkedSteps()
    {
        // Depth first, with this step ahead of the steps after it.
        List<Step> steps = new ArrayList<Step>();
        steps.add(this);
        for (NextStep nextStep : _nextSteps)
        {
            steps.addAll(nextStep.getNonLinkedSteps());
        }
        return steps;
    }

    /**
     * @return the text with each "[@variable]" replaced by the value of the variable
     */
    protected String resolveVariableReferences(String text) throws RMException
    {
        // Null text resolves to an empty string, never to null.
        if (text == null)
            return "";
        StringBuilder resolved = new StringBuilder();
        int from = 0;
        int start;
        // "Dear [@name]!" with "@name" holding "Ann" gives "Dear Ann!"; a null value gives "Dear
        // !".
        while ((start = text.indexOf("[@", from)) != -1)
        {
            int end = text.indexOf(']', start);
            // An unclosed "[@" stops the replacing, and the rest of the text, from the last copied
            // position on, is copied as it is.
            if (end == -1)
                break;
            resolved.append(text, from, start);
            // The name looked up keeps its "@" and any dotted path, for example "@order.status".
            Object value = getBusinessProcess().get(text.substring(start + 1, end));
            resolved.append(value == null ? "" : value.toString());
            from = end + 1;
        }
        resolved.append(text.substring(from));
        return resolved.toString();
    }

    protected void debug(String message)
    {
        if (_businessProcess != null)
            _businessProcess.debug(getId(), message);
    }

    protected void error(int stepNum, Throwable t)
    {
        if (_businessProcess != null)
            _businessProcess.error(stepNum, t);
    }

    /**
     * @return what the step does, for the process editor
     */
    protected String toDisplay()
    {
        return getDefaultDescription();
    }

    public String toDebugString()
    {
        // Uses toString, so the description, or the default one, appears in the debug text.
        return "step " + getId() + " (" + getClass().getSimpleName() + ": " + this + ")";
    }

    public int compareTo(Step other)
    {
        // Orders steps by ascending id.
        return getId() - other.getId();
    }

    /**
     * @return the description given to the step, else what it does
     */
    public String toString()
    {
        // A blank or whitespace-only description counts as none, so the default description is
        // shown.
        return _description != null && _description.trim().length() > 0 ? _description : toDisplay();
    }
}
