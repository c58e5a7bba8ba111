/*
 * Builds and runs a modal dialog that, depending on its mode, either emails the usernames tied to
 * an email address or resets a user's password and emails the new one. The constructor lays out
 * only the inputs for the chosen mode, and doOK later dispatches to the matching workflow, which
 * returns a Message that doOK shows in a follow-up dialog. With security questions enabled, the
 * password mode runs in two passes over the same fields: the first looks up the user and reveals a
 * fixed question plus an answer box, and the second checks the answer before resetting.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.StringUtil;

import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

import org.apache.log4j.Logger;

/**
 * Forgot UserName and Password Dialog
 */

public class ForgetUserNamePasswordDialog extends BaseDialog {

    /**
     * Chosen once in the constructor; both the layout and doOK branch on it, so the fields of the
     * other mode stay null.
     */
    private ForgetUserNamePasswordEnum _mode;
    /**
     * Set by doForgetPassword on each call and reused by the second pass; null when no user
     * matches the username.
     */
    private ApplicationUser _user;
    private BaseTextField _emailAddress;
    private TextFieldControl _userName;
    private SelectControl _securityQuestion;
    private BaseTextField _securityAnswer;
    private BaseLabel _questionLbl;
    private BaseLabel _answerLbl;

    /**
     * Read once per dialog instance, so layout and both password passes agree even if the setting
     * changes while the dialog is open.
     */
    boolean _isUserSecurityQuestionAnswerEnabled = ApplicationProperties.isUserSecurityQuestionAnswerEnabled();

    private final static Logger s_log = Logger.getLogger(ForgetUserNamePasswordDialog.class.getName());

