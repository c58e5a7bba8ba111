package com.ibm.melnenix.ssm.service.v10_0_2_7.group;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.jalvolio.app.admin.group.DeleteGroupAction;
import com.jalvolio.app.mdm.group.GroupBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.HashMap;
import java.util.List;

/**
 * Processes all Group actions including create, update, delete including error processing.
 * <p> This class handles many of the details when processing web service requests.
 * It determines the correct authorization rules for the particular request and
 * performs the generic error processing on the underlying data.
 * </p>   
 * <p> Business validation is also performed before any long-term
 * changes are made to the data.
 * </p>
 * @see com.jalvolio.security.Group
 */
public class GroupProcessor extends WebServiceProcessor {
    
    
    protected class GroupServiceForm extends WebServiceFormProcessor<AdfGroup> {
        protected GroupServiceForm() {
            super(Group.DEFINITION);
        }
    }
    
    @Override
    protected WebServiceFormProcessor getWebServiceFormProcessor() {
        // The form processor is created on first request and reused afterwards.
        if (_wsFromProcessor == null) {
            _wsFromProcessor = new GroupServiceForm();
        }
        return _wsFromProcessor;
    }
    
    
    /**
     * Creates processor with key
     * @param businessObjectKey - key object to use 
     * @throws RMException - on error
     */
    public GroupProcessor(GroupKey businessObjectKey) throws RMException {
        super(Group.DEFINITION, businessObjectKey);
    }
	
	
    private class GroupServiceBatchProcessor extends GroupBatchProcessor {
        
        public GroupServiceBatchProcessor(boolean ignoreNullFields) {
            setIgnoreNullFields(ignoreNullFields);
        }
        
        
        /**
         * Turns the key's fields into attribute values on a synthetic upload row and runs them
         * through the batch upload path. Returns the id of the row that was written.
         */
        protected Long update() throws RMException {
            // With an internal id, the id is the only lookup value. Otherwise name, UUID and
            // remote id together serve as the lookup values.
            if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getInternalId() != null) {
                addAttributeValue(AdfGroup.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getInternalId(), true);
            } else {
                addAttributeValue(AdfGroup.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getName(), true);
                addAttributeValue(new CustomAttribute(Group.DEFINITION,"UUID"),((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getUuid(), true); 
                addAttributeValue(new CustomAttribute(Group.DEFINITION,"REMOTE_ID"),((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getRemoteId(), true); 
            }
            addAttributeValue(new CustomAttribute(Group.DEFINITION,"DESCRIPTION"),((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group)getBusinessObjectKey()).getDescription(), false);
            // Applications and the external type are set only on create; an update leaves them as
            // they are.
            if(isCreate()) {
            	addAttributeValue(AdfGroup.APPLICATIONS,((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getApplication(), false); 
            	addAttributeValue(new CustomAttribute(Group.DEFINITION,"EXTERNAL"),((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group) getBusinessObjectKey()).getType(), false);
            }
            // Create a new upload row for the form, so we can use the facility for update
            try {
                // The row must exist before initialize, because its batch upload definition drives
                // the setup.
                ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(), null);
                initialize(uploadRow.getBatchUploadDefinition());
                // Key attributes are added to the lookup set so the upload finds the existing
                // group instead of inserting a new one.
                getLookupAttributes().addAll(getKeyAttributes());
                setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
                uploadRow(uploadRow);
                return (Long) Group.ID.getType().toValue(uploadRow.getKey());
            } catch (UploadRowErrorException ure) {
                // Row errors and skips are rethrown as RMException with the same reason and cause,
                // so callers handle a single exception type.
                throw new RMException(ure.getReason(), ure.getCause());
            } catch (UploadRowSkippedException uls) {
                throw new RMException(uls.getReason(), uls.getCause());
            }
        }
        
        protected void preValidateObject(Persistent object,
                UploadRow uploadRow,
                HashMap<String, Object> updateValuesByAttributeName) throws ValidationException {
            // Nothing to do
        }

        @Override
        protected boolean isRemoteIdUnique(String app, String remoteId,
        									AdfGroup newGroup) {
        	
        	// On update, the remote id is treated as unique without checking, since the group
        	// being updated may already hold it.
        	if (isCreate()){
        		return super.isRemoteIdUnique(app, remoteId, newGroup);
        	}
        	return true;
        }

		@Override
		protected void validateGroupType(AdfGroup group, List<Message> errors)
				throws ValidationException {
			// Group type is validated only on create, matching the type being set only on create.
			if (isCreate()){
				super.validateGroupType(group, errors);
			}
			
		}

		@Override
		protected void checkForExistingName(String name, List<Message> errors) {
			// On update, the name check is skipped because the group's own name would count as an
			// existing one.
			if (isCreate()){
				super.checkForExistingName(name, errors);
			}
			
		}
        
        
    }

    /**
     * Creates data according to key
     * @return - id of the created group
     * @throws RMException - on error
     */
    public Long create() throws RMException {
        authorized4Create();
        // Passing false means null fields are not ignored on create.
        return new GroupServiceBatchProcessor(false).update();
    }
    
    
    /**
     * Updates object by key
     * @param ignoreNullFields - ignore null fields
     * @throws RMException - on error
     */
    public void update(boolean ignoreNullFields) throws RMException {
        try {
            // Resolves the key before updating; a failure becomes an "unable to update" message
            // that wraps the cause.
            getBusinessObjectKey().resolve(false);
        } catch (RMException rme) {
            throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Group.GroupType.GROUP.name()),rme);
        }
        new GroupServiceBatchProcessor(ignoreNullFields).update();
    }
    
    /**
     * Deletes object by key
     *
     * @throws RMException Thrown on error
     */
    public void delete() throws RMException {
        // resolve(true) is used here, unlike update, which calls resolve(false).
        AdfGroup adfGroup = (AdfGroup) getBusinessObjectKey().resolve(true);
        
        // Deleting a group that is already deleted does nothing.
        if (!adfGroup.isDeleted()) {
            DeleteGroupAction action = new DeleteGroupAction();
            Group group = GroupManager.getInstance().getGroup(adfGroup.getRef());
            // Check enabled for the web services user
            if (!adfGroup.isDeletable() || group.isBase() || !group.isEditable()) {
                throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(),Group.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
            }
            // A group with users cannot be deleted
            if (group.getUsers().size() >0) {
                throw new RMException(Message.YOU_MUST_REMOVE_ALL_USERS_FROM_THIS_TYPE_BEFORE_IT_CAN_BE_DELETED.args(group.getTypeName().toLowerCase()));
            }
            performAction(group,action);
        }
    }
    
}
