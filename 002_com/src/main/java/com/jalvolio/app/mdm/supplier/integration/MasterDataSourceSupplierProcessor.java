/*
 * Pushes a master supplier's data out to suppliers in each data source that subscribes to
 * suppliers. process needs a transaction that is already open, picks the list of data sources,
 * then for each source either overwrites every supplier there that shares the master's vsm id or
 * lets createOrUpdate create or refresh one through that source's own processor. Each supplier it
 * gets back is saved, queued and added to the master's source records. The queue then goes to
 * SupplierManager to propagate parent changes, and the master's contacts are updated. On any
 * exception it logs, rolls back and rethrows.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.app.mdm.datasource.DataSourceService;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class processes Master data Source suppliers which includes master records, non-linked
 * suppliers of Master DS
 */

public class MasterDataSourceSupplierProcessor extends
        AbstractDataSourceSupplierProcessor
{
    private static final Logger s_log = Logger
                                              .getLogger(MasterDataSourceSupplierProcessor.class.getName());

    /**
     * This method processes the master supplier and propagates the Master related data into its
     * target data sources
     * 
     * @param masterSupplier MasterDataSource supplier on which process operation is performed
     * @throws Exception
     * 
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    public void process(final Supplier masterSupplier) throws Exception
    {
        // Without a vsm id no source record can be matched, so the method only logs a warning and
        // returns with nothing saved.
        if (masterSupplier.getVsmId() == null)
        {
            s_log.warn(MessageVSM.MASTER_SUPPLIER_VSM_ID_NULL_WARNING.args(new Object[] {
                                                                                 Supplier.DEFINITION.getName(),
                                                                                 masterSupplier.getCompanyName(),
                                                                                 Supplier.DEFINITION.getPlural() }));
            return;
        }

        // Gathers every saved target supplier across all data sources so that
        // propagateParentChanges receives them in one call after the loop.
        final List supplierQueue = new ArrayList();
        List dataSources = null;
        // In a job thread, with the service available, the data sources come from
        // DataSourceService; otherwise they come from the DataSource subscription lookup. Both get
        // the same definition and flag.
        if ((Thread.currentThread() instanceof JobThread) && (DataSourceService.getInstance() != null))
        {
            dataSources = DataSourceService.getInstance()
                    .getAllowedDataSources(Supplier.DEFINITION, true);
        }
        else
        {
            dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION,
                                                                           true);
        }
        // Declared outside the try so the catch block can name the data source being processed
        // when the failure happened; it stays null if the failure comes before any data source is
        // reached.
        String dsName = null;
        try
        {
            for (final com.jalvolio.model.DataSource dataSource : (List<com.jalvolio.model.DataSource>) dataSources)
            {

                dsName = dataSource.getName();
                ObjectList dsSuppliers = null;
                // The vsm id lookup runs only for a master that is saved or being saved; otherwise
                // dsSuppliers stays null and the createOrUpdate branch is taken.
                if ((masterSupplier.isSaved()) || (masterSupplier.isSaving()))
                {
                    dsSuppliers = this.findAllSupplierByVsmIdAndDataSource(masterSupplier.getVsmId(),
                                                                           (DataSource) dataSource);
                }
                // If one or more suppliers already exist in this data source, every one of them is
                // overwritten from the master; if none exist, createOrUpdate decides whether to
                // create or update.
                if ((dsSuppliers != null) && (dsSuppliers.size() >= 1))
                {
                    for (final Supplier targetSupplier : (ObjectList<Supplier>) dsSuppliers)
                    {
                        // The result of update is ignored here, and every matched supplier is
                        // saved whether or not it changed.
                        this.update(masterSupplier, targetSupplier);
                        targetSupplier.saveOrUpdate();
                        supplierQueue.add(targetSupplier);
                        masterSupplier.addMasterSupplierSourceRecords(targetSupplier);
                    }
                }
                else
                {
                    final Supplier targetSupplier = this.createOrUpdate(masterSupplier,
                                                                        (DataSource) dataSource);
                    if (targetSupplier != null)
                    {
                        targetSupplier.saveOrUpdate();
                        // A master that is not yet saved also records the new supplier as its
                        // primary supplier for this data source.
                        if (!masterSupplier.isSaved())
                        {
                            masterSupplier.addPrimaryDataSourceSupplier((DataSource) dataSource,
                                                                        targetSupplier);
                        }
                        masterSupplier.addMasterSupplierSourceRecords(targetSupplier);

                        supplierQueue.add(targetSupplier);
                    }
                }
            }

            // Runs once after all data sources, even when the queue is empty.
            SupplierManager.getInstance().propagateParentChanges(masterSupplier,
                                                                 supplierQueue,
                                                                 this.isEnableFieldTracking());

            SupplierManager.getInstance().updateMasterSupplierContacts(masterSupplier);
        }
        catch (final Exception e)
        {
            s_log.error("Error while creating/updating " + dsName
                    + " supplier from master supplier - "
                    + masterSupplier.getCompanyName(), e);
            // Rolls back the persistence instance and then rethrows the same exception, so the
            // caller sees the original failure.
            PersistenceService.rollbackInstance();
            throw e;
        }

    }

    /**
     * This method creates or updates the target supplier from master supplier which is not linked
     * to its master data source
     * 
     * @param masterSupplier Master DataSource supplier used for creating target
     *            Supplier
     * @param targetDataSource data source for which target supplier needs to be created
     * @return clonedSupplier the target supplier which is created newly
     * @throws Exception
     * 
     */
    private Supplier createOrUpdate(final Supplier masterSupplier,
                                    final DataSource targetDataSource) throws Exception
    {

        Supplier targetSupplier = null;
        try
        {
            final DataSourceProcessor processor = DataSourceProcessorFactory
                    .getInstance().getProcessor("Supplier",
                                                targetDataSource);
            // A data source with no supplier processor yields null, and process adds nothing for
            // it.
            if (processor == null)
            {
                return null;
            }
            processor.setEnableFieldTracking(this.isEnableFieldTracking());

            // An existing master looks for its target by vsm id; a new master skips the lookup, so
            // targetSupplier stays null.
            if (!masterSupplier.isNewMasterCreate())
            {
                targetSupplier = this.findSupplierByVsmIdAndDataSource(masterSupplier.getVsmId(),
                                                                       targetDataSource);
            }
            // When the master is not new and no target was found, nothing is created and null is
            // returned.
            if (masterSupplier.isNewMasterCreate() || (targetSupplier != null))
            {
                final Supplier lastUpdatedSourceRecord = masterSupplier.getLastUpdatedSourceRecord();
                // Only a new master reaches this branch. If the last update came from another data
                // source, a fresh target is created; if it came from this data source, is not the
                // master itself and no forced update is set, that record is reused and refreshed.
                if ((targetSupplier == null) && (lastUpdatedSourceRecord != null))
                {
                    if (!targetDataSource.equals(lastUpdatedSourceRecord.getDataSource()))
                    {
                        targetSupplier = (Supplier) processor.create(masterSupplier,
                                                                     targetDataSource);
                        if (targetSupplier != null)
                        {
                            targetSupplier.setMasterRecord(masterSupplier);
                            targetSupplier.setPrimarySource(true);
                            targetSupplier.setLastUpdatedSourceRecord(masterSupplier);
                        }
                    }
                    else if ((!masterSupplier.equals(lastUpdatedSourceRecord))
                            && (!masterSupplier.isForceUpdateSourceRecord()))
                    {
                        targetSupplier = lastUpdatedSourceRecord;
                        this.updateSupplier(masterSupplier, targetSupplier);
                    }
                }
                else if (lastUpdatedSourceRecord == null)
                {
                    // Reached whenever there is no last-updated source record, whether or not a
                    // target was found; a new supplier is created from the master and linked back
                    // to it as a primary source.
                    targetSupplier = (Supplier) processor.create(masterSupplier,
                                                                 targetDataSource);
                    if (targetSupplier != null)
                    {
                        targetSupplier.setMasterRecord(masterSupplier);
                        targetSupplier.setPrimarySource(true);
                        targetSupplier.setLastUpdatedSourceRecord(masterSupplier);
                    }
                }
                else if ((!targetSupplier.equals(masterSupplier.getLastUpdatedSourceRecord()))
                        || (masterSupplier.isForceUpdateSourceRecord()))
                {
                    this.updateSupplier(masterSupplier, targetSupplier);
                }
                if (targetSupplier != null)
                {
                    // Every target that is returned, whether created or reused, is marked
                    // "Mastered".
                    targetSupplier.setLinkingStatus("Mastered");
                }
            }
        }
        catch (final CloneNotSupportedException e)
        {
            // A clone failure is wrapped in an unchecked exception; other exceptions propagate
            // unchanged.
            throw new RMRuntimeException(e);
        }

        return targetSupplier;
    }

    /**
     * This method updates the target supplier from the master supplier
     * 
     * @param masterSupplier Master Data source supplier
     * @param targetSupplier the target supplier
     * @return always true
     * @throws Exception
     * 
     */
    @Override
    public boolean update(final Supplier masterSupplier,
                          final Supplier targetSupplier) throws Exception
    {
        // Copies the master into the target and returns true whether or not any field actually
        // changed.
        this.updateSupplier(masterSupplier, targetSupplier);
        return true;
    }
}
