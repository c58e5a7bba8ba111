package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Copies every active master supplier into a target data source as a primary-linked, "Mastered"
 * source record, committing in batches.
 */
public class MasterSupplierCopyJobProcessor extends AbstractDataSourceSupplierProcessor
{
  /**
   * When true, {@link #create(Supplier, DataSource)} writes the new supplier to the
   * integration queue and syncs the contact users associated with the master supplier.
   */
  boolean _commitAndsyncTargetSupplier = false;

  public MasterSupplierCopyJobProcessor()
  {
    setEnableFieldTracking(false);
  }
  
  /**
   * Per-supplier processing is not offered by this job; callers go through
   * createDataSourceSupplierRecords instead.
   */
  @Override
  public void process(final Supplier masterSupplier) throws Exception
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Returns how many master ids were visited, including ones skipped because a linked record
   * already existed in the target data source.
   */
  public int createDataSourceSupplierRecords(final DataSource targetDataSource) throws NoSuchObjectException , Exception
  {
    int masterRecordsProcessed = 0;
    boolean pendingCommit = false;
    final List<Long> masterSupplierIds = getMasterSupplierIds();

    for (final Long masterId : masterSupplierIds)
    {
      // Batch mode is turned on again only after a commit has closed the previous batch, so every
      // batch is opened exactly once.
      if (!pendingCommit)
      {
        PersistenceService.enableBatchMode();
      }

      final Supplier masterSupplier = Supplier.findByKey(masterId);
      // Set on every pass so that each created supplier is queued and its contacts are synced.
      _commitAndsyncTargetSupplier = true;
      create(masterSupplier, targetDataSource);

      masterRecordsProcessed++;
      pendingCommit = true;
      // Commits after every 100 masters (100, 200, ...); for 250 masters, two commits happen here
      // and the last 50 are committed after the loop.
      if ((masterRecordsProcessed % 100) == 0)
      {
        commitChanges();
        pendingCommit = false;
      }
    }

    // Flushes the final partial batch; with no master ids, nothing is committed and batch mode is
    // never entered.
    if (pendingCommit)
    {
      commitChanges();
    }

    return masterRecordsProcessed;
  }


  /**
   * Batch mode and the persistence instance are always closed, whether the commit succeeds or
   * fails; a failed commit is rolled back and the error is rethrown.
   */
  public void commitChanges() throws Exception
  {
    try
    {
      PersistenceService.batchCommit();
    }
    catch(Throwable e)
    {
      PersistenceService.rollbackInstance();
      throw e;
    }
    finally
    {
      PersistenceService.closeInstance();
      PersistenceService.disableBatchMode();
    }
  }

  private List<Long> getMasterSupplierIds()
  {
    final List masterSupplierIds = new ArrayList();
    // The hierarchical query starts at top-level suppliers and walks down to their children, so a
    // parent comes before its children. create depends on this order to find the parent's copy
    // already in the target data source.
    final String sql = "SELECT supplier_id FROM supplier WHERE data_source_id = " + DataSource.getMaster().getId() + " AND record_state = 0 START WITH parent_supplier_id IS NULL CONNECT BY PRIOR supplier_id = parent_supplier_id";

    final ResultSet result = JDBCUtil.executeQuery(sql);
    for (int ii = 0; ii < result.getRowCount(); ii++)
    {
      final Row row = result.getRow(ii);
      final Long id = row.getLong(0);
      masterSupplierIds.add(id);
    }
    return masterSupplierIds;
  }
  
