package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BasePasswordField;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * This dialog is used to gather information to change the current user's password, or when the password has expired,
 * it will prompt the user to define a new password.
 *
 */
public class ChangePasswordDialog
    extends BaseDialog
    implements BaseActionListener {

    /**
     * s_log - see {@link Logger}.
     *
     */
    private static final Logger s_log = Logger.getLogger(ChangePasswordDialog.class.getName());

    /**
     * _currentPassword - holds value for the current password.
     *
     */
    private PasswordField _currentPassword;

    /**
     * _newPassword - holds value for the new password.
     *
     */
    private PasswordField _newPassword;

    /**
     * _confirmPassword - must match the _newPassword value.
     *
     */
    private PasswordField _confirmPassword;

    /**
     * _securityQuestion holds the security question selected by the user.
     */
    private SelectControl _securityQuestion;

    /**
     * _securityAnswer holds the security Answer provided by the user.
     */
    private BaseTextField _securityAnswer;

    /**
     * _user - holds the user for which one needs to change the password for.
     *
     */
    private ApplicationUser _user = null;

    /**
     * _passwordExpired - when the password is expired the dialog cannot be cancelled.
     *
     */
    private boolean _passwordExpired = false;
    
    /**
     * _needSecurityQA indicates whether the user needs select security Q&A
     */
    private boolean _needSecurityQA = false;

    /**
     * Renders an individual label in the dialog.
     */
    private BaseLabel renderLabel(Grid g,
        Message label) {
        BaseLabel currentPasswordLabel = new BaseLabel(label);
        currentPasswordLabel.setLineWrap(false);
        currentPasswordLabel.setFont(BaseFont.LABEL_BOLD);
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(0, 5, 0, 0));
        currentPasswordLabel.setLayoutData(gld);
        g.add(currentPasswordLabel);
        return currentPasswordLabel;
    }

    /**
     * Renders an individual password field in the dialog.
     */
    private PasswordField renderPasswordField(Grid g) {
        PasswordField passwordField = new BasePasswordField();
        // Every password field gets the same render id, so that id is not unique across the three
        // fields; the aria-labelledby attributes below are what tie each field to its label.
        passwordField.setRenderId("password");
        // Pressing Enter in any password field submits the dialog through actionPerformed, just as
        // the OK button does.
        passwordField.addActionListener(this);
        passwordField.setWidth(new Extent(100, Extent.PERCENT));
        // The input limit comes from the security policy, so the field cannot hold more than
        // validation would accept.
        passwordField.setMaximumLength(SecurityPolicyHelper.getPasswordMaximumLength());
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(10, 5, 5, 0));
        passwordField.setLayoutData(gld);
        g.add(passwordField);
        return passwordField;
    }

    /**
     * Constructor.
     *
     * @param user            - is the application user for which it is to change the password.
     * @param title           - is the window title.
     * @param passwordExpired - is the flag that determines if its for password change or for password expiration.
     */
    public ChangePasswordDialog(ApplicationUser user, Message title, boolean passwordExpired) {
        // The base size is 500 by 270; the height is then grown below as optional rows are added,
        // so a larger starting value here would be overwritten by setHeight.
        super(title, 500, 270, true, Buttons.NONE);
        // Running height: 270 plus 20 for the expiry note, 10 per non-zero character rule and 30
        // for the security Q&A rows. With all four rules and both extras the dialog becomes 270 +
        // 20 + 40 + 30 = 360.
        int dialogHeight = 270;
        _user = user;
        _passwordExpired = passwordExpired;
        // Closing through the title bar is disabled so that the dialog can only be left through
        // its buttons; when the password has expired, that leaves only the OK button.
        setClosable(false);
        setMaximizable(false);
        setMinimizable(false);
        setOkButtonLabel(Message.CHANGE_PASSWORD);

        // By setting these values to null, it allows it to be centered.
        setPositionX(null);
        setPositionY(null);

        Grid g = new BaseGrid(2);

        Column col = new Column();

        ColumnLayoutData cld = null;

        BaseLabel passwordExpiredMsg;
        // An expired password means the dialog opens without the user asking for it, so the note
        // explains why it appeared.
        if (_passwordExpired) {
            // If need to change password then put up a message stating such.
            // Otherwise it could be confusing having a Change Password
            // dialog appear with no explanation.
            passwordExpiredMsg = new NoteLabel(Message.YOUR_PASSWORD_HAS_EXPIRED_AND_NEEDS_TO_BE_CHANGED);
            cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 15, 0, 0));
            cld.setAlignment(BaseAlignment.WEST);
            passwordExpiredMsg.setLayoutData(cld);
            col.add(passwordExpiredMsg);
            dialogHeight += 20;
        }

        // Render the password requirements message.
        StringBuffer message = new StringBuffer();
        // The minimum-length line is always shown; the four character rules below are added only
        // when their configured minimum is non-zero.
        message.append(Message.PASSWORD_MUST_BE_AT_LEAST_OBJECTS.args(ApplicationProperties.getPasswordMinimumLength()).getTranslatedText());

        if (ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword() != 0) {
            message.append("\n");
            message.append(
                MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS.args(
                    ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword()).getTranslatedText());
            dialogHeight += 10;
        }
        if (ApplicationProperties.getMinimumNumberOfNumericCharsInPassword() != 0) {
            message.append("\n");
            message.append(
                MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS.args(
                    ApplicationProperties.getMinimumNumberOfNumericCharsInPassword()).getTranslatedText());
            dialogHeight += 10;
        }

        if (ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword() != 0) {
            message.append("\n");
            message.append(
                MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS.args(
                    ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword()).getTranslatedText());
            dialogHeight += 10;
        }

        if (ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword() != 0) {
            message.append("\n");
            message.append(
                MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS.args(
                    ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword()).getTranslatedText());
            dialogHeight += 10;
        }

        // This variable is reused for the requirements note; the expiry note, when present, was
        // already added to the column, so it stays above this one.
        passwordExpiredMsg = new NoteLabel(message.toString());
        passwordExpiredMsg.setLineWrap(true);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 15, 0, 0));
        cld.setAlignment(BaseAlignment.WEST);
        passwordExpiredMsg.setLayoutData(cld);
        col.add(passwordExpiredMsg);

        BaseLabel currentPasswordLabel = renderLabel(g, Message.CURRENT_PASSWORD);
        _currentPassword = renderPasswordField(g);
        _currentPassword.setElementAttribute("aria-labelledby",
                                             RenderIdentifierUtil.getClientRenderId(currentPasswordLabel));

        BaseLabel newPasswordLabel = renderLabel(g, Message.NEW_PASSWORD);
        _newPassword = renderPasswordField(g);
        _newPassword.setElementAttribute("aria-labelledby",
                                         RenderIdentifierUtil.getClientRenderId(newPasswordLabel));

        BaseLabel confirmPasswordLabel = renderLabel(g, Message.CONFIRM_PASSWORD);
        _confirmPassword = renderPasswordField(g);
        _confirmPassword.setElementAttribute("aria-labelledby",
                                             RenderIdentifierUtil.getClientRenderId(confirmPasswordLabel));

        // Render the security Q&A if applicable
        if( _user.isSecurityQuestionAndAnswerApplicable() ) {
            UserPreferences userPref = UserPreferences.getInstance(_user);
            String securityQuestion = userPref.getString(ApplicationUser.SECURITY_QUESTION);
            String securityAnswer = userPref.getString(ApplicationUser.SECURITY_ANSWER);
            if( StringUtil.isEmptyString(securityQuestion) || StringUtil.isEmptyString(securityAnswer)) {
                _needSecurityQA = true;
            }
        }

        if( _needSecurityQA ) {
            // Security Question
            BaseLabel securityQuestionLabel = renderLabel(g, MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION.append(":"));
            _securityQuestion = new SelectControl();
            GridLayoutData gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setInsets(new Insets(10, 5, 0, 0));
            _securityQuestion.setLayoutData(gld);
            // The untranslated text is the option's stored value, so the saved question does not
            // depend on the user's language.
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_1.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_1);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_2);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_3.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_3);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_4);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_5.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_5);
            _securityQuestion.setRenderId("securityQuestion");
            _securityQuestion.setRequired(true);
            _securityQuestion.setDisplayNullOption(false);
            _securityQuestion.setMode(FormMode.EDIT);
            _securityQuestion.setElementAttribute("aria-labelledby",
                    RenderIdentifierUtil.getClientRenderId(securityQuestionLabel));

            g.add(_securityQuestion);

            // Security Answer
            BaseLabel securityAnswerLabel = renderLabel(g, MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER.append(":"));
            _securityAnswer = new BaseTextField();
            _securityAnswer.setRenderId("securityAnswer");
            _securityAnswer.setWidth(new Extent(100, Extent.PERCENT));
            // The answer is limited to 64 characters here; nothing else in this class checks its
            // length.
            _securityAnswer.setMaximumLength(64);
            _securityAnswer.setElementAttribute("aria-labelledby",
                                                RenderIdentifierUtil.getClientRenderId(securityAnswerLabel));

            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setInsets(new Insets(10, 5, 5, 0));
            _securityAnswer.setLayoutData(gld);
            g.add(_securityAnswer);
            dialogHeight += 30;
        }

        // Configure the height accordingly.
        setHeight(dialogHeight);

        // Setup the vertical layout for the dialog so that the labels are centered and spaced correctly.
        cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.NORTH);

        RequestContext context = RequestContext.getInstance();
        // RequestContext may be null, so it is checked before the browser test; Internet Explorer
        // gets a top inset and a full-width grid.
        if (context != null && context.isInternetExplorer()) {
            cld.setInsets(new Insets(5, 10, 0, 0));
            g.setWidth(new Extent(100, Extent.PERCENT));
        } else {
            cld.setInsets(new Insets(0, 10, 0, 0));
        }

        g.setLayoutData(cld);

        // Configure the column for a consistent appearance.
        g.setColumnWidth(0, new Extent(20, Extent.PERCENT));

        // Add the new form to the window area.
        col.add(g);

        // Create the OK button for the bottom of the dialog.
        BaseButton okButton = new BaseButton(Message.CHANGE_PASSWORD);
        okButton.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });

        // Set the up the image icon and the button for the ok processing.
        okButton.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"));
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        okButton.setLayoutData(rld);

        // Create the cancel button.
        BaseButton cancelButton = new BaseButton(Message.CANCEL);
        cancelButton.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        cancelButton.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "cancel"));
        cancelButton.setLayoutData(rld);

        // Render the buttons on the bottom of the screen.
        Row row = new Row();
        row.add(okButton);
        // There is no Cancel button when the password has expired. Combined with
        // setClosable(false), the user must complete the change.
        if (!_passwordExpired) {
            row.add(cancelButton);
        }

        // Set the alignment and the padding for the button row.
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 15, 10, 0));
        cld.setAlignment(BaseAlignment.SOUTHEAST);
        row.setLayoutData(cld);
        col.add(row);

        // Add the form as content, disable resizing and closing.
        setContent(col);
        setClosable(false);
        setResizable(false);
    }

    /**
     * (non-Javadoc)
     *
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        doOK();
    }

    /**
     * doOK - validates the new password and, if needed, the security question and answer, then changes the
     * user's password.
     */
    public void doOK() {

        // This attempts to validate verify the password correctly meets the security requirement
        SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();

        // Validate the password and if it fails then display a message back to the user.
        try {
            securityPolicyHelper.validateChangePassword(_user, _currentPassword.getText(), _newPassword.getText(), _confirmPassword.getText());
        } catch (SecurityPolicyException e) {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            return;
        }

        if( _needSecurityQA ) {
            // Validate the security question and answer
            MessageDialog messageDialog = null;
            // Question validation treats both null and Message.NONE as "not chosen".
            if( _securityQuestion.getValue() == null || _securityQuestion.getValue().equals(Message.NONE)) {
                messageDialog = new MessageDialog(Message.ERROR,
                                                  MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION,Buttons.OK);
            }
            else if( _securityAnswer.getText() == null || _securityAnswer.getText().trim().length() == 0) {
                messageDialog = new MessageDialog(Message.ERROR,
                                                  MessageAdministration.PLEASE_PROVIDE_A_SECURITY_ANSWER,Buttons.OK);
            }

            if( messageDialog != null) {
                messageDialog.setVisible(true);
                return;
            }
        }

        // refetch the user before changing the password
        try {
            // The user is reloaded before the change, and the refreshed object replaces _user, so
            // getUser and the later steps use it. Any failure, including from changePassword,
            // shows an error and stops before tracking and the Q&A save.
            _user = (ApplicationUser) _user.refetch();
            Application.getInstance().changePassword(this);
        } catch (Throwable ex) {
            new ErrorDialog(ex).setVisible(true);
            return;
        }

        // Tracking failures are swallowed without logging, so a completed password change is never
        // reported as failed because of tracking.
        try {
            // Save info on this password to the Tracking table
            LoginWorkflowUtility.createTrackingForPasswordChange(_user);
        } catch (Throwable ex) {
            // Failures here are ignored
        }

        // Saved the validated security Q&A for this user
        if( _needSecurityQA ) {
            // The Q&A is saved only after the password change has succeeded; a failure here is
            // logged but not shown to the user.
            try {
                LoginWorkflowUtility.saveSecurityQAPreferences(_securityQuestion.getValue(),_securityAnswer.getText(),
                                                               _user);
            } catch (Throwable ex) {
                s_log.error(ex);
            }
        }
    }

    /**
     * getNewPassword - returns the _newPassword.getText().
     *
     * @return - _newPassword.getText();
     */
    public String getNewPassword() {
        // The application reads the entered values back from the dialog through these getters
        // during changePassword.
        return _newPassword.getText();
    }

    /**
     * getCurrentPassword - returns the current password.
     *
     * @return - _currentPassword.getText();
     */
    public String getCurrentPassword() {
        return _currentPassword.getText();
    }

    /**
     * isPasswordExpired - returns true if the password is expired.
     *
     * @return - return _passwordExpired.
     */
    public boolean isPasswordExpired() {
        return _passwordExpired;
    }

    /**
     * getUser - returns the current user object.
     *
     * @return - _user;
     */
    public ApplicationUser getUser() {
        return _user;
    }
}
