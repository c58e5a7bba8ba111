/*
 * Exposes two SOAP operations: creating or updating a supplier organization, and creating an
 * external user with an optional supplier. Each public method converts the incoming framework DTOs
 * to sync DTOs and builds a processor that creates its own application instance. It then commits
 * the persistence service's current transaction and calls a private transactional helper that does
 * the entity work. Results come back in an SSOReturnObject holding the supplier id and/or user
 * uuid. Caught checked and runtime failures are rethrown as SSO exceptions, and the processor's
 * application instance is disposed in a finally block.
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
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;

import java.rmi.RemoteException;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SSOServicesSoapBindingImpl implements SSOServices_PortType {
	
	/**
	 * Requires supplierProcessor to already hold an application instance, otherwise throws
	 * IllegalStateException. Creates or updates the supplier from the DTO. When commit is true and
	 * the DTO carries a primary contact, it activates or syncs that contact's user. It then queues
	 * an index builder job and hands the supplier to DataSourceProcessorManager.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private Supplier createOrUpdateSupplier(
			InboundSupplierDataSourceProcessor supplierProcessor, 
			SupplierOrganizationDTO supplierOrganizationDTO,
			boolean commit
		) 
		throws RMException {
			final Application appInstance = supplierProcessor.getApplicationInstance();
	
        if (appInstance == null) {
            throw new IllegalStateException("Application cannot be null");

        }
        final Supplier supplierInstance = supplierProcessor.createOrUpdate(supplierOrganizationDTO);
        if (commit) {
            UserDTO primaryContact = supplierOrganizationDTO.getPrimaryContact();
            if (primaryContact != null) {
                ApplicationUser user = supplierInstance.getPrimaryContact();
                // Example: an incoming contact with no uuid whose user is of user type is
                // activated; a contact with a uuid, or a user not of user type, is synced.
                if (primaryContact.getUuId() == null
                        && user.isUserType())
                    user.activate();
                else
                    user.sync();
            }
            if (supplierInstance != null) {
                supplierInstance.createIndexBuilderJob();
                DataSourceProcessorManager.getInstance().process(supplierInstance);
            }

        }
        return supplierInstance;
	}

	public SSOReturnObject createOrUpdateSupplier(
			com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier)
			throws java.rmi.RemoteException, SSOOrganizationCreateException {
		
		SSOReturnObject ret = null;

		// Runs before the try, so an exception thrown during conversion is not wrapped and no
		// finally cleanup runs.
		SupplierOrganizationDTO supplierOrganizationDTO = SupplierOrganizationDTOConverter
				.convert(supplier);
		InboundSupplierDataSourceProcessor supplierProcessor = null;
		try {

			ret = new SSOReturnObject();
			supplierProcessor = new InboundSupplierDataSourceProcessor();
			Application appInstance = supplierProcessor.createApplicationInstance();
			// The helper reads this instance back and rejects null.
			supplierProcessor.setApplicationInstance(appInstance);
			// the login's transaction ends here, so that the work runs in one of its own and is committed
			PersistenceService.getInstance().commit();
			// Passes commit as true, so the primary contact, index job and data source processing
			// steps all run.
			Supplier supplierInstance = createOrUpdateSupplier(supplierProcessor,
					supplierOrganizationDTO, true);
			
			// The numeric entity id is returned as a string, e.g. id 42 becomes "42".
			ret.setSupplierId(String.valueOf(supplierInstance.getId()));
			
			return ret;

		} catch (RMException e) {
			throw new SSOOrganizationCreateException(e.getMessage());
		} catch (RuntimeException e) {
			throw new SSOOrganizationCreateException(e.getMessage());
		}
		finally {
			supplierProcessor.disposeApplicationInstance();
		}

	}
	
    /**
     * When the supplier DTO is non-null, first creates or updates that supplier, then creates the
     * user linked to it (or to null when there is no supplier). When commit is true, the user is
     * activated if of user type, otherwise synced. Supplier failures are rethrown as
     * SSOOrganizationCreateException.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private ApplicationUser createExternalUser(
			com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier, 
			StringBuffer suppInstanceId,
			ExternalUserProcessor userProcessor,
			UserDTO userDTO,
			boolean commit
		) 
		throws SSOOrganizationCreateException, RMException {
			final Application appInstance = userProcessor.getApplicationInstance();
	
	        if (appInstance == null) {
	            throw new IllegalStateException("Application cannot be null");

	        }
	        // Converted even when supplier is null; the result is only used inside the non-null
	        // branch below.
	        SupplierOrganizationDTO supplierOrganizationDTO =  SupplierOrganizationDTOConverter
			.convert(supplier);
	        InboundSupplierDataSourceProcessor supplierProcessor = null;
	        Supplier supp = null;
	        if (supplier != null) {
				try {
					supplierProcessor = new InboundSupplierDataSourceProcessor();
					// Reuses the user processor's application instance instead of creating a new
					// one, so the supplier helper's null check passes.
					supplierProcessor.setApplicationInstance(appInstance);
					// Always passes true here, whatever this method's own commit argument is.
					supp = createOrUpdateSupplier(supplierProcessor, supplierOrganizationDTO, true);
				} catch (RMException e) {
					throw new SSOOrganizationCreateException(e.getMessage());
				}
				catch (RuntimeException e) {
					throw new SSOOrganizationCreateException(e.getMessage());
				}
			}
			
			ApplicationUser userInstance = userProcessor.create(userDTO, supp);
			
			if (commit) {
	            if (userInstance.isUserType())
	                userInstance.activate();
	            else
	                userInstance.sync();
	        }
			// the supplier id is handed back to the caller through suppInstanceId
			if (supp != null) {
				// Example: a supplier with id 42 leaves "42" in the buffer; with no supplier the
				// buffer stays empty.
				suppInstanceId.append(String.valueOf(supp.getId()));
			}
	        return userInstance;
	}
	

	public SSOReturnObject createExternalUser(
			com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier, 
			com.melnenix.framework.sync.dto.UserDTO externalUser) 
	 	throws RemoteException, SSOOrganizationCreateException, 
	 		SSOUserLoginNotUniqueException, SSOUserCreateException {
		
		 SSOReturnObject ret = null;

		UserDTO userDTO = UserDTOConverter
				.convert(externalUser);
		ExternalUserProcessor userProcessor = null;
		try {
			ret = new SSOReturnObject();
			userProcessor = new ExternalUserProcessor();
			// The returned instance is discarded; the helper reads it back from userProcessor and
			// throws IllegalStateException if it is null.
			userProcessor.createApplicationInstance();
			PersistenceService.getInstance().commit();
			StringBuffer suppInstanceId = new StringBuffer();
			ApplicationUser user = createExternalUser(supplier, suppInstanceId,
					userProcessor, userDTO, true);
			ret.setUuId(user.getUuId());
			// The supplier id is set only when a supplier was processed; otherwise it is left
			// unset.
			if (suppInstanceId.length() != 0){
				ret.setSupplierId(suppInstanceId.toString());
			}
			return ret;

		} catch (RMException e) {
			// An RMException whose reason is Message.FOUND is reported as a non-unique login for
			// the requested user name; any other reason becomes SSOUserCreateException.
			if ((e.getReason()).equals(Message.FOUND)) {
				throw new SSOUserLoginNotUniqueException(userDTO.getUserName());
			} else {
				throw new SSOUserCreateException(e.getMessage());
			}
		} catch (RuntimeException e) {
			throw new SSOUserCreateException(e.getMessage());
		} finally {
			userProcessor.disposeApplicationInstance();
		}
    }

}
