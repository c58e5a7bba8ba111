/*
 * Contract each key type meets: check its own fields, build an identifier string, and resolve to a
 * Persistent.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public interface IBusinessObject {

    <T extends Persistent> T resolve() throws RMException;

    public void validate() throws RMException;

    public String getKeyIdentifier();
}
