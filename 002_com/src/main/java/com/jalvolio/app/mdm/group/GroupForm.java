/*
 * Extends the admin group/role form with a read-only internal/external type, a description and a
 * read-only remote id, which are stored as the AdfGroup custom values "EXTERNAL", "DESCRIPTION"
 * and "REMOTE_ID". setObject loads the AdfGroup, gives a group without a "UUID" custom value a new
 * one, and fills the controls through refreshCustomValues. saveChanges copies the control values
 * back before the base save, and completeSaveGroupChanges re-reads them and sends an UPDATE sync
 * for groups. Deleting and cloning non-generic groups notify the user-group sync service with
 * DELETE or CREATE. A changed description counts in change detection and configuration tracking
 * through _origValuesMapForTracking.
 */
package com.jalvolio.app.mdm.group;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Admin Group/Role Form Extension
 */
public class GroupForm extends com.jalvolio.app.admin.group.GroupForm {

	private static final Logger s_log = Logger.getLogger(GroupForm.class.getName());
	/**
	 * Field initializers run only after super(type) returns, so this is false during the base
	 * constructor and is set properly in the constructor body.
	 */
	private boolean _isRole = false;
	
	/**
	 * The AdfGroup behind the edited Group; null until setObject runs, which
	 * updateApplicationsControl checks for.
	 */
	private AdfGroup _group;
 	private FormControl _description;

 	private FormControl _external;

	private String _uuid;
	
	/**
	 * Assigned only in createApplicationsControl and has no initializer, so a value assigned while
	 * the superclass constructor runs is not overwritten afterwards.
	 */
	private SelectControl _enabledApplicationsCtrl;
	private FormControl _remoteIdCtrl;

	/**
	 * Constructor
	 */
	public GroupForm() {
		this(Group.GroupType.GROUP);
	}

	/**
	 * Constructor when creating a new group/role
	 *
	 * @param type Constant from Group.GroupType
	 */
	public GroupForm(Group.GroupType type) {
		super(type);

		_isRole = Group.GroupType.ROLE.equals(type);

		ControlGroup general = getGroup(Message.GENERAL);
		
		_external = getExternalField();
		// The type is not edited here; refreshCustomValues fills it from the stored "EXTERNAL"
		// value.
		_external.setEditable(false);
		general.addControl(_external);
		
	    _description = getDescriptionField();
	    general.addControl(_description);
        
        _remoteIdCtrl = new TextFieldControl(MessageVSM.REMOTE_ID, true, 50);
        //hidden by default, shown when the group has a remote id
        _remoteIdCtrl.setVisible(false);
        general.addControl(_remoteIdCtrl);

		// Roles never show the description or remote id, and saveChanges does not store them for
		// roles.
		if (_isRole)
		{
		    _description.setVisible(false);
            _remoteIdCtrl.setVisible(false);
        }
	}
	
	
	/**
	 * Text area for Description
	 */
	protected static TextAreaControl getDescriptionField()
    {
        return new TextAreaControl(Message.DESCRIPTION_0, false, 256);
    }
        
	/**
	 * Internal/External flag Dropdown
	 */
	protected static SelectControl getExternalField()
    {
        SelectControl ctrl = new SelectControl(Message.TYPE, true);
        
        // The stored codes are "N" and "Y"; GroupTable maps the same codes back to these messages.
        ctrl.addOption("N", MessageVSM.INTERNAL);
        ctrl.addOption("Y", MessageVSM.EXTERNAL_0);
        
        return ctrl;
    }


	/**
	 * Set the group/role object
	 */
	@Override
	public void setObject(Persistent object) {
		// Assigned before the base call, so overrides here that read _group see this group rather
		// than the previous one or null.
		_group = ((Group) object).getAdfGroup();
		super.setObject(object);

		// The stored value is an application code; the control shows its display name and is
		// read-only.
		String appName = SuiteApplicationDefinition.getDisplayNameBasedOnCode(_group.getApplications());
		_enabledApplicationsCtrl.setValue(appName);
		_enabledApplicationsCtrl.setEditable(false);
		
		if (!_isRole)
		{
    		// Generate our UUID if needed
    		_uuid = (String) _group.getCustomValue("UUID");
    		// A UUID is generated only once per group: after it is stored as a custom value, later
    		// calls reuse it.
    		if (_uuid == null)
    		{
    			_uuid = UuidUtil.newUuid();
    			_group.setCustomValue("UUID", _uuid);
    		}
		}

		refreshCustomValues();
	}

