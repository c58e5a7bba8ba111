/*
 * A popup control whose value is a list of EventConfigAction. doPopup copies that list into an
 * EventConfigActionTable inside an 800 by 400 dialog. OK is refused while the table's rows fail
 * validation, and on a close that is not cancelled the table's actions are handed back through
 * notifyPopupClosed. The text field then shows each action on its own line, rendered against the
 * base form.
 */
package com.jalvolio.config.component;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one condition of an event configuration: the text field lists them, and the
 * button opens a table in which they are added, changed and removed. The value is the list of
 * EventConfigAction records.
 */
public class EventConfigActionControl extends PopupControl {

    private static final long serialVersionUID = 1L;

    /**
     * These fields are only passed on to each new table and, for the base form, used to render
     * actions as text; none of them changes after construction.
     */
    private final BaseForm _baseForm;
    private final ConfigurableForm _form;
    private final Group _group;
    private final FormControl _ctrl;
    private final String _eventType;

    /**
     * @param baseForm the form whose controls the actions target
     * @param form the configuration form of the control
     * @param group the group the configuration belongs to
     * @param ctrl the control whose event is configured
     * @param eventType the event type (EventConfig.EVENT_TYPE_...)
     */
    public EventConfigActionControl(Message label, boolean required, BaseForm baseForm, ConfigurableForm form, Group group,
            FormControl ctrl, String eventType) {
        super(ControlType.CUSTOM, label, required);
        _baseForm = baseForm;
        _form = form;
        _group = group;
        _ctrl = ctrl;
        _eventType = eventType;
        setTitle(MessageAdministration.EVENT_CONFIG_ACTION);
    }

    @Override
    public void doPopup() {
        // A new table is built on every popup and filled with a copy of the current list, so edits
        // that end in cancel never touch the control's value.
        final EventConfigActionTable table = new EventConfigActionTable(_baseForm, _form, _group, _ctrl, _eventType);
        table.setActions(getActions());
        final BaseDialog dialog = new BaseDialog(getTitle(), 800, 400, true, Buttons.OK_CANCEL) {
            private static final long serialVersionUID = 1L;

            @Override
            public void doOK() {
                // The dialog stays open while the rows do not validate.
                try {
                    // getActions is called here only to validate; its result is discarded and read
                    // again when the dialog closes.
                    table.getActions();
                } catch (ValidationException e) {
                    new ErrorDialog(e).setVisible(true);
                    return;
                }
                super.doOK();
            }
        };
        dialog.setContent(table);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // On OK the actions are read a second time and copied into a fresh ArrayList
                // before being passed on; a failure at this point only shows an error and leaves
                // notifyPopupClosed uncalled.
                if (!d.isCanceled()) {
                    try {
                        notifyPopupClosed(new ArrayList<EventConfigAction>(table.getActions()));
                    } catch (ValidationException e) {
                        new ErrorDialog(e).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    @SuppressWarnings("unchecked")
    private List<EventConfigAction> getActions() {
        Object value = getValue();
        // Anything other than a List, including null, becomes an empty list; a List is copied so
        // the table works on a list of its own.
        return value instanceof List ? new ArrayList<EventConfigAction>((List<EventConfigAction>) value)
                : new ArrayList<EventConfigAction>();
    }

    /**
     * Shows the actions one per line, named after their targets on the form.
     */
    @Override
    protected void setTextfieldValue(Object value) {
        if (value instanceof List && !((List<?>) value).isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Object action : (List<?>) value) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(action instanceof EventConfigAction ? ((EventConfigAction) action).toDisplay(_baseForm)
                        : String.valueOf(action));
            }
            getTextComponent().setText(sb.toString());
        } else {
            // An empty list or a value that is not a list is passed on as null to the default
            // handling.
            super.setTextfieldValue(null);
        }
    }
}
