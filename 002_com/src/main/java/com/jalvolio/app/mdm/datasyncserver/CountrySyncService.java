package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.CountryDTO;

/**
 * Synchronizes countries to the suite applications as {@link CountryDTO}s; the registry hands it out by that
 * DTO class.
 */
public class CountrySyncService extends SynchronizationService<CountryDTO> {
}
