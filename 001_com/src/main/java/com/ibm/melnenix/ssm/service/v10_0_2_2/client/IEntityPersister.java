/*
 * Contract for storing one entity of type T, with failure reported as RMException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client;

import com.jalvolio.exception.RMException;

public interface IEntityPersister<T> {
	public void persist(T entityToPersist) throws RMException;
}
