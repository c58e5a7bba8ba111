/*
 * A dialog holding a CloneForm, whose choices callers read through shouldSaveAsTemplate and
 * getNumCopies after it closes. The cloneMultiple, saveAsTemplate and isTemplate flags are passed
 * to the form unchanged.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;

/**
 * Asks how an object is copied (CloneAction): as a number of plain copies, or as a template (a
 * template as a regular object). OK only closes with a valid number of copies.
 */
public class ClonePrompt extends BaseDialog {

    private final CloneForm _form;

    public ClonePrompt(BusinessObjectDefinition<? extends Persistent> bod, boolean cloneMultiple, boolean saveAsTemplate,
            boolean isTemplate) {
        // The title is the Copy message, a space and the business object's name.
        super(Message.COPY.append(" ").append(bod.getName()), 420, 200, true, Buttons.OK_CANCEL);
        _form = new CloneForm(bod, cloneMultiple, saveAsTemplate, isTemplate);
        setContent(_form);
    }

    /**
     * @return whether the other kind is made: a template of a regular object, or a regular object
     *         of a template
     */
    public boolean shouldSaveAsTemplate() {
        // A missing checkbox counts as not selected.
        return _form._saveAsTemplate != null && _form._saveAsTemplate.isSelected();
    }

    /**
     * @return the number of copies asked for (1 for a template)
     */
    public int getNumCopies() {
        if (shouldSaveAsTemplate()) {
            return 1;
        }
        Object value = _form._numCopies.getValue();
        if (value instanceof Number) {
            // Values below 1 are raised to 1: 0 or -3 gives 1, and 5 gives 5; a non-numeric or
            // empty value also gives 1.
            return Math.max(1, ((Number) value).intValue());
        }
        return 1;
    }

    @Override
    public void doOK() {
        // A template is always a single copy, so the number field is validated only for plain
        // copies; if validation fails, the dialog stays open.
        if (!shouldSaveAsTemplate()) {
            try {
                _form._numCopies.validateValue();
            } catch (ValidationException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }
        }
        super.doOK(false);
    }
}
