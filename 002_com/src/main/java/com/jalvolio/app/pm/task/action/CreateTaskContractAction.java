package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Create Contract for task action
 */
public class CreateTaskContractAction extends DataAction implements AfterCommitSynchronizationTask {

    // set once a contract has been created, until the form message is shown
    private boolean _contractCreated = false;

    private static final Logger s_log = Logger.getLogger(CreateTaskContractAction.class);

    public CreateTaskContractAction() {
        // Visible only when the user has the ECM app enabled, is a Program Administrator or the
        // task's assignee or creator, and the task is neither Closed nor Complete.
        super(Task.DEFINITION, MessageVSM.CREATE_CONTRACT, MessagePGM.CREATE_CONTRACT_DESCRIPTION
            .args(BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())), BaseImage.getImage(
            ResourcePath.IMAGE_ICON, "contract"), false, true);

        // Add the task specific rules
        Expression isProgramAdmin = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
        setBaseRule(new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM")
            .and(
                isProgramAdmin.or(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
                    .or(Task.CREATED_BY.isEqualTo(RuntimeParameter.USER))).and(Task.STATUS.isNotEqualTo("Closed")).and(
                    Task.STATUS.isNotEqualTo("Complete")));
    }

    /**
     * Make sure that the task can be added to a contract
     * 
     * @param object
     *            the object to check
     * @return true if the object is enabled, false otherwise
     */
    @Override
    public boolean isEnabledFor(Persistent object) {
        // The base rule is checked first, so the checks below only narrow it and never enable an
        // action the rule rejects.
        boolean allowed = super.isEnabledFor(object);

        // Suite app enabled?
        if (allowed) {
            ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
            if (!user.isSuiteAppEnabled("ECM")) {
                allowed = false;
            } else if (!(object instanceof Task)) {
                allowed = false;
            } else {
                Task task = (Task) object;
                Contract contract = task.getContract();
                // Enabled only for a linked contract with no ECM id yet that already has an ECM
                // template, name, category and origin.
                allowed = contract != null && contract.getEcmId() == null && contract.getEcmTemplateId() != null
                    && contract.getName() != null && contract.getContractCategory() != null && contract.getOrigin() != null;
            }
        }
        return allowed;
    }

