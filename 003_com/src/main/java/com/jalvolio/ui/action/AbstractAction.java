/*
 * Holds an action's display state in fields and turns each real change made through a setter into
 * a PropertyChangeEvent sent to the registered listeners, in registration order. Each setter
 * stores the new value before firing, so a listener that reads the action during the event sees
 * the new value. Subclasses supply actionPerformed, and doAction calls it directly.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Base class of the actions: keeps text, description, icon and the enabled, visible and bold
 * states, and tells the registered listeners (the buttons, icons, links and menu items showing
 * the action) of every change.
 */
public abstract class AbstractAction implements Action, Serializable {

    private Message _text;

    private Message _description;

    private BaseImage _icon;

    private boolean _enabled = true;

    private boolean _visible = true;

    private boolean _bold = false;

    /**
     * Listeners in the order they registered; addListener keeps each one at most once, so no
     * listener gets the same change twice.
     */
    private final List<PropertyChangeListener> _listeners = new ArrayList<PropertyChangeListener>();

    /**
     * @param text        The text to show on buttons and menu items.
     * @param description The tooltip text.
     * @param icon        The icon, or null.
     */
    protected AbstractAction(Message text, Message description, BaseImage icon) {
        _text = text;
        _description = description;
        _icon = icon;
    }

    public Message getText() {
        return _text;
    }

    public void setText(Message text) {
        // Messages are compared with ObjectUtil.equals, so setting an equal text again sends no
        // event.
        Message old = getText();
        _text = text;
        if (!ObjectUtil.equals(old, text)) {
            firePropertyChanged("text", old, text);
        }
    }

    public Message getDescription() {
        return _description;
    }

    /**
     * Sets the tooltip text; the listeners are given the translated texts.
     */
    public void setDescription(Message description) {
        Message old = _description;
        _description = description;
        if (!ObjectUtil.equals(old, description)) {
            // Unlike the other properties, this event carries translated strings rather than
            // Message objects, and a null Message becomes a null value; the change test itself
            // still compares the Messages.
            firePropertyChanged("description", old == null ? null : old.getTranslatedText(),
                    description == null ? null : description.getTranslatedText());
        }
    }

    public BaseImage getIcon() {
        return _icon;
    }

    public void setIcon(BaseImage icon) {
        BaseImage old = _icon;
        _icon = icon;
        // Icons are compared by identity, so a different but equal BaseImage instance still fires
        // an event.
        if (old != icon) {
            firePropertyChanged("icon", old, icon);
        }
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = _enabled;
        _enabled = enabled;
        if (old != enabled) {
            // Booleans are boxed for the event; calling setEnabled(true) on an action that is
            // already enabled fires nothing.
            firePropertyChanged("enabled", Boolean.valueOf(old), Boolean.valueOf(enabled));
        }
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        boolean old = _visible;
        _visible = visible;
        if (old != visible) {
            firePropertyChanged("visible", Boolean.valueOf(old), Boolean.valueOf(visible));
        }
    }

    public boolean isBold() {
        return _bold;
    }

    public void setBold(boolean bold) {
        boolean old = _bold;
        _bold = bold;
        if (old != bold) {
            firePropertyChanged("bold", Boolean.valueOf(old), Boolean.valueOf(bold));
        }
    }

    /**
     * Performs the action as if the user had clicked it.
     */
    public void doAction() {
        // The event's command is the concrete class name, such as the fully qualified name of
        // CancelAction for a CancelAction; isEnabled and isVisible are not checked here.
        actionPerformed(new ActionEvent(this, getClass().getName()));
    }

    public void addListener(PropertyChangeListener l) {
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    public void removeListener(PropertyChangeListener l) {
        _listeners.remove(l);
    }

    /**
     * Tells every listener that a property changed. The listeners are copied first, so one may
     * remove itself while being told.
     */
    protected void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        // With no listeners, no event object is built.
        if (_listeners.isEmpty()) {
            return;
        }
        PropertyChangeEvent e = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(_listeners)) {
            l.propertyChange(e);
        }
    }
}
