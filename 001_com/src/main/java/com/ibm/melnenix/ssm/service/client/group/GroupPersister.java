/*
 * Writes a fetched Group locally as an upsert keyed by name. A group without a uuid is rejected. A
 * name lookup then picks the path. If no local group resolves, a GroupProcessor creates one.
 * Otherwise a GroupProcessor updates the match under its local id.
 */
package com.ibm.melnenix.ssm.service.client.group;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.group.GroupProcessor;
import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.util.StringUtil;

/**
 * Persister for {@link Group}
 */
public class GroupPersister implements IEntityPersister<Group>
{

	@Override
	public void persist(Group entityToPersist) throws RMException
	{
		// Empty or null uuid fails with IllegalArgumentException whose text carries the name and
		// internal id.
		if (StringUtil.isEmptyString(entityToPersist.getUuid()))
			throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID.args(
					entityToPersist.getName() + " " + entityToPersist.getInternalId()
					).getTranslatedText());
	
		//First check if the group already exists, looked up by name
		GroupKey entityToLookFor = new GroupKey();
		// Only the name is set on the key, so matching ignores the uuid.
		entityToLookFor.setName(entityToPersist.getName());
		AdfGroup resolvedGroup = null;

		try
		{
			// A resolve failure is logged and treated as "not found", leaving resolvedGroup null
			// so the create path runs.
			resolvedGroup = (AdfGroup)entityToLookFor.resolve();
		}
		catch (RMException e)
		{
			ServiceUtility.s_log.debug("GroupPersister.persist Got exception when resolving group because the entity does not exist, so creating a new one");
		}
		
		if (resolvedGroup == null)
		{
			// The internal id is cleared so creation does not carry over the incoming entity's id.
			entityToPersist.setInternalId(null);
			GroupProcessor groupProcessor = new GroupProcessor(entityToPersist);
			groupProcessor.create();
		}
		else
		{
			// Copies the resolved local id onto the incoming entity so the update targets that
			// existing group.
			entityToPersist.setInternalId(resolvedGroup.getId());
			GroupProcessor groupProcessor = new GroupProcessor(entityToPersist);
			//If the ADF Group is resolved, it is updated
			groupProcessor.update(false);
		}
	}
}
