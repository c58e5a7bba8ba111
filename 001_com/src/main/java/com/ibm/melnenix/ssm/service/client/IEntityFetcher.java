package com.ibm.melnenix.ssm.service.client;

import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.jalvolio.exception.RMException;

import java.util.List;

/**
 * Contract for loading one entity of type T from a remote web service by its key of type K;
 * implementations may also report the key's ancestors.
 */
public interface IEntityFetcher<T, K>
{
	/**
	 * Fetches an entity of type <T> from the remote WS using the entity key.
	 * @param entityKey
	 * @return
	 * @throws SSMFaultException 
	 */
	public T fetchEntity(K entityKey) throws RMException, SSMFaultException;

	/**
	 * Fetches the parent hierarchy for the given entity, if the source WS
	 * provides such functionality.
	 * @param entityKey
	 * @return
	 * @throws SSMFaultException 
	 */
	public List<K> fetchParentHierarchy(K entityKey) throws RMException, SSMFaultException;
}
