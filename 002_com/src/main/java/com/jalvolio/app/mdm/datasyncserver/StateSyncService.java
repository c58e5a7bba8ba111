package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.StateDTO;

/**
 * Synchronizes states to the suite applications as {@link StateDTO}s; the registry hands it out by that
 * DTO class.
 */
public class StateSyncService extends SynchronizationService<StateDTO> {
}
