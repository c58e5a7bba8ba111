/*
 * Key contract for application users, identified by a remote id and an internal id.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

public interface IApplicationUserKeys extends IBusinessObject {

    String getRemoteId();

    void setRemoteId( final String remoteId );

    String getInternalId();

    void setInternalId( final String internalId );
}
