package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base ApplicationUser form for displaying user information.
 *
 */
public class ApplicationUserForm extends BaseForm {
    //Set in saveChanges() when a new user is saved; the password is then
    //reset in handlePostActionPromptCancelled, where a dialog can be shown.
    private boolean _needToResetPassword = false;

    //Set in saveChanges() and used in doPostSaveProcessing to refresh after adding a user
    private boolean _isNewUser = false;

    /**
     * Creates a new ApplicationUser form.
     */
    public ApplicationUserForm() {
        super(ApplicationUser.DEFINITION);
        this.setPreferredWidth(800);
        this.setPrefersMaximized(true);
        this.addUserInfoGroup();
        this.addGroup(Message.PHONE_NUMBERS, 2);
        this.addControl(ApplicationUser.contact().phone());
        this.addControl(ApplicationUser.contact().phoneExt());
        this.addControl(ApplicationUser.contact().alternatePhone());
        this.addControl(ApplicationUser.contact().alternatePhoneExt());
        this.addControl(ApplicationUser.contact().fax());
        this.addControl(ApplicationUser.contact().pager());
        this.addGroup(Message.EMAIL_ADDRESSES, 1);
        this.addControl(ApplicationUser.contact().email());
        this.addControl(ApplicationUser.contact().alternateEmail());
        this.addAddressInfoGroup();
        this.addGroup(Message.LOGIN_INFO, 2);
        this.addControl(ApplicationUser.LAST_ACCESS_DATE).setEditable(false);
        this.addControl(ApplicationUser.EXPIRATION_DATE).setEditable(false);
        this.addControl(ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT).setEditable(false);
        this.addControl(ApplicationUser.USER_STATUS).setEditable(false);
        this.addRelatedTabs();

        ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
        if (user.isExternalAuthentication()) {
            this.getControl(ApplicationUser.EXPIRATION_DATE).setVisible(false);
            this.getControl(ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT).setVisible(false);
        }
    }

    /**
     * Adds the User Info Group in the top left of the form
     */
    protected void addUserInfoGroup() {
        this.addGroup(Message.USER_INFO, 3);
        this.addControl(ApplicationUser.contact().firstName());
        this.addMiddleInitialControl();
        this.addControl(ApplicationUser.contact().lastName());
        this.addControl(ApplicationUser.DISPLAY_NAME);
        this.addControl(new BaseLabel(Message.BLANK));
        this.addControl(ApplicationUser.USERNAME);
        this.addControl(ApplicationUser.HR_INFO);
        this.addControl(ApplicationUser.MANAGER, ControlType.POPUP_LIST);
    }

    /**
     * Adds the middle initial control.
     * Overridable by subclasses.
     */
    protected void addMiddleInitialControl() {
        this.addControl(ApplicationUser.contact().middleInit());
    }

    /**
     * Adds the address information group to the form.
     * Overridable by subclasses.
     */
    protected void addAddressInfoGroup() {
        this.addGroup(Message.ADDRESS);
        this.addControl(ApplicationUser.contact().addressLine1());
        this.startNewRow();
        this.addControl(ApplicationUser.contact().addressLine2());
        this.startNewRow();
        this.addControl(ApplicationUser.contact().city());
        this.addControl(ApplicationUser.contact().state());
        this.addControl(ApplicationUser.contact().postalCode());
        this.addControl(ApplicationUser.contact().country());
    }

    /**
     * Adds the "related" tabs for this form.
     * Application users have an Accounts tab as well as tabs for adding
     * to groups and roles.
     */
    protected void addRelatedTabs() {
        this.addRelatedTab(new AssociatedApplicationAccountsTab());
        this.addRelatedTab(new AssociatedGroupsTab(Group.GroupType.GROUP));
        this.addRelatedTab(new AssociatedGroupsTab(Group.GroupType.ROLE));
    }

    /**
     * Resets the password of a newly saved user, if needed.
     */
    @Override
    protected void handlePostActionPromptCancelled() {
        if (this._needToResetPassword) {
            this.resetPassword();
            this._needToResetPassword = false;
        }
    }

