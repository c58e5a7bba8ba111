/*
 * Singleton that picks a StepEditor for a NextStep according to the class of its step. Each known
 * kind of step gets its own editor. Any other kind falls back to DescriptionStepEditor, which
 * edits only what StepEditor itself covers. The start step, and any NextStep without a parent, is
 * rejected with an exception.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.bpm.step.ExecuteJobStep;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.NotifyUserStep;
import com.jalvolio.bpm.step.SendEmailStep;
import com.jalvolio.bpm.step.SetVariableStep;
import com.jalvolio.bpm.step.StartStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.bpm.step.UserTaskStep;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;

/**
 * Makes the editor of a step of the process editor, after the kind of step; a step without
 * settings of its own gets an editor of its parent and description only.
 */
public class StepEditorFactory {

    /**
     * Created eagerly; the protected constructor allows subclasses, but getInstance always returns
     * this one.
     */
    private static final StepEditorFactory s_instance = new StepEditorFactory();

    protected StepEditorFactory() {
    }

    public static StepEditorFactory getInstance() {
        return s_instance;
    }

    /**
     * @throws RMRuntimeException for the start of the process, which cannot be edited
     */
    public StepEditor createEditor(NextStep nextStep) {
        // Callers such as AddStepAction catch this RuntimeException and show it in an error
        // dialog.
        if (nextStep instanceof StartStep || nextStep.getParent() == null) {
            throw new RMRuntimeException(Message.INVALID_OBJECT_VALUE.args(Message.STEP_INFO, nextStep.getStep()));
        }
        Step step = nextStep.getStep();
        // A subclass of one of these kinds gets that kind's editor; the first matching check wins.
        if (step instanceof UserTaskStep) {
            return new UserTaskStepEditor(nextStep);
        }
        if (step instanceof NotifyUserStep) {
            return new NotifyUserStepEditor(nextStep);
        }
        if (step instanceof SendEmailStep) {
            return new SendEmailStepEditor(nextStep);
        }
        if (step instanceof SetVariableStep) {
            return new SetVariableStepEditor(nextStep);
        }
        if (step instanceof ExecuteJobStep) {
            return new ExecuteJobStepEditor(nextStep);
        }
        // Unknown kinds still get an editor, so this method never returns null.
        return new DescriptionStepEditor(nextStep);
    }

    /**
     * Editor of a step whose only settings are those every step has (its parent and description).
     */
    private static final class DescriptionStepEditor extends StepEditor {

        private DescriptionStepEditor(NextStep nextStep) {
            super(nextStep, new Message(nextStep.getStep().getName()));
        }

        /**
         * The parent and description are applied by StepEditor.applyChanges; such a step has no
         * other setting to apply.
         */
        @Override
        protected void applyEditorChanges() {
            // nothing beyond the parent and description
        }
    }
}
