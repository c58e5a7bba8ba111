package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.model.mdm.Supplier;

import org.springframework.transaction.annotation.Transactional;

/**
 * This class processes all External(Non-Internal,non-Master and/or all other data sources) and
 * linked data source suppliers.
 * 
 * It finds the changes made to the data source suppliers and propagates them to the master supplier.
 */
public class ExternalDataSourceSupplierProcessor extends AbstractDataSourceSupplierProcessor
{

    /**
     * This method processes the Data Source Supplier and updates the really changed fields into
     * Master supplier
     * 
     * @param supplier DataSource supplier under process
     * 
     * 
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void process(final Supplier supplier) throws Exception
    {

        // A data source supplier with no master record is left untouched; there is nothing to
        // propagate into.
        final Supplier masterSupplier = supplier.getMasterRecord();

        if (masterSupplier != null)
        {
            // The master is saved and re-processed only when at least one attribute really
            // changed, so unchanged source records do not trigger a master round-trip.
            final boolean bUpdated = this.update(supplier, masterSupplier);
            if (bUpdated)
            {
                // The master is saved before its own processor runs, so that processor works on
                // the persisted state.
                masterSupplier.saveOrUpdate();
                final DataSourceProcessor processor = DataSourceProcessorFactory
                        .getInstance().getProcessor(
                                "Supplier",
                                masterSupplier.getDataSource());
                // The master processor inherits this processor's field tracking setting so both
                // levels record changes the same way.
                processor.setEnableFieldTracking(this.isEnableFieldTracking());
                processor.process(masterSupplier);
            }
        }
    }

    /**
     * This method updates the supplier information from Data Source Supplier to Master suppliers
     * for the really changed fields value in Data Source Supplier
     * 
     * @param srcSupplier Data Source Supplier
     * @param targetSupplier the target supplier which is getting updated
     * @return true |false depends upon the update
     * 
     * @throws Exception
     * 
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public boolean update(final Supplier srcSupplier,
                          final Supplier targetSupplier) throws Exception
    {
        return this.copyTrustedAttributes(srcSupplier, targetSupplier);
    }
}