	protected FormControl createApplicationsControl(Group.GroupType type) {
		_enabledApplicationsCtrl = new SelectControl(MessageVSM.APPLICATION, false, true);
		return _enabledApplicationsCtrl;
	}	
	
	/**
	 * Before setObject has supplied _group, this leaves the control unchanged.
	 */
	protected void updateApplicationsControl(FormControl enabledApplicationsCtrl) {
		if (_group != null) {
			String appName = SuiteApplicationDefinition.getDisplayNameBasedOnCode(_group.getApplications());
			enabledApplicationsCtrl.setValue(appName);
			enabledApplicationsCtrl.setEditable(false);
		}
	}

	// intentionally does nothing
	protected void setApplication(Group group) throws PersistenceException {
	}

	@Override
	protected boolean isChangeFound() {
		// Empty strings count as null on both sides, so an original "" and a current null are not
		// a change, while "a" against null is.
		boolean changeFound = super.isChangeFound();
		boolean descriptionChanged = false;
		if (_description != null) {
			String origDescription = null;
			if (_origValuesMapForTracking.get("description") != null && !_origValuesMapForTracking.get("description").equals("")) {
				origDescription = (String) _origValuesMapForTracking.get("description");
			}
			String currentDescription = null;
			if (_description.getValue() != null && !_description.getValue().equals("")) {
				currentDescription = (String) _description.getValue();
			}
			
			if (!ObjectUtil.equals(origDescription, currentDescription)) {
				descriptionChanged = true;
			}
		}
		return changeFound || descriptionChanged;
	}	
	
	
	@Override
	public void saveChanges() throws ValidationException, PersistenceException {
	    
		// Validation runs first, so invalid input throws before any custom value is written.
		validateControls();
		
	    if (_isRole)
	    {
	        // replace the application display name by its code
            String applicationName = (String)_enabledApplicationsCtrl.getValue();	        
	        // For roles the control holds a display name; it is swapped for the code before the
	        // base save, and if no code is found the display name stays.
	        String applicationCode = SuiteApplicationRegistry.getInstance().getSuiteAppCodeByName(applicationName);
	        if(applicationCode != null) {
	            _enabledApplicationsCtrl.setValue(applicationCode);
	        }
	    }
	    
		// Copy the controls to the data
		_group.setCustomValue("EXTERNAL", _external.getValue());
		if (!_isRole)
		{
    		_group.setCustomValue("DESCRIPTION", _description.getValue());
    		_group.setCustomValue("REMOTE_ID", _remoteIdCtrl.getValue());
		}
		super.saveChanges();
	}

	@Override
	protected void completeSaveGroupChanges() throws PersistenceException {
		super.completeSaveGroupChanges();
		// Re-reading after the base save makes the controls match what was stored, including
		// showing a newly saved remote id.
		refreshCustomValues();
		if (!_isRole)
		{
    		syncGroup(_group, SyncAction.UPDATE);
		}
	}
	
	@Override
	protected void insertTrackingForUpdateGroup(Group group) throws PersistenceException {
		// A description change adds one tracking entry; commit runs only if an entry was saved,
		// and the original-value map is rebuilt afterwards so the next comparison starts from the
		// saved values.
		List<ConfigurationTracking> trackingList = new ArrayList<ConfigurationTracking>();
		
    	if (_description != null) {
    		String origDescription = null;
    		if (_origValuesMapForTracking.get("description") != null && !_origValuesMapForTracking.get("description").equals("")) {
    			origDescription = (String) _origValuesMapForTracking.get("description");
    		}
    		String currentDescription = null;
    		if (_description.getValue() != null && !_description.getValue().equals("")) {
    			currentDescription = (String) _description.getValue();
    		}
    		
    		if (!ObjectUtil.equals(origDescription, currentDescription)) {
				ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForGroupOrRoleUpdate(group.getAdfGroup(), _configurationCommentForTracking, origDescription, currentDescription, Message.DESCRIPTION_0.getUnTranslatedText());
				trackingList.add(configurationTracking);
    		}
		}

		PersistenceService ps = PersistenceService.getInstance();
		for (ConfigurationTracking configurationTracking : trackingList) {
			ps.saveOrUpdate(configurationTracking);
		}
		if (!trackingList.isEmpty()) {
			ps.commit();
		}

		super.insertTrackingForUpdateGroup(group);
		
		initOrigValuesMapForTracking();

	}
		
