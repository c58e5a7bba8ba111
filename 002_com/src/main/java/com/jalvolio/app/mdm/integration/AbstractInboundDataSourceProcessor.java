/*
 * Base for processors that turn a DTO sent in by another application into a record of one business
 * object type of a data source. Subclasses implement createOrUpdate and process, and use
 * getDataSource plus the two finders to look up an existing record before creating one. The
 * application instance is state shared between calls: it starts null, is set through
 * setApplicationInstance, and stays until disposeApplicationInstance clears it.
 * createApplicationInstance only builds an instance, so a caller must store it with the setter
 * before dispose can release it.
 */
package com.jalvolio.app.mdm.integration;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;

/**
 * Base of the processors that take records sent in by another application (as DTOs of type D)
 * into the records of type T of a data source. The work runs in an application instance
 * authenticated as the administrator, which {@link #process(Object)} disposes of when done.
 */
public abstract class AbstractInboundDataSourceProcessor<T extends Persistent, D> {

	/**
	 * Definition of the record type; both finders build their queries on it, so its type must have
	 * "dataSource", "dataSourceAppId" and "vsmId" attributes.
	 */
	private final BusinessObjectDefinition<T> _bod;

	private Application _appInstance = null;

	protected AbstractInboundDataSourceProcessor(BusinessObjectDefinition<T> bod) {
		_bod = bod;
	}

	/**
	 * Creates the record the DTO describes, or updates it when it exists.
	 */
	public abstract T createOrUpdate(D dto) throws RMException;

	/**
	 * Creates or updates the record the DTO describes, and returns its id.
	 */
	public abstract Long process(D dto);

	/**
	 * Creates an application instance authenticated as the administrator; it is not kept, see
	 * {@link #setApplicationInstance(Application)}.
	 */
	public Application createApplicationInstance() throws PersistenceException {
		// Each call returns a new instance and leaves the stored one as it is.
		return Application.createAuthenticatedInstance(AdminUser.getInstance());
	}

	public Application getApplicationInstance() {
		return _appInstance;
	}

	public void setApplicationInstance(Application application) {
		_appInstance = application;
	}

	/**
	 * Disposes of the application instance in use, if any.
	 */
	public void disposeApplicationInstance() {
		// The null check makes a second call, or a call before any instance was set, do nothing.
		if (_appInstance != null) {
			_appInstance.dispose();
			// Cleared after disposing so the same instance is never disposed twice through this
			// object.
			_appInstance = null;
		}
	}

	/**
	 * The data source of the given name; null when there is none.
	 */
	protected DataSource getDataSource(String dataSourceName) {
		// A null name returns null without a lookup.
		return (dataSourceName == null) ? null : DataSource.findByName(dataSourceName);
	}

	/**
	 * The record that the data source knows by the given id in the sending application; null when
	 * there is none.
	 */
	@SuppressWarnings("unchecked")
	protected T findByDataSourceAppId(DataSource dataSource, String dataSourceAppId) {
		// Both conditions must hold, so the same app id under another data source is not found.
		ObjectList<T> found = _bod.select().where(_bod.getAttribute("dataSource").isEqualTo(dataSource)
			.and(_bod.getAttribute("dataSourceAppId").isEqualTo(dataSourceAppId))).execute();
		// When several records match, the first in the list returned is taken; the query sets no
		// order.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The record of the data source that has the given VSM id (the id the supplier master gave
	 * it); null when there is none.
	 */
	@SuppressWarnings("unchecked")
	protected T findByVsmId(DataSource dataSource, String vsmId) {
		// Same lookup as findByDataSourceAppId, keyed on the vsmId attribute instead.
		ObjectList<T> found = _bod.select().where(_bod.getAttribute("dataSource").isEqualTo(dataSource)
			.and(_bod.getAttribute("vsmId").isEqualTo(vsmId))).execute();
		return found.isEmpty() ? null : found.get(0);
	}
}
