package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

/**
 * The IContactKeys interface is implemented by any Contact type object.
 * 
 */
public interface IContactKeys extends IApplicationUserKeys
{
  /**
   * Redeclares the inherited remote id accessors; the parameter name differs but the signature is
   * the same.
   */
  public String getRemoteId();
  public void setRemoteId(String key);
}
