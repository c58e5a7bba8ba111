/*
 * Extends IBusinessObject with a remote id and an internal id for application-user keys.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

public interface IApplicationUserKeys extends IBusinessObject
{
  public String getRemoteId();

  public void setRemoteId(String remoteId);

  public String getInternalId();

  public void setInternalId(String internalId);
}
