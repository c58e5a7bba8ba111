package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

/**
 * Shared accessors for keys that find an application user by a remote or internal ID.
 */
public interface IApplicationUserKeys extends IBusinessObject
{
    /**
     * Gets the remote ID
     * @return the remote ID
     */
    public String getRemoteId();
    
    /**
     * Set the remote ID
     * @param remoteId
     */
    public void setRemoteId(String remoteId);
    
    /**
     * Gets the internal ID.
     * @return internal ID
     */
    public String getInternalId();

    /**
     * Sets the internal ID
     * @param internalId
     */
    public void setInternalId(String internalId);
}