	private void syncGroup(AdfGroup adfGroup, SyncAction action) {
		// Generic groups are never synced; a sync failure is only logged, so the save or clone
		// that called this still completes.
		if (adfGroup.isGeneric()) {
			return;
		}
		try 
		{
			VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(adfGroup.getId().toString(), adfGroup.getApplications(), action);
		} 
		catch (SynchronizationException e) {
			s_log.error("failed syncing group " + adfGroup.getName() + "(" + adfGroup.getId() + ")" + e.getStackTrace());
		}
	}
	
	@Override
	protected void doCloneGroup(AdfGroup newGroup) {
		// Unlike completeSaveGroupChanges, there is no role check here, so any non-generic clone
		// gets a CREATE sync.
		super.doCloneGroup(newGroup);
		syncGroup(newGroup, SyncAction.CREATE);
	}
	
	/**
	 * Refresh the display of the custom values from the data
	 */
	private void refreshCustomValues() {
		// The remote id is shown, read-only, only when one is stored; otherwise the control is
		// hidden.
		_description.setValue(_group.getCustomValue("DESCRIPTION"));
		_external.setValue(_group.getCustomValue("EXTERNAL"));


		String remoteId = (String)_group.getCustomValue("REMOTE_ID");
        if (remoteId != null) {
            _remoteIdCtrl.setValue(remoteId);
            _remoteIdCtrl.setEditable(false);
            _remoteIdCtrl.setVisible(true);
        }else {
            _remoteIdCtrl.setVisible(false);
        }
	}

	/**
	 * Perform deleting the group/role.  This validates the operations that can
	 * be performed on both groups and roles
	 */
	@Override
	public void doDelete() throws ValidationException, PersistenceException {
	
	    // Roles are deleted by the base logic only
	    if (_isRole)
	    {
	        super.doDelete();
	        return;
	    }
	    
	    // Base groups are left alone: the method returns without deleting or syncing.
	    Group group = (Group) getObject();
	    // Cannot delete base groups
        if (group.isBase())
        {
            return;
        }
        
        // The id and AdfGroup are read before the base delete, so the DELETE sync uses values
        // taken before the group is removed.
        String id =  String.valueOf(_group.getId());
        AdfGroup adfGroup = ((Group) getObject()).getAdfGroup();

        super.doDelete();

        if (!adfGroup.isGeneric()) {
        	try {
        		VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(id, adfGroup.getApplications(), SyncAction.DELETE);
        	} catch (SynchronizationException e) {
        		s_log.error("failed syncing group " + _group.getName() + "(" + id + ")" + e.getStackTrace());
        	}
        }
	}

	/**
	 * Validate the fields - make sure the external field is provided (except
	 * for design console roles in design mode), then call super to perform
	 * checks for the other fields
	 */
	@Override
	public void validateControls() throws ValidationException {
		String isExternal = (String) _external.getValue();
		// A missing type is accepted only when design mode is on and the group is a design console
		// role; for example, a design console role outside design mode still fails.
		if (isExternal == null && (!Mode.isDesign() || !isDesignConsoleRole()))
		{
			throw new ValidationException(MessageVSM.EXTERNAL_REQUIRED);
		}

		super.validateControls();
	}

	/**
	 * Build the clone dialog for the current group/role
	 */
	protected BaseDialog constructCloneGroupDialog() {
		Group group = (Group)getObject();
		boolean isSourcing = false;
		// The application code is compared ignoring case, so "esp" also marks the clone dialog as
		// sourcing.
		if ("ESP".equalsIgnoreCase(group.getApplications())) {
			isSourcing = true;
			
		}
		return new CloneGroupDialog(group.getTypeName(), isSourcing, group.isRole());
	}