    /**
     * Sets the object to the form and disables username for persisted objects where applicable.
     * Also disables the Manager control for persisted objects unless the current user is an
     * administrator or the user's manager.
     */
    @Override
    public void setObject(Persistent object) {
        super.setObject(object);

        ApplicationUser user = (ApplicationUser) this.getObject();

        // Only saved users get the username lock and the manager list; a new user keeps both
        // controls as the base form set them up.
        if (object.isSaved()) {
            if (!user.isUsernameEditable()) {
                this.getControl(ApplicationUser.USERNAME).setEditable(false);
            }

            // The manager candidates exclude the user being edited, so nobody can pick themselves,
            // and are limited to IDs starting with "AU", sorted by display name.
            ObjectQuery userQuery = ApplicationUser.DEFINITION.getRowLevelSecurity()
                                                              .where(ApplicationUser.ID.isNotEqualTo(user.getId())
                                                                                       .and(ApplicationUser.ID
                                                                                                            .startsWith("AU")))
                                                              .orderBy(ApplicationUser.DISPLAY_NAME);
            userQuery.setName(Message.ALL_USERS);
            PopupListControl managerControl = (PopupListControl) this.getControl(ApplicationUser.MANAGER);
            managerControl.setRowLevelSecurity(userQuery);

            ApplicationUser loginUser = Application.getInstance().getApplicationUser();
            // The manager may be changed only by an administrator or by someone who is already
            // this user's manager; everyone else sees it read-only.
            if (Application.getInstance().isAdministrator() || loginUser.isManagerOf(user)) {
                managerControl.setEditable(true);
            } else {
                managerControl.setEditable(false);
            }
        }

        // HR info is never edited here, for new and saved users alike; commitChanges keeps its
        // handle in step with the username instead.
        this.getControl(ApplicationUser.HR_INFO).setEditable(false);
    }

