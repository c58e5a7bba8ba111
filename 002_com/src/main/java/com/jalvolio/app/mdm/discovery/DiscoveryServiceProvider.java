/*
 * The contract each discovery service implements: whether it is available, the search form and
 * result table shown to the user, the attributes it is trusted for, supplier enrichment, and a
 * read-only form for a found supplier.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

/**
 * An outside service that finds suppliers and fills in their details. Its name is also the name of
 * the data source its suppliers belong to.
 */
public interface DiscoveryServiceProvider {

    /**
     * Also used as the tree node label and, by the providers, as the name of their data source.
     */
    String getName();

    String getIconName();

    /** Whether the service is configured and switched on. */
    boolean isEnabled();

    /** The form to enter a search with. */
    DiscoverySearchForm createSearchForm();

    /** The table that shows the suppliers a search found. */
    BaseTable createSearchResultsTable();

    /** The supplier attributes the service is trusted for. */
    Attribute[] getTrustedAttributes();

    /** Fills in the details of the supplier from the service. */
    void enrich(Supplier supplier) throws DiscoveryException;

    /** A read-only form showing a supplier found by the service. */
    BaseForm createForm(Persistent supplier);
}
