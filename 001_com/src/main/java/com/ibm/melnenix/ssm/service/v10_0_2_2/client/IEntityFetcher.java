/*
 * Contract for loading one entity of type T by its key K, and for listing the keys of that
 * entity's parent hierarchy.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.jalvolio.exception.RMException;

import java.util.List;

public interface IEntityFetcher<T, K> {
	public T fetchEntity(K key) throws RMException, SSMFaultException;
	public List<K> fetchParentHierarchy(K key) throws RMException, SSMFaultException;
}
