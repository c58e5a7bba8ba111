/*
 * Adds readable and writable remote and internal id strings to the IBusinessObject key contract.
 */
package com.ibm.melnenix.ssm.service.type.key;

public interface IApplicationUserKeys extends IBusinessObject {
    public String getRemoteId();

    public void setRemoteId( String value );

    public String getInternalId();

    public void setInternalId( String value );
}
