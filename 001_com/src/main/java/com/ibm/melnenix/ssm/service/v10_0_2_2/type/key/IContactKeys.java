package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

/**
 * The Interface IContactKeys.
 */
public interface IContactKeys extends IApplicationUserKeys
{
    /**
     * @return externalId
     */
    @Override
    public String getRemoteId();

    /**
     * Sets the remote ID
     * @param externalId
     */
    @Override
    public void setRemoteId(String externalId);
}
