/*
 * Menu action that adds a given step after a parent step in the process editor and then opens that
 * step's editor dialog. The step is attached and the editor refreshed first, so the diagram shows
 * the new step even if opening its editor fails.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.bpm.editor.StepEditor;
import com.jalvolio.ui.bpm.editor.StepEditorDialog;
import com.jalvolio.ui.bpm.editor.StepEditorFactory;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Menu item of a step panel adding a step of one kind after the step: the new step is added as a
 * next step and its editor opened.
 */
class AddStepAction extends AbstractAction {

    private final ProcessEditor _processEditor;
    private final Step _parent;
    private final Step _stepToAdd;

    /**
     * @param processEditor the editor of the process
     * @param parent        the step the new one follows
     * @param stepToAdd     a new step of the kind to add (it becomes the step added)
     */
    AddStepAction(ProcessEditor processEditor, Step parent, Step stepToAdd) {
        // Label, tooltip and icon all come from the step to add, so each kind of step yields its
        // own menu entry.
        super(new Message(stepToAdd.getName()), new Message(stepToAdd.getName()),
                BaseImage.getImage(ResourcePath.IMAGE_BPM, stepToAdd.getIconName()));
        _processEditor = processEditor;
        _parent = parent;
        _stepToAdd = stepToAdd;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NextStep nextStep = _parent.addNextStep(_stepToAdd);
        _processEditor.refresh();
        // Failures in building or showing the editor, such as the factory rejecting the step, are
        // shown in an error dialog; the step stays added either way.
        try {
            StepEditor editor = StepEditorFactory.getInstance().createEditor(nextStep);
            new StepEditorDialog(_processEditor, editor).setVisible(true);
        } catch (RuntimeException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