    /**
     * Create Contract.
     * 
     * @param e
     *            the event that took place to execute this action
     */
    public void actionPerformed(ActionEvent e) {
        // performAction may set _contractCreated, so the flag is read only after it returns and
        // the form has been refreshed.
        performAction();
        if (getForm() != null) {
            getForm().doRefresh();
            if (_contractCreated) {
                // Assumes the form is a ContractTaskForm, the same cast performAction makes.
                ContractTaskForm form = (ContractTaskForm) getForm();
                Task task = (Task) form.getObject();
                form.setContractCreatedMsg(MessagePGM.REQUEST_CONTRACT_CREATED_MESSAGE.args(task.getContract().getName(),
                    BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())));
                // Cleared so the created message is shown once and not again on a later run that
                // creates nothing.
                _contractCreated = false;
            }
        }
    }

    /**
     * Creates the external contract for the task shown in the form
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void performAction() {

        ContractTaskForm form = (ContractTaskForm) getForm();

        if (form != null) {
            Task task = (Task) form.getObject();
            if (task != null) {

                // Any failure, including from form.applyChanges, is shown in an error dialog
                // rather than thrown, so the transaction is not rolled back by it.
                try {
                    // Apply the form changes to the task
                    form.applyChanges();

                    // A task without a contract, or whose contract already has an ECM id, gets no
                    // contract and leaves _contractCreated false.
                    Contract localContract = task.getContract();

                    // Only create the contract if it does not exist in the external system yet
                    if (localContract != null && localContract.getEcmId() == null) {
                        // call ContractHelper to create a new external contract.
                        // Pass over the list of custom properties that also need to be copied over.
                        Contract remoteContract = ContractHelper.getInstance().createContract(localContract,
                            getContractCustomAttributes(form));

                        // The returned contract replaces the local one on the task and records the
                        // task as its origin before any tracking is built.
                        remoteContract.setOriginatingTask(task);
                        task.setContract(remoteContract);

                        // Create a datatracking on the local task
                        FieldTracking trackingOnTaskContractNumber = FieldTracking.createTrackingForDataAction(task, MessageVSM.CREATE_CONTRACT
                            .getTranslatedText(), Contract.CONTRACT_NUMBER.getFormLabel(), Message.NONE, remoteContract.getContractNumber(),
                            MessagePGM.CONTRACT_CREATED);

                        // The tracking takes the ECM id of the returned contract, which is
                        // expected to be set by the create call.
                        FieldTracking trackingOnTaskECMID = FieldTracking.createTrackingForDataAction(task, MessageVSM.CREATE_CONTRACT
                            .getTranslatedText(), Contract.ECM_ID.getFormLabel(), Message.NONE, remoteContract.getEcmId(),
                            MessagePGM.CONTRACT_CREATED);

                        // Create a datatracking on the external contract
                        FieldTracking trackingOnContract = FieldTracking.createTrackingForDataAction(remoteContract, MessageVSM.CREATE_CONTRACT
                            .getTranslatedText(), Task.ID.getFormLabel(), Message.NONE, task.getId(), MessagePGM.CONTRACT_CREATED_FROM_TASK);

                        // Save the tracking we have just created 
                        PersistenceService.getInstance().saveOrUpdate(trackingOnTaskContractNumber);
                        // All three tracking rows are saved before commitChanges, so they share
                        // the task save.
                        PersistenceService.getInstance().saveOrUpdate(trackingOnTaskECMID);
                        PersistenceService.getInstance().saveOrUpdate(trackingOnContract);

                        // Puts the updated task back into the form so commitChanges saves the task
                        // that now points at the returned contract.
                        form.setObject(task);

                        // Save any changes to the object that was changed in the form 
                        form.commitChanges();

                        // now refresh the external contract once more and sync
                        remoteContract.refresh();
                        // The refresh runs after the commit so sync works from the stored contract
                        // state.
                        remoteContract.sync();
                        
                        task.setPreviousContract(remoteContract);

                        _contractCreated = true;

                    }
                } catch (Exception e) {
                    new ErrorDialog(e).setVisible(true);
                }
            }
        }
    }

    /**
     * @param form
     *            the form whose controls are inspected
     * @return list of Contract extended attribute names on this form whose controls are allowed and visible.
     */
    private List<String> getContractCustomAttributes(BaseForm form) {
        // Empty when the form has no allowed, visible custom Contract attribute.
        List<String> attributeList = new ArrayList<String>();
        for (FormControl ctrl : form.getControls()) {

            if (ctrl.isAllowed() && ctrl.isVisible()) {
                Attribute attribute = ctrl.getAttribute();
                // Only custom attribute paths qualify; plain attributes are skipped.
                if (attribute.isCustom() && attribute instanceof AttributePath) {
                    List<?> subAttributes = ((AttributePath) attribute).getAttributes();
                    // The path must start at Contract, so attributes reached from another object
                    // are left out.
                    if (!subAttributes.isEmpty() && ObjectUtil.equals(((Attribute) subAttributes.get(0)).getType(), Contract.DEFINITION)) {
                        // found extended attribute on object rather than on join.
                        attributeList.add(attribute.getName());
                    }
                }
            }
        }
        return attributeList;
    }

    @Override
    public void afterCommit() {
        if (getForm() != null) {
            try {
                // Runs after commit so workflows see the saved task; a failure here is only
                // logged.
                triggerDataActionWorkflows(getForm().getObject());
            } catch (PersistenceException pe) {
                s_log.error(pe);
            }
        }
    }
}
