/*
 * Gets one Group from the remote group service by key. Each fetch builds criteria from the key and
 * creates a new client. It then sets the client's endpoint and bearer header through WSClientUtils
 * before calling getGroups. The result counts only when exactly one group matches.
 */
package com.ibm.melnenix.ssm.service.client.group;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.client.WSClientUtils;
import com.ibm.melnenix.ssm.service.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.v10.client.group.GroupService;
import com.ibm.melnenix.ssm.service.v10.client.group.GroupServiceAuthTokenV10020;
import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.result.GroupResults;
import com.jalvolio.exception.RMException;

import java.util.List;

/**
 * Entity fetcher for {@link Group}
 */
public class GroupEntityFetcher implements IEntityFetcher<Group, GroupKey>
{

	@Override
	public Group fetchEntity(GroupKey key) throws RMException, SSMFaultException
	{
		AdfGroupCriteria adfGroupCriteria = new AdfGroupCriteria(key);
		GroupService serviceClient = new GroupServiceAuthTokenV10020().getGroupPort11();
		WSClientUtils wsUtils = new WSClientUtils();
		wsUtils.setupUrl(serviceClient);
		// Header setup calls getToken, so each fetch refreshes the stored OAuth tokens.
		wsUtils.setupOauthHeaders(serviceClient);
		GroupResults results = new GroupResults();
		
		try {
			results = serviceClient.getGroups(adfGroupCriteria.getCriteria());
			
		} catch (com.ibm.melnenix.ssm.service.v10.client.group.SSMFaultException e) {
			// Converts the generated client's fault into the shared fault type, keeping message,
			// fault info and cause.
			throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
		}
		// Zero matches or more than one both raise RMException naming the key's uuid.
		if (results.getTotalCount() != 1)
		{
			throw new RMException(MessageWS.TUC_NO_SOURCE_GROUP.args(key.getUuid()));
		}
		
		Group fetchedGroup = results.getGroups().get(0);
		return fetchedGroup;
	}

	@Override
	public List<GroupKey> fetchParentHierarchy(GroupKey key) throws RMException, SSMFaultException
	{
		// Returns null, not an empty list, so callers must check for null.
		return null;
	}

}