    /**
     * Overrides the base commitChanges() in order
     * to save contact and HR information separately.
     *
     * @throws PersistenceException
     *         if a database error occur while attempting to save changes.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class, propagation = Propagation.MANDATORY)
    public void commitChanges() throws PersistenceException {
        ApplicationUser user = (ApplicationUser) this.getObject();
        user.getContact().saveOrUpdate();
        String originalUser;
        // Each clause guards the next: a new user has no original values, and a null original
        // username would fail the equals call below.
        if (user.isSaved() && user.isUsernameEditable() && this.getOrigValues() != null &&
            this.getOrigValues().get(ApplicationUser.USERNAME) != null) {
            originalUser = (String) this.getOrigValues().get(ApplicationUser.USERNAME);
            if (!originalUser.equals(user.getUsername())) {
                // The HR handle follows the username, so a rename must reach it before the HR
                // record is saved.
                user.getHrInfo().setHandle(user.getUsername());
            }
        }
        // Contact and HR info are saved before the user itself, inside the caller's transaction;
        // MANDATORY propagation makes a call with no open transaction fail.
        user.getHrInfo().saveOrUpdate();
        super.commitChanges();
    }

    /**
     * Saves the application user. A new user is linked to the current application
     * account; for an existing user whose username changed, the personal group is
     * updated to the new username.
     *
     * @throws PersistenceException
     *         if a database error occur while attempting to save changes.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class, propagation = Propagation.MANDATORY)
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        ApplicationUser user = (ApplicationUser) this.getObject();
        String originalUser = null;
        // Both flags are set again on every save, so a form reused after a new user was added does
        // not keep stale state.
        if (!this.getObject().isSaved()) {
            this._isNewUser = true;
            this._needToResetPassword = true;
        } else {
            this._isNewUser = false;
            this._needToResetPassword = false;
        }
        //a new user defaults to the application account of the logged in user
        if (_isNewUser) {
            ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
            user.setDefaultApplicationAccount(appAcct);
        } else {
            if (user.isUsernameEditable() && this.getOrigValues() != null &&
                this.getOrigValues().get(ApplicationUser.USERNAME) != null) {
                // The original username has to be read before super.saveChanges(), which can
                // replace the original values.
                originalUser = (String) this.getOrigValues().get(ApplicationUser.USERNAME);
            }
        }
        super.saveChanges();
        if (_isNewUser) {
            this.processNewUser(user);
            // processNewUser changes the user after the base save, namely the account link and the
            // suspended status, so it is saved a second time.
            user.saveOrUpdate();
            if (!ServiceRequestContext.isServiceRequest()) {
                this.doRefresh();
            }
        } else {
            /*
             * Update the user's personal group when the username is changed
             */
            if (originalUser != null && !originalUser.equals(user.getUsername())) {
                // The personal group is looked up by the old username, so a throwaway user
                // carrying the old name and the real ID stands in for the old state.
                ApplicationUser oldUser = ApplicationUser.DEFINITION.newInstance();
                oldUser.setUsername((String) this.getOrigValues().get(ApplicationUser.USERNAME));
                oldUser.setId(user.getId());
                PersonalGroup pg = PersonalGroup.getInstance(oldUser, false);
                if (pg != null) {
                    pg.usernameChanged(user);
                    pg = PersonalGroup.getInstance(user, false);
                }
            }
        }
    }

    /**
     * Refreshes the form after a new user has been saved, unless running in a service request.
     */
    @Override
    protected void doPostSaveProcessing() {
        super.doPostSaveProcessing();
        switch (this._lastAction) {
            case SAVED:
                // This refresh runs in addition to the one in saveChanges; both are skipped during
                // service requests, where no UI exists.
                if (this._isNewUser) {
                    if (!ServiceRequestContext.isServiceRequest()) {
                        doRefresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Associates a new user with the application account of the logged in user
     * and marks the new user as suspended.
     */
    protected void processNewUser(ApplicationUser user) throws PersistenceException {
        //link the new user to the current application account
        ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
        ApplicationUserAccount appUserAcct;
        appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
        appUserAcct.setUser(user);
        appUserAcct.setAccount(appAcct);
        user.addApplicationUserAccount(appUserAcct);
        // The link record is saved on its own here; the user is saved afterwards by the caller.
        appUserAcct.saveOrUpdate();
        user.setDefaultApplicationAccount(appAcct);
        // A new user starts suspended, and the password reset after the save prompt then sends the
        // credentials.
        user.setSuspended();
    }

    /**
     * Validates the username of a new user, or of a saved user whose username has changed.
     */
    @Override
    public void validateObject() throws ValidationException {
        super.validateObject();

        ApplicationUser applicationUser = (ApplicationUser) getObject();
        String userName = applicationUser.getUsername();

        //Validate only for a new user or when the saved username has been changed.
        SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();
        // A saved user is checked only when the username differs from the stored one, so unchanged
        // names are not rejected as duplicates of themselves.
        if (!applicationUser.isSaved() || (applicationUser.isSaved() && isUsenameInUse())) {
            try {
                // A policy failure is wrapped as a ValidationException so it is reported the same
                // way as the other form validation errors.
                securityPolicyHelper.validateNewUsername(null, userName);
            } catch (SecurityPolicyException e) {
                throw new ValidationException(e);
            }
        }
    }

    private boolean isUsenameInUse() {
        ApplicationUser user = (ApplicationUser) getObject();
        //Find the saved username in db for the given user.
        AttributeQuery applicationUserQuery =
                ApplicationUser.select(ApplicationUser.USERNAME).where(ApplicationUser.ID.isEqualTo(user.getId()));
        // Logically deleted rows are included so the stored username can still be read for such
        // users.
        applicationUserQuery.setShowLogicalDeletes(true);
        AttributeList applicationUserList = applicationUserQuery.execute();
        if (!applicationUserList.isEmpty()) {
            // If no single row comes back, the name counts as unchanged and validation is skipped.
            if (applicationUserList.size() == 1) {
                String savedName = (String) applicationUserList.get(0);
                //True when the saved username differs from the current one.
                return !(savedName.equalsIgnoreCase(user.getUsername()));
            }

        }
        return false;
    }

    /**
     * Resets the user's password and reports the outcome in a dialog.
     */
    @Transactional(rollbackFor = Throwable.class, propagation = Propagation.MANDATORY)
    private void resetPassword() {
        ApplicationUser user = (ApplicationUser) this.getObject();
        try {
            user.resetPassword();
            if (!ServiceRequestContext.isServiceRequest()) {
                new MessageDialog(Message.CREATE_USER, MessageAdministration.PASSWORD_HAS_BEEN_RESET_AND_SENT_VIA_EMAIL,
                                  Buttons.OK).setVisible(true);
            }
        } catch (RMException e) {
            // Failures always show a dialog, even during service requests, unlike the success
            // message.
            new MessageDialog(Message.CREATE_USER, e.getReason(), Buttons.OK).setVisible(true);
        }
    }

    /**
     * Applies the changes and assigns the default group when the user
     * has no primary group yet.
     */
    @Override
    public void applyChanges() throws ValidationException {
        super.applyChanges();

        ApplicationUser user = (ApplicationUser) getObject();

        // The first group flagged as default becomes the primary group; validateControls checks
        // beforehand that such a group exists, so this exception should only occur if the groups
        // change in between.
        if (user.getPrimaryApplicationGroup() == null) {
            boolean foundDefaultGroup = false;
            for (Group group : GroupManager.getInstance().getGroups()) {
                if (group.isDefault()) {
                    foundDefaultGroup = true;
                    user.setPrimaryApplicationGroup(group.getAdfGroup().getApplicationGroup());
                    break;
                }
            }

            if (!foundDefaultGroup) {
                throw new RMRuntimeException("Could not find the default group!");
            }
        }

        // HR info is updated after the primary group is set, on every apply.
        user.updateHrInfo();
    }

    /**
     * Validation and verification on the controls contained in this datacapture.
     * Verifies that the manager does not report to the user and that a default group exists.
     */
    @Override
    public void validateControls() throws ValidationException {
        super.validateControls();

        ApplicationUser user = (ApplicationUser) this.getObject();

        if (user.isSaved()) {
            FormControl managerControl = this.getControl(ApplicationUser.MANAGER);
            if (managerControl != null && managerControl.isVisible()) {
                Object mgrAssigned = managerControl.getValue();

                if (mgrAssigned != null) {
                    // A manager chosen from among the user's own reports would create a reporting
                    // cycle, so that choice is rejected.
                    List reportIds = user.getReportIds(false, true);
                    String mgrId = ((ApplicationUser) mgrAssigned).getId();
                    if (reportIds.contains(mgrId)) {
                        String managerName = ((ApplicationUser) mgrAssigned).getDisplayName();
                        String userName = user.getDisplayName();
                        throw new ValidationException(
                                MessageAdministration.YOU_CANNOT_ASSIGN_MANAGER_AS_MANAGER_OF_USER_SINCE_MANAGER_REPORTS_TO_USER
                                                                                                                                  .args(managerName,
                                                                                                                                        userName));
                    }
                }
            }
        }

        if (user.getPrimaryApplicationGroup() == null) {
            boolean foundDefaultGroup = false;
            for (Group group : GroupManager.getInstance().getGroups()) {
                if (group.isDefault()) {
                    foundDefaultGroup = true;
                    break;
                }
            }

            if (!foundDefaultGroup) {
                throw new ValidationException(Message.COULD_NOT_FIND_THE_DEFAULT_GROUP);
            }
        }
    }

    /**
     * Custom minimum required fields needed for application users: first name,
     * last name, display name and username.
     */
    @Override
    protected Message validateMinimumRequiredFields() throws ValidationException {
        MessageBuffer errors = new MessageBuffer();
        if (this.getControl(ApplicationUser.contact().firstName()).getValue() == null) {
            errors.append(this.getControl(ApplicationUser.contact().firstName()).getLabel());
        }
        if (this.getControl(ApplicationUser.contact().lastName()).getValue() == null) {
            // Labels are joined with ", ", for example "First Name, Username" when first name and
            // username are both empty.
            if (errors.toString().length() > 0) {
                errors.append(", ");
            }
            errors.append(this.getControl(ApplicationUser.contact().lastName()).getLabel());
        }
        if (this.getControl(ApplicationUser.DISPLAY_NAME).getValue() == null) {
            if (errors.toString().length() > 0) {
                errors.append(", ");
            }
            errors.append(this.getControl(ApplicationUser.DISPLAY_NAME).getLabel());
        }
        if (this.getControl(ApplicationUser.USERNAME).getValue() == null) {
            if (errors.toString().length() > 0) {
                errors.append(", ");
            }
            errors.append(this.getControl(ApplicationUser.USERNAME).getLabel());
        }

        if (errors.toString().length() > 0) {
            throw new ValidationException(Message
                                                  .TO_SAVE_THIS_OBJECTS
                                                  .args(this.getObject().getDefinition().getName(),
                                                        errors.toMessage()));
        }

        // When all four fields are filled, the generic required-fields message is returned rather
        // than thrown, for the caller to use.
        return Message
                .ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS.args(this.getObject().getDefinition()
                                                                                                      .getName());
    }

    /**
     * Returns {@code Message.PRIVACY_NOTICE}.
     * This can be overridden on subclass to return a custom privacy notice link.
     *
     * @return the Message label for the privacy notice.
     */
    @Override
    public Message getPrivacyLink() {
        return Message.PRIVACY_NOTICE;
    }
}