  /**
   * Create a new data source supplier and associate it with the master supplier.
   * 
   * @param masterSupplier
   * @param targetDataSource
   * @return
   * @throws Exception
   */
  @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
  @Override
  public Supplier create(final Supplier masterSupplier, final DataSource targetDataSource) throws Exception
  {
    // Check if the primary-linked supplier already exists given existing master data.
    if (findSupplierByVsmIdAndDataSource(masterSupplier.getVsmId(), targetDataSource) != null)
    {
      // Skipped because a copy already exists; the caller still counts this master as processed.
      return null;
    }

    final Supplier newSourceSupplier = clone(masterSupplier, targetDataSource, false);

    // Set the primary contact.
    newSourceSupplier.setPrimaryContact(masterSupplier.getPrimaryContact());
    // The new record becomes the target data source's primary source record for the master.
    newSourceSupplier.setPrimarySource(true);
    newSourceSupplier.setLinkingStatus("Mastered");

    // Create the primary data source relationship
    masterSupplier.addPrimaryDataSourceSupplier(targetDataSource, newSourceSupplier);

    // Disable workflow processing.
    newSourceSupplier.setWorkflowsEnabled(false);

    // Set the Parent, associated with same datasource
    if (masterSupplier.getParent() != null)
    {
      // This looks up the parent's copy in the target data source. If that copy was not created
      // earlier, the map lookup yields null and the new supplier gets no parent.
      final Map primarySourceRecordMap = masterSupplier.getParent().getPrimarySourceRecordMap();
      newSourceSupplier.setParent((Supplier) primarySourceRecordMap.get(targetDataSource));
    }

    // Save the new supplier
    PersistenceService.getInstance().saveOrUpdate(newSourceSupplier);

    // Give each external contact of the master supplier a disabled application entry on the new supplier
Expression isExternal = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_Contact.name());
// External contacts and external users of the master both qualify.
isExternal = isExternal.or(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name()));   
ObjectQuery contactsQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(masterSupplier).and(isExternal));
ObjectList<com.jalvolio.model.ApplicationUser> masterContacts = contactsQuery.execute();  
    List<ApplicationUser> masterContactUsersQueue = null; 
    if(!masterContacts.isEmpty())
    {
      masterContactUsersQueue = new ArrayList();
      // The current application user is recorded as the creator of each new application entry.
      final ApplicationUser createdBy = (ApplicationUser) Application.getInstance().getApplicationUser();
      for (final com.jalvolio.model.ApplicationUser user : masterContacts)
      {
        final ApplicationUser contactUser = (ApplicationUser) user;
        final SuiteApplication app = SuiteApplication.DEFINITION.newInstance();
        // Each entry starts disabled and is named after the target data source.
        app.setEnabled(false);
        app.setName(targetDataSource.getName());
        app.setUser(contactUser);
        app.setCreatedBy(createdBy);
        app.setSupplier(newSourceSupplier);
        PersistenceService.getInstance().saveOrUpdate(app);
        
        // These contacts are kept so they can be synced after the supplier is queued.
        masterContactUsersQueue.add(contactUser);
      }
    }

    // A comment-style tracking record is written for the creation even though field tracking is
    // turned off in the constructor.
    final FieldTracking fieldTracking = FieldTracking.createTrackingForComment(newSourceSupplier, MessageVSM.CREATE_UPDATE_DATA_SOURCE_SUPPLIER.args(new Object[] {
      Supplier.DEFINITION.getName()
    }));
    PersistenceService.getInstance().saveOrUpdate(fieldTracking);

    // Queueing and contact sync happen only when the flag is set; the flag is never reset, so once
    // set it applies to every later call.
    if (_commitAndsyncTargetSupplier)
    {
      // Added new supplier in to integration queue.
      writeToQueue(newSourceSupplier);

      //Sync the same contact users that are associated with master supplier.
      if(masterContactUsersQueue != null && !masterContactUsersQueue.isEmpty())
      {
          for(ApplicationUser contactUser : masterContactUsersQueue)
            contactUser.sync();
      }
    }
    return newSourceSupplier;
  }
  

  /**
   * Updates the specified source data source supplier with the appropriate
   * updates from the corresponding master supplier.
   * 
   * @param masterSupplier
   * @param sourceSupplier
   * @return
   * @throws Exception
   */
  @Override
  public boolean update(final Supplier masterSupplier, final Supplier sourceSupplier) throws Exception
  {

    // Set the Parent.
    if (masterSupplier.getParent() != null)
    {
      // The source supplier is saved and queued only when the master has a parent, and it is
      // re-pointed to the parent's primary record in its own data source; the method returns true
      // either way.
      final Supplier parentSourceSupplier = masterSupplier.getParent().getPrimarySourceRecord(sourceSupplier.getDataSource());
      sourceSupplier.setParent(parentSourceSupplier);
      sourceSupplier.saveOrUpdate();
      writeToQueue(sourceSupplier);
    }

    return true;
  }
}
