/*
 * Exposes two SSO web-service operations that turn remote supplier and user DTOs into stored
 * suppliers and external users. Each operation converts the remote DTO to the internal one and
 * runs the supplier through the private helper. When a user is created as well, the helper runs
 * without committing, and the supplier processor's application instance is handed to the
 * ExternalUserProcessor, whose commit comes later. After a commit, users are activated or synced,
 * and the supplier gets an index job and is passed to DataSourceProcessorManager. RMException and
 * runtime failures are rethrown as the SSO exception types the port declares.
 */
package com.melnenix.framework.remote.client.ws;

import com.melnenix.framework.remote.common.SSOReturnObject;
import com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException;
import com.melnenix.framework.utility.SupplierOrganizationDTOConverter;
import com.melnenix.framework.utility.UserDTOConverter;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.integration.InboundSupplierDataSourceProcessor;
import com.jalvolio.app.mdm.user.ExternalUserProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;

import java.rmi.RemoteException;

public class SSOServicesSoapBindingImpl implements SSOServices_PortType {

	/**
	 * With commit true, this commits, queues the supplier, activates or syncs its primary contact,
	 * starts indexing and processing, then disposes the application instance. With commit false,
	 * nothing is committed or disposed on success, so the caller owns the still-open instance. On
	 * any failure it rolls back and disposes, whatever the flag was.
	 */
	private Supplier createOrUpdateSupplier( InboundSupplierDataSourceProcessor supplierProcessor,
			SupplierOrganizationDTO supplierOrganizationDTO, boolean commit ) throws RMException {
		try {
			Supplier supplierInstance = supplierProcessor.createOrUpdate( supplierOrganizationDTO );
			if ( commit ) {
				supplierProcessor.commitTransaction();
				DataSourceProcessorManager.getInstance().writToQueue( supplierInstance );
				UserDTO primaryContact = supplierOrganizationDTO.getPrimaryContact();
				if ( primaryContact != null ) {
					ApplicationUser user = supplierInstance.getPrimaryContact();
					// A primary contact sent without a uuId and of user type is activated. Every
					// other contact is only synced.
					if ( primaryContact.getUuId() == null && user.isUserType() ) {
						user.activate();
					} else {
						user.sync();
					}
				}
				supplierInstance.createIndexBuilderJob();
				DataSourceProcessorManager.getInstance().process( supplierInstance );
			}
			return supplierInstance;
		} catch ( RMException e ) {
			// Forcing the flag makes the finally block dispose the instance even for a
			// non-committing caller, because that caller never receives it after the rethrow.
			commit = true;
			supplierProcessor.rollbackTransaction();
			throw e;
		} catch ( RuntimeException e ) {
			commit = true;
			supplierProcessor.rollbackTransaction();
			throw e;
		} finally {
			if ( commit ) {
				supplierProcessor.disposeApplicationInstance();
			}
		}
	}

	@Override
	public SSOReturnObject createOrUpdateSupplier(
			com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier) throws RemoteException,
			SSOOrganizationCreateException {
		SSOReturnObject ret = null;
		// The conversion runs outside the try, so a runtime failure here escapes unwrapped rather
		// than as SSOOrganizationCreateException.
		SupplierOrganizationDTO supplierOrganizationDTO = SupplierOrganizationDTOConverter.convert( supplier );
		try {
			ret = new SSOReturnObject();
			InboundSupplierDataSourceProcessor supplierProcessor = new InboundSupplierDataSourceProcessor();
			Supplier supplierInstance = createOrUpdateSupplier( supplierProcessor, supplierOrganizationDTO, true );
			// The numeric supplier id is returned to the remote caller as a string.
			ret.setSupplierId( String.valueOf( supplierInstance.getId() ) );
			return ret;
		} catch ( RMException e ) {
			throw new SSOOrganizationCreateException( e.getMessage() );
		} catch ( RuntimeException e ) {
			throw new SSOOrganizationCreateException( e.getMessage() );
		}
	}
	
	@Override
	public SSOReturnObject createExternalUser(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier, com.melnenix.framework.sync.dto.UserDTO externalUser) 
			throws java.rmi.RemoteException, SSOOrganizationCreateException, SSOUserLoginNotUniqueException, SSOUserCreateException {
		SSOReturnObject ret = null;
		UserDTO userDTO = UserDTOConverter.convert( externalUser );
		ExternalUserProcessor userProcessor = new ExternalUserProcessor();
		Supplier supplierInstance = null;
		if ( supplier != null ) {
			try {
				InboundSupplierDataSourceProcessor supplierProcessor = new InboundSupplierDataSourceProcessor();
				SupplierOrganizationDTO supplierOrganizationDTO = SupplierOrganizationDTOConverter.convert( supplier );
				// Passing false leaves the supplier uncommitted, and its instance stays open for
				// the user step below.
				supplierInstance = createOrUpdateSupplier( supplierProcessor, supplierOrganizationDTO, false );
				// Sharing the instance lets the user processor's commit, rollback and dispose act
				// on the supplier work too.
				userProcessor.setApplicationInstance( supplierProcessor.getApplicationInstance() );
			} catch ( RMException e ) {
				throw new SSOOrganizationCreateException( e.getMessage() );
			} catch ( RuntimeException e ) {
				throw new SSOOrganizationCreateException( e.getMessage() );
			}
		}
		try	{
			ret = new SSOReturnObject();
			// supplierInstance is null when no supplier DTO was sent, and then only the user is
			// created.
			ApplicationUser user = userProcessor.create( userDTO, supplierInstance );
			ret.setUuId( user.getUuId() );
			if ( supplierInstance != null ) {
				ret.setSupplierId( String.valueOf( supplierInstance.getId() ) );
			}
			// The commit must precede activation, sync and processing, so that those steps see the
			// stored user and supplier.
			userProcessor.commitTransaction();
			if ( user.isUserType() ) {
				user.activate();
			} else {
				user.sync();
			}
			if ( supplierInstance != null ) {
				supplierInstance.createIndexBuilderJob();
				DataSourceProcessorManager.getInstance().process( supplierInstance );
			}
			return ret;
		} catch ( RMException e ) {
			userProcessor.rollbackTransaction();
			// A FOUND reason means the login already exists, so it is reported as
			// SSOUserLoginNotUniqueException with the user name.
			if ( e.getReason().equals( Message.FOUND ) ) {
				throw new SSOUserLoginNotUniqueException( userDTO.getUserName() );
			} else {
				throw new SSOUserCreateException( e.getMessage() );
			}
		} catch ( RuntimeException e ) {
			userProcessor.rollbackTransaction();
			throw new SSOUserCreateException( e.getMessage() );
		} finally {
			// Always disposes. When a supplier was given, the disposed instance is the one the
			// supplier step left open.
			userProcessor.disposeApplicationInstance();
		}
	}
}
