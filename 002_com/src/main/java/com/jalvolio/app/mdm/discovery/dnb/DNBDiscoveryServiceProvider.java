/*
 * The provider singleton for the D&B service, switched on by a gateway property. It searches
 * through DNBSearchForm, shows results in the default supplier table and enriches one supplier at
 * a time through DNBEnrichment. Its data source is found or created under the provider name.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.AbstractDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.table.BaseTable;

import java.text.ParseException;

/**
 * Discovery through D&B's web services: suppliers are found by the D&B advanced company search and
 * enriched from the D&B company details, under their D-U-N-S number.
 */
public class DNBDiscoveryServiceProvider extends AbstractDiscoveryServiceProvider {

	/**
	 * Built eagerly. The private constructor leaves getInstance as the only way to reach it.
	 */
	private static final DNBDiscoveryServiceProvider s_instance = new DNBDiscoveryServiceProvider();

	private DNBDiscoveryServiceProvider() {
		super(DataSource.DS_DNB, "dnb");
	}

	public static DNBDiscoveryServiceProvider getInstance() {
		return s_instance;
	}

	@Override
	public boolean isEnabled() {
		return GatewayProperties.isDiscoveryEnabledForDNB();
	}

	private DataSource getDataSource() {
		// Looked up again on each call, by name, with the supplier definition and the trusted
		// attributes. Both the search form and enrichment use it.
		return DataSource.getOrCreateDataSource(getName(), Supplier.DEFINITION, getTrustedAttributes());
	}

	@Override
	public DiscoverySearchForm createSearchForm() {
		return new DNBSearchForm(getDataSource());
	}

	@Override
	public BaseTable createSearchResultsTable() {
		return Supplier.DEFINITION.createDefaultTable();
	}

	@Override
	public Attribute[] getTrustedAttributes() {
		// A new array on every call, so a caller that changes it affects no other caller.
		return new Attribute[] {Supplier.DUNS_NUMBER};
	}

	/**
	 * @throws DiscoveryException when D&B is not configured, has no details for the supplier's
	 *         D-U-N-S number, or cannot be asked
	 */
	@Override
	public void enrich(Supplier supplier) throws DiscoveryException {
		String url = GatewayProperties.getDNBDiscoveryURL();
		String key = GatewayProperties.getDNBDiscoveryKey();
		String username = GatewayProperties.getDNBDiscoveryUsername();
		String password = GatewayProperties.getDNBDiscoveryPassword();
		// All four settings are needed, and the check runs before any request is made.
		if (url == null || key == null || username == null || password == null) {
			throw new DiscoveryException(MessageVSM.DNB_NOT_CONFIGURED);
		}
		try {
			DNBEnrichment.enrich(url, key, username, password, supplier, getDataSource());
		} catch (ParseException e) {
			throw new DiscoveryException(e);
		} catch (PersistenceException e) {
			throw new DiscoveryException(e);
		}
	}
}
