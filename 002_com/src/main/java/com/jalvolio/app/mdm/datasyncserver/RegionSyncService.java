package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.RegionDTO;

/**
 * Synchronizes regions to the suite applications as {@link RegionDTO}s; the registry hands it out by that
 * DTO class.
 */
public class RegionSyncService extends SynchronizationService<RegionDTO> {
}
