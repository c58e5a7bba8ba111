package com.ibm.melnenix.ssm.service.v10_0_2_7.client;

import com.jalvolio.exception.RMException;

/**
 * Interface class for entity persisters.
 */
public interface IEntityPersister<T> {

    /**
     * Persist a single entity
     * 
     * @param entityToPersist
     * @throws RMException
     */
    void persist(T entityToPersist) throws RMException;

}
