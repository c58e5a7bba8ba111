/*
 * Describes what a component needs to show and run an action: read-only text, description and
 * icon, settable enabled and visible states, a read-only bold flag, and listener registration;
 * performing the action comes from BaseActionListener.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

import java.beans.PropertyChangeListener;

/**
 * A user action shown as a button, icon, link or menu item. The components that show it listen
 * for changes of its properties ("text", "description", "icon", "enabled", "visible", "bold") and
 * call the action when they are clicked.
 */
public interface Action extends BaseActionListener {

    Message getText();

    Message getDescription();

    BaseImage getIcon();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isBold();

    void addListener(PropertyChangeListener l);

    void removeListener(PropertyChangeListener l);
}