    /**
     * Forget username or password dialog
     *
     * @param title
     *            the title of dialog
     * @param mode
     *            to indicate which type (password or username) being called
     */
    public ForgetUserNamePasswordDialog(Message title, ForgetUserNamePasswordEnum mode) {
        // The dialog is 670 wide and 200 high, modal, with OK and Cancel buttons.
        super(title, 670, 200, true,Buttons.OK_CANCEL);
        setClosable(false);
        setMaximizable(false);
        setMinimizable(false);
        // Null positions leave the placement to the dialog base class rather than fixing
        // coordinates.
        setPositionX(null);
        setPositionY(null);
        _mode=mode;
        Grid grid = new BaseGrid(2);

        if (mode.equals(ForgetUserNamePasswordEnum.FORGET_USERNAME)){
            doLayoutForgotUserName(grid);
        } else{
            doLayoutForgotPassword(grid);
        }

        Column col = new Column();
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.NORTH);
        cld.setInsets(new Insets(0, 10, 0, 0));
        // The grid gets column layout data because the column is its parent container.
        grid.setLayoutData(cld);
        col.add(grid);
        setContent(col);
        setResizable(false);
        if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
            // Under Internet Explorer the dialog is made 7 units taller than the 200 set above.
            setHeight(getHeight().getValue() + 7);
        }
    }

    /**
     * Adds the username row, and with security questions enabled also the question and answer
     * rows, all hidden until toggleControls reveals them after the first pass.
     */
    private void doLayoutForgotPassword(Grid grid) {
        BaseLabel label = new BaseLabel(Message.USERNAME.append(":"));
        label.setFont(BaseFont.LABEL_BOLD);
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(0, 5, 0, 0));
        label.setLayoutData(gld);
        grid.add(label);
        _userName = new TextFieldControl(Message.USERNAME);
        _userName.setMode(FormMode.EDIT);
        _userName.setRenderId("username");
        _userName.setWidth(new Extent(150));
        // Associate username label with the input field to be read by screen readers.
        _userName.getControl().setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(label));
        gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(10, 5, 0, 0));
        _userName.setLayoutData(gld);
        grid.add(_userName);

        if (_isUserSecurityQuestionAnswerEnabled) {
            _questionLbl = new BaseLabel(MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION.append(":"));
            _questionLbl.setFont(BaseFont.LABEL_BOLD);
            GridLayoutData questionLabelLayout = new GridLayoutData();
            questionLabelLayout.setAlignment(BaseAlignment.WEST);
            questionLabelLayout.setInsets(new Insets(0, 5, 0, 0));
            _questionLbl.setLayoutData(questionLabelLayout);
            _questionLbl.setVisible(false);
            grid.add(_questionLbl);

            // The five options are keyed by their untranslated text, which is the same form of
            // string that doForgetPassword compares against the stored question.
            _securityQuestion = new SelectControl(MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION, false);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_1.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_1);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_2);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_3.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_3);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_4);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_5.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_5);
            _securityQuestion.setRenderId("securityQuestion");
            _securityQuestion.setWidth(new Extent(300));
            _securityQuestion.setRequired(true);
            _securityQuestion.setDisplayNullOption(false);
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setInsets(new Insets(10, 5, 0, 0));
            _securityQuestion.setLayoutData(gld);
            _securityQuestion.setMode(FormMode.EDIT);
            // Not editable, so the question shown is the one the first pass chose; the user cannot
            // pick a different one.
            _securityQuestion.setEditable(false);
            _securityQuestion.setVisible(false);
            grid.add(_securityQuestion);

            _answerLbl = new BaseLabel(MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER.append(":"));
            _answerLbl.setFont(BaseFont.LABEL_BOLD);
            GridLayoutData answerLabelLayout = new GridLayoutData();
            answerLabelLayout.setAlignment(BaseAlignment.WEST);
            answerLabelLayout.setInsets(new Insets(0, 5, 0, 0));
            _answerLbl.setLayoutData(answerLabelLayout);
            _answerLbl.setVisible(false);
            grid.add(_answerLbl);

            _securityAnswer = new BaseTextField();
            _securityAnswer.setRenderId("securityAnswer");
            _securityAnswer.setWidth(new Extent(150));
            // Answers longer than 64 characters cannot be typed.
            _securityAnswer.setMaximumLength(64);
            // Associate security answer label with the input field to be read by screen readers.
            _securityAnswer.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(_answerLbl));
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setInsets(new Insets(10, 5, 0, 0));
            _securityAnswer.setLayoutData(gld);
            _securityAnswer.setVisible(false);
            grid.add(_securityAnswer);
        }
    }

    /**
     * Builds the single email address row used in username mode.
     */
    private void doLayoutForgotUserName(Grid grid) {
        BaseLabel label = new BaseLabel(Message.EMAIL_ADDRESS.append(":"));
        label.setFont(BaseFont.LABEL_BOLD);
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(0, 5, 0, 0));
        label.setLayoutData(gld);
        grid.add(label);
        _emailAddress = new BaseTextField();
        _emailAddress.setRenderId("emailAddress");
        _emailAddress.setWidth(new Extent(150));
        // Associate email address label with the input field to be read by screen readers.
        _emailAddress.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(label));
        gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(10, 5, 0, 0));
        _emailAddress.setLayoutData(gld);
        grid.add(_emailAddress);
    }

    /**
     * Sends one email listing every active user that matches the address. An unknown address gets
     * the same reply as a successful send. Only a malformed address or a failed send returns a
     * different message.
     */
    private Message doForgetUserName() {
        if (!StringUtil.isValidEmailAddress(_emailAddress.getText())) {
            return Message.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS;
        }
        List<ApplicationUser> activeUsers = LoginWorkflowUtility.getMatchingActiveUsers(_emailAddress.getText());
        if (activeUsers.size() == 0) {
            return MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL;
        }
        try {
            Message subject = MessageAdministration.FORGOT_USERNAME_NOTIFICATION;
            String emailSubject = LoginWorkflowUtility.prepareEmailSubject(activeUsers, subject);
            StringBuilder emailBody = LoginWorkflowUtility.prepareEmailBody(activeUsers);
            LoginWorkflowUtility.sendEmail(emailSubject, emailBody.toString(), _emailAddress.getText());
        } catch (RMException e) {
            s_log.error(e);
            return MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL;
        }
        return MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL;
    }

    /**
     * Derives a question from the typed username, so the same username always gets the same
     * question. Example: "abc" hashes to 96354, and 96354 % 5 = 4, which picks the fifth option.
     */
    private String getPreselectedSecurityQuestion() {
        String userNameInput = (String) _userName.getValue();
        int userHash = userNameInput.hashCode();
        // Negative hash codes are flipped so the remainder falls in 0 to 4, matching the five
        // options added in doLayoutForgotPassword.
        if (userHash < 0) {
            userHash *= -1;
        }
        int index = userHash % 5;
        return _securityQuestion.getOption(index).toString();
    }

    /**
     * Switches the username to view mode so it cannot change between passes. With firstPass false,
     * it shows the question and answer rows; doOK relies on the question label being visible to
     * know the second pass has begun.
     */
    private void toggleControls(boolean firstPass) {
        _userName.setMode(FormMode.VIEW);
        if (_isUserSecurityQuestionAnswerEnabled) {
            _questionLbl.setVisible(!firstPass);
            _securityQuestion.setVisible(!firstPass);
            _answerLbl.setVisible(!firstPass);
            _securityAnswer.setVisible(!firstPass);
        }
    }

    /**
     * With checkUserNameOnly true (first pass), it only fills in the username and question and
     * returns null to tell doOK to reveal the next step. Otherwise it checks the user's status,
     * question and answer, then resets the password and emails it.
     */
    private Message doForgetPassword(boolean checkUserNameOnly) {
        if (StringUtil.isEmptyString((String) _userName.getValue())) {
            return MessageAdministration.PLEASE_ENTER_A_VALID_USERNAME;
        } else {
            // Looked up again on every pass, so the second pass uses a fresh copy of the user
            // rather than the one from the first.
            _user = LoginWorkflowUtility.getFirstMatchingUserFromUsername((String) _userName.getValue());

            String theSecurityQuestion = null;
            String theSecurityAnswer = null;
            if (_isUserSecurityQuestionAnswerEnabled) {
                if (_user != null) {
                    try {
                        UserPreferences userPref = UserPreferences.getInstance(_user);
                        theSecurityQuestion = userPref.getString(ApplicationUser.SECURITY_QUESTION);
                        theSecurityAnswer = userPref.getString(ApplicationUser.SECURITY_ANSWER);
                    } catch (Exception e) {
                        // If preferences cannot be read, both values are set to null, which falls
                        // back to the preselected question.
                        s_log.debug(e);
                        theSecurityQuestion = null;
                        theSecurityAnswer = null;
                    }
                }
                if (checkUserNameOnly) {
                    // Used when the user is unknown or has no stored question, so the first pass
                    // still shows a question.
                    if (StringUtil.isEmptyString(theSecurityQuestion)) {
                        theSecurityQuestion = getPreselectedSecurityQuestion();
                    }

                    if (_user != null) {
                        // Replaces the typed text with the username stored on the matched user.
                        _userName.setValue(_user.getUsername());
                    }
                    _securityQuestion.setValue(theSecurityQuestion);
                    return null;
                }
            }
            // With security questions off, an unknown, inactive or ineligible user gets the same
            // message as a successful reset. With them on, the user gets the same message as a
            // wrong answer.
            if (_user == null || !LoginWorkflowUtility.isUserActive(_user) || !_user.isResetPasswordApplicable()) {
                // User not found, inactive or not eligible for a password reset.
                if (!_isUserSecurityQuestionAnswerEnabled) {
                    return MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL;
                } else {
                    return MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT;
                }
            } else {
                if (_user.isSecurityQuestionAndAnswerApplicable()) {
                    // If the stored question is null, equals returns false, so a user without a
                    // stored question fails here whenever this check applies.
                    if (!_securityQuestion.getValue().toString().equals(theSecurityQuestion)) {
                        return MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT;
                    } else {
                        // The answer is compared without regard to case; a null stored answer
                        // always fails.
                        if (!_securityAnswer.getText().equalsIgnoreCase(theSecurityAnswer)) {
                            return MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT;
                        }
                    }
                }
                try {
                    // The password is reset before the email is sent, so a failed send still
                    // leaves the new password in place and returns the send error message.
                    String newPassword = _user.resetPasswordForUser();
                    String emailBody = _user.getForgetPasswordBodyText(newPassword);
                    LoginWorkflowUtility.sendEmail(MessageAdministration.FORGOT_PASSWORD_NOTIFICATION.getTranslatedText(_user),
                            emailBody, _user.getEmail());
                    return _isUserSecurityQuestionAnswerEnabled ? MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CALL
                            : MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL;
                } catch (Exception ex) {
                    s_log.error(ex);
                    return MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL;
                }
            }
        }
    }

    @Override
    public void doOK() {
        Message message = null;
        if (_mode.equals(ForgetUserNamePasswordEnum.FORGET_USERNAME)) {
            message = doForgetUserName();
        } else {
            // When security questions are off, or the question row is already visible (second
            // pass), it does the full check; otherwise it runs the first pass.
            if (!_isUserSecurityQuestionAnswerEnabled || _questionLbl.isVisible()) {
                message = doForgetPassword(false);
            } else {
                message = doForgetPassword(true);
                // Null means the first pass succeeded; the dialog stays open with the new rows
                // shown, and no message is displayed.
                if (message == null) {
                    toggleControls(false);
                    return;
                }
            }
        }

        String rawText = message.getUnTranslatedText();
        // A missing username or an invalid email shows an error but leaves this dialog open so the
        // input can be corrected.
        if (MessageAdministration.PLEASE_ENTER_A_VALID_USERNAME.getUnTranslatedText().equals(rawText)
                || Message.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS.getUnTranslatedText().equals(rawText)) {
            new MessageDialog(Message.ERROR, message, Buttons.OK).setVisible(true);
        } else {
            Message severity = Message.INFO;
            // Wrong answers and send failures show as errors; every other outcome is shown as
            // information.
            if (MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT.getUnTranslatedText().equals(rawText)
                    || MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL.getUnTranslatedText().equals(rawText)) {
                severity = Message.ERROR;
            }

            MessageDialog dialog =  new MessageDialog(severity, message, Buttons.OK);
            final ForgetUserNamePasswordDialog parentDialog = this;
            // For every outcome except the two input errors, closing the message dialog also
            // closes this dialog, so that attempt cannot be retried here.
            dialog.addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog d) {
                    parentDialog.close();
                }
            });
            dialog.setVisible(true);
        }
    }

}
