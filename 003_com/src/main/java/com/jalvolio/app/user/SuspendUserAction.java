/*
 * Suspends the user shown on a data form, records the status change from ACTIVE to SUSPENDED, and
 * shows a fixed confirmation dialog. actionPerformed calls performAction, which is transactional
 * and rolls back on any Throwable. afterCommit triggers data-action workflows for every selected
 * object. The form refreshes when those workflows complete.
 */
package com.jalvolio.app.user;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class SuspendUserAction extends DataAction implements AfterCommitSynchronizationTask {

    private static final Logger s_log = Logger.getLogger(SuspendUserAction.class);
    
    public SuspendUserAction() {
        super(
            ApplicationUser.DEFINITION, 
            Message.SUSPEND_USER, 
            Message.SUSPEND_USER,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "suspend"),
            false, 
            true);
        // The calls apply left to right, so the rule reads (status null or ACTIVE) and username
        // not "admin". An active user named admin is excluded, while a user named bob with a null
        // status qualifies.
        setBaseRule(ApplicationUser.USER_STATUS.isNull().or(ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.ACTIVE)).and(ApplicationUser.USERNAME.isNotEqualTo("admin")));
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // execute
            performAction();

            // The confirmation text is fixed and does not name the suspended user.
            new MessageDialog(Message.SUSPEND_USER, Message.USER_HAS_BEEN_SUSPENDED, Buttons.OK).setVisible(true);
        }
        catch (RMException e) {
            new MessageDialog(Message.SUSPEND_USER, e.getReason(), Buttons.OK).setVisible(true);
        }
    }    

    /*
     * (non-Javadoc)
     * @see com.jalvolio.ui.action.DataAction#performAction()
     */
    @Override
    @Transactional(rollbackFor=Throwable.class)
    public void performAction() throws RMException {
        // Only the form's current object is suspended here, whereas afterCommit iterates all
        // selected objects.
        ApplicationUser user = (ApplicationUser) getForm().getObject();
        
        // create tracking object for fields
        createDataActionTracking(user, ApplicationUser.USER_STATUS, 
                Message.ACTIVE.getUnTranslatedText(), MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText(), Message.USER_HAS_BEEN_SUSPENDED);
        
        // The tracking record is written before the status changes, and both happen inside the
        // same transaction.
        user.suspend();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
     */
    public void afterCommit() {
        // trigger workflows
        for(Persistent object: getSelectedObjects()) {
            try {
                // Each object has its own try block, so one persistence failure is logged and the
                // loop continues with the remaining objects.
                triggerDataActionWorkflows(object);
            } catch (PersistenceException pe) {
                s_log.error(pe);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jalvolio.ui.action.DataAction#doAftertWorkflowCompletion()
     */
    @Override
    protected void doAftertWorkflowCompletion() {
        getForm().doRefresh();
    }

}
