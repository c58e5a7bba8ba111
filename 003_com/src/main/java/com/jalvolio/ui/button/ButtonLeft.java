/*
 * Left piece of a CompositeButton. It stays out of focus traversal and forwards its own clicks to
 * the parent, whose fireActionPerformed checks whether the button is enabled.
 */
package com.jalvolio.ui.button;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Left edge of a CompositeButton, drawn by its style ("default", or "default-disabled" while
 * disabled); a click on it counts as a click on the whole button.
 */
public class ButtonLeft extends Button implements ActionListener {

    private CompositeButton _parent;

    ButtonLeft(CompositeButton parent) {
        _parent = parent;
        setStyleName("default");
        setFocusTraversalParticipant(false);
        addActionListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The style follows the enabled state so this piece looks disabled together with the rest.
        setStyleName(enabled ? "default" : "default-disabled");
    }

    public void actionPerformed(ActionEvent e) {
        _parent.fireActionPerformed();
    }
}
