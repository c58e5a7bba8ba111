package com.ibm.melnenix.ssm.service.client;

import com.jalvolio.exception.RMException;

/**
 * Contract for saving a fetched entity locally, creating or updating it depending on whether a
 * matching entity already exists.
 */
public interface IEntityPersister<T>
{
	/**
	 * Persists an entity. If an entity with the same key parameters already
	 * exists, it is updated, otherwise a new entity is created.
	 * @param entityToPersist
	 * @throws RMException 
	 */
	public void persist(T entityToPersist) throws RMException;
}
