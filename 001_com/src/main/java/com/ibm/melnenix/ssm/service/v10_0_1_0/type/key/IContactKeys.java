/*
 * Contact keys; redeclares the remote-id accessors already inherited from IApplicationUserKeys.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

public interface IContactKeys extends IApplicationUserKeys {

    public String getRemoteId();

    public void setRemoteId( String remoteId );
}
