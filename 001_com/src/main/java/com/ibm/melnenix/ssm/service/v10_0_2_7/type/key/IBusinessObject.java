package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

/**
 * The IBusinessObject interface is implemented by any heading types, reference objects or top level business objects.
 * The key must provide a mechanism to retrieve an internal identifier to access the model layer.
 * Additionally the object provides a mechanism to validate the object for internal consistency, i.e.
 * all required fields have valid values.
 * 
 */
public interface IBusinessObject
{
  /**
   * Looks up the persistent object for this key; createNewInstance tells the implementation
   * whether to create one instead.
   */
  public <T extends Persistent> T resolve(boolean createNewInstance) throws RMException;

  /**
   * Throws RMException when a required key field has no value.
   */
  public void validate() throws RMException;

  public String getKeyIdentifier();
}
