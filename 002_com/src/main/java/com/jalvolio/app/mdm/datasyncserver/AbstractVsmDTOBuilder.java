package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.ConfigurableDtoBuilder;
import com.jalvolio.or.PersistenceService;

/**
 * An abstract class for the DTO builders - Can be extended for various DTO's
 * for object model provisioning.
 */
public abstract class AbstractVsmDTOBuilder<T> implements ConfigurableDtoBuilder<T> {

	/**
	 * Builds the DTO inside a fresh persistence service that is closed afterwards.
	 */
	public T getDTO(String id) {
		// Each build gets its own persistence service, closed and cleared in finally even when
		// buildDTO throws.
		PersistenceService.setInstance( new PersistenceService() );
		try {
			return buildDTO(id);

		} finally {
			PersistenceService.closeInstance();
			PersistenceService.clearInstance();
		}

	}
	protected abstract T buildDTO(String id);
}
