package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.CategoryDTO;

/**
 * Synchronizes categories to the suite applications as {@link CategoryDTO}s; the registry hands it out by that
 * DTO class.
 */
public class CategorySyncService extends SynchronizationService<CategoryDTO> {
}
