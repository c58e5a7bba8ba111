/*
 * Creates, updates and deletes security groups for the web service layer, driven by the business
 * object key held by the WebServiceProcessor base. Create and update both build a
 * GroupServiceBatchProcessor. That processor copies values from the service Group into an
 * attribute map, turns the map into a ServiceUploadRow and runs it through the group batch upload.
 * The inner class reads the outer processor's key, create flag and null-field setting, so these
 * must be in place before its update runs. Delete looks the group up including deleted ones and
 * runs DeleteGroupAction only when the group may be deleted and has no users.
 */
package com.ibm.melnenix.ssm.service.group;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ObjectLocator;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.jalvolio.app.admin.group.DeleteGroupAction;
import com.jalvolio.app.mdm.group.GroupBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupProcessor extends WebServiceProcessor {
    
    /**
     * update() in the batch processor casts this key to the v10 Group type, so that type is what
     * the constructor expects in practice.
     */
    public GroupProcessor(GroupKey businessObjectKey) throws RMException {
        super(Group.DEFINITION, businessObjectKey);
    }
    
    /**
     * Form processor bound to the Group definition; created on demand by
     * getWebServiceFormProcessor.
     */
    protected class GroupServiceForm extends WebServiceFormProcessor<AdfGroup> {
        
        protected GroupServiceForm() {
            super(Group.DEFINITION);
        }
    }
    
    @Override
    protected WebServiceFormProcessor getWebServiceFormProcessor() {
        // Created once and reused on later calls for this processor.
        if (_wsFromProcessor == null) {
            _wsFromProcessor = new GroupServiceForm();
        }
        return _wsFromProcessor;
    }

    /**
     * Batch processor that creates or updates a group from the values of the service group object.
     */
    private class GroupServiceBatchProcessor extends GroupBatchProcessor {

        /**
         * Creates a new GroupServiceBatchProcessor.
         */
        public GroupServiceBatchProcessor(boolean ignoreNullFields) {
        	// The flag is stored on the enclosing GroupProcessor, not on this batch processor;
        	// create passes false.
        	GroupProcessor.this.setIgnoreNullFields(ignoreNullFields);            
        }

		/**
		 * Returns the id of the written group, read from the upload row key after the upload, for
		 * both create and update.
		 */
		protected Long update() throws RMException {
        	com.ibm.melnenix.ssm.service.v10.type.Group group = (com.ibm.melnenix.ssm.service.v10.type.Group)GroupProcessor.this.getBusinessObjectKey();
        	Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
        	//First, set the key attributes and update attribute values from the service processor object.
        	if (group.getInternalId()!=null)
        	{	//Use the internal id as the key attribute.
        		// The last argument is true for key attributes and false for plain values.
        		GroupProcessor.this.addAttributeValue(attributeValues, AdfGroup.ID, group.getInternalId(), true);
        	}
        	else
        	{   //Otherwise name, UUID and remote id are the key attributes.
            	GroupProcessor.this.addAttributeValue(attributeValues, AdfGroup.NAME, group.getName(), true);
            	// UUID, REMOTE_ID, DESCRIPTION and EXTERNAL are custom attributes looked up by
            	// name on the Group definition.
            	GroupProcessor.this.addAttributeValue(attributeValues, new CustomAttribute(Group.DEFINITION, "UUID"), group.getUuid(), true);
            	GroupProcessor.this.addAttributeValue(attributeValues, new CustomAttribute(Group.DEFINITION, "REMOTE_ID"), group.getRemoteId(), true);
        	}
        	GroupProcessor.this.addAttributeValue(attributeValues, new CustomAttribute(Group.DEFINITION, "DESCRIPTION"), group.getDescription(), false);	
        	//These are added only in the create case.
        	if (true == GroupProcessor.this.isCreate())
        	{
        		// On update, applications and type are left out of the map, so this path never
        		// sends them.
        		GroupProcessor.this.addAttributeValue(attributeValues, AdfGroup.APPLICATIONS, group.getApplication(), false);
            	GroupProcessor.this.addAttributeValue(attributeValues, new CustomAttribute(Group.DEFINITION, "EXTERNAL"), group.getType(), false);	
        	}
        	//Create the service upload row from the service processor object.
        	try
        	{
        		// Order matters: the processor is initialized from the row's own upload
        		// definition, then given the outer key attributes as lookup attributes, and only
        		// then is the definition set and the row uploaded.
        		ServiceUploadRow uploadRow = GroupProcessor.this.createServiceUpLoadRow(attributeValues, this.getColumnsByLabelOrIndex(), null);
                this.initialize(uploadRow.getBatchUploadDefinition());
                this.getLookupAttributes().addAll(GroupProcessor.this.getKeyAttributes());
                setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
                uploadRow(uploadRow);
                // The row key is converted with the type of Group.ID and then cast to Long.
                return (Long)Group.ID.getType().toValue(uploadRow.getKey());
        	}
        	catch (UploadRowErrorException ure) {
        		// Both upload exceptions are rewrapped with the same reason and cause, so callers
        		// see only RMException.
        		throw new RMException(ure.getReason(), ure.getCause());
        	}catch (UploadRowSkippedException uls) {
        		throw new RMException(uls.getReason(), uls.getCause());
        	}
        }  
        
        @Override
        protected void preValidateObject(Persistent object, UploadRow uploadRow, HashMap<String, Object> updateValuesByAttributeName) throws ValidationException {
            
            // no pre-validation is done here
        }

        /**
         * Only checks the remote id for uniqueness on create; on update it is always considered unique.
         */
        @Override
        protected boolean isRemoteIdUnique(String app, String remoteId, AdfGroup newGroup) {
        		if (true==GroupProcessor.this.isCreate())
        		{
        			return super.isRemoteIdUnique(app, remoteId, newGroup);
        		}
        		else
        		{
        			return true;
        		}
        }
        
        /**
         * Only need to validate the type on creates.
         */
        @Override
        protected void validateGroupType(AdfGroup group, List<Message> errors) throws ValidationException {
        		if (true == GroupProcessor.this.isCreate())
        		{
        			super.validateGroupType(group, errors);
        		}
        }
        
        /**
         * Since we allow updates, we should only validate for uniqueness in the create case.
         */
        @Override
        protected void checkForExistingName(String name, List<Message> errors) {
        	if (true==GroupProcessor.this.isCreate())
        	{
        		 super.checkForExistingName(name, errors);
        	}
        }
    }

    /**
     * This create creates the group.
     * @see com.ibm.melnenix.ssm.service.WebServiceProcessor#create()
     * @return Long idOfCreatedGroup
     */
    public Long create() throws RMException {
        // The create authorization check runs before any value is read from the key.
        this.authorized4Create();
        GroupServiceBatchProcessor bp = new GroupServiceBatchProcessor(false);
        return bp.update();   
    }

    
    /**
     * This update updates the existing Group.
     * @see com.ibm.melnenix.ssm.service.WebServiceProcessor#update()
     */
    public void update(boolean ignoreNullFields) throws RMException {
        try{
        	// Resolving first turns a missing group into an unable-to-update error naming the
        	// GROUP type, with the original exception as cause.
        	this.getBusinessObjectKey().resolve();
        } catch(RMException rme){
            throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Group.GroupType.GROUP.name()), rme);
        }
        GroupServiceBatchProcessor bp = new GroupServiceBatchProcessor(ignoreNullFields);
        bp.update();
    }

    /**
     * This is for deleting a group. Nothing is done if the group is already deleted; it fails if the group
     * cannot be deleted or still has users.
     * @see com.ibm.melnenix.ssm.service.WebServiceProcessor#delete()
     */
    public void delete() throws RMException {
    	// Uses its own lookup that includes logically deleted groups, so deleting an already
    	// deleted group does nothing instead of failing as not found.
    	AdfGroup adfGroup = resolveIncludingDeleted();
    	if(!adfGroup.isDeleted()){
    		DeleteGroupAction action = new DeleteGroupAction();
	    	Group group=GroupManager.getInstance().getGroup(adfGroup.getRef());
	    	// Checks run in order: not deletable, base or not editable fails first, then any
	    	// assigned user fails; the action runs only when both pass.
	    	if (!adfGroup.isDeletable() || group.isBase() || !group.isEditable()) {
	    		throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(), Group.DEFINITION.getSimpleName(), this.getBusinessObjectKey().getKeyIdentifier()));
	
	    	} else if (group.getUsers().size() > 0) {
	    		// Example: a group with one user fails with the remove-all-users message, its type
	    		// name lowercased.
	    		throw new RMException(Message.YOU_MUST_REMOVE_ALL_USERS_FROM_THIS_TYPE_BEFORE_IT_CAN_BE_DELETED.args(group.getTypeName().toLowerCase()));
	    	}else{
	
	    		performAction(group, action);
	    	}
    	}
    }

    /**
     * Finds the group of the key, a deleted one too.
     */
    private AdfGroup resolveIncludingDeleted() throws RMException {
    	// The cast requires the key given to the constructor to be a GroupKey.
    	AdfGroupCriteria criteria = new AdfGroupCriteria((GroupKey) this.getBusinessObjectKey());
    	criteria.setIncludeLogicalDeletes(true);
    	PersistentResults results = new ObjectLocator(criteria).find();
    	// Exactly one match is required; zero and several each raise their own exception naming
    	// the key identifier.
    	if (results.getTotalCount() == 0) {
    		throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(Group.DEFINITION.getSimpleName(), this.getBusinessObjectKey().getKeyIdentifier()));
    	} else if (results.getTotalCount() > 1) {
    		throw new RMException(MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(Group.DEFINITION.getSimpleName(), this.getBusinessObjectKey().getKeyIdentifier()));
    	}
    	return (AdfGroup) results.getResults().get(0);
    }
}
