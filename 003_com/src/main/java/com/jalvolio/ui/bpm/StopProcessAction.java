/*
 * Stops the selected active processes or workflows. After a yes/no confirmation it marks each one
 * failed, commits it and records tracking, and collects the reason of each RMException into one
 * error dialog. As an after-commit task it then triggers data-action workflows on every selected
 * process and, for workflows, on its source object. doAftertWorkflowCompletion then refreshes the
 * table or form that shows them. The type string passed to the constructor both limits which
 * objects the action applies to and picks the wording.
 */
package com.jalvolio.ui.bpm;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.log.Logger;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("nls")
public class StopProcessAction extends DataAction implements AfterCommitSynchronizationTask {

    private static final Logger s_log = Logger.getLogger(StopProcessAction.class.getName());
    /**
     * Is "workflow" only when the constructor type equals "workflow" exactly; any other type gives
     * "process".
     */
    private String _typeName;

    public StopProcessAction() {
        this("process");
    }

    protected StopProcessAction(String type) {
        super(BusinessProcess.DEFINITION, Message.STOP, Message.BLANK, BaseImage.getImage(ResourcePath.IMAGE_ICON, "stop"),
            true, true);

        // The action applies only to objects whose TYPE equals the given type and whose STATUS is
        // "active".
        setBaseRule(BusinessProcess.TYPE.isEqualTo(type).and(BusinessProcess.STATUS.isEqualTo("active")));
        _typeName = "process";
        if (type.equals("workflow")) {
            _typeName = "workflow";
        }
        // For type "workflow" the description is Message.STOP followed by " workflow" and then
        // Message.ENDING_S.
        setDescription(Message.STOP.append(" " + _typeName).append(Message.ENDING_S));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MessageDialog dialog = null;
        if (_typeName.equalsIgnoreCase("workflow")) {
            dialog = new MessageDialog(Message.STOP_WORKFLOW_S, Message.STOPPING_AN_ACTIVE_WORKFLOW_WILL_CAUSE, Buttons.YES_NO);
        } else {
            dialog = new MessageDialog(Message.STOP_PROCESS_S, Message.STOPPING_AN_ACTIVE_PROCESS_WILL_CAUSE, Buttons.YES_NO);
        }
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                // The stop runs only when the dialog was not cancelled.
                if (!d.isCanceled()) {
                    performAction();
                }
            }

        });
        dialog.setVisible(true);
    }

    @Override
    public void performAction() {
        // A null buffer means no selected object raised RMException; otherwise every collected
        // reason is shown in one dialog.
        MessageBuffer errors = doStopProcesses();
        if (errors != null) {
            new MessageDialog(Message.ERROR, Message.ONE_OR_MORE_OBJECTS.args(_typeName, errors.toMessage()), Buttons.OK)
                .setVisible(true);
            return;
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
    private MessageBuffer doStopProcesses() {

        // The buffer is created on the first failure, so null means no errors. Later failures are
        // placed on new lines, so two failures read "* reasonA\n* reasonB". The loop continues
        // past a failure, so every selected object is tried.
        MessageBuffer errors = null;
        for (Object object : getSelectedObjects()) {
            try {
                stopProcess((BusinessProcess) object);
            } catch (RMException e) {
                if (errors == null) {
                    errors = new MessageBuffer();
                } else {
                    errors.append("\n");
                }
                errors.append("* ");
                errors.append(e.getReason());
            }
        }
        return errors;
    }

    private void stopProcess(BusinessProcess process) throws RMException {
        // A failure while tracking on the source object is only logged and does not stop the
        // process from being stopped.
        if (process.isWorkflow()) {
            // Also record the stop on the object the workflow runs on.
            try {
                Persistent source = process.getSource();
                createDataActionTracking(source, Message.STOPPED);
            } catch (Throwable t) {
                s_log.error(t);
            }
        }

        // The status is committed as failed before the tracking, which records STATUS going from
        // active to failed for the reason STOPPED.
        process.setFailed();
        process.commit();

        createDataActionTracking(process, BusinessProcess.STATUS, Message.ACTIVE, Message.FAILED, Message.STOPPED);
    }

    @Override
    public void afterCommit() {
        for (Persistent object : getSelectedObjects()) {
            BusinessProcess process = (BusinessProcess) object;
            if (process.isWorkflow()) {
                try {
                    Persistent source = process.getSource();
                    triggerDataActionWorkflows(source);
                } catch (Throwable t) {
                    // ignore
                }
            }
            try {
                triggerDataActionWorkflows(process);
            } catch (Throwable t) {
                s_log.error(t);
            }
        }
    }

    @Override
    protected void doAftertWorkflowCompletion() {
        // refresh the table if needed
        if (!ServiceRequestContext.isServiceRequest()) {
            if (getTable() != null) {
                getTable().refresh();
            } else if (getForm() != null) {
                BaseForm form = getForm();
                form.doRefresh();
                BusinessProcess process = (BusinessProcess) form.getObject();
                ((ProcessEditor) form).updateTitleOnTab(process.getTitle());
            }
        }
    }
}
