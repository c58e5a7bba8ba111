/*
 * Hands a task to users through the inherited notification step, then keeps the process waiting.
 * While the inherited step runs, a static flag on InboxItem suppresses e-mail if this step asks
 * for it. On resumption the step goes on if the user acknowledged completion, or if no explicit
 * acknowledgement is required and every inbox item for this process and step id is complete;
 * otherwise it refuses with CanNotResumeException. Both flags are read from the step element and
 * written back to it.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.xml.Element;

/**
 * Gives a user a task in the inbox and waits until it is done. A task that requires explicit
 * acknowledgement goes on only when the user marks it complete in the inbox; otherwise the
 * process also goes on when it is woken up and the task items are complete. The e-mail of the
 * task items can be suppressed.
 */
public class UserTaskStep extends NotifyUserStep
{
    private static final long serialVersionUID = 1L;

    private boolean _requiresExplicitAcknowledgement;
    private boolean _suppressEmailNotifications;

    public UserTaskStep()
    {
        super(Message.USER_TASK.getUnTranslatedText(), "task");
        setNotificationType("task");
    }

    UserTaskStep(BusinessProcess process, Element step)
    {
        super(process, step);
        // An absent attribute leaves the flag false, and so does any value other than "true"
        // ignoring case, such as "yes".
        _requiresExplicitAcknowledgement = step.hasAttribute("requiresExplicitAcknowledgement")
            && Boolean.valueOf(step.getAttribute("requiresExplicitAcknowledgement").getValue()).booleanValue();
        _suppressEmailNotifications = step.hasAttribute("suppressEmailNotifications")
            && Boolean.valueOf(step.getAttribute("suppressEmailNotifications").getValue()).booleanValue();
    }

    public boolean requiresExplicitAcknowledgement()
    {
        return _requiresExplicitAcknowledgement;
    }

    public void setRequiresExplicitAcknowledgement(boolean requiresExplicitAcknowledgement)
    {
        _requiresExplicitAcknowledgement = requiresExplicitAcknowledgement;
    }

    public boolean shouldSuppressEmailNotifications()
    {
        return _suppressEmailNotifications;
    }

    public void setShouldSuppressEmailNotifications(boolean suppressEmailNotifications)
    {
        _suppressEmailNotifications = suppressEmailNotifications;
    }

    /**
     * Creates the task items and waits.
     */
    public boolean executeStep() throws StepException
    {
        // The flag is static and so shared by every user of InboxItem; the finally block sets it
        // back to false even when creating the items fails, so items created afterwards send
        // e-mail again.
        InboxItem.setEmailSuppressed(_suppressEmailNotifications);
        try
        {
            super.executeStep();
        }
        finally
        {
            InboxItem.setEmailSuppressed(false);
        }
        // False leaves the process waiting at this step until resumeStep lets it go on.
        return false;
    }

    void resumeStep(NextStep parent, boolean userHasExplicitlyAcknowledgedCompletion) throws StepException, CanNotResumeException
    {
        // With explicit acknowledgement required and none given, the step is refused even if every
        // item is complete; with acknowledgement given, neither the flag nor the items are
        // checked, so the item query runs only when both checks before it pass.
        if (!userHasExplicitlyAcknowledgedCompletion && (_requiresExplicitAcknowledgement || !areTasksComplete()))
        {
            throw new CanNotResumeException(MessageAdministration.THE_TASK_OF_STEP_IS_NOT_COMPLETE.args(getId()));
        }
        super.resumeStep(parent, userHasExplicitlyAcknowledgedCompletion);
    }

    private boolean areTasksComplete() throws StepException
    {
        try
        {
            // A step with no inbox items counts as complete, because the loop never returns false.
            for (InboxItem item : InboxItem.select()
                .where(InboxItem.BUSINESS_PROCESS.isEqualTo(getBusinessProcess()).and(InboxItem.STEP_ID.isEqualTo(Integer.valueOf(getId()))))
                .execute())
            {
                if (!item.isComplete())
                    return false;
            }
            return true;
        }
        catch (RuntimeException e)
        {
            throw new StepException(e);
        }
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();
        step.setAttribute("requiresExplicitAcknowledgement", String.valueOf(_requiresExplicitAcknowledgement));
        step.setAttribute("suppressEmailNotifications", String.valueOf(_suppressEmailNotifications));
        return step;
    }
}
