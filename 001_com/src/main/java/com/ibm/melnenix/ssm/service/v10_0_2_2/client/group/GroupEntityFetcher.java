/*
 * Loads exactly one group from the remote group service by key. It builds criteria from the key,
 * creates a new service port, points that port at the configured host with a freshly refreshed
 * bearer token, and runs the query. A client-side fault is rethrown as the type-level
 * SSMFaultException with its message, fault info and cause. Any result count other than one
 * becomes an RMException that names the key's UUID.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client.group;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.WSClientUtils;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GroupService;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.GroupServiceAuthTokenV10030;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.GroupResults;
import com.jalvolio.exception.RMException;

import java.util.List;

public class GroupEntityFetcher implements IEntityFetcher<Group, GroupKey> {
	
	@Override
	public Group fetchEntity(GroupKey key) throws RMException, SSMFaultException {
		AdfGroupCriteria adfGroupCriteria = new AdfGroupCriteria(key);
		// A new port is created and set up on every call, so each fetch also causes one token
		// refresh through setupOauthHeaders.
		GroupService serviceClient = new GroupServiceAuthTokenV10030().getGroupPort11();
		WSClientUtils wsUtils = new WSClientUtils();
		wsUtils.setupUrl(serviceClient);
		wsUtils.setupOauthHeaders(serviceClient);
		GroupResults results = new GroupResults();
		try {
			results = serviceClient.getGroups(adfGroupCriteria.getCriteria());
		} catch (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group.SSMFaultException e) {
			// rethrow the client fault as the type-level SSMFaultException
			throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
		}
		// Zero matches and several matches are both rejected; for example, a count of 2 throws
		// rather than taking the first group.
		if (results.getTotalCount() != 1) {
			throw new RMException(MessageWS.TUC_NO_SOURCE_GROUP.args(new Object[] { key.getUuid() }));
		}
		Group fetchedGroup = results.getGroups().get(0);
		
		return fetchedGroup;
	}

	@Override
	public List<GroupKey> fetchParentHierarchy(GroupKey key) throws RMException,
			SSMFaultException {
		return null;
	}

}
