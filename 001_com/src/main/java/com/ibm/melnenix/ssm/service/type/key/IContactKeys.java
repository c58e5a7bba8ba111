/*
 * Contact key contract; it redeclares the remote id accessors it already inherits.
 */
package com.ibm.melnenix.ssm.service.type.key;

public interface IContactKeys extends IApplicationUserKeys {
    public String getRemoteId();

    public void setRemoteId( String value );
}
