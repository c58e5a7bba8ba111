/*
 * Resets another user's password through a data action and shows the outcome in a dialog.
 * actionPerformed calls performAction, which fills the _messages buffer that the dialog then
 * displays. performAction is transactional and rolls back on any Throwable. afterCommit triggers
 * data-action workflows for the same form object and logs persistence failures instead of
 * rethrowing them. The form is refreshed when those workflows complete.
 */
package com.jalvolio.app.user;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class ResetPasswordAction extends DataAction implements AfterCommitSynchronizationTask {

    private final static Logger s_log = Logger.getLogger(ResetPasswordAction.class);

    /**
     * Built anew on each performAction call and read afterwards by actionPerformed, so it stays
     * null until performAction has run once.
     */
    private StringBuffer        _messages;

    public ResetPasswordAction() {
        super(
            ApplicationUser.DEFINITION, 
            MessageAdministration.RESET_USER_PASSWORD, 
            MessageAdministration.RESET_USER_PASSWORD,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "reset-password"),
            false, 
            true);
        // All three conditions must hold. The row is not the signed-in user (its ID differs from
        // the USER_ID runtime parameter), a password reset applies to it, and its status is
        // ACTIVE.
        setBaseRule(ApplicationUser.ID.isNotEqualTo(RuntimeParameter.USER_ID)
                .and(ApplicationUser.RESET_PASSWORD_APPLICABLE.isTrue())
                .and(ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.ACTIVE)));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // execute
            performAction();

            // Reached on success and also when the user has no roles outside a service request, in
            // which case the buffer holds the refusal text rather than a reset message.
            new MessageDialog(Message.PASSWORD_CHANGED, _messages.toString(), Buttons.OK).setVisible(true);
        }
        // if an exception occurs
        catch (RMException e) {
            new MessageDialog(MessageAdministration.RESET_USER_PASSWORD, e.getReason(), Buttons.OK).setVisible(true);
        }
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void performAction() throws RMException {
        ApplicationUser user = (ApplicationUser) getForm().getObject();

        Message message = null;
        _messages = new StringBuffer();

        // check for no roles
        if (!user.hasRoles()) {
            message = MessageAdministration.SORRY_CAN_NOT_RESET_USER_PASSWORD_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES
                    .args(user.getDisplayName());

            // For a service request the refusal is thrown so the caller receives it as an error.
            // Interactive use only appends it and returns normally.
            if (ServiceRequestContext.isServiceRequest()) throw new RMException(message);
            else _messages.append(message.getTranslatedText());
        }
        else {
            // create tracking record
            createDataActionTracking(user, MessageAdministration.RESET_USER_PASSWORD);

            // The tracking record is written first. The reset then generates a new password, which
            // is read once and cleared from the user object straight afterwards.
            user.resetPassword();

            // get new password
            String newPassword = user.getNewPassword();

            // clear temp value
            user.clearNewPassword();

            // Service requests build no message text, so the buffer stays empty for them.
            if (!ServiceRequestContext.isServiceRequest()) {
                ApplicationUser currentUser = (ApplicationUser) ApplicationUser.getInstance();

                // The plain password is shown only when the target is the signed-in user or the
                // application property enables showing it to the administrator. Otherwise the
                // message says it was sent by email.
                if (currentUser.equals(user) || ApplicationProperties.shouldPopupPasswordToAdministrator()) {
                    message = MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(user.getDisplayName(), newPassword);
                    _messages.append(message.getTranslatedText());
                }
                else {
                    message = MessageAdministration.PASSWORD_HAS_BEEN_RESET_AND_SENT_VIA_EMAIL;
                    _messages.append(message.getTranslatedText());
                }

                // check for temporary
                if (user.isTemporaryPassword()) {
                    // Added on its own line after the reset message and filled with the configured
                    // expiry in minutes.
                    message = MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(ApplicationProperties.TEMPORARY_PASSWORD_MINUTES);
                    _messages.append("\n");
                    _messages.append(message.getTranslatedText());
                }
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
     */
    public void afterCommit() {
        ApplicationUser user = (ApplicationUser) getForm().getObject();

        try {
            triggerDataActionWorkflows(user);
        }
        catch (PersistenceException pe) {
            // The error is logged and swallowed, so afterCommit does not throw.
            s_log.error(pe);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jalvolio.ui.action.DataAction#doAftertWorkflowCompletion()
     */
    @Override
    protected void doAftertWorkflowCompletion() {
        // Reloads the form so the user's reset state is visible once the workflows finish.
        getForm().doRefresh();
    }
}
