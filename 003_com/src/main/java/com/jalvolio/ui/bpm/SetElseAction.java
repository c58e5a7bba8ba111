/*
 * Button action that turns a branch into the else branch of its step. It clears the branch's
 * condition, sets the else flag, closes the condition dialog and redraws the process editor.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.expression.ExpressionDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Button of the condition dialog of a branch of the process editor: the branch becomes the "else"
 * branch of its step (taken when no other condition is met), instead of having a condition.
 */
class SetElseAction extends AbstractAction {

    private final ExpressionDialog _dialog;
    private final ProcessEditor _editor;
    private final NextStep _nextStep;

    SetElseAction(ExpressionDialog dialog, ProcessEditor editor, NextStep nextStep) {
        super(MessageAdministration.SQUARE_BRACKETS_ELSE, MessageAdministration.SQUARE_BRACKETS_ELSE,
                BaseImage.getImage(ResourcePath.IMAGE_BPM, "else"));
        _dialog = dialog;
        _editor = editor;
        _nextStep = nextStep;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The condition is cleared so the branch is not both conditional and else.
        _nextStep.setCondition(null);
        _nextStep.setElse(true);
        // The dialog is closed through its cancel path rather than OK; the branch has already been
        // changed above.
        _dialog.doCancel();
        _editor.refresh();
    }
}
