/*
 * Lets a user pick a sourcing event for the task on a form and puts the chosen event's code into
 * that form's sourcing event code popup control. The rule set in the constructor admits tasks only
 * when the user's enabled apps contain "ESP", the status is neither Closed nor Complete, and the
 * record state is not -999. setMyForm must be called before the action runs. Without a form
 * holding an object, actionPerformed does nothing. The dialog is asynchronous, so the popup is
 * updated from its close listener, not from actionPerformed itself.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.sourcingevent.SourcingEventDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupControl;

import nextapp.echo2.app.event.ActionEvent;

public class LinkSourcingEventToTaskAction extends DataAction {

    /**
     * Form whose object is checked and whose popup control receives the picked code; it is null
     * until setMyForm is called.
     */
    private BaseForm _myForm;

    public LinkSourcingEventToTaskAction() {
        super(Task.DEFINITION, MessagePGM.TASK_LINK_SOURCING_EVENT,
              MessagePGM.TASK_LINK_SOURCING_EVENT, null, false, false);

        Expression isESPEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ESP");
        
        setBaseRule(isESPEnabled.and(Task.STATUS.isNotEqualTo("Closed")
                .and(Task.STATUS.isNotEqualTo("Complete").and(Task.RECORD_STATE.isNotEqualTo(-999)))));                

    }
    
    @Override
    public void resetState() {
        // Resetting leaves the action both disabled and hidden rather than restoring either flag
        // from the rule.
        setEnabled(false);
        setVisible(false);
    }
    
    public void setMyForm(BaseForm myForm) {
        this._myForm = myForm;
    }

    public void actionPerformed(ActionEvent e) {

        if (_myForm == null || _myForm.getObject() == null) {
            return;
        }
        
        // The task rule is checked before the permission check, so each failure gets its own error
        // message.
        if (!this.isEnabledFor(_myForm.getObject())) {
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, 
                              Buttons.OK).setVisible(true);
            return;
        } else if (!this.isAllowed()) {
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_SOURCING_EVENT, 
                              Buttons.OK).setVisible(true);
            return;
        }
        
        SourcingEventDialog dialog = new SourcingEventDialog(MessagePGM.SOURCING_EVENT_SEARCH);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                // If button pressed is OK, handle selection
                if (!d.isCanceled()) {
                    // Stays null when nothing was selected, so the popup is then notified with
                    // null.
                    String eventPicked = null;
                    SourcingEvent srcEvent = ((SourcingEventDialog)d).getSelectedSourcingEvent();
                    if (srcEvent != null) 
                        eventPicked = srcEvent.getCode();
                    // Any exception from looking up, casting or notifying the control is shown in
                    // an error dialog rather than thrown.
                    try {
                        PopupControl popup = (PopupControl) _myForm.getControl(Task.SOURCING_EVENT_CODE);
                        popup.notifyPopupClosed(eventPicked); 
                    } catch (Exception e) {
                         new ErrorDialog(e).setVisible(true);
                    }
                }
            }
        });
        
        dialog.setVisible(true);
        
    }
    
}
