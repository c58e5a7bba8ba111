/*
 * The adapter sits between the Echo2 component and the FormControl. It registers itself as the
 * component's ActionListener and keeps its own list of BaseActionListeners. When the component
 * fires, it hands a snapshot of that list to the control, which does the notifying. The control
 * manages the list through the package-private add and remove methods.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.log.Logger;
import com.jalvolio.ui.action.BaseActionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.AbstractListComponent;

/**
 * Passes the actions of the component inside a FormControl (button clicked, enter pressed,
 * option selected) on to the control's listeners, as events coming from the FormControl
 * (FormControl.fireActionPerformed). doActionPerformed() calls it directly with a null event.
 */
class ActionListenerAdapter implements BaseActionListener {
    private static final long serialVersionUID = 1L;
    private static final Logger s_log = Logger.getLogger(ActionListenerAdapter.class.getName());

    private final FormControl _control;
    /**
     * addActionListener keeps this list free of duplicates, so a listener added twice is told once
     * and a single remove takes it off.
     */
    private final ArrayList<BaseActionListener> _listeners = new ArrayList<BaseActionListener>();

    ActionListenerAdapter(FormControl control, Component actionControl) {
        _control = control;
        register(actionControl);
    }

    /**
     * Listens to the component when it is one that fires actions; other components (containers)
     * leave the firing to the control (doActionPerformed).
     */
    private void register(Component actionControl) {
        if (actionControl == null) {
            return;
        }
        // Echo2 types known to fire actions are registered directly; any other component is tried
        // by reflection.
        if (actionControl instanceof AbstractButton) {
            ((AbstractButton) actionControl).addActionListener(this);
        } else if (actionControl instanceof TextField) {
            ((TextField) actionControl).addActionListener(this);
        } else if (actionControl instanceof AbstractListComponent) {
            ((AbstractListComponent) actionControl).addActionListener(this);
        } else if (actionControl instanceof Table) {
            ((Table) actionControl).addActionListener(this);
        } else {
            try {
                // Looks up a public addActionListener(ActionListener) method, for example on a
                // custom component, and registers this adapter through it.
                Method m = actionControl.getClass().getMethod("addActionListener", ActionListener.class);
                m.invoke(actionControl, this);
            } catch (NoSuchMethodException e) {
                // a container: the control fires its actions itself
            } catch (Exception e) {
                // Other reflection failures are only logged: the control is still built, but its
                // component's actions will not reach the listeners.
                s_log.warn("Unable to listen to the actions of " + actionControl.getClass().getName() + ": " + e);
            }
        }
    }

    void addActionListener(BaseActionListener l) {
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    void removeActionListener(BaseActionListener l) {
        _listeners.remove(l);
    }

    void removeActionListeners() {
        _listeners.clear();
    }

    /**
     * Tells the control's listeners, on a copy of the list so that a listener may remove itself.
     */
    public void actionPerformed(ActionEvent e) {
        // The incoming event is not used, so a null event is fine.
        _control.fireActionPerformed(new ArrayList<BaseActionListener>(_listeners));
    }
}
