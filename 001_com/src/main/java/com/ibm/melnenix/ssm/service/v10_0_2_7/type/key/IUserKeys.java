/*
 * User key that adds a username to the remote and internal ids.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

public interface IUserKeys extends IApplicationUserKeys
{
  public String getUsername();
  public void setUsername(String username);
}
