package com.jalvolio.ui.form.control;

import java.util.EventListener;

/**
 * Told of each key typed in a TextFieldControl (TextFieldControl.addKeystrokeListener).
 */
public interface KeystrokeListener extends EventListener {

    /**
     * @param control the control a key was typed in; its text is the text typed so far
     */
    void keyTyped(TextFieldControl control);
}
