/*
 * Extends the group batch upload for data management: it defines the default upload columns,
 * validates each row's group (name, type, application, remote ID) and, after a row is created or
 * updated, reloads the stored group and sends it to the user group sync service. upload must run
 * initialize first, because uploadRow relies on the business object definition and key attribute
 * it stores. The type text is handled twice: preValidateObject maps "External" or "Internal" in
 * the raw row values to "Y" or "N" and throws at once, while validateObject gathers every problem
 * in a list and throws a single ValidationException.
 */
package com.jalvolio.app.mdm.group;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.util.UuidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupBatchProcessor extends com.jalvolio.app.admin.batchupload.GroupBatchProcessor
{
    private static Logger s_log = Logger.getLogger(GroupBatchProcessor.class.getName());

    /**
     * Row words for the type column, matched ignoring case and stored as "Y" and "N".
     */
    private static final String EXTERNAL_VALUE = "External";
    private static final String INTERNAL_VALUE = "Internal";

    /**
     * Set by initialize at the start of each upload and read by uploadRow to find the stored
     * object by its key.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private Attribute _keyAttribute;

    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        // The name and type headers carry a "* " prefix; the name column is added with "lookup",
        // and the others map to custom attributes or the applications attribute.
        addColumn(columns, "* " + Message.NAME.getTranslatedText(), Group.NAME, "lookup");
        addColumn(columns, Message.DESCRIPTION_0.getTranslatedText(), new CustomAttribute(Group.DEFINITION, "DESCRIPTION"));
        addColumn(columns, "* " + Message.TYPE.getTranslatedText(), new CustomAttribute(Group.DEFINITION, "EXTERNAL"));
        addColumn(columns, MessageAdministration.APPLICATIONS.getTranslatedText(), Group.APPLICATIONS);
        addColumn(columns, MessageVSM.REMOTE_ID.getTranslatedText(), new CustomAttribute(Group.DEFINITION, "REMOTE_ID"));
        return columns;
    }

    /**
     * Creates or updates a group. Sets the UUID custom value for a new group.
     *
     * @param object the group to create or update
     * @param isCreateOrUpdate 0 when creating, otherwise updating
     * @return the message generated from the create or update step
     * @throws RMException if the create or update fails
     */
    @Override
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
    {
        AdfGroup group = (AdfGroup) object;
        // Only a create (0) gets a UUID, and only when the row did not already supply one, so an
        // existing UUID is never replaced.
        if (isCreateOrUpdate == 0)
        {
            // generate a UUID for a new group
            String uuid = (String) group.getCustomValue("UUID");
            if (uuid == null)
            {
                uuid = UuidUtil.newUuid();
                group.setCustomValue("UUID", uuid);
            }
        }
        return super.doCreateOrUpdate(object, isCreateOrUpdate);
    }

    /**
     * Collects every failure before throwing, so one row reports all its problems together; the
     * application checks below use the installed spelling returned by validateApplications.
     */
    protected void validateObject(Persistent object) throws ValidationException
    {
        List<Message> errors = new ArrayList<Message>();
        AdfGroup group = (AdfGroup) object;
        validateGroupName(group, errors);
        validateGroupType(group, errors);
        String applications = validateApplications(group, errors);
        String remoteId = (String) group.getCustomValue("REMOTE_ID");
        // A null here means the applications value was blank or matched no installed application;
        // in the unmatched case validateApplications has already added an error.
        if (applications != null)
        {
            if("Spend".equals(applications))
            {
                String isExternal = (String) group.getCustomValue("EXTERNAL");
                if ("Y".equals(isExternal))
                {
                    errors.add(MessageVSM.ONLY_INTERNAL_GROUPS_FOR_APP
                    .args(new Object[]{MessageVSM.SPEND_ANALYSIS.getUnTranslatedText()}));
                }
            }
            // Because validateApplications returned the installed spelling, a row value such as
            // "esp" matches here when the installed name is "ESP".
            if ((applications.equals("ESP")) && ((remoteId == null) || remoteId.trim().isEmpty()))
            {
                errors.add(MessageVSM.REMOTE_ID_IS_REQUIRED_FOR_APP_GROUP
                        .args(new Object[]{MessageVSM.SOURCING.getUnTranslatedText()}));
            }
            if((remoteId != null) && !remoteId.trim().isEmpty())
            {
                // The length limit counts the untrimmed value: 48 characters plus three trailing
                // spaces gives 51 and fails.
                if (remoteId.length() > 50)
                {
                    errors.add(MessageVSM.GROUP_REMOTE_ID_MAX_LENGTH
                            .args(new Object[]{50}));
                }
                // Uniqueness is checked for any application, not only "ESP", against the other
                // groups of the same application.
                if (!isRemoteIdUnique(applications, remoteId, group))
                {
                    errors.add(MessageVSM.REMOTE_ID_HAS_TO_BE_UNIQUE);
                }
            }
        } else if ((remoteId != null) && !remoteId.trim().isEmpty())
        {
            // With no usable application, a non-blank remote ID is an error of its own, added
            // beside any unknown-application error.
            errors.add(MessageVSM.REMOTE_ID_IS_NOT_SUPPORTED);
        }
        if (!errors.isEmpty())
        {
            throw new ValidationException(errors);
        }
    }

    @Override
    public void upload(BatchUpload batchUpload) throws UploadException
    {
        // initialize must come first, because uploadRow reads the fields it sets.
        initialize(batchUpload.getUploadDefinition());
        super.upload(batchUpload);
    }

    protected void initialize(BatchUploadDefinition uploadDefinition)
    {
        // Resolves the object type named by the upload definition; its key attribute converts row
        // keys in uploadRow.
        _bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(uploadDefinition.getObjectClassName());
        _keyAttribute = _bod.getKeyAttribute();
    }

    @Override
    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException
    {
        super.uploadRow(uploadRow);
        // Only rows that were created or updated are synced.
        if(uploadRow.wasCreated() || uploadRow.wasUpdated())
        {
            try
            {
                // The row key is converted to the key attribute's type before findByKey; a group
                // that cannot be found becomes an error for this row.
                Object key = _keyAttribute.getType().toValue(uploadRow.getKey());
                Persistent source = _bod.findByKey((Serializable) key);
                syncGroup((AdfGroup) source);
            }
            catch (NoSuchObjectException e)
            {
                throw new UploadRowErrorException(e);
            }
        }
    }

    private void validateGroupName(AdfGroup group, List<Message> errors)
    {
        String name = group.getName();
        if (name == null || name.trim().isEmpty())
        {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT
                    .args(new Object[]{Message.NAME}));
        }
        else
        {
            // Deleted groups count, so a row whose name already belongs to another group is
            // reported as in use; a group keeping its own name is not.
            if (!isOwnStoredName(group, name))
            {
                checkForExistingName(name, errors);
            }
            // The size of the NAME attribute bounds the name; for example, a 60-character name
            // against a size of 50 adds the error with arguments (name, 60, 50).
            int maxSize = AdfGroup.NAME.getSize();
            int actualSize = name.length();
            if (actualSize > maxSize)
            {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT
                        .args(new Object[]{AdfGroup.NAME.getName(), actualSize, maxSize}));
            }
        }
    }

    private boolean isOwnStoredName(AdfGroup group, String name)
    {
        // A new group has no id and so never owns a stored name. Example: group 7 re-uploaded as
        // "Buyers" while stored as "Buyers" returns true and skips the in-use check; renamed to
        // "Sellers", it returns false and the lookup then finds any group already called
        // "Sellers".
        Long id = group.getId();
        if (id == null)
        {
            return false;
        }
        ObjectQuery<AdfGroup> query = AdfGroup.select().where(
                AdfGroup.NAME.isEqualTo(name).and(AdfGroup.ID.isEqualTo(id)));
        // Logically deleted rows count here, matching checkForExistingName.
        query.setShowLogicalDeletes(true);
        return !query.execute().isEmpty();
    }

    /**
     * Check for an existing name that would cause a unique key error.
     *
     * @param name the group name to look up
     * @param errors the list the error is added to
     */
    protected void checkForExistingName(String name, List<Message> errors)
    {
        ObjectQuery<AdfGroup> query = AdfGroup.select().where(AdfGroup.NAME.isEqualTo(name));
        query.setShowLogicalDeletes(true);
        // Any match, deleted or not, adds the error; validateGroupName skips this call for a
        // group's own stored name.
        if (!query.execute().isEmpty())
        {
            errors.add(Message.THE_IS_ALREADY_IN_USE.args(new Object[]{name}));
        }
    }

    protected void validateExternal(HashMap<String, Object> updateValuesByAttributeName) throws ValidationException
    {
        String isExternal = (String) updateValuesByAttributeName.get("EXTERNAL");
        // Works on the raw row values and throws on the first problem instead of collecting it.
        // Only the emptiness test trims: "INTERNAL" becomes "N", while " Internal" with a leading
        // space is reported as invalid.
        if ((isExternal != null) && (!isExternal.trim().isEmpty()))
        {
            String newValue = null;
            if (isExternal.equalsIgnoreCase(EXTERNAL_VALUE))
            {
                newValue = "Y";
            }
            else if (isExternal.equalsIgnoreCase(INTERNAL_VALUE))
            {
                newValue = "N";
            }
            if (newValue == null)
            {
                throw new ValidationException(Message.INVALID_OBJECT_VALUE
                        .args(new Object[]{Message.TYPE, isExternal}));
            }
            else
            {
                updateValuesByAttributeName.put("EXTERNAL", newValue);
            }
        }
        else
        {
            throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT
                    .args(new Object[]{Message.TYPE}));
        }
    }

    /**
     * Checks the type of the group (its "EXTERNAL" value): "External" or "Internal" (any case) is
     * stored as "Y" or "N"; any other value, or none, is an error.
     */
    protected void validateGroupType(AdfGroup group, List<Message> errors) throws ValidationException
    {
        Object type = group.getCustomValue("EXTERNAL");
        // Unlike validateExternal, the value is trimmed before matching and "Y" or "N" are
        // accepted as they are, so a value already converted passes again unchanged; problems are
        // added to the list, nothing is thrown.
        String value = (type == null) ? null : String.valueOf(type).trim();
        if (value == null || value.isEmpty())
        {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(new Object[]{Message.TYPE}));
        }
        else if (value.equalsIgnoreCase(EXTERNAL_VALUE) || value.equals("Y"))
        {
            group.setCustomValue("EXTERNAL", "Y");
        }
        else if (value.equalsIgnoreCase(INTERNAL_VALUE) || value.equals("N"))
        {
            group.setCustomValue("EXTERNAL", "N");
        }
        else
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[]{Message.TYPE, value}));
        }
    }

    @Override
    protected void preValidateObject(Persistent object, UploadRow uploadRow, HashMap<String, Object> updateValuesByAttributeName) throws ValidationException
    {
        super.preValidateObject(object, uploadRow, updateValuesByAttributeName);
        // Adds the type conversion of validateExternal to the inherited pre-validation; its
        // exception is not collected with the other row errors.
        validateExternal(updateValuesByAttributeName);
    }

    private String validateApplications(AdfGroup group, List<Message> errors)
            throws ValidationException
    {
        // A blank value is allowed and returns null without an error; a non-blank one must equal
        // an installed application name ignoring case, and the group is rewritten to the installed
        // spelling so later checks and storage use it.
        String applications = group.getApplications();
        if ((applications != null) && (!applications.trim().isEmpty()))
        {
            List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
            for (String appName : installedAppNames)
            {
                if (applications.equalsIgnoreCase(appName))
                {
                    // fix the applications key
                    group.setApplications(appName);
                    return appName;
                }
            }
            // Reached only when no installed name matched; the caller then gets null.
            errors.add(MessageVSM.APPLICATION_NOT_INSTALLED
                    .args(new Object[]{applications}));
        }
        return null;

    }

    protected boolean isRemoteIdUnique(String app, String remoteId, AdfGroup newGroup)
    {
        // Same scan as the form's check, but the group being validated is left out, so
        // re-uploading a group with its own remote ID is not a duplicate.
        List<String> remoteIdsList = getGroupsCustomValueList(app, "REMOTE_ID", newGroup);
        for(String id : remoteIdsList)
        {
            if (remoteId.equals(id))
            {
                return false;
            }
        }
        return true;
    }

    protected List<String> getGroupsCustomValueList(String app, String customAttribute, AdfGroup newGroup)
    {
        Long newId = newGroup.getId();
        List<String> valuesList = new ArrayList<String>();
        // Groups of this application under "Default.Root.", logically deleted ones included,
        // except the one with this group's id.
        ObjectQuery<AdfGroup> query = AdfGroup.DEFINITION.select().where(
                AdfGroup.APPLICATIONS.isEqualTo(app)
                .and(AdfGroup.REF.startsWith("Default.Root.")))
                .and(AdfGroup.ID.isNotEqualTo(newId));
        query.setShowLogicalDeletes(true);
        ObjectList<AdfGroup> adfGroupList = query.execute();
        for(AdfGroup group : adfGroupList)
        {
            valuesList.add((String)group.getCustomValue(customAttribute));
        }
        return valuesList;
    }

    // sync a group, set the content before calling this method
    private void syncGroup(AdfGroup group)
    {
        // Generic groups are never synced; otherwise the sync is sent without an explicit action
        // and the persistence service is committed right after.
        if (!group.isGeneric())
        {
            try
            {
                VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(group.getId().toString(), group.getApplications());
                PersistenceService.getInstance().commit();
            }
            catch (SynchronizationException e)
            {
                s_log.error("failed syncing group " + group.getName() + "(" + group.getId() + "): " + e);
            }
            catch (PersistenceException e)
            {
                s_log.error("failed syncing group " + group.getName() + "(" + group.getId() + "): " + e);
            }
        }
    }

}
