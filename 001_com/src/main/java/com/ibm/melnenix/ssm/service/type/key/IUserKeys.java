/*
 * User key contract adding a readable and writable username to the application-user keys.
 */
package com.ibm.melnenix.ssm.service.type.key;

public interface IUserKeys extends IApplicationUserKeys {
    public String getUsername();

    public void setUsername( String value );
}
