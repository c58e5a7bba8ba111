/*
 * User keys, adding a username to the inherited remote and internal ids.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

public interface IUserKeys extends IApplicationUserKeys {

    public String getUsername();

    public void setUsername( final String username );
}
