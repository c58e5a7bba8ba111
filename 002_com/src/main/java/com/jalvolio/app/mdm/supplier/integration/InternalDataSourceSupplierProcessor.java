package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

import org.springframework.transaction.annotation.Transactional;

/**
 * This class processes both Linked(Supply Network) and non linked Internal data source suppliers
 */

public class InternalDataSourceSupplierProcessor extends
        AbstractDataSourceSupplierProcessor
{

    /**
     * This method processes the Data Source Supplier and updates the really changed fields into
     * Master supplier
     * 
     * @param supplier DataSource supplier on which process operation is performed
     * @throws Exception
     * 
     * 
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void process(final Supplier supplier) throws Exception
    {
        // Without a master record nothing is copied or saved.
        final Supplier masterSupplier = supplier.getMasterRecord();
        if (masterSupplier != null)
        {
            final boolean bUpdated = this.update(supplier, masterSupplier);

            // A linked supplier always drives master processing, even when no attribute changed.
            if ((bUpdated) || (supplier.isLinked()))
            {
                masterSupplier.saveOrUpdate();
                // The force flag is passed on to the master so the master processor can apply it
                // to its target records.
                masterSupplier.setForceUpdateSourceRecord(supplier.isForceUpdateSourceRecord());
                final DataSourceProcessor processor = DataSourceProcessorFactory
                        .getInstance().getProcessor(
                                "Supplier",
                                masterSupplier.getDataSource());
                processor.setEnableFieldTracking(this.isEnableFieldTracking());
                processor.process(masterSupplier);
            }
            else if (supplier.isForceUpdateSourceRecord())
            {
                // Only when nothing changed and the source is not linked, a forced update pushes
                // master values back onto the source record.
                final Supplier targetSupplier = Supplier.findByKey(supplier.getId());
                // The master is copied into the separately loaded record by the same id, which is
                // then saved.
                this.updateSupplier(masterSupplier, targetSupplier);
                targetSupplier.saveOrUpdate();
            }
        }
        else
        {
            if (supplier.isDsfClientRequest())
            {
            }

        }

    }

    /**
     * This method creates a target supplier from master supplier which is linked to a linked data
     * source
     * 
     * @param sourceSupplier DataSource supplier used for creating target Supplier
     * @param targetDataSource data source for which target supplier needs to be created
     * @return clonedSupplier the Linked DataSource Supplier which is created newly
     * @throws Exception
     * 
     */
    @Override
    public Supplier create(final Supplier sourceSupplier,
                           final DataSource targetDataSource) throws Exception
    {
        // The linked supplier is created as a clone of the source bound to the target data source.
        return this.clone(sourceSupplier, targetDataSource);
    }

    /**
     * This method updates the information from supplier which is linked to master supplier into
     * Master Supplier
     * 
     * @param srcSupplier Linked Supplier
     * @param targetSupplier Master Supplier
     * @return true |false depends upon the update of target supplier
     * @throws Exception
     * 
     */
    @Override
    public boolean update(final Supplier srcSupplier,
                          final Supplier targetSupplier) throws Exception
    {
        return this.copyTrustedAttributes(srcSupplier, targetSupplier);
    }

}
