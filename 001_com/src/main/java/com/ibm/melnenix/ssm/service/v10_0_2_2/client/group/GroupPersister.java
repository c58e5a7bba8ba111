/*
 * Stores a fetched group locally by creating or updating it through GroupProcessor. It requires a
 * UUID and looks for an existing group by name only. When nothing resolves it creates a new
 * record; when a match resolves it updates that record, copying the local id onto the incoming
 * entity so the update targets it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client.group;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_2.group.GroupProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.util.StringUtil;

public class GroupPersister implements IEntityPersister<Group> {
	
	@Override
	public void persist(Group entityToPersist) throws RMException {
		// An empty UUID stops the method with an IllegalArgumentException whose translated message
		// names the group by its name and internal id.
		if (StringUtil.isEmptyString(entityToPersist.getUuid())) {
            throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID
                .args(new Object[] { entityToPersist.getName() + " " + entityToPersist.getInternalId() } )
                .getTranslatedText());
        }
		GroupKey entityToLookFor = new GroupKey();
		entityToLookFor.setName(entityToPersist.getName());
		AdfGroup resolvedGroup = null;
		try {
			// An RMException from resolve is logged and treated the same as a null result, so a
			// lookup error leads to a create.
			resolvedGroup = (AdfGroup) entityToLookFor.resolve(true);
		} catch (RMException e) {
			// we know that the entity could not be resolved so we create a new one
			ServiceUtility.s_log.debug("GroupPersister.persist Got exception when resolving group because the entity does not exist, so creating a new one");
		}
		if (resolvedGroup == null) {
			// Clearing the internal id means create starts without any id the incoming entity
			// carried.
			entityToPersist.setInternalId(null);
			GroupProcessor groupProcessor = new GroupProcessor(entityToPersist);
			groupProcessor.create();
		}
		else {
			entityToPersist.setInternalId(resolvedGroup.getId());
			GroupProcessor groupProcessor = new GroupProcessor(entityToPersist);
			groupProcessor.update(false);
		}
    }

}
