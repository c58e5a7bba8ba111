/*
 * One listener is made per control, and it keeps the form and control it was built with. It reads
 * the control's value and the form's object again on every event, so each run sees the current
 * ones. When it fires, it runs either the control's event configuration or a BeanShell script,
 * never both. Every Throwable, script errors included, is caught here, so a failed on-change never
 * escapes into the event handling of the UI.
 */
package com.jalvolio.ui.form;

import bsh.Interpreter;

import com.jalvolio.config.component.eventconfig.EventConfigData;
import com.jalvolio.config.component.eventconfig.EventConfigUtil;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.FormControl;

import java.io.Serializable;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Runs the on-change logic configured for a form control each time its value changes: the
 * control's on-change event configuration when there is one, otherwise its on-change script, which
 * sees the names form, ctrl, value and object. A failure is logged and shown to the user.
 */
class OnChangeListener implements BaseActionListener, Serializable {

    private static final Logger s_log = Logger.getLogger(OnChangeListener.class.getName());

    private final BaseForm _form;

    private final FormControl _control;

    OnChangeListener(BaseForm form, FormControl control) {
        _form = form;
        _control = control;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            EventConfigData onChangeEventConfig = _control.getOnChangeEventConfig();
            if (onChangeEventConfig != null) {
                EventConfigUtil.executeOnChangeOnSet(_form, onChangeEventConfig);
                // Returning here gives the configuration precedence, so a control that has both
                // never runs its script.
                return;
            }
            String onChangeImpl = _control.getOnChangeImplementation();
            if (onChangeImpl != null) {
                // A fresh interpreter is made for each event, so no script variables carry over
                // from one change to the next.
                Interpreter i = new Interpreter();
                i.set("form", _form);
                i.set("ctrl", _control);
                i.set("value", _control.getValue());
                i.set("object", _form.getObject());
                i.eval(onChangeImpl);
            }
        } catch (Throwable t) {
            s_log.error(t);
            new ErrorDialog(t).setVisible(true);
        }
    }
}
