/*
 * Builds the form for creating a group or a role in the data management area, adding an external
 * flag, a description (groups only), an application picker and a remote ID field to the general
 * section of the inherited form. Picking an application calls updateRemoteIdControl, which shows
 * the remote ID field only for the "ESP" application. validateControls and validateObject check
 * the external flag, the remote ID rules per application and name uniqueness, and
 * applyControlValues copies the values onto the AdfGroup as custom values. After a save,
 * doPostSaveChanges sends non-generic groups, never roles, to the user group sync service.
 */
package com.jalvolio.app.mdm.group;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class CreateNewGroupForm extends com.jalvolio.app.admin.group.CreateNewGroupForm
{
    private static final Logger s_log = Logger.getLogger(CreateNewGroupForm.class.getName());

    /**
     * At most one flag ends up true, for the GROUP or ROLE type; any other type leaves both false,
     * which hides the description and remote ID and offers no application options.
     */
    private boolean _isGroup = true;
    private boolean _isRole = false;

    private FormControl _description;
    private FormControl _external;
    private SelectControl _enabledApplicationsCtrl;
    private FormControl _remoteIdCtrl;

    public CreateNewGroupForm(Group.GroupType type)
    {
        super(type);

        // The flags must be set before createApplicationsControl runs below, since it filters the
        // options by them.
        _isRole = Group.GroupType.ROLE.equals(type);
        _isGroup = Group.GroupType.GROUP.equals(type);

        ControlGroup general = getGroup(Message.GENERAL);

        _external = GroupForm.getExternalField();
        general.addControl(_external);

        if (_isGroup)
        {
            _description = GroupForm.getDescriptionField();
            general.addControl(_description);
        }

        _enabledApplicationsCtrl = createApplicationsControl(type);
        general.addControl(_enabledApplicationsCtrl);

        // Each change of the selected application decides again whether the remote ID field is
        // shown.
        _enabledApplicationsCtrl.addActionListener(new BaseActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateRemoteIdControl();
            }
        });

        // Built for roles as well, so updateRemoteIdControl can always toggle it, but only groups
        // place it on the form; it stays hidden until "ESP" is picked.
        _remoteIdCtrl = new TextFieldControl(MessageVSM.REMOTE_ID, true, 50);
        _remoteIdCtrl.setVisible(false);
        if (_isGroup)
        {
            general.addControl(_remoteIdCtrl);
        }
    }

    protected void updateRemoteIdControl()
    {
        // Only the application code "ESP" shows the field and makes it required; any other value,
        // or none, hides it.
        if(_enabledApplicationsCtrl != null &&
                _enabledApplicationsCtrl.getValue() != null &&
                _enabledApplicationsCtrl.getValue().equals("ESP"))
        {
            _remoteIdCtrl.setRequired(true);
            _remoteIdCtrl.setVisible(true);
        }
        else
        {
            _remoteIdCtrl.setVisible(false);
        }
    }

    protected SelectControl createApplicationsControl(Group.GroupType type)
    {
        // Assigns the field as well as returning it; roles are offered only the "PGM" application,
        // groups every installed one.
        _enabledApplicationsCtrl = new SelectControl(MessageVSM.APPLICATION, false, true);
        List<SuiteApplicationDefinition> installedProducts =  SuiteApplicationsProperty.getInstance().getInstalledApps();
        for (SuiteApplicationDefinition suiteApp:installedProducts)
        {
            if(_isGroup || (_isRole && suiteApp.getName().equals("PGM")))
            {
                _enabledApplicationsCtrl.addOption(suiteApp.getName(), suiteApp.getDisplayName());
            }
        }
        Application activeApplication = Application.getInstance();
        // When the running application is a PGMApplication, "PGM" is preselected; otherwise no
        // value is set, even when "PGM" is the only option.
        if(activeApplication instanceof PGMApplication)
        {
            _enabledApplicationsCtrl.setValue("PGM");
        }
        return _enabledApplicationsCtrl;
    }


    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();
        // The external flag is mandatory for groups and roles alike, checked after the inherited
        // control checks.
        String isExternal = (String) _external.getValue();
        if (isExternal == null)
        {
            throw new ValidationException(MessageVSM.EXTERNAL_REQUIRED);
        }
        String app = (String) _enabledApplicationsCtrl.getValue();
        // For a non-role with "ESP", a blank or whitespace-only remote ID is rejected first, then
        // a duplicate one; for "Spend", only a group whose external value is not "Y" passes.
        if(!_isRole && "ESP".equals(app))
        {
                String remoteId = (String) _remoteIdCtrl.getValue();
                if( remoteId == null || remoteId.trim().length() == 0)
                {
                    throw new ValidationException(MessageVSM.REMOTE_ID_IS_REQUIRED_FOR_APP_GROUP
                            .args(new Object[]{MessageVSM.SOURCING.getUnTranslatedText()}));
                }else if (!isRemoteIdUnique(app,remoteId))
                {
                    throw new ValidationException(MessageVSM.REMOTE_ID_HAS_TO_BE_UNIQUE);
                }
        }
        else if ("Spend".equals(app) && "Y".equals(isExternal))
        {
            throw new ValidationException(MessageVSM.ONLY_INTERNAL_GROUPS_FOR_APP
                    .args(new Object[]{MessageVSM.SPEND_ANALYSIS.getUnTranslatedText()}));
        }
    }

    /**
     * Linear scan over the remote IDs of the application's groups; null entries never match
     * because remoteId.equals(null) is false. Example: stored [null, "A1"] with remoteId "A1"
     * returns false.
     */
    protected boolean isRemoteIdUnique(String app, String remoteId)
    {
        List<String> remoteIdsList = getGroupsCustomValueList(app, "REMOTE_ID");
        for(String id : remoteIdsList)
        {
            if (remoteId.equals(id))
            {
                return false;
            }
        }
        return true;
    }

    protected List<String> getGroupsCustomValueList(String app, String customAttribute)
    {
        List<String> valuesList = new ArrayList<String>();
        // Matches groups with this application whose REF begins with "Default.Root.", logically
        // deleted ones included, so an ID held by a deleted group still counts as taken.
        ObjectQuery<AdfGroup> query = AdfGroup.DEFINITION.select().where(AdfGroup.APPLICATIONS.isEqualTo(app)
                .and(AdfGroup.REF.startsWith("Default.Root.")));
        query.setShowLogicalDeletes(true);
        ObjectList<AdfGroup> adfGroupList = query.execute();
        for(AdfGroup group : adfGroupList)
        {
            valuesList.add((String)group.getCustomValue(customAttribute));
        }
        return valuesList;
    }

    @Override
    protected void applyControlValues(AdfGroup group) throws ValidationException
    {
        super.applyControlValues(group);
        // The external flag is stored for roles too; description, a freshly generated UUID and
        // remote ID are stored only for groups.
        group.setCustomValue("EXTERNAL", _external.getValue());
        if (_isGroup)
        {
            group.setCustomValue("DESCRIPTION", _description.getValue());
            group.setCustomValue("UUID", UuidUtil.newUuid());
            group.setCustomValue("REMOTE_ID", _remoteIdCtrl.getValue());
        }
        String appCode = (String) _enabledApplicationsCtrl.getValue();
        // The group stores the application code; the control is changed only after that.
        group.setApplications(appCode);
        // then converts the code to display name and sets it as the enabledApplicationsCtrl value
        _enabledApplicationsCtrl.setValue(SuiteApplicationDefinition.getDisplayNameBasedOnCode(appCode));
    }

    @Override
    protected void doPostSaveChanges(boolean updating) throws RMException
    {
        // do not sync roles
        super.doPostSaveChanges(updating);
        if (_isRole)
            return;

        // getObject() returns the saved group; its id goes to the sync service as a string, with
        // its application code and a CREATE action.
        AdfGroup adfGroup = (AdfGroup) getObject();
        Long id = adfGroup.getId();
        // do not sync generic groups
        if (!adfGroup.isGeneric())
        {
            try
            {
                VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(id.toString(), adfGroup.getApplications(), SyncAction.CREATE);
            }
            catch (SynchronizationException e)
            {
                s_log.error("failed syncing group " + adfGroup.getName() + "(" + id + "): " + e);
            }
        }
    }

    /**
     * Perform a global validation of the values in the current object.
     *
     * @throws ValidationException if the supplied values do not
     *                             constitute a valid user group.
     */
    @Override
    protected void validateObject() throws ValidationException
    {
        super.validateObject();
        // The lookup includes logically deleted groups, so a name once used by a deleted group is
        // reported as in use.
        String groupName = getControl(AdfGroup.NAME).getValue().toString();
        @SuppressWarnings({"unchecked"})
        ObjectQuery<AdfGroup> query = AdfGroup.select().where(AdfGroup.NAME.isEqualTo(groupName));
        query.setShowLogicalDeletes(true);
        if (!query.execute().isEmpty())
        {
            throw new ValidationException(Message.THE_IS_ALREADY_IN_USE.args(new Object[]{groupName}));
        }
    }
}
