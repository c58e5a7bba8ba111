/*
 * Exposes the three things such a node is drawn from. Implementers supply the buttons, the links
 * and the node's current form mode.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.Hyperlink;

import java.util.List;

import nextapp.echo2.app.RadioButton;

/**
 * A tree node drawn with a row of radio buttons (one choice among several) and links acting on
 * it; the buttons can be changed and the links are shown only in edit mode.
 */
public interface RadioButtonTreeNode {

    /**
     * @return the radio buttons of the node, in the order shown
     */
    List<RadioButton> getRadionButtons();

    /**
     * @return the links acting on the node
     */
    List<Hyperlink> getActions();

    FormMode getMode();
}
