package com.ibm.melnenix.ssm.service.v10_0_2_7.client;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.jalvolio.exception.RMException;

import java.util.List;

/**
 * Interface class for entity fetchers.
 */
public interface IEntityFetcher<T, K> {

    /**
     * Fetch an entity
     * 
     * @param key
     * @return
     * @throws RMException
     * @throws SSMFaultException 
     */
    T fetchEntity(K key) throws RMException, SSMFaultException;

    /**
     * Fetch the entity key for the parent (chain) of the given key
     * @param key
     * @return
     * @throws RMException
     * @throws SSMFaultException 
     */
    List<K> fetchParentHierarchy(K key) throws RMException, SSMFaultException;

}
