package com.jalvolio.app.pm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.PGMLinkingDTO;

/**
 * Synchronizes the links between contracts and the tasks and requests of program management to
 * the contract system as {@link PGMLinkingDTO}s.
 */
public class PGMLinkingSyncService extends SynchronizationService<PGMLinkingDTO> {
}
