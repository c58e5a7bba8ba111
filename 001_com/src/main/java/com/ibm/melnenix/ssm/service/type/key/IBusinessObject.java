/*
 * Key contract: validate the key parts, resolve to a Persistent of caller-chosen type, and build
 * an identifier string.
 */
package com.ibm.melnenix.ssm.service.type.key;

import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public interface IBusinessObject {

    <T extends Persistent> T resolve() throws RMException;

    void validate() throws RMException;

    public String getKeyIdentifier();
}
