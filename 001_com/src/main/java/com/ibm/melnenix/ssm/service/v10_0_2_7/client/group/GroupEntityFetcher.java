/*
 * Fetches a single Group from the remote group service by its key. It builds criteria from the key
 * and creates a port. It points the port at the source host with a freshly refreshed bearer token,
 * then calls getGroups and accepts the reply only if it holds exactly one group. The parent
 * hierarchy is not looked up.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.client.group;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.WSClientUtils;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GroupService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.GroupServiceAuthTokenV10030;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.GroupResults;
import com.jalvolio.exception.RMException;

import java.util.List;

/**
 * Fetches a single group based on its key.
 */
public class GroupEntityFetcher implements IEntityFetcher<Group, GroupKey> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Group fetchEntity(GroupKey key) throws RMException, SSMFaultException {

        final AdfGroupCriteria adfGroupCriteria = new AdfGroupCriteria(key);
       
        final GroupServiceAuthTokenV10030 serviceClientFactory = new GroupServiceAuthTokenV10030();
        final GroupService serviceClient = serviceClientFactory.getGroupPort11();

        
        final WSClientUtils wsUtils = new WSClientUtils();
        // The address and the Authorization header must be on the port before getGroups is called.
        // Setting the header also commits a refreshed token.
        wsUtils.setupUrl(serviceClient);
        wsUtils.setupOauthHeaders(serviceClient);

        GroupResults results = new GroupResults();
        
        try {
            results = serviceClient.getGroups(adfGroupCriteria.getCriteria());
        } catch (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group.SSMFaultException e) {
            // The port's own fault type is rethrown as the fault type declared by this interface,
            // keeping its message, fault info and cause.
            throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
        }

        // No match and several matches both fail here, with the key's uuid in the message.
        if (results.getTotalCount() != 1) {
            throw new RMException(MessageWS.TUC_NO_SOURCE_GROUP.args(key.getUuid()));
        }

        final Group fetchedGroup = results.getGroups().get(0);

        return fetchedGroup;
    }

    @Override
    public List<GroupKey> fetchParentHierarchy(GroupKey key) throws RMException, SSMFaultException {
        // Always returns null, so callers must handle a null list.
        return null;
    }

}
