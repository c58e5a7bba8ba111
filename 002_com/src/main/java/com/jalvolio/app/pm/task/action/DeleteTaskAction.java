package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.form.BaseForm;

import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action to delete a task
 */
public class DeleteTaskAction extends DeleteAction {

    /**
     * Constructor
     */
    public DeleteTaskAction() {
        // Only tasks whose ALLOW_DELETE is true can be deleted by this action.
        super(Task.DEFINITION);
        setBaseRule(Task.ALLOW_DELETE.isEqualTo(true));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseForm form = getForm();

        // Other form types have no created message to clear.
        if (form instanceof ContractTaskForm) {
            // before deleting the task reset the contract created msg
            ((ContractTaskForm) form).resetContractCreatedMsg();
        }

        super.actionPerformed(e);
    }

    /**
     * Deletes the task(s) and tracks the unlinking on their external contracts
     * 
     * @throws RMException
     *             if an error occurs while trying to perform the action
     */
    @Override
    public void performAction() throws RMException {
        // The delete runs first; tracking is written only if it did not throw.
        super.performAction();

        // A form takes priority over the table; with neither, nothing is tracked.
        if (getForm() != null) {
            Task task = (Task) getForm().getObject();
            trackOnContract(task);
        } else if (getTable() != null) {
            Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
            for (Persistent pTask : selectedObjects) {
                Task task = (Task) pTask;
                trackOnContract(task);
            }
        }
    }

    /**
     * @param task
     *            the deleted task
     */
    private void trackOnContract(Task task) {
        Contract contract = task.getContract();
        // Only contracts with an ECM id get the unlink tracking.
        if (contract != null && contract.getEcmId() != null) {

            // Create data tracking on external contract when deleting the task
            FieldTracking trackingOnContract = FieldTracking.createTrackingForDataAction(contract, getText().getUnTranslatedText(), Task.ID
                .getFormLabel(), task.getId(), Message.NONE, MessagePGM.CONTRACT_UNLINKED_FROM_TASK_DELETION);

            try {
                PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
            } catch (PersistenceException e) {
                // Wrapped as unchecked because trackOnContract declares no checked exception.
                throw new RMRuntimeException(e);
            }

        }
    }
}