    protected void validateNewGroup(BaseDialog dialog) throws ValidationException {
        String newGroupName = ((CloneGroupDialog)dialog).getGroupName();
        super.validateNewGroupName(newGroupName, true);
        // The remote id from the dialog is checked only when the source group's application code
        // is ESP.
        if ("ESP".equalsIgnoreCase(_group.getApplications())) {
        	String newRemoteId = ((CloneGroupDialog) dialog).getRemoteId();
        	validateRemoteId(newRemoteId);
        }
    }

	protected void validateRemoteId(String newRemoteId) throws ValidationException {
		List<Message> errors = new ArrayList<Message>();
		// A null or whitespace-only id, such as "  ", which trims to "", fails as required;
		// otherwise it must not match any existing remote id.
		if (newRemoteId == null || newRemoteId.trim().equals("")) {
			errors.add(MessageVSM.REMOTE_ID_IS_REQUIRED_FOR_APP_GROUP.args(Message.BLANK));
			throw new ValidationException(errors);
		} else {
			if (!isRemoteIdUnique(_group.getApplications(), newRemoteId)) {
				errors.add(MessageVSM.REMOTE_ID_HAS_TO_BE_UNIQUE);
				throw new ValidationException(errors);
			}
		}
		
	}
	
	protected boolean isRemoteIdUnique(String app, String remoteId) {
		// A linear scan over every stored remote id for the application; null entries never equal
		// a non-null remoteId.
		List<String> remoteIdsList = getGroupsCustomValueList(app, "REMOTE_ID");
		for (String id : remoteIdsList) {
			if (remoteId.equals(id)) {
				return false;
			}
		}
		return true;
	}
	
    protected List<String> getGroupsCustomValueList(String app, String customAttribute) {
        List<String> valuesList = new ArrayList<String>();
        ObjectQuery<AdfGroup> query = AdfGroup.DEFINITION.select().where(
                        AdfGroup.APPLICATIONS.isEqualTo(app).and(
                                        AdfGroup.REF.startsWith("Default.Root.")));
        // Logically deleted groups are included, so their remote ids still count against
        // uniqueness.
        query.setShowLogicalDeletes(true);

        ObjectList<AdfGroup> adfGroupList = query.execute();
        for (AdfGroup group : adfGroupList) {
            valuesList.add((String)group.getCustomValue(customAttribute));
        }
        
        return valuesList;
    }
	
	/**
	 * The clone takes its name from the dialog and copies description and type; a remote id is set
	 * only for ESP groups when the dialog gave one.
	 */
	protected void applyChanges(BaseDialog dialog, AdfGroup newGroup) {
	    String newGroupName = ((CloneGroupDialog)dialog).getGroupName();
        newGroup.setName(newGroupName);
        
		newGroup.setCustomValue("DESCRIPTION", _group.getCustomValue("DESCRIPTION"));
		newGroup.setCustomValue("EXTERNAL", _group.getCustomValue("EXTERNAL"));
		if ("ESP".equalsIgnoreCase(_group.getApplications())) {
			String newRemoteId = ((CloneGroupDialog) dialog).getRemoteId();
			if (newRemoteId != null) {
				newGroup.setCustomValue("REMOTE_ID", newRemoteId);
			}
		}

		// Check UUID - generate if needed
		String uuid = (String) newGroup.getCustomValue("UUID");
		// A clone that already carries a UUID keeps it; otherwise a new one is generated.
		if (uuid == null)
		{
			uuid = UuidUtil.newUuid();
			newGroup.setCustomValue("UUID", uuid);
		}

	}
	
	
	@Override
	protected void initOrigValuesMapForTracking() {
		// Adds the stored description under the key "description", which isChangeFound and
		// insertTrackingForUpdateGroup compare against.
		super.initOrigValuesMapForTracking();
		if (_description != null) {
			_origValuesMapForTracking.put("description", _group.getCustomValue("DESCRIPTION"));
		}
	}

	
	
}
