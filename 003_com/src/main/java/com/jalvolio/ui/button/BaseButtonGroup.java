/*
 * Radio button group that keeps each button's aria-posinset and aria-setsize numbered as buttons
 * join and leave. For form-control radio buttons, it makes only the selected button's control
 * editable. Positions are 1-based and assigned in joining order, and removeButton reads them back
 * from the element attributes.
 */
package com.jalvolio.ui.button;

import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlRadioButton;

import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.event.ActionEvent;

public class BaseButtonGroup extends ButtonGroup implements BaseActionListener {

    @Override
    public void addButton(RadioButton radioButton) {
        super.addButton(radioButton);

        // The new button is last, so its position equals the new count: joining a group of two
        // gives it position 3, and every button gets set size 3.
        int size = getButtons().length;
        radioButton.setElementAttribute("aria-posinset", "" + size);
        radioButton.setElementAttribute("aria-setsize", "" + size);

        RadioButton[] radioButtons = getButtons();
        for (RadioButton radioBtn : radioButtons) {
            radioBtn.setElementAttribute("aria-setsize", "" + size);
        }

        if (radioButton instanceof FormControlRadioButton) {
            radioButton.addActionListener(this);
        }
    }

    @Override
    public void removeButton(RadioButton radioButton) {
        RadioButton[] radioButtons = getButtons();
        int posInsetRemove = 0;

        int size = getButtons().length;

        // Finds the leaving button's stored position; 0 means it is not in the group, and then no
        // attribute changes.
        for (RadioButton radioBtn : radioButtons) {
            if (radioBtn.equals(radioButton)) {
                posInsetRemove = Integer.parseInt((String) radioBtn
                    .getElementAttributes().get("aria-posinset"));
                break;
            }
        }

        if ((posInsetRemove > 0) && (size > 0)) {
            size--;
            int currentPosInset = 0;
            // Example: removing position 2 of 3 gives every button, the leaving one included, set
            // size 2, and the button at 3 moves to 2; lower positions stay.
            for (RadioButton radioBtn : radioButtons) {
                radioBtn.setElementAttribute("aria-setsize", "" + size);
                currentPosInset = Integer.parseInt((String) radioBtn
                    .getElementAttributes().get("aria-posinset"));
                if (currentPosInset > posInsetRemove) {
                    currentPosInset--;
                    radioBtn.setElementAttribute("aria-posinset",
                        "" + currentPosInset);
                }
            }
        }
        super.removeButton(radioButton);
    }

    /**
     * Updates the selection state of a single RadioButton that is in this
     * group. Deselects the current button, if any, that is selected, selects
     * the passed in button, and records the new selection.
     *
     *
     * @param rb
     *            The button to be selected.
     */
    @Override
    public void updateSelection(RadioButton rb) {
        super.updateSelection(rb);

        // Each form-control button has its control made editable when selected and read-only
        // otherwise, and setEditable is called only on an actual change; plain radio buttons are
        // skipped.
        if (rb instanceof FormControlRadioButton) {
            for (RadioButton button : getButtons()) {

                if (button instanceof FormControlRadioButton) {
                    FormControl ctrl = ((FormControlRadioButton) button).getControl();

                    if (button.isSelected()) {
                        if (!ctrl.isEditable()) {
                            ctrl.setEditable(true);
                        }
                    }
                    else {
                        if (ctrl.isEditable()) {
                            ctrl.setEditable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * @see com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // do nothing

    }
}
