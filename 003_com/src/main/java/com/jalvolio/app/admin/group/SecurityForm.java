/*
 * Form for securing a business object definition for a group. It builds on the parent row-level
 * security form and adds a permissions table when the object's security is not hidden and the
 * table has rows. It also adds a new-data-action action for every object except the group
 * definition. Permissions visibility follows the view selection. Saving collects tracking records
 * from the parent form and from each configurable table in the form's control groups, giving every
 * table the same configuration comment first. Revert asks for confirmation, then reverts
 * recursively and shows any persistence failure in an error dialog.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

/**
 * Allows a user to secure a BoD down to row level and the permissions
 * associated to the BoD
 *
 */
public class SecurityForm extends RowLevelSecurityForm {

    /**
     * Control group holding the permissions table; it stays null when security is hidden or the
     * table has no rows.
     */
    private ControlGroup _permissions;

    private BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * Null when the object's security is hidden, which is why isChangeFound checks it before
     * asking for changes.
     */
    private PermissionsTable _permissionsTable;

    public SecurityForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
        super(root, group, bod);
        _bod = bod;
        if (!BusinessObjectNode.shouldHideSecurity(bod)) {
            _permissionsTable = new PermissionsTable(root, group, bod);
            // An empty permissions table is not added, so _permissions stays null and
            // doViewSelected leaves visibility alone.
            if (_permissionsTable.getTotalRowCount() > 0) {
                _permissions = addConfigurableTable(_permissionsTable);
            }
            // Applies the current view selection so that the permissions group starts shown or
            // hidden to match it.
            doViewSelected(isViewSelected());
        }

        if (bod != AdfGroup.DEFINITION) {
            addStandardDataAction(new NewDataActionAction(this, root, group, bod));
        }
    }

    @Override
    protected void initOrigValuesMapForTracking() {
        super.initOrigValuesMapForTracking();
    }

    @Override
    protected boolean isChangeFound() {
        boolean changesFoundFlag = false;
        if (_permissionsTable != null) {
            changesFoundFlag = _permissionsTable.isChangesFound();
        }
        // A change in either the parent form or the permissions table counts as a change.
        return super.isChangeFound() || changesFoundFlag;
    }

    @Override
    protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration() {
        // set config. for tracking on query form
        getQueryForm().setConfigurationCommentForTracking(getConfigurationCommentForTracking());
        // Takes the parent form's trackings first, then appends those of each configurable table
        // found in the control groups. Each table receives the comment before its trackings are
        // built, so all records share one comment.
        List<ConfigurationTracking> confTrackingsList = super.getTrackingsForUpdateConfiguration();

        for (ControlGroup controlGroup : getControlGroups()) {
            if (controlGroup instanceof TableControlGroup) {
                BaseTable baseTable = ((TableControlGroup) controlGroup).getTable();
                if (baseTable instanceof ConfigurableTable) {
                    ConfigurableTable configurableTable = (ConfigurableTable) baseTable;
                    configurableTable.setConfigurationCommentForTracking(getConfigurationCommentForTracking());
                    confTrackingsList.addAll(configurableTable.getTrackingsForUpdateConfiguration());
                }
            }
        }
        return confTrackingsList;

    }

    @Override
    protected String getComponentTypeIconName() {
        return "security";
    }

    @Override
    protected void doViewSelected(boolean selected) {
        super.doViewSelected(selected);
        // Visibility is not toggled for the group definition or when there is no permissions
        // group.
        if (_bod != null && _permissions != null && !_bod.equals(AdfGroup.DEFINITION)) {
            if (selected) {
                _permissions.setVisible(true);
            } else {
                _permissions.setVisible(false);
            }
        }
    }

    @Override
    protected void doRevertPrompt() {
        MessageDialog dialog = new MessageDialog(Message.REVERT_SECURITY,
                Message.THIS_WILL_REVERT_THE_SECURITY_OF_THIS_BUSINESS_OBJECT_BACK_TO_ITS_BASE_CONFIGURATION,
                Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        // On confirmation the revert runs recursively; a persistence failure opens
                        // an error dialog instead of propagating.
                        doRevertRecursively();
                    } catch (PersistenceException e) {
                        new ErrorDialog(e).setVisible(true);
                        return;
                    }
                }
            }

        });
        dialog.setVisible(true);
    }

}
