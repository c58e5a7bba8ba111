/*
 * Forms the tree of a business process. Each NextStep owns the step it leads to, and that step's
 * next steps own theirs, while a link only points by id at a step owned elsewhere. Running goes
 * depth first: execute runs the step, and if the step finishes at once, continueAfterStep runs
 * every way whose condition holds, each with its whole chain, before trying the next sibling. The
 * else way runs only when no condition held. The condition is kept as XML text so it can be
 * stored, and is turned into an Expression on first use. Most tree walks stop at links, which
 * keeps loops from recursing forever.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The way from a step to one of its next steps: taken when its condition (over the variables of
 * the process) is met, or, for the "else" way, when the condition of no other way is. A link
 * leads to a step that belongs elsewhere in the tree (to loop back). While its step runs or waits
 * the next step is active; it remembers whether it was executed and whether it failed.
 */
public class NextStep implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Pattern VARIABLE = Pattern.compile("@\\w+");

    /**
     * The step this way leads from, set by setParent; used to reach the process while _step is
     * still null.
     */
    private Step _parent;
    private Step _step;
    // The id of the step a link leads to, until the link is bound to it:
    private int _stepId;
    private boolean _link;
    private boolean _else;
    /**
     * Kept so the condition survives serialization; getCondition rebuilds _condition from it.
     */
    private String _conditionXML;
    private transient Expression _condition;
    private boolean _active;
    private boolean _executed;
    private boolean _failed;

    NextStep(Step step, boolean link)
    {
        _step = step;
        _link = link;
        _stepId = step.getId();
        // Only a non-link way becomes the step's parent way; a link leaves the step with the way
        // that owns it.
        if (!link)
            step.setParentNextStep(this);
    }

    /**
     * Reads a next step written by createElement; a link is bound to its step by the process
     * once all steps are read (see setStep).
     */
    NextStep(BusinessProcess process, Element nextStep)
    {
        // Missing flags read as false.
        _link = getBoolean(nextStep, "link");
        _else = getBoolean(nextStep, "else");
        _active = getBoolean(nextStep, "active");
        _executed = getBoolean(nextStep, "executed");
        _failed = getBoolean(nextStep, "failed");
        if (nextStep.hasChild("condition"))
        {
            Element condition = nextStep.getChild("condition");
            // Stored under the root name "expression", the form getCondition parses; createElement
            // renames it back to "condition".
            condition.setName("expression");
            _conditionXML = condition.toXML(0);
        }
        if (_link)
        {
            // _step stays null until setStep binds the link, which needs all steps read first.
            _stepId = nextStep.getAttribute("stepId").getInt();
        }
        else
        {
            // Reads the whole subtree below this way recursively.
            _step = Step.create(process, nextStep.getChild("step"));
            _step.setParentNextStep(this);
            _stepId = _step.getId();
        }
    }

    private static boolean getBoolean(Element element, String name)
    {
        return element.hasAttribute(name) && Boolean.valueOf(element.getAttribute(name).getValue()).booleanValue();
    }

    public Element createElement()
    {
        Element element = new Element("nextStep");
        element.setAttribute("link", String.valueOf(_link));
        element.setAttribute("else", String.valueOf(_else));
        element.setAttribute("active", String.valueOf(_active));
        element.setAttribute("executed", String.valueOf(_executed));
        element.setAttribute("failed", String.valueOf(_failed));
        if (_conditionXML != null)
        {
            try
            {
                Element condition = new XMLDocument(_conditionXML).getRoot();
                condition.setName("condition");
                element.addChild(condition);
            }
            catch (InvalidXMLException e)
            {
                throw new RMRuntimeException(e);
            }
        }
        if (_link)
            element.setAttribute("stepId", "" + getStepId());
        else
            element.addChild(_step.createElement());
        return element;
    }

    /**
     * Binds the steps from here on to the process (after the process data was read back).
     */
    public void init(BusinessProcess process)
    {
        // Stops at links, so a loop back does not recurse forever and the target step is bound
        // only through the way that owns it.
        if (_link)
            return;
        _step.setBusinessProcess(process);
        for (NextStep nextStep : _step.getNextSteps())
        {
            nextStep.init(process);
        }
    }

    /**
     * @return the step this way leads from; null for the first step of the process
     */
    public Step getParent()
    {
        return _parent;
    }

    void setParent(Step parent)
    {
        _parent = parent;
    }

    public Step getStep()
    {
        return _step;
    }

    /**
     * Binds a link to the step it leads to.
     */
    public void setStep(Step step)
    {
        _step = step;
        _stepId = step.getId();
    }

    /**
     * @return the id of the step this way leads to
     */
    public int getStepId()
    {
        // For an unbound link _step is null, and the id read from the element is returned.
        return _step != null ? _step.getId() : _stepId;
    }

    /**
     * @return the number of the step, as shown
     */
    public int getId()
    {
        return getStepId();
    }

    public boolean isLink()
    {
        return _link;
    }

    void setLink(boolean link)
    {
        _link = link;
        // Turning a link into an owning way makes it the step's parent way.
        if (!link && _step != null)
            _step.setParentNextStep(this);
    }

    public boolean isElse()
    {
        return _else;
    }

    public void setElse(boolean isElse)
    {
        _else = isElse;
        // An else way has no condition; this clears both the expression and its XML.
        if (isElse)
            setCondition(null);
    }

    /**
     * @return the condition of this way over the variables of the process, or null for always
     */
    public Expression getCondition() throws InvalidExpressionException
    {
        if (_condition == null && _conditionXML != null)
        {
            // Built once, against the process's effective definition and its runtime parameters,
            // so variables in the condition resolve to the process's variables.
            BusinessProcess process = getBusinessProcess();
            try
            {
                _condition = ExpressionUtil.createExpression(process.getEffectiveDefinition(), process.getRuntimeParameters(),
                    new XMLDocument(_conditionXML).getRoot());
            }
            catch (InvalidXMLException e)
            {
                throw new InvalidExpressionException(e);
            }
        }
        return _condition;
    }

    public void setCondition(Expression condition)
    {
        _condition = condition;
        // Keeps the XML in step with the expression, because only the XML is stored.
        _conditionXML = condition == null ? null : condition.toXML();
    }

    public List<NextStep> getNextSteps()
    {
        return _step.getNextSteps();
    }

    public boolean isActive()
    {
        return _active;
    }

    public void setActive()
    {
        _active = true;
        // Also registers this way with the process; setActive(boolean) and setFailed(boolean) only
        // set flags.
        getBusinessProcess().setActive(this);
    }

    public void setInactive()
    {
        _active = false;
        getBusinessProcess().setInactive(this);
    }

    /**
     * Sets the flag only, without telling the process (which resets its list itself).
     */
    public void setActive(boolean active)
    {
        _active = active;
    }

    public boolean hasExecuted()
    {
        return _executed;
    }

    public boolean isFailed()
    {
        return _failed;
    }

    public void setFailed()
    {
        _failed = true;
        // A failed way is no longer active.
        setInactive();
    }

    /**
     * Sets the flag only.
     */
    public void setFailed(boolean failed)
    {
        _failed = failed;
    }

    private BusinessProcess getBusinessProcess()
    {
        // Uses the parent step when an unbound link has no step yet.
        return (_step != null ? _step : _parent).getBusinessProcess();
    }

    /**
     * Runs the step of this way; when it is done at once, goes on with its next steps.
     */
    public void execute() throws StepException
    {
        BusinessProcess process = getBusinessProcess();
        process.debug(getStepId(), "executing " + _step.toDebugString());
        // The flags are set before the step runs, so a step that throws leaves the way marked
        // executed, failed and inactive.
        _executed = true;
        _failed = false;
        setActive();
        boolean done;
        try
        {
            // true means the step is done now; false means it waits, and the way stays active
            // until resume.
            done = _step.executeStep();
        }
        catch (StepException e)
        {
            setFailed();
            throw e;
        }
        if (done)
        {
            continueAfterStep();
        }
        else
        {
            process.debug(getStepId(), "waiting in " + _step.toDebugString());
        }
    }

    /**
     * Goes on with a waiting step, if it can.
     *
     * @throws CanNotResumeException when the step cannot go on yet
     */
    public void resume(boolean userHasExplicitlyAcknowledgedCompletion) throws StepException, CanNotResumeException
    {
        // A way that is not active is not waiting; the step's doCanNotResume is called before
        // resumeStep.
        if (!_active)
        {
            _step.doCanNotResume();
        }
        _step.resumeStep(this, userHasExplicitlyAcknowledgedCompletion);
    }

    /**
     * The step is done: takes the ways whose conditions are met, or the else way when none is.
     */
    void continueAfterStep() throws StepException
    {
        // Deactivated first, before any next way becomes active.
        setInactive();
        BusinessProcess process = getBusinessProcess();
        // A terminated process takes no further ways.
        if (process.isTerminated())
            return;
        NextStep elseStep = null;
        boolean taken = false;
        // Iterates over a copy so the list may change while the next ways run. Every met condition
        // is taken, in list order. For example, with ways A (amount > 100), B (no condition) and
        // an else way, an amount of 150 runs A then B and skips the else way.
        for (NextStep nextStep : new ArrayList<NextStep>(_step.getNextSteps()))
        {
            if (nextStep.isElse())
            {
                // With several else ways, the last one in the list is the one kept.
                elseStep = nextStep;
            }
            else if (nextStep.isConditionMet())
            {
                taken = true;
                nextStep.execute();
            }
        }
        if (!taken && elseStep != null)
        {
            elseStep.execute();
        }
    }

    private boolean isConditionMet() throws StepException
    {
        try
        {
            Expression condition = getCondition();
            // No condition means always met; otherwise the condition is evaluated against the
            // process's effective object.
            return condition == null || condition.evaluate(getBusinessProcess().getEffectiveObject());
        }
        catch (InvalidExpressionException e)
        {
            throw new StepException(e);
        }
    }

    /**
     * Removes this way from the process, with the steps only it leads to.
     */
    public void delete()
    {
        getBusinessProcess().delete(this);
    }

    /**
     * @return this way and all ways after it, not following links
     */
    public List<NextStep> getAllNextSteps()
    {
        List<NextStep> nextSteps = new ArrayList<NextStep>();
        // Links are listed but not followed, so each way appears once even when loops exist.
        nextSteps.add(this);
        if (!_link && _step != null)
        {
            for (NextStep nextStep : _step.getNextSteps())
            {
                nextSteps.addAll(nextStep.getAllNextSteps());
            }
        }
        return nextSteps;
    }

    /**
     * @return the steps this way leads to without following links
     */
    public List<Step> getNonLinkedSteps()
    {
        if (_link)
            return new ArrayList<Step>();
        return _step.getNonLinkedSteps();
    }

    public boolean isOrContains(Step step)
    {
        // A bound link to the step also counts, because it is compared before the link check.
        if (_step == step)
            return true;
        if (_link)
            return false;
        for (NextStep nextStep : _step.getNextSteps())
        {
            if (nextStep.isOrContains(step))
                return true;
        }
        return false;
    }

    /**
     * @return the step from which the step given is reached (not by a link), or null
     */
    public Step getParentOf(Step step)
    {
        if (_link)
            return null;
        for (NextStep nextStep : _step.getNextSteps())
        {
            // Only an owning way makes its step the parent; links to the step are skipped.
            if (!nextStep.isLink() && nextStep.getStep() == step)
                return _step;
            Step parent = nextStep.getParentOf(step);
            if (parent != null)
                return parent;
        }
        return null;
    }

    /**
     * Removes the way given wherever it is after this one.
     */
    public void deleteNextStep(NextStep nextStep)
    {
        if (_link)
            return;
        // Stops at the first removal, so a way found here is not searched for further down.
        if (_step.getNextSteps().remove(nextStep))
            return;
        for (NextStep child : _step.getNextSteps())
        {
            child.deleteNextStep(nextStep);
        }
    }

    /**
     * Removes every way after this one that leads to one of the steps (links to them included).
     */
    public void deleteNextStepsThatContain(List<Step> steps)
    {
        if (_link)
            return;
        for (NextStep child : new ArrayList<NextStep>(_step.getNextSteps()))
        {
            // A bound link to one of the steps is removed too, since getStep returns its target.
            if (steps.contains(child.getStep()))
                _step.getNextSteps().remove(child);
            else
                child.deleteNextStepsThatContain(steps);
        }
    }

    /**
     * @return the variables the steps from here on and the conditions of their ways use
     */
    public List<String> getReferencedVariableNames()
    {
        List<String> names = new ArrayList<String>();
        if (_conditionXML != null)
        {
            Matcher matcher = VARIABLE.matcher(_conditionXML);
            while (matcher.find())
            {
                // Keeps each name once, in the order it first appears.
                if (!names.contains(matcher.group()))
                    names.add(matcher.group());
            }
        }
        // A link adds only its own condition's names, not those of the step it points at.
        if (!_link)
        {
            for (String name : _step.getReferencedVariableNames())
            {
                if (!names.contains(name))
                    names.add(name);
            }
            for (NextStep nextStep : _step.getNextSteps())
            {
                for (String name : nextStep.getReferencedVariableNames())
                {
                    if (!names.contains(name))
                        names.add(name);
                }
            }
        }
        return names;
    }

    public String toString()
    {
        // Gives e.g. "link to step 7 (active)" or "step 3".
        return (_link ? "link to " : "") + "step " + getStepId() + (_active ? " (active)" : "");
    }
}
