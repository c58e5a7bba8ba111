package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.OrganizationDTO;

/**
 * Synchronizes internal organizations to the suite applications as {@link OrganizationDTO}s; the registry hands it out by that
 * DTO class.
 */
public class OrganizationSyncService extends SynchronizationService<OrganizationDTO> {
}
