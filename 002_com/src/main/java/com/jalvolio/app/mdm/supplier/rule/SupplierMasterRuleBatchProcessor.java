/*
 * Applies supplier master rules to supplier ids queued in ds_data_proc_queue, in two modes: a job
 * run with no upload id that works through WAIT rows tagged with the supplier class name, and a
 * batch-upload run that works through rows tagged with SupplierBatchProcessor's class name plus
 * the upload id, written earlier by writeToDataSourceRuleProcessDataQueue. Each batch is claimed
 * by marking its rows INPROGRESS, processed under PersistenceService batch mode, committed, and
 * its queue rows then marked COMPLETED or FAILED. If a row fails in batch mode, the whole batch is
 * rolled back and replayed with one commit per row; closest-match rules force single-row commits
 * from the start. Committed suppliers are sent to the enterprise search index when it is enabled
 * for suppliers. The batch-upload run also keeps mastered, duplicate and error counts in fields
 * and writes progress and final totals to the batch_upload row.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.mdm.datasource.DataSourceService;
import com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierMasterRuleBatchProcessor {
	private static Logger s_log = Logger.getLogger(SupplierMasterRuleBatchProcessor.class.getName());
	
	/**
	 * Counters of the batch-upload run; they grow across all batches and are written to
	 * batch_upload by updateMasterProgress and at the end of applyDataSourceRules(BatchUpload).
	 */
	int _masteredCount = 0;
	int _duplicatesCount = 0;
	int _errorsCount = 0;
	
	/**
	 * Row limit of the batch-upload queue query; the job query uses its own fixed limit of 100 in
	 * DS_PROC_QUEUE_BATCH_SQL.
	 */
	int _batchSize = 100;
	
	/**
	 * Starts at inserts plus updates and grows by each committed batch size, so progress is
	 * measured against twice the inserted and updated count.
	 */
	int _totalProcessedCount = 0;
	
	private boolean _dsHasActiveRules = false;
	
	/**
	 * Null on the job path; when set, it selects the per-upload queue query and enables the
	 * BATCH_UPLOAD_OBJECT and FIELD_TRACKING writes.
	 */
	private Long _batchUploadId; 
	private BusinessObjectDefinition<? extends Persistent> _bod = Supplier.DEFINITION;

	/**
	 * Checked by createTrackingData and before updateBatchedObjectStatus on success; the error
	 * path writes status rows regardless of it.
	 */
	private boolean _enableFieldTracking = true;
	
	//Data source is passed to the processor only of batch upload.
	private DataSource _dataSource;
	/**
	 * Set only by the two-argument constructor; writeToDataSourceRuleProcessDataQueue dereferences
	 * it, so the no-argument constructor cannot be used for queue writes.
	 */
	private Attribute _keyAttribute; 	
	/**
	 * Once true it stays true: it ends the job loop, and isAbortRequested no longer queries the
	 * job row after it is set.
	 */
	boolean _abortRequested = false;
	
	/**
	 * Built once at class load; it matches queue rows whose business_object is the supplier class
	 * name, unlike the per-upload tag built in getNextBatchDSProcessDataRecords.
	 */
	private static final String DS_PROC_QUEUE_BATCH_SQL = 
			"select ds_data_proc_id from ds_data_proc_queue where status = 'WAIT' and business_object = '" + Supplier.DEFINITION.getClassName() + "'" +
			" and rownum <= " + 100 + 
			" order by ds_data_proc_id";
	
	public SupplierMasterRuleBatchProcessor() {
	}
	
	public SupplierMasterRuleBatchProcessor(DataSource dataSource, Long batchuploadId) {
		this._dataSource = dataSource;
		this._keyAttribute = _bod.getKeyAttribute();	
		this._batchUploadId = batchuploadId;
	}
	
	public void setDataSource(DataSource dataSource) {
		this._dataSource = dataSource;
	}
	
	public Serializable applyDataSourceRules(JobContext context) throws JobException {
		return applyDataSourceRules(context, false);
	}

	/**
	 * Job entry point: repeatedly claims a queue batch, applies rules to each supplier, commits,
	 * updates the queue rows and checks for a stop request, until no WAIT rows remain or a stop is
	 * seen. Returns the processed-count message, or throws JobException with the stop message when
	 * aborted. The ignoreBlanketAutomaster flag goes straight to
	 * SupplierMasterRuleProcessor.applyRules.
	 */
	public Serializable applyDataSourceRules(JobContext context, 
			boolean ignoreBlanketAutomaster) throws JobException {
		long startTime = System.currentTimeMillis();
		Long jobId = context.getJob().getId();

		//Enable persistent cache at thread level for pk based data.
		PersistenceService.enableThreadLocalCache();
		
		// Caches, per data source id, whether that source has active closest-match rules;
		// getNextProcessingBatch fills it only for ids not yet seen, and it is never cleared
		// during the run.
		Map<Long, Boolean> dsHasClosestMatchRule = new HashMap<Long, Boolean>();

		List<DataSourceRuleProcessBatchData> processingRecords = getNextProcessingBatch(dsHasClosestMatchRule);		
		int totalDataSourceRecordsProcessed = 0;
		while ( processingRecords != null && !_abortRequested) {
			//in case of closest match rule, currently we handle only individual commit mode
			boolean enableSingleRowCommit = false;
			
			//if any batched data source has a closest match rule, commit row by row without batch mode
			boolean enableBatch = true;
			
			// Because the map holds every data source seen so far, once any of them has a
			// closest-match rule every later batch runs one commit per row with batch mode off.
			for( Long dsId : dsHasClosestMatchRule.keySet()) {
				if(Boolean.TRUE.equals(dsHasClosestMatchRule.get(dsId))) {
					enableSingleRowCommit = true;
					enableBatch = false;
					break;
				}
			}

			int dataSourceRecordsProcessed = 0;
			// Runs at most twice per batch: a batched pass and, if that pass fails, a row-by-row
			// replay of the same records; the block at the bottom always leaves by break.
			while (true) {
				boolean wasErrored = false;
				List<Supplier> indexSuppliersBatch = new ArrayList<Supplier>();
				if(enableBatch)
					PersistenceService.enableBatchMode();
				else
					PersistenceService.disableBatchMode();
				// dataSourceRecordsProcessed counts rows attempted; it is reset to 0 when a
				// batched pass is rolled back so the replay does not count rows twice.
				for (DataSourceRuleProcessBatchData dsProcessData : processingRecords) {
					dataSourceRecordsProcessed++;
					Supplier supplier = null;
					try {
						//NOTE: processingRecord id is supplier id here.
						supplier = Supplier.findByKey(dsProcessData.getId());
                        supplier.setApplyautoMasterCreateRule(true);
                            final SupplierMasterRuleProcessor smrp = SupplierMasterRuleProcessor.getInstance();
                            smrp.applyRules(supplier, ignoreBlanketAutomaster);
						dsProcessData.setStatus("COMPLETED");
						dsProcessData.setError(false);
						wasErrored = false;
					} catch (Throwable e) {
					    s_log.error(MessageVSM.FAILED_APPLY_DATA_SOURCE_RULES_FOR_OBJECT.args(dsProcessData.getId()).getUnTranslatedText(), e);
						dsProcessData.setStatus("FAILED");
						dsProcessData.setError(true);
						dsProcessData.setErrorMsg(e.getMessage());
						wasErrored = true;
					}
					// In single-row mode each row is committed or rolled back alone, so one
					// failure does not undo other rows' work.
					if (enableSingleRowCommit) {
						try {
							if (!wasErrored) {
								// Suppliers are collected from the pending saves before
								// batchCommit and indexed only after it returns.
								batchIndexableSuppliers(indexSuppliersBatch);
								PersistenceService.batchCommit();
								indexSuppliers(indexSuppliersBatch);
								indexSuppliersBatch.clear();
							} else {
								PersistenceService.rollbackInstance();
								indexSuppliersBatch.clear();
							}
						} catch (Throwable e) {
							PersistenceService.rollbackInstance();
	    					s_log.error(MessageVSM.FAILED_TO_COMMIT_CAHNGES.getUnTranslatedText(), e);
	    					dsProcessData.setStatus("FAILED");
	    					dsProcessData.setError(true);
	    					dsProcessData.setErrorMsg(e.getMessage());    					
						} finally {
							PersistenceService.closeInstance();
							if(enableBatch) {
								PersistenceService.disableBatchMode();
								PersistenceService.enableBatchMode();
							}
						}
					} else {
						// In batched mode the first failure stops the pass, and wasErrored stays
						// true for the rollback below.
						if (wasErrored) {
							break;
						}
					}
				}
				// Batched pass outcome: on success commit, index and log; on a failed row or
				// failed commit, roll back everything and set enableSingleRowCommit so the inner
				// loop replays the batch row by row.
				if (!enableSingleRowCommit) {
			    	try {
			    		if (!wasErrored) {
							batchIndexableSuppliers(indexSuppliersBatch);
							PersistenceService.batchCommit();
							indexSuppliers(indexSuppliersBatch);
							indexSuppliersBatch.clear();
			    			totalDataSourceRecordsProcessed += dataSourceRecordsProcessed;
							enableSingleRowCommit = false;
							long endTime = System.currentTimeMillis();
							s_log.info(MessageVSM.PROCESSED_DATA_SOURCE_SUPPLIERS.args(totalDataSourceRecordsProcessed, (endTime-startTime)).getUnTranslatedText());														
			    		} else {
			    			PersistenceService.rollbackInstance();
							enableSingleRowCommit = true;
							dataSourceRecordsProcessed = 0;
			    		}
					} catch (Throwable e) {
						PersistenceService.rollbackInstance();
						enableSingleRowCommit = true;
						dataSourceRecordsProcessed = 0;
						indexSuppliersBatch.clear();
					} finally {
						PersistenceService.closeInstance();
						PersistenceService.disableBatchMode();
					}
				} else {
	    			// After a row-by-row pass the flag is cleared so the block below finishes the
	    			// batch.
	    			totalDataSourceRecordsProcessed += dataSourceRecordsProcessed;
					long endTime = System.currentTimeMillis();
					s_log.info(MessageVSM.PROCESSED_DATA_SOURCE_SUPPLIERS.args(dataSourceRecordsProcessed, (endTime-startTime)).getUnTranslatedText());
	    			enableSingleRowCommit = false;
				}
				// Reached once per batch after its final pass: queue rows are updated, the thread
				// cache cleared, and the next batch claimed unless a stop was requested.
				if (!enableSingleRowCommit) {
			    	try {
			    		if (PersistenceService.isBatchMode()) {
				    		PersistenceService.closeInstance();
							PersistenceService.disableBatchMode();
			    		}
			    		// This marks each queue row COMPLETED or FAILED from its isError flag. The
			    		// job path sets that flag along with the FAILED status.
			    		updateDataSourceProcessData(processingRecords);
					} catch (Throwable e) {
						s_log.error(MessageVSM.FAILED_TO_COMMIT_CAHNGES.getUnTranslatedText(), e);
						throw new JobException(MessageVSM.FAILED_TO_COMMIT_CAHNGES, e);
					} finally {
				    	PersistenceService.clearThreadLocalCache();
					}
			    	// When a stop is seen processingRecords is left unchanged, but the outer loop
			    	// ends because _abortRequested is now true.
			    	if (!isAbortRequested(jobId)) {
				    	//Get another batch of records to process
				    	processingRecords = getNextProcessingBatch(dsHasClosestMatchRule);
			    	}
			    	break;
				}
			}
		}
		PersistenceService.clearThreadLocalCache();
		long endTime = System.currentTimeMillis();
		s_log.info(MessageVSM.PROCESSED_DATA_SOURCE_SUPPLIERS.args(totalDataSourceRecordsProcessed, (endTime-startTime)).getUnTranslatedText());
		// updateDataSourceProcessData switches batch mode back on before returning, so it is
		// closed and switched off here.
		if (PersistenceService.isBatchMode()) {
    		PersistenceService.closeInstance();
			PersistenceService.disableBatchMode();
		}
		//refresh the job, its record may have been updated
		try {
			context.getJob().refetch();
		} catch (PersistenceException ex) {
			throw new JobException(ex);
		}
		// Checked again so a stop requested during the last batch still yields the stop message
		// instead of the normal result.
		if (!isAbortRequested(jobId)) {
			return MessageVSM.PROCESSED_DATA_SOURCE_SUPPLIERS.args(totalDataSourceRecordsProcessed, (endTime-startTime));
		} else {
			throw new JobException(MessageVSM.PROCESSED_DATA_SOURCE_SUPPLIERS_STOP.args(totalDataSourceRecordsProcessed, (endTime-startTime)));
		}
	}

	/**
	 * Batch-upload entry point: masters the suppliers queued for _batchUploadId, writes progress,
	 * a tracking comment and the final counts and status to the batch upload, and returns the
	 * mastered count. Returns 0 without touching the queue when the data source has no active
	 * rules or the upload inserted and updated nothing. Any failure switches batch mode off and is
	 * rethrown as UploadException.
	 */
	public int applyDataSourceRules(BatchUpload batchUpload) throws Exception 
	{
		try {
			int insertsCount = batchUpload.getInsertsCount();
			int updatesCount = batchUpload.getUpdatesCount();
			int skippedCount = batchUpload.getSkippedCount();
			int insertErrorsCount = batchUpload.getInsertErrorsCount();
			int updateErrorsCount = batchUpload.getUpdateErrorsCount();
			int insertedAndUpdatedCount = insertsCount + updatesCount;
			_totalProcessedCount = insertedAndUpdatedCount; 
			_dsHasActiveRules = _dataSource.hasActiveRules(); 
			//batch is dependent on presence of active rules.
			if (!_dsHasActiveRules || (insertedAndUpdatedCount <= 0))
			{
				return 0;
			}
			// Closest-match rules need the supplier search index; without it the upload fails
			// before any row is processed.
			boolean dsHasActiveClosestMatchRules = _dataSource.hasActiveClosestMatchRules();
			if (dsHasActiveClosestMatchRules && !EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {
				//threshold rules are not applied in batch upload
				//without the supplier search index enabled.
				throw new RMException(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_ERROR);
			}
			//progress assumes there may be as many duplicate records
			//as inserted and updated records.
			int rulesToBeAppliedRecords = 2 * insertedAndUpdatedCount;
			// Half the work counts as done before mastering starts: with 40 inserted and updated
			// rows the target is 80, and the first value is 4000 / 80 = 50 percent.
			int percentComplete = Math.min(((insertedAndUpdatedCount * 100)/rulesToBeAppliedRecords), 99);
			updateMasterProgress(percentComplete);
			if (!dsHasActiveClosestMatchRules) {			
				DataSourceService.setInstance(new DataSourceService());
			}
			long startTime = System.currentTimeMillis();
			// Closest-match rules force single-row commits for every batch; otherwise each batch
			// first tries one batched commit.
			boolean enableSingleRowCommit = false;
			if(dsHasActiveClosestMatchRules) {
				enableSingleRowCommit = true;
			}
			List<DataSourceRuleProcessBatchData> dsProcessDataBatch = getNextProcessingBatch();
			while (dsProcessDataBatch != null) {
				int processedCount = dsProcessDataBatch.size();
				// Same two-pass pattern as the job path: a batched pass, and after a failure a
				// row-by-row replay of the same rows.
				while (true) {
					boolean wasErrored = false;
					// Per-batch counts are added to the fields only if the batched commit
					// succeeds, so a rolled-back pass leaves the totals unchanged.
					int batchMasteredCount = 0;
					int batchDuplicateCount = 0;
					int batchErrorsCount = 0;
					if (!dsHasActiveClosestMatchRules) {							
						PersistenceService.enableBatchMode();
					}
					List<Supplier> indexSuppliersBatch = new ArrayList<Supplier>();
					for (DataSourceRuleProcessBatchData dsProcessData : dsProcessDataBatch) {
						try {
							Long key = dsProcessData.getId();
							s_log.debug("Mastering batch-"+Thread.currentThread().getId()+" supplier id="+key);
							// Flags are reset because a replay processes the same objects again
							// after their first outcome was rolled back.
							dsProcessData.setMastered(false);
							dsProcessData.setDuplicate(false);
							dsProcessData.setError(false);
							applyDataSourceRules(dsProcessData, _dsHasActiveRules);
							if (!enableSingleRowCommit) {
								if (dsProcessData.isMastered()) {
									batchMasteredCount++;
								} else if (dsProcessData.isDuplicate()) {
									batchDuplicateCount++;
								} else if (dsProcessData.isError()) {
									batchErrorsCount++;
								}
							}
							wasErrored = false;
						} catch (Throwable te) {
							s_log.error(MessageVSM.FAILED_APPLY_DATA_SOURCE_RULES_FOR_OBJECT.args(dsProcessData.getId()).getUnTranslatedText(), te);
							dsProcessData.setError(true);
							wasErrored = true;
						}    						
						// In single-row mode the totals are updated per row, right after that
						// row's commit or rollback.
						if (enableSingleRowCommit) {
	    					try {
	    						if (!wasErrored) {
									batchIndexableSuppliers(indexSuppliersBatch);
									PersistenceService.batchCommit();
									indexSuppliers(indexSuppliersBatch);
									indexSuppliersBatch.clear();
	    						} else {
	    							indexSuppliersBatch.clear();
	    							PersistenceService.rollbackInstance();
	    						}
	    						if (dsProcessData.isMastered()) {
	    							_masteredCount++;
	    						} else if (dsProcessData.isDuplicate()) {
	    							_duplicatesCount++;
	    						} else if (dsProcessData.isError()) {
	    							_errorsCount++;
	    						}
	    					} catch (Throwable e) {
	    						PersistenceService.rollbackInstance();
		    					s_log.error(MessageVSM.FAILED_TO_COMMIT_CAHNGES.getUnTranslatedText(), e);
		    					dsProcessData.setError(true);
		    					indexSuppliersBatch.clear();
	    					} finally {
	    						// Batch mode is switched off and, when no closest-match rules
	    						// apply, back on, so the next row starts a new batch.
	    						PersistenceService.closeInstance();
	    						PersistenceService.disableBatchMode();
	    						if (!dsHasActiveClosestMatchRules) {							
	    							PersistenceService.enableBatchMode();
	    						}
	    					}
						} else if (wasErrored) {
							break;
						}
					}
					// On success the batch counts are added and the suppliers indexed; on a failed
					// row or commit the batch is rolled back and replayed in single-row mode.
					if (!enableSingleRowCommit) {
						try {
							if (!wasErrored) {
								batchIndexableSuppliers(indexSuppliersBatch);
								PersistenceService.batchCommit();
								enableSingleRowCommit = false;
								_masteredCount += batchMasteredCount;
								_duplicatesCount += batchDuplicateCount;
								_errorsCount += batchErrorsCount;
								indexSuppliers(indexSuppliersBatch);
								indexSuppliersBatch.clear();
							} else {
								PersistenceService.rollbackInstance();
						    	enableSingleRowCommit = true;
						    	indexSuppliersBatch.clear();
							}
						} catch (Throwable e) {
							PersistenceService.rollbackInstance();
					    	enableSingleRowCommit = true;
					    	indexSuppliersBatch.clear();
						} finally {
							PersistenceService.closeInstance();
							PersistenceService.disableBatchMode();
						}
					} else {
						// A single-row pass finishes the batch, so the flag is cleared for the
						// block below.
						enableSingleRowCommit = false;
					}
					if (!enableSingleRowCommit) {
						_totalProcessedCount += processedCount;
						// Example: 40 inserted and updated rows give a target of 80; after one
						// batch of 40 the total is 80, 8000 / 80 = 100, capped at 99 so only the
						// final update reports 100.
						percentComplete = Math.min(((_totalProcessedCount * 100)/rulesToBeAppliedRecords), 99);
						updateMasterProgress(percentComplete);
				    	updateDataSourceProcessData(dsProcessDataBatch);
					    dsProcessDataBatch = getNextProcessingBatch();
						break;
					}
				}
			}
			long endTime = System.currentTimeMillis();
			// The count passed is the number of queue rows handled by the loop above, since
			// _totalProcessedCount started at inserts plus updates.
			addJobTrackingComments(batchUpload, _totalProcessedCount - insertedAndUpdatedCount, MessageVSM.MASTERED_OBJECTS_SUCESSFULLY, startTime, endTime);
	        _totalProcessedCount += (skippedCount + insertErrorsCount + updateErrorsCount);
			PersistenceService.batchCommit();
			PersistenceService.disableBatchMode();
			if (!dsHasActiveClosestMatchRules) {
				DataSourceService.clearInstance();
			}
			// Re-reads the batch upload by id, as updateMasterProgress has changed its row through
			// plain SQL during the run.
			batchUpload = BatchUpload.findByKey(_batchUploadId);
			batchUpload.setPercentComplete(100);  
			batchUpload.setInsertsCount(insertsCount);
			batchUpload.setUpdatesCount(updatesCount);
			batchUpload.setSkippedCount(skippedCount);
			// Mastering errors are folded into the insert error count.
			batchUpload.setInsertErrorsCount(insertErrorsCount + _errorsCount);
			batchUpload.setUpdateErrorsCount(updateErrorsCount);
			((com.jalvolio.model.mdm.BatchUpload)batchUpload).setMasteredCount(_masteredCount);
			((com.jalvolio.model.mdm.BatchUpload)batchUpload).setDuplicatesCount(_duplicatesCount);
			// Example: 5 inserts, 0 updates, no upload errors and 2 mastering errors give 5 > 0
			// and 2 > 0, so the status is uploaded_with_errors; with no errors at all it is
			// success.
			if (((insertsCount + updatesCount + _masteredCount) > 0) && ((insertErrorsCount + updateErrorsCount + _errorsCount) > 0)) {
				batchUpload.setStatus("uploaded_with_errors");
			} else if ((insertErrorsCount + updateErrorsCount) > 0) {
				batchUpload.setStatus("error");
			} else {
				batchUpload.setStatus("success");
			}
			batchUpload.commit();
		} catch (Throwable te) {							
			PersistenceService.disableBatchMode();
			throw new UploadException(te);
		}
		return _masteredCount;
	}
	
	/**
	 * Adds each Supplier among the current persistence instance's saving objects to the given
	 * list, and does nothing when the supplier search index is disabled. Callers run it just
	 * before batchCommit and pass the list to indexSuppliers after the commit.
	 */
	private void batchIndexableSuppliers(List<Supplier> indexSuppliers) {
		if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {
			return;
		}
		Collection<Persistent> savingObjects = PersistenceService.getInstance().getSavingObjects();
		if (savingObjects != null) {
			for (Persistent so : savingObjects) {
				if (so instanceof Supplier) {
					Supplier so2 = (Supplier) so;
					indexSuppliers.add(so2);
				}
			}
		}
	}
	
	/**
	 * Sends the collected suppliers to the search server as added or updated documents; an
	 * indexing exception is logged and swallowed, so it never fails the commit that came before
	 * it.
	 */
	private void indexSuppliers(List<Supplier> indexSuppliers) {
		if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {
			return;
		}
		try {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments(indexSuppliers);
		} catch (Exception e) {
			s_log.error("Error while indexing suppliers", e);
		}
	}
	
	/**
	 * Applies rules to one queued supplier on the batch-upload path and records the outcome in
	 * dsProcessData's flags. With an upload id and a result from the rule processor, a set VSM id
	 * counts as mastered and a set duplicate-of as duplicate, and a BATCH_UPLOAD_OBJECT row plus
	 * field tracking are written. Failures are caught here, flagged as errors and recorded with
	 * status master_error instead of being thrown.
	 */
	protected Supplier applyDataSourceRules(DataSourceRuleProcessBatchData dsProcessData, boolean dsHasActiveRules) {
		Supplier masterOrDuplicateSupplier = null;
		String status = null;
		String errorMsg = null;
		HashMap<String, Object> trackingFieldByValueMap = new HashMap<String, Object>();
		try {
			Supplier supplier = Supplier.findByKey(dsProcessData.getId());
			s_log.debug("Mastering batch-"+Thread.currentThread().getId()+" applying rules supplier id="+supplier.getId()+",companyName="+supplier.getCompanyName());
            supplier.setApplyautoMasterCreateRule(true);

			masterOrDuplicateSupplier = SupplierMasterRuleProcessor.getInstance().applyRules(supplier);
			if (_batchUploadId != null && masterOrDuplicateSupplier != null) {
				// The VSM id is tested first, so a supplier with both values set counts only as
				// mastered.
				if (supplier.getVsmId() != null) {
					
					createTrackingData(trackingFieldByValueMap, "create_master");
					
					status = "master_created";
					dsProcessData.setMastered(true);
					
				} else if (supplier.getDuplicateOf() != null) {
					
					createTrackingData(trackingFieldByValueMap, "duplicate");
					
					status = "duplicate";
					dsProcessData.setDuplicate(true);
					
				}
				if(_enableFieldTracking) {
					updateBatchedObjectStatus(dsProcessData.getId(), false, trackingFieldByValueMap, status, errorMsg);
				}
	   		}
		} catch (Throwable t) {
	    	s_log.error(MessageVSM.ERROR_PROCESSING_DATA_SOURCE_RULE.getUnTranslatedText(), t);
			dsProcessData.setError(true);
			if (_batchUploadId != null) {
				errorMsg = t.getMessage();
				status = "master_error";

				updateBatchedObjectStatus(dsProcessData.getId(), false, trackingFieldByValueMap, status, errorMsg);
			}
		}
		return masterOrDuplicateSupplier;
	}
	
	/**
	 * Fills the map with FIELD_TRACKING columns for a master-created or duplicate entry, taking a
	 * new id from FIELD_TRACKING_SEQ and using the upload id as the new value; leaves the map
	 * untouched when field tracking is off. updateBatchedObjectStatus adds the table, row and user
	 * columns and inserts it.
	 */
	protected void createTrackingData(HashMap<String, Object> trackingFieldByValueMap, String type) {
		
		if(!_enableFieldTracking) return;
		
		long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
		trackingFieldByValueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
		
		trackingFieldByValueMap.put("FIELD_NAME",MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText());
		trackingFieldByValueMap.put("DESCRIPTION", MessageVSM.MASTER_RECORD_CREATED_BY_THIS_BATCH_UPLOAD.args(_bod.getName(), _batchUploadId).getUnTranslatedText());
		
		trackingFieldByValueMap.put("TRACKING_CATEGORY", type);
		trackingFieldByValueMap.put("TRACKING_TYPE", type);
		trackingFieldByValueMap.put("TIMESTAMP", new Date());
		
		// On DB2 the new value is stored as text; other dialects get the Long.
		if(DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
			trackingFieldByValueMap.put("FIELD_NEW_VALUE", String.valueOf(_batchUploadId));
		} else {
			trackingFieldByValueMap.put("FIELD_NEW_VALUE", _batchUploadId);
		}
		
	}

	/**
	 * Commits a comment-type tracking entry on the batch upload holding the count, the plural
	 * supplier name and the elapsed milliseconds; if that commit fails, the message is only logged
	 * at debug level.
	 */
	private void addJobTrackingComments(BatchUpload batchUpload, int count, Message message, long startTime, long endTime){
		try{
			( FieldTracking.createTrackingForComment(batchUpload,
					message.args(count, Supplier.DEFINITION.getPlural(), (endTime - startTime)))).commit();
		}catch(PersistenceException e){
			s_log.debug(message.args(count, Supplier.DEFINITION.getPlural(), (endTime - startTime)).getTranslatedText());
		}		
	}
	
	/**
	 * Writes the mastered count, the duplicate count into updates_count, and the percentage
	 * straight to the batch_upload row, outside the persistence layer.
	 */
	private void updateMasterProgress(int percentComplete) {
	    JDBCUtil.executeUpdate("update batch_upload set mastered_count = " + _masteredCount + ", " +
				"updates_count = " + _duplicatesCount + "," + "percent_complete = " + percentComplete + " where batch_upload_id = " + _batchUploadId);
	}
	
	/**
	 * Inserts one BATCH_UPLOAD_OBJECT row for the object with the given status and error text,
	 * then, when the id is not null, inserts the tracking map as a FIELD_TRACKING row for the
	 * supplier table. With batchUploadAttributeFound true it also copies the supplier's previous
	 * BATCH_UPLOAD_ID into FIELD_OLD_VALUE and stamps the current upload id on the supplier row;
	 * callers in this class pass false.
	 */
	protected void updateBatchedObjectStatus(Object batchedObjectId, boolean batchUploadAttributeFound, HashMap<String, Object> trackingFieldByValueMap, String status, String errorMsg) {
	    long batchUploadObjectId = SequenceManager.getInstance().getNextSequence("BATCH_UPLOAD_OBJECT_SEQ");
	    String objId = null;
	    // The id becomes a string for OBJ_ID and TABLE_ID; a null id stays null and skips the
	    // FIELD_TRACKING insert below.
	    if (batchedObjectId != null) {
	    	objId = "" + batchedObjectId;
	    }
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("BATCH_UPLOAD_OBJECT_ID", batchUploadObjectId);
	    map.put("BATCH_UPLOAD_ID", _batchUploadId);
	    map.put("OBJ_ID", objId);
	    map.put("STATUS", status);
	    map.put("ERROR_MESSAGE", errorMsg);
	    map.put("CREATED_BY", Application.getInstance().getApplicationUser().getId());
	    map.put("CREATION_DATE", new Date());
	    JDBCUtil.executeInsert("BATCH_UPLOAD_OBJECT", map);
	    
		trackingFieldByValueMap.put("TABLE_ID", objId);
		trackingFieldByValueMap.put("USER_ID", Application.getInstance().getApplicationUser().getId());
		trackingFieldByValueMap.put("CREATION_DATE", new Date());

	    // Only RMRuntimeException from the tracking part is caught and printed; failures of the
	    // BATCH_UPLOAD_OBJECT insert above reach the caller.
	    try {
	    	if(objId != null) {
	    		String tableName = _bod.getTableMapping();
	    		String pkColumnName = _bod.getKeyAttribute().getMapping();
	    		if(batchUploadAttributeFound) { 
	    			ResultSet rs = JDBCUtil.executeQuery("SELECT BATCH_UPLOAD_ID FROM " + tableName + " WHERE " + pkColumnName + " = ?", new Object[] {objId});
	    			if (rs.getRowCount() > 0) {
						int oldBatchUploadId = rs.getRow(0).getInt(0);
						if (oldBatchUploadId > 0) {
							if(DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
								trackingFieldByValueMap.put("FIELD_OLD_VALUE", String.valueOf(oldBatchUploadId));
						    } else {
						    	trackingFieldByValueMap.put("FIELD_OLD_VALUE", oldBatchUploadId);
						    }
						}
	    			}
	    		}
				trackingFieldByValueMap.put("TABLE_NAME", tableName);
				JDBCUtil.executeInsert("FIELD_TRACKING", trackingFieldByValueMap);
	    		
			    if(batchUploadAttributeFound) {
			    	JDBCUtil.executeUpdate("UPDATE " + tableName + " SET BATCH_UPLOAD_ID = ? WHERE " + pkColumnName + " = ?", new Object[] {_batchUploadId, objId});
			    }
	    	}
		} catch (RMRuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues one WAIT row per uploaded row for this data source and upload, converting each row
	 * key through the supplier key attribute's type, then commits in whichever mode the
	 * persistence service is in. An empty list returns without a commit.
	 */
	public void writeToDataSourceRuleProcessDataQueue(List<UploadRow> rows) throws PersistenceException {
		
		if (rows.size() <= 0) {
			return;
		}
		for (UploadRow row : rows) {
			
			Long supplierId = (Long) _keyAttribute.getType().toValue(row.getKey());
			
			DataSourceProcessData dsProcData = createDataSourceRuleProcessDataQueueItem(supplierId);
			PersistenceService.getInstance().saveOrUpdate(dsProcData);
				
		}
		if (PersistenceService.isBatchMode()) {
			PersistenceService.batchCommit();
		} else {
			PersistenceService.getInstance().commit();		
		}
	}
	
	public DataSourceProcessData createDataSourceRuleProcessDataQueueItem(Long supplierId) {
		DataSourceProcessData dsProcData = DataSourceProcessData.DEFINITION.newInstance();
		dsProcData.setDataSource(_dataSource);
		// The business_object tag is the SupplierBatchProcessor class name, a dot and the upload
		// id, the exact value getNextBatchDSProcessDataRecords matches for this upload.
		dsProcData.setBusinessObject(SupplierBatchProcessor.class.getName() + "." + _batchUploadId);
		dsProcData.setStatus("WAIT");
		dsProcData.setRetryAttempts(0);
		
		dsProcData.setBusinessObjectId(supplierId);
		
		return dsProcData;
	}	
		
	/**
	 * Claims the next queued batch on the batch-upload path: each queue row becomes a batch record
	 * with the supplier id and queue id and is saved as INPROGRESS, and the commit removes those
	 * rows from later WAIT queries. Returns null when no WAIT rows remain, which ends the caller's
	 * loop.
	 */
	protected List<DataSourceRuleProcessBatchData> getNextProcessingBatch() throws Exception {
		List<DataSourceRuleProcessBatchData> processingRecords = new ArrayList<DataSourceRuleProcessBatchData>();
		try {
			ObjectList<DataSourceProcessData> businessObjects = getNextBatchDSProcessDataRecords();
			if (businessObjects == null) {
				return null;
			} 
			
			for (DataSourceProcessData dsProcessData : businessObjects) {
			    processingRecords.add(new DataSourceRuleProcessBatchData(dsProcessData.getBusinessObjectId(), dsProcessData.getId()));
			    dsProcessData.setStatus("INPROGRESS");
		    	dsProcessData.setModificationDate(new Date());
				PersistenceService.getInstance().saveOrUpdate(dsProcessData);
			}
			PersistenceService.getInstance().commit();		
		} catch (PersistenceException pe) {
			s_log.error(MessageVSM.FAILED_TO_COMMIT_CAHNGES.getUnTranslatedText(), pe);
			throw pe;
		}
		return processingRecords;
	}
	
	/**
	 * Selects up to the row limit of WAIT queue ids, either for this upload or for the supplier
	 * job tag, and loads them as objects; returns null when none match.
	 */
	private synchronized ObjectList<DataSourceProcessData> getNextBatchDSProcessDataRecords() {
	    //Get another batch of records to process
		String batchSQL = null;
		if(_batchUploadId != null ) {
			// On Oracle, rownum is assigned before order by is applied, so this takes up to
			// _batchSize matching rows and then sorts them, not necessarily the lowest ids.
			batchSQL = "select ds_data_proc_id from ds_data_proc_queue where status = 'WAIT' and business_object = '" + SupplierBatchProcessor.class.getName() + "." + String.valueOf(_batchUploadId) + "'" +
			" and rownum <= " + _batchSize + 
			" order by ds_data_proc_id";
		} else {
			batchSQL = DS_PROC_QUEUE_BATCH_SQL;
		}
	    ResultSet result = JDBCUtil.executeQuery(batchSQL);
	    List<Long> dataProcIds = new ArrayList<Long>();
		for (int ii=0; ii < result.getRowCount(); ii++) {
			Row row = result.getRow(ii);
			Long id = row.getLong(0);
			dataProcIds.add(id);
		}
		if( dataProcIds.size() > 0) {
			ObjectQuery<DataSourceProcessData> query = DataSourceProcessData.select().where(DataSourceProcessData.ID.isContainedIn(dataProcIds));
			return query.execute();
		}
		return null;
	}
	
	/**
	 * Writes the final queue status for a processed batch: a row is FAILED if its batch record's
	 * error flag is set, else COMPLETED. Runs with batch mode off and a normal commit, then
	 * switches batch mode on before returning.
	 */
	protected void updateDataSourceProcessData(List<DataSourceRuleProcessBatchData> rows) throws PersistenceException {
		PersistenceService.disableBatchMode();
		List<Long> processIds = new ArrayList<Long>();
		Map<Long, DataSourceRuleProcessBatchData> uploadedRowsMap = new HashMap<Long, DataSourceRuleProcessBatchData>();
		for (DataSourceRuleProcessBatchData row : rows) {
			processIds.add(row.getProcId());
			uploadedRowsMap.put(row.getProcId(), row);
		}
		ObjectQuery<DataSourceProcessData> query = DataSourceProcessData.select().where(DataSourceProcessData.ID.isContainedIn(processIds));
		ObjectList<DataSourceProcessData> processData = query.execute();
		// Each loaded queue row is matched back to its batch record by queue id, the key of
		// uploadedRowsMap.
		for (DataSourceProcessData dsProcessData : processData) {
			DataSourceRuleProcessBatchData pr = uploadedRowsMap.get(dsProcessData.getId());			

			if (pr.isError()) {
				dsProcessData.setStatus("FAILED");
			} else {
				dsProcessData.setStatus("COMPLETED");
			}
	    	dsProcessData.setModificationDate(new Date());
			PersistenceService.getInstance().saveOrUpdate(dsProcessData);
		}
		PersistenceService.getInstance().commit();
		PersistenceService.enableBatchMode();
	}
	
	/**
	 * Job-path variant of the batch claim: besides marking rows INPROGRESS, it records once per
	 * data source whether that source has active closest-match rules in the caller's map. Throws
	 * JobException when such rules exist and the supplier search index is disabled; a persistence
	 * failure is logged and wrapped in JobException.
	 */
	protected synchronized List<DataSourceRuleProcessBatchData> getNextProcessingBatch(Map<Long, Boolean> dsHasClosestMatchRule) throws JobException {
		List<DataSourceRuleProcessBatchData> processingRecords = new ArrayList<DataSourceRuleProcessBatchData>();
		try {
	    	ObjectList<DataSourceProcessData> businessObjects = getNextBatchDSProcessDataRecords();		
			if (businessObjects == null) {
				return null;
			} 
			
			for (DataSourceProcessData dsProcessData : businessObjects) {
			    processingRecords.add(new DataSourceRuleProcessBatchData(dsProcessData.getBusinessObjectId(), dsProcessData.getId()));
			    if(dsHasClosestMatchRule.get(dsProcessData.getDataSource().getId()) == null) {
			    	//fetch closest match rule existence
			    	boolean hasActiveClosestMatchRules = dsProcessData.getDataSource().hasActiveClosestMatchRules();
					if (hasActiveClosestMatchRules && !EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {					
						throw new JobException(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_ERROR);
					} 
					dsHasClosestMatchRule.put(dsProcessData.getDataSource().getId(), hasActiveClosestMatchRules);
			    }
			    dsProcessData.setStatus("INPROGRESS");
		    	dsProcessData.setModificationDate(new Date());
				PersistenceService.getInstance().saveOrUpdate(dsProcessData);
			}
			PersistenceService.getInstance().commit();		
		} catch (PersistenceException pe) {
			s_log.error(MessageVSM.FAILED_TO_COMMIT_CAHNGES.getUnTranslatedText(), pe);
			throw new JobException(MessageVSM.FAILED_TO_COMMIT_CAHNGES, pe);
		}
		return processingRecords;
	}
	
	public void setAbortRequested(boolean abortRequest) {
		_abortRequested = abortRequest;
	}
	
	/**
	 * Reads the job's status only while no abort has been seen, so checks after a stop cost no
	 * query.
	 */
	private boolean isAbortRequested(Long jobId) {
		if (!_abortRequested) {
			int status = JDBCUtil.executeQuery("select status from job where job_id = " + jobId).getRow(0).getInt(0);
			// status 4: stop requested
			if (4 == status) {
				_abortRequested = true;
			}
		}
		return _abortRequested;
	}
	
	/**
	 * One queued supplier within a batch: _id is the supplier id, _procId the queue row id, and
	 * the flags carry the outcome from rule processing to updateDataSourceProcessData and the
	 * batch-upload counters.
	 */
	protected static final class DataSourceRuleProcessBatchData {
		
		private Long _id;
		private Long _procId;
		private String _status;
		private boolean _new;
		private boolean _mastered;
		private boolean _duplicate;
		private boolean _error;

		private String _errorMsg;
		
		public DataSourceRuleProcessBatchData(Long id, Long procId) {
			_id = id;
			_procId = procId;
		}
		
		public Long getId() {
			return _id;
		}

		public boolean isNew() {
			return _new;
		}

		public boolean isMastered() {
			return _mastered;
		}

		public void setMastered(boolean _mastered) {
			this._mastered = _mastered;
		}

		public boolean isDuplicate() {
			return _duplicate;
		}

		public void setDuplicate(boolean _duplicate) {
			this._duplicate = _duplicate;
		}

		public boolean isError() {
			return _error;
		}

		public void setError(boolean _error) {
			this._error = _error;
		}

		public Long getProcId() {
			return _procId;
		}

		/**
		 * Status and error text are set on the job path; updateDataSourceProcessData reads only
		 * the error flag.
		 */
		public void setStatus(String status) {
			_status = status;
		}

		public String getStatus() {
			return _status;
		}

		void setErrorMsg(String errorMsg) {
			_errorMsg = errorMsg;
		}
		
		public String getErrorMsg() {
			return _errorMsg;
		}
	}
}
