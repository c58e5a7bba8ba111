package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;

/**
 * Synchronizes supplier organizations to the suite applications as {@link SupplierOrganizationDTO}s; the registry hands it out by that
 * DTO class.
 */
public class SupplierOrganizationSyncService extends SynchronizationService<SupplierOrganizationDTO> {
}
