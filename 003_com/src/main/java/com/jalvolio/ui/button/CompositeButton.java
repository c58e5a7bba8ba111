/*
 * A row of three sub-buttons that behaves as one button. Each piece forwards its clicks to
 * fireActionPerformed, which logs the click and notifies the listeners registered on this row, not
 * on the pieces.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.ui.image.BaseImage;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A button drawn in three pieces (left edge, middle with text and icon, right edge) so that its
 * rounded look stretches with the text. A click on any piece fires the button's listeners.
 */
public class CompositeButton extends Row {

    private ButtonLeft _left;
    private ButtonMiddle _middle;
    private ButtonRight _right;
    /**
     * Listeners are kept in registration order, and each gets the same event.
     */
    private List<ActionListener> _listeners = new ArrayList<ActionListener>();

    public CompositeButton(Message label, BaseImage icon) {
        _left = new ButtonLeft(this);
        // A null label gives the middle piece null text.
        _middle = new ButtonMiddle(this, label == null ? null : label.getTranslatedText(), icon, "default");
        _right = new ButtonRight(this);
        add(_left);
        add(_middle);
        add(_right);
    }

    public void addActionListener(ActionListener l) {
        _listeners.add(l);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is passed down so all three pieces change their style together.
        super.setEnabled(enabled);
        _left.setEnabled(enabled);
        _middle.setEnabled(enabled);
        _right.setEnabled(enabled);
    }

    /**
     * Tells the listeners that the button was clicked.
     */
    void fireActionPerformed() {
        // Ignored while disabled, so a click that reaches a piece fires nothing.
        if (!isEnabled()) {
            return;
        }
        ActivityLogger.log("Button clicked: " + _middle.getText());
        // The event has this row as its source and a null command.
        ActionEvent e = new ActionEvent(this, null);
        // Iterating over a copy lets a listener add listeners during the call; those added are
        // first called on the next click.
        for (ActionListener l : new ArrayList<ActionListener>(_listeners)) {
            l.actionPerformed(e);
        }
    }
}
