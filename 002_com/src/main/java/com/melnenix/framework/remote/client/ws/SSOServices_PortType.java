/*
 * Remote interface of the SSO web service: both calls take the supplier and answer an
 * SSOReturnObject holding the ids created or updated. Besides RemoteException for transport
 * faults, each call declares checked SSO exceptions. Organization failures, login clashes and
 * user-creation failures therefore reach the caller as distinct types that must be handled.
 */
package com.melnenix.framework.remote.client.ws;

import com.melnenix.framework.remote.common.SSOReturnObject;
import com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException;
import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.framework.sync.dto.UserDTO;

import java.rmi.RemoteException;

/**
 * The SSO web services through which the suite applications create suppliers and external users
 * in the supplier master.
 */
public interface SSOServices_PortType extends java.rmi.Remote {

	SSOReturnObject createOrUpdateSupplier(SupplierOrganizationDTO supplier)
		throws RemoteException, SSOOrganizationCreateException;

	SSOReturnObject createExternalUser(SupplierOrganizationDTO supplier, UserDTO externalUser)
		throws RemoteException, SSOOrganizationCreateException, SSOUserLoginNotUniqueException, SSOUserCreateException;
}
