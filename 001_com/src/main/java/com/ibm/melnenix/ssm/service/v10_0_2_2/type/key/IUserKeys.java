package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

/**
 * The Interface IUserKeys.
 */
public interface IUserKeys extends IApplicationUserKeys
{
    /**
     * @return username
     */
    public String getUsername();

    /**
     * Sets the username
     * @param username
     */
    public void setUsername(String username);
}
