package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.PlainForm;

import org.springframework.transaction.annotation.Transactional;

/**
 * A form to create a new group or role
 */
public class CreateNewGroupForm extends PlainForm {

    private Group.GroupType _type = Group.GroupType.GROUP; // default

    /**
     * basic constructor to display input.
     * @param type : the admin group type to create
     */
    public CreateNewGroupForm(Group.GroupType type) {
        super(AdfGroup.DEFINITION);
        _type = type;
        addGroup(Message.GENERAL, 1);
        addControl(AdfGroup.NAME).setRequired(true);
    }

    /** {@inheritDoc} */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        // Control validation runs before the duplicate-name check; the name is required, so the
        // name control holds a value by the time validateObject reads it.
        validateControls();
        // Validate the basic records
        validateObject();
        // Create a new record
        AdfGroup group = AdfGroup.DEFINITION.newInstance();
        // Apply changes
        applyControlValues(group);
        // Create the group (role)
        createGroup(group);
        // Set the new group as the form's object
        setObject(group);
        // Set last action
        _lastAction = BaseForm.LastAction.SAVED;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isUpdating() {
        return false;
    }

    /**
     * insures that the name chosen isn't already used.
     * @throws ValidationException if name is already used.
     */
    @Override
    protected void validateObject() throws ValidationException {
        String groupName = getControl(AdfGroup.NAME).getValue().toString();
        // The match is an exact equality on the name, so a name differing only in case or spacing
        // is not reported as a duplicate.
        if (!AdfGroup.select().where(AdfGroup.NAME.isEqualTo(groupName)).execute().isEmpty()) {
            throw new ValidationException(Message.THE_IS_ALREADY_IN_USE.args(groupName));
        }
    }

    /**
     * @param group The object to apply the control values to.
     */
    protected void applyControlValues(AdfGroup group) throws ValidationException {
        super.applyChanges(group);
    }
    
    /**
     * Attaches the new record under the group root or the role root, depending on the type given
     * to the constructor. The switch has no null case, so a null type fails with a
     * NullPointerException.
     */
    private void createGroup(AdfGroup newGroup) throws RMException {
        AdfGroup root = null;
        switch (_type) {
            case GROUP:
                root = GroupManager.getInstance().getGroupRoot();
                root.addChildren(newGroup);

                newGroup.setRowLevelSecurityInferred(false);
                // The ref is made unique by the current time in milliseconds, so two groups
                // created in the same millisecond get the same ref.
                newGroup.setRef("Default.Root." + System.currentTimeMillis());
                ApplicationGroup appGroup = newGroup.createOrSelectAppGroup(newGroup.getName());
                // On failure an exception is thrown, so saveChanges does not mark the form as saved
                // and the dialog that saves it shows the error and rolls the transaction back.
                if (appGroup == null) {
                    throw new RMException(Message.ERROR_OCCURRED_WHEN_CLONING_GROUP);
                }
                try {
                    // The first save assigns the id that the short name is copied from, so both
                    // saves are needed and must stay in this order.
                    PersistenceService.getInstance().saveOrUpdate(appGroup);
                    // the short name is the generated id, so it is set after the first save
                    appGroup.setGroupShortName(appGroup.getId());
                    PersistenceService.getInstance().saveOrUpdate(appGroup);
                } catch (PersistenceException e) {
                    throw e;
                }
                // The link to the application group is set only after it has been persisted with
                // its final short name.
                newGroup.setApplicationGroup(appGroup);
                newGroup.commit();
                _adfGroup = newGroup;
                break;
            // Roles get no application group, only a ref under the role root.
            case ROLE:
                root = GroupManager.getInstance().getRoleRoot();
                root.addChildren(newGroup);

                newGroup.setRowLevelSecurityInferred(false);
                newGroup.setRef("Roles.Root." + System.currentTimeMillis());
                newGroup.commit();
                _adfGroup = newGroup;
                break;
            default:
                throw new RMRuntimeException();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void afterCommit() {
        super.afterCommit();
        // Post-save processing runs only after the transaction has committed.
        doPostSaveProcessing();
    }

    public AdfGroup getAdfGroup() {
        return _adfGroup;
    }

    private AdfGroup _adfGroup;
}
