/*
 * Holds the process until a number of minutes have passed since the step ran and, if set, a
 * condition over the process's effective object holds. executeStep stamps the pause time and
 * reports ready at once if it can, and resumeStep refuses to continue while isReady is false. The
 * condition is kept as XML text, which survives serialization and is written to the process XML,
 * and is parsed on first use into a cached Expression. createStepElement writes the minutes, pause
 * time and condition back in the shape the element constructor reads.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.Date;

/**
 * Makes the process wait: for a number of minutes, until a condition over its variables is met,
 * or both. The business process engine wakes the process up now and then (and when its objects
 * change); the step goes on once it is ready.
 */
public class PauseStep extends Step
{
    private static final long serialVersionUID = 1L;

    /**
     * Zero or less means no waiting on time: isReady then checks only the condition.
     */
    private int _minutes;
    /**
     * The form of the condition that is kept and saved; null means there is no condition.
     */
    private String _conditionXML;
    /**
     * Not serialized, so after deserialization it is null and getCondition rebuilds it from
     * _conditionXML.
     */
    private transient Expression _condition;
    /**
     * Null until the step first runs; saved as milliseconds so the wait carries on after the
     * process is reloaded.
     */
    private Date _pausedAt;

    public PauseStep()
    {
        super(MessageAdministration.PAUSE.getUnTranslatedText(), "pause");
    }

    PauseStep(BusinessProcess process, Element step)
    {
        super(process, step);
        if (step.hasAttribute("minutes"))
            _minutes = step.getAttribute("minutes").getInt();
        if (step.hasAttribute("pausedAt"))
            _pausedAt = new Date(Long.parseLong(step.getAttribute("pausedAt").getValue()));
        if (step.hasChild("condition"))
        {
            Element condition = step.getChild("condition");
            // The text is kept with the root "expression"; createStepElement renames the root back
            // to "condition", so reading and writing round-trip.
            condition.setName("expression");
            _conditionXML = condition.toXML(0);
        }
    }

    public int getMinutes()
    {
        return _minutes;
    }

    public void setMinutes(int minutes)
    {
        _minutes = minutes;
    }

    public Expression getCondition() throws InvalidExpressionException
    {
        // Parses only once; with no XML the result stays null, which isReady takes as "no
        // condition".
        if (_condition == null && _conditionXML != null)
        {
            try
            {
                _condition = ExpressionUtil.createExpression(getBusinessProcess().getEffectiveDefinition(),
                    getBusinessProcess().getRuntimeParameters(), new XMLDocument(_conditionXML).getRoot());
            }
            catch (InvalidXMLException e)
            {
                // Bad XML is reported as a bad expression, so callers handle one exception type.
                throw new InvalidExpressionException(e);
            }
        }
        return _condition;
    }

    public void setCondition(Expression condition)
    {
        _condition = condition;
        // Keeps the cache and the saved text in step; null clears both.
        _conditionXML = condition == null ? null : condition.toXML();
    }

    public boolean executeStep() throws StepException
    {
        // Every execution restarts the clock, so running the step again starts a new full wait.
        _pausedAt = new Date();
        return isReady();
    }

    void resumeStep(NextStep parent, boolean userHasExplicitlyAcknowledgedCompletion) throws StepException, CanNotResumeException
    {
        if (!isReady())
        {
            throw new CanNotResumeException(MessageAdministration.THE_CONDITION_OF_STEP_IS_NOT_MET_YET.args(getId()));
        }
        super.resumeStep(parent, userHasExplicitlyAcknowledgedCompletion);
    }

    private boolean isReady() throws StepException
    {
        // With 5 minutes and a pause at 10:00:00 the step is not ready before 10:05:00 (5 * 60000
        // = 300000 ms). The long constant makes the product long. A step with minutes set that
        // never ran is not ready.
        if (_minutes > 0 && (_pausedAt == null || System.currentTimeMillis() < _pausedAt.getTime() + _minutes * 60000L))
            return false;
        try
        {
            Expression condition = getCondition();
            // Without a condition the time check alone decides.
            return condition == null || condition.evaluate(getBusinessProcess().getEffectiveObject());
        }
        catch (InvalidExpressionException e)
        {
            // An unparsable condition fails the step rather than counting as met or unmet.
            throw new StepException(e);
        }
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();
        // Minutes are always written, also when zero.
        step.setAttribute("minutes", "" + _minutes);
        if (_pausedAt != null)
            step.setAttribute("pausedAt", "" + _pausedAt.getTime());
        if (_conditionXML != null)
        {
            try
            {
                // Parsed again to get a fresh element; a parse failure becomes unchecked because
                // createStepElement declares no exception.
                Element condition = new XMLDocument(_conditionXML).getRoot();
                condition.setName("condition");
                step.addChild(condition);
            }
            catch (InvalidXMLException e)
            {
                throw new RMRuntimeException(e);
            }
        }
        return step;
    }

    protected String getDefaultDescription()
    {
        if (_conditionXML != null)
        {
            try
            {
                return MessageAdministration.PAUSE_UNTIL_STEP.args(getCondition()).getTranslatedText();
            }
            catch (InvalidExpressionException e)
            {
                // When the condition cannot be parsed the description shows its raw XML instead.
                return MessageAdministration.PAUSE_UNTIL_STEP.args(_conditionXML).getTranslatedText();
            }
        }
        // With no condition the description shows only the time, for example "5 min".
        return MessageAdministration.PAUSE_STEP.args(_minutes + " min").getTranslatedText();
    }
}
