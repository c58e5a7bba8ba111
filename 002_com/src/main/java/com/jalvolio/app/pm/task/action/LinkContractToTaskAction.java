/*
 * Opens a contract search for the task shown on a contract task form and hands the chosen contract
 * to that form. Availability is checked twice: the base rule tests the user's enabled applications
 * and the task's state, and isAllowed tests the permission, each with its own error message.
 * resetState never enables the action, and setMyForm must be given the form before the action
 * runs.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.contract.ContractSearchDialog;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Links an existing contract of contract management to a task: the user finds it with the
 * contract search, and the task form takes it over with its fields. It is offered only to users
 * enabled for contract management, on tasks that are not closed or complete.
 */
public class LinkContractToTaskAction extends DataAction {

    /**
     * Read when the dialog closes, not when it opens; it must be a ContractTaskForm, because the
     * listener casts it.
     */
    private BaseForm _myForm;

    public LinkContractToTaskAction() {
        super(Task.DEFINITION, MessagePGM.TASK_LINK_CONTRACT,
              MessagePGM.CONTRACT_LINK_TASK_HELP, null, false, false);

        Expression isECMEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM");
        // The base rule needs "ECM" among the user's enabled applications and a task whose status
        // is neither "Closed" nor "Complete" and whose record state is not -999.
        setBaseRule(isECMEnabled.and(Task.STATUS.isNotEqualTo("Closed")
                .and(Task.STATUS.isNotEqualTo("Complete").and(Task.RECORD_STATE.isNotEqualTo(-999)))));
    }

    @Override
    public void resetState() {
        // The form that owns the contract control decides when it is shown.
        setEnabled(false);
        // super.resetState is not called, so the action stays disabled and hidden whatever the
        // selection.
        setVisible(false);
    }

    /**
     * Sets the form whose task the contract is linked to.
     */
    public void setMyForm(BaseForm myForm) {
        _myForm = myForm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a form or a loaded task, the click does nothing and shows no message.
        if (_myForm == null || _myForm.getObject() == null) {
            return;
        }
        // The base rule is checked first, so a closed task reports "not enabled" even to a user
        // who also lacks the permission.
        if (!isEnabledFor(_myForm.getObject())) {
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, Buttons.OK).setVisible(true);
            return;
        }
        else if (!isAllowed()) {
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_CONTRACT, Buttons.OK).setVisible(true);
            return;
        }
        ContractSearchDialog dialog = new ContractSearchDialog(MessagePGM.CONTRACT_SEARCH);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    Contract contract = ((ContractSearchDialog) d).getSelectedContract();
                    // A confirmed dialog with no contract selected leaves the form unchanged.
                    if (contract != null) {
                        try {
                            ((ContractTaskForm) _myForm).selectContract(contract);
                        }
                        catch (ValidationException ex) {
                            // A ValidationException from the form is shown to the user after the
                            // search dialog has closed.
                            new ErrorDialog(ex).setVisible(true);
                        }
                    }
                }
            }
        });
        dialog.setVisible(true);
    }
}
