/*
 * The provider singleton for the Equifax service, switched on by a gateway property. It searches
 * through EquifaxSearchForm, lists results in the default supplier table and enriches a supplier
 * through Details. All of these use a data source found or created under the provider name, with
 * the Equifax number as the only trusted attribute.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.AbstractDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.table.BaseTable;

/**
 * Discovery through Equifax's web services: suppliers are found by the Equifax search and enriched
 * from the Equifax details, under their Equifax number.
 */
public class EquifaxDiscoveryServiceProvider extends AbstractDiscoveryServiceProvider {

	private static final EquifaxDiscoveryServiceProvider s_instance = new EquifaxDiscoveryServiceProvider();

	private EquifaxDiscoveryServiceProvider() {
		super(DataSource.DS_EQUIFAX, "equifax");
	}

	public static EquifaxDiscoveryServiceProvider getInstance() {
		return s_instance;
	}

	@Override
	public boolean isEnabled() {
		return GatewayProperties.isDiscoveryEnabledForEquifax();
	}

	/**
	 * Visible within the package and looked up again on each call, so the search form and
	 * enrichment both use the data source as it is at that time.
	 */
	DataSource getDataSource() {
		return DataSource.getOrCreateDataSource(getName(), Supplier.DEFINITION, getTrustedAttributes());
	}

	@Override
	public DiscoverySearchForm createSearchForm() {
		return new EquifaxSearchForm(getDataSource());
	}

	@Override
	public BaseTable createSearchResultsTable() {
		return Supplier.DEFINITION.createDefaultTable();
	}

	@Override
	public Attribute[] getTrustedAttributes() {
		// A new array on every call, so callers cannot change one another's copy.
		return new Attribute[] {Supplier.EQUIFAX_NUMBER};
	}

	/**
	 * @throws DiscoveryException when Equifax is not configured, has no details for the supplier's
	 *         Equifax number, or cannot be asked
	 */
	@Override
	public void enrich(Supplier supplier) throws DiscoveryException {
		String url = GatewayProperties.getEquifaxDiscoveryURL();
		String username = GatewayProperties.getEquifaxDiscoveryUsername();
		String password = GatewayProperties.getEquifaxDiscoveryPassword();
		// Checked before any request, so a missing setting fails with a message instead of a call
		// to the service.
		if (url == null || username == null || password == null) {
			throw new DiscoveryException(MessageVSM.EQUIFAX_NOT_CONFIGURED);
		}
		// Not wrapped here. Because enrich declares only DiscoveryException, any checked exception
		// from Details must already be of that type.
		Details.enrich(username, password, url, supplier, getDataSource());
	}
}
