package com.jalvolio.app.admin.group;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * A table of Roles, Groups, or both
 *
 */
public class GroupTable extends BaseTable {
    private static final Logger s_log = Logger.getLogger(GroupTable.class.getName());
    private GroupSubModuleRoot _parent;
    private Group.GroupType _type;
    private String _configurationCommentForTracking = null;
    private boolean _shouldDisplayCommentPromptForTracking = true;

    /**
     * Constructor to create a 'top level' table for a module.
     */
    public GroupTable() {
        super(AdfGroup.DEFINITION);
        addColumn(AdfGroup.NAME, true);
        // This constructor sets no type, so tracking treats its rows as roles and insert passes a
        // null type to the form factory.
        removeInsertAction();
    }

    /**
     * Constructor to create a 'top level' table for a module, which will modify only groups of a particular type. 
     * @param type
     */
    public GroupTable(Group.GroupType type) {
        // Passing a null parent produces a top-level table that cannot delete, since doDelete
        // requires a parent.
        this(null, type);
    }

    /**
     * Sets parent for an existing table
     *
     * @param parent
     */
    public void setParent(GroupSubModuleRoot parent) {
        _parent = parent;
    }

    /**
     * Constructor
     *
     * @param parent tree parent for this table. This constructor assumes that the table is to be displayed in a module.
     * If a null value is passed, a tree may not be available. This calls refresh and setSelected on that parent.
     * If this is null, then this table must be a 'top level' table for a module.
     *
     * @param type Type of the group represented by the table rows
     */
    public GroupTable(GroupSubModuleRoot parent, Group.GroupType type) {
        super(AdfGroup.DEFINITION);
        _parent = parent;
        _type = type;

        // If the superclass constructor has already added the tracking action, its query is
        // rebuilt here because the query depends on _type, which is only assigned just above.
        DataAction action = getDataAction(ConfigurationTrackingAction.class);
        if (action != null) {
            ((ConfigurationTrackingAction) action).setTrackingQuery(getTrackingQuery());
        }

        // set name
        switch (type) {
            case GROUP:
                setBusinessObjectName(Message.GROUP);
                setBusinessObjectPlural(Message.GROUPS);
                getInsertDataAction().setDescription(Message.CREATE_A_NEW_OBJECTS.args(Message.GROUP));
                setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "group24"));
                break;
            case ROLE:
                setBusinessObjectName(Message.ROLE);
                setBusinessObjectPlural(Message.ROLES);
                getInsertDataAction().setDescription(Message.CREATE_A_NEW_OBJECTS.args(Message.ROLE));
                setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "role24"));
                break;
            // Only GROUP and ROLE are supported; any other type fails construction. A null type
            // throws from the switch itself.
            default:
                throw new RMRuntimeException();
        }
        addColumn(AdfGroup.NAME, true);

        // don't allow multiple selections if this table has a tree parent
        if (parent != null) {
            setMultiSelectMode(false);
        }
        setOptionsVisible(false);
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#addNonStandardDataActionsToRight()
     */
    @Override
    protected void addNonStandardDataActionsToRight() {
        super.addNonStandardDataActionsToRight();
        if (shouldAddTrackingAction()) {
            ConfigurationTrackingAction configurationTrackingAction = new ConfigurationTrackingAction();
            configurationTrackingAction.setTrackingQuery(getTrackingQuery());
            addDataAction(configurationTrackingAction);
        }
    }

    /**
     * subclasses can override this method to prevent adding the Configuration Tracking button to the table
     * @return true
     */
    protected boolean shouldAddTrackingAction() {
        return true;
    }

    /**
     * By default this table is always configured for tracking.
     * 
     * @return true
     */
    protected boolean shouldEnableTracking() {
        return true;
    }

    /**
     * Builds and returns an ObjectQuery to find Configuration Tracking for the
     * object type associated with this table
     * @return ObjectQuery<ConfigurationTracking>
     */
    protected ObjectQuery<ConfigurationTracking> getTrackingQuery() {

        // Results are newest first, ordered by descending tracking ID.
        ObjectQuery<ConfigurationTracking> trackingQuery = ConfigurationTracking.select()
                .and(ConfigurationTracking.TABLE.isContainedIn(getTableNames()))
                .and(ConfigurationTracking.COMPONENT_TYPE.isEqualTo(getTrackingComponentType())).orderBy(ConfigurationTracking.ID,
                SortDirection.DESCENDING);

        return trackingQuery;
    }

    /**
     * Any list of table names to be queried in the ObjectQuery needs to be overridden.
     * @return list of table names
     */
    protected List<String> getTableNames() {
        List<String> tableNames = new ArrayList<String>();
        tableNames.add(AdfGroup.DEFINITION.getTableMapping());
        return tableNames;
    }

    /**
     * @return the component type of Group, this can be either GROUP or ROLE
     */
    private String getTrackingComponentType() {
        // A null type, as left by the no-argument constructor, is tracked as ROLE.
        if (_type != null && _type.equals(Group.GroupType.GROUP)) {
            return Message.GROUP.getUnTranslatedText();
        }
        return Message.ROLE.getUnTranslatedText();
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#doPromptDelete()
     */
    @Override
    public void doPromptDelete() {
        Group group = (Group) getSelectedObject();
        if (group != null) {
            // Base groups and groups that still have users are refused here, before the superclass
            // confirmation is shown.
            if (group.isBase()) {
                new MessageDialog(Message.DELETE_OBJECT.args(group.getTypeName()),
                        Message.SORRY_BUT_THIS_IS_A_BASE_OBJECT_AND_CAN_NOT_BE_DELETED.args(group.getTypeName().toLowerCase()),
                        Buttons.CLOSE).setVisible(true);
                return;
            }
            // Any user count above zero blocks the delete; zero users falls through to the
            // standard confirmation.
            int count = group.getUsers().size();
            if (count > 0) {
                new MessageDialog(Message.DELETE_OBJECT.args(group.getTypeName()),
                        Message.YOU_MUST_REMOVE_ALL_USERS_FROM_THIS_TYPE_BEFORE_IT_CAN_BE_DELETED.args(group.getTypeName().toLowerCase()),
                        Buttons.CLOSE).setVisible(true);
                return;
            }
            super.doPromptDelete();
        }
    }

    /**
     * Collects a configuration comment from the user, if enabled, before completing the delete
     */
    protected void promptCommentDialogForDelete() {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog baseDialog) {
                    // A canceled prompt deletes nothing and leaves the prompt flag true, so the
                    // next delete asks again.
                    if (!baseDialog.isCanceled()) {
                        //if they clicked "Delete" (take the delete action)
                        completeDelete(promptDialog.getEnteredText());
                    }
                }
            });
            promptDialog.setVisible(true);
        } else {
            //if the comment prompt is not enabled then just call delete, the normal flow
            completeDelete(null);
        }
    }

    /**
     *  After configuration comment has been collected from the user, call doDelete to perform the
     *  deletion and leave the prompt and confirm dialogs to normal flow
     *  @param configurationComment - String value from the Modal Dialog
     */
    private void completeDelete(String configurationComment) {
        // The comment is stored in fields because doDelete takes no arguments; clearing the prompt
        // flag first makes doDelete skip the prompt on this call.
        try {
            _shouldDisplayCommentPromptForTracking = false;
            _configurationCommentForTracking = configurationComment;
            doDelete();
        } catch (Exception e) {
            new ErrorDialog(e).setVisible(true);
            s_log.error(e);
        }
    }

    /**
     * Modify the superclass delete with extra clean up operations
     */
    @Override
    public void doDelete() throws ValidationException, PersistenceException {
        // Deleting needs a tree parent to refresh and reselect afterwards, so a top-level table
        // without a parent can never delete.
        if (_parent == null) {
            throw new RMRuntimeException();
        }

        // The first call only opens the comment prompt and returns; completeDelete clears this
        // flag and calls back in, so the second pass performs the delete. The flag is reset to
        // true after a successful delete, but an exception before that point leaves it false, so
        // the next delete skips the prompt.
        if (_shouldDisplayCommentPromptForTracking) {
            _configurationCommentForTracking = null;
            promptCommentDialogForDelete();
            return;
        }

        Group group = (Group) getSelectedObject();
        try {
            //because of how the parent collapses and expands and uses the selected item to update itself,
            // do all the reloading after doing the delete
            AdfGroup adfGroup = AdfGroup.findByKey(group.getId());
            adfGroup.delete();

            //explicitly commit
            PersistenceService.getInstance().commit();

            //Remove the deleted group from the group manager
            GroupManager.getInstance().removeGroup(group);

            //Track the deleted group (and the configuration comment) as a deleted group
            try {
                // adfGroup has already been deleted here; only its in-memory values feed the
                // tracking record.
                ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForGroupOrRole(adfGroup,
                        _configurationCommentForTracking);
                configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
                configurationTracking.commit();
            } catch (Exception e) {
                s_log.error(e);
            }
            _shouldDisplayCommentPromptForTracking = true;
            _configurationCommentForTracking = null;

            _parent.refresh();
            _parent.setSelected();
        } catch (NoSuchObjectException e) {
            // A group that no longer exists under the selected id surfaces as an unchecked
            // exception, since doDelete only declares validation and persistence errors.
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#doInsert()
     */
    @Override
    public BaseForm doInsert() {

        Message title = Message.CREATE_NEW_ROLE;
        if (_type == Group.GroupType.GROUP) {
            title = Message.CREATE_NEW_GROUP;
        }

        final CreateNewGroupForm groupForm = ComponentFactory.getInstance().createNewGroupForm(_type);

        final GroupFormDialog dialog = new GroupFormDialog(groupForm, Buttons.OK_CANCEL);
        // The form's own cancel action is hidden so that only the dialog's OK and Cancel buttons
        // close it.
        groupForm.getCancelAction().setVisible(false);
        dialog.setTitle(title);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    AdfGroup group = (AdfGroup) groupForm.getObject();
                    if (_parent == null) {
                        GroupTable.this.refresh();
                        return;
                    }
                    // refresh table first, as getChild() calls doTreeNodeClicked(), which refreshes table
                    _parent.refresh();
                    _parent.getChild(new Message(group.getName())).setSelected();
                }
            }
        });
        dialog.setVisible(true);

        // Null is returned because creation happens inside the modal dialog rather than through an
        // inline form.
        return null;
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#getObjectForEditing(int)
     */
    @Override
    protected Persistent getObjectForEditing(int row) throws PersistenceException {
        Persistent object = super.getObjectForEditing(row);

        return getGroup(object);
    }

    /**
     * Wraps the given object in a Group unless it already is one
     * @param object
     * @return Group object
     */
    private Persistent getGroup(Persistent object) {
        // Rows can come back as raw AdfGroup records; they are wrapped so that callers such as
        // doPromptDelete can cast to Group. Any other non-Group type would fail the cast.
        if (!(object instanceof Group)) {
            AdfGroup adfGroup = (AdfGroup) object;
            return new Group(adfGroup);
        }
        return object;
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#getObject(int)
     */
    @Override
    public Persistent getObject(int row) {
        Persistent object = super.getObject(row);

        return getGroup(object);
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#refresh()
     * Need to call this on the tree so that the table reflects the current data
     */
    @Override
    public void refresh() {
        if (_parent == null) {
            super.refresh();
        } else {
            // The tree node is collapsed, reselected and expanded so that its children are rebuilt
            // from current data before the table itself reloads.
            _parent.setCollapsed();
            _parent.doTreeNodeClicked();
            _parent.setExpanded();
            super.refresh();
        }
    }

    /**
     * Custom Dialog class for the Group Form. Closes the form after the transaction commits
     */
    private static class GroupFormDialog extends FormDialog implements AfterCommitSynchronizationTask {

        GroupFormDialog(BaseForm form, Buttons buttons) {
            super(form, buttons, true);
        }

        @Override
        public void doCancel() {
            closeFormAfterCancel(getForm());
        }

        /**
         * Closes the form before the standard cancel handling
         */
        @Override
        public void closeFormAfterCancel(BaseForm form) {
            // The form is closed before the standard handling closes the dialog.
            form.close();
            super.closeFormAfterCancel(form);
        }

        /**
         * Closes the form before the standard save handling
         */
        @Override
        public void closeFormAfterSave(BaseForm form) {
            form.close();
            super.closeFormAfterSave(form);
        }

        @Override
        @Transactional(rollbackFor = Throwable.class)
        public void doOK() {
            BaseForm f = getForm();
            try {
                f.saveChanges();
                AdfGroup adfGroup = ((CreateNewGroupForm) getForm()).getAdfGroup();
                try {
                    ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForGroupOrRole(adfGroup, null);
                    configurationTracking.setCategory(ConfigurationTracking.CATEGORY_CREATE);
                    configurationTracking.saveOrUpdate();
                } catch (Exception e) {
                    s_log.error(e);
                }
            } catch (RMException e) {
                PersistenceService.getInstance().setRollbackOnly();
                new ErrorDialog(e).setVisible(true);
            }
        }

        /**
         * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
         * Close the form after the save goes through
         */
        public void afterCommit() {
            BaseForm form = getForm();
            // A form with no object means nothing was saved, so the dialog stays open.
            if (form.getObject() != null) {
                closeFormAfterSave(form);
            }
        }
    }
}
