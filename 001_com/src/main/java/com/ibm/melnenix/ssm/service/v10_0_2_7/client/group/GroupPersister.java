/*
 * Writes a remote Group into the local model. The group's uuid must be present, and a local group
 * with the same name is looked up. If none resolves, the group is created through GroupProcessor
 * with its internal ID cleared. Otherwise it is updated under the local group's ID.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.client.group;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_7.group.GroupProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.util.StringUtil;

public class GroupPersister implements IEntityPersister<Group> {

    public GroupPersister() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void persist(Group entityToPersist) throws RMException {

        // An empty uuid is rejected before any lookup, with the name and internal ID in the
        // translated message.
        if (StringUtil.isEmptyString(entityToPersist.getUuid())) {
            throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID.args(entityToPersist.getName() + " "
                    + entityToPersist.getInternalId()).getTranslatedText());
        }

        // The key sets only the name, so matching is by name and not by uuid.
        final GroupKey entityToLookFor = new GroupKey();
        entityToLookFor.setName(entityToPersist.getName());

        AdfGroup resolvedGroup = null;
        try {            
            // An RMException from resolve counts as "not found". It is logged at debug level and
            // leaves resolvedGroup null, which leads to creation.
            resolvedGroup = (AdfGroup) entityToLookFor.resolve(true);
        } catch (RMException e) {
            ServiceUtility.s_log.debug("GroupPersister.persist Got exception when resolving group because the entity does not exist, so creating a new one");
        }

        if (resolvedGroup == null) {
            // No matching group in the target, so clear the internal ID before creating it
            entityToPersist.setInternalId(null);
            final GroupProcessor groupProcessor = new GroupProcessor(entityToPersist);
            groupProcessor.create();
        } else {
            // The remote internal ID is replaced with the local group's ID, so the update targets
            // the existing record.
            entityToPersist.setInternalId(resolvedGroup.getId());
            final GroupProcessor groupProcessor = new GroupProcessor(entityToPersist);
            groupProcessor.update(false);
        }
    }

}
