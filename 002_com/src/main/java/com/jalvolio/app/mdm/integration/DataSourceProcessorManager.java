/*
 * Runs supplier and category records through the processor that DataSourceProcessorFactory returns
 * for their data source, then for suppliers either applies master rules at once or queues the
 * supplier for later. The singleton's process(Supplier) picks the mode: job threads queue, and
 * other threads apply rules now unless the supplier search index is off while closest-match rules
 * are active. Processing errors are logged and can be sent as an error notification to the current
 * application user. A temporary admin Application is created and disposed when none exists. The
 * class also schedules MasterDataCopyJob records for each subscribed definition of a data source.
 */
package com.jalvolio.app.mdm.integration;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datasource.MasterDataCopyJob;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleProcessor;
import com.jalvolio.batch.generic.BatchUploadContext;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.util.Date;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DataSourceProcessorManager {

	private static DataSourceProcessorManager s_instance = new DataSourceProcessorManager();
	private static final Logger s_log = Logger
			.getLogger(DataSourceProcessorManager.class.getName());

	/**
	 * Used only while BatchUploadContext reports a batch job; defaults to true and is shared by
	 * every caller of the singleton.
	 */
	private boolean _isEnabledBatchUploadFieldTracking = true;
	private DataSourceProcessorManager() {
	}

	public static DataSourceProcessorManager getInstance() {
		return s_instance;
	}

	public void process(Supplier sup) {
		Thread currentThread = Thread.currentThread();
		// Job threads never apply rules inline; they only queue, and queuing happens only when the
		// data source has active rules.
		if (currentThread instanceof JobThread) {
			processSupplier(sup, false, true);
		} else {
			DataSource ds = sup.getDataSource();
			boolean isSupplierIndexEnabled = EnterpriseSolrSearchServer
					.getInstance().isSearchIndexEnabled(Supplier.DEFINITION);
			// Closest-match rules need the supplier search index, so with the index off the
			// supplier is processed but rules are neither applied nor queued.
			if (!isSupplierIndexEnabled && ds != null
					&& ds.hasActiveClosestMatchRules()) {
				s_log
						.warn(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_WARNING
								.args(new Object[] { sup.toDisplay() })
								.getUnTranslatedText());
				processSupplier(sup, false, false);
				return;
			}
			processSupplier(sup, true, false);
		}

	}

	/**
	 * Returns the applyRules result only when rules run now, otherwise null. Errors are caught,
	 * logged and not rethrown, so callers get null instead of an exception.
	 */
	@Transactional(rollbackFor = Throwable.class)
	public Supplier processSupplier(Supplier sup,
			boolean applyDatasourceRulesNow, boolean writeToQueue) {
		Supplier result = null;
		DataSourceProcessor processor = DataSourceProcessorFactory
				.getInstance().getProcessor("Supplier", sup.getDataSource());
		// With no processor for the data source nothing happens and null is returned.
		if (processor != null) {
			try {
				processor.setEnableFieldTracking(isFieldTrackingEnabled());
				processor.process(sup);
				// Rules and queuing happen only while getVsmId() is null; otherwise only the
				// processor runs.
				if (sup.getVsmId() == null) {
					// Discontinued and Duplicate suppliers skip rules and fall through to the
					// queue branch. Example: a Duplicate supplier from a normal thread has
					// applyNow true and writeToQueue false, so neither step runs.
					if (applyDatasourceRulesNow
							&& !sup.getStatus().equals(
									"Discontinued")
							&& !sup.getStatus().equals("Duplicate")) {
						result = SupplierMasterRuleProcessor
								.getInstance().applyRules(sup);

					} else {
						if (writeToQueue) {
							writeToDataSourcDataMonitorQueue(sup);
						}
					}
				}
			} catch (Throwable t) {
				String msg = "An error occurred processing supplier (Id="
						+ sup.getId()
						+ ",companyName="
						+ sup.getCompanyName() + "):";
				s_log.error(msg, t);
				// In batch mode errors are only logged, so a large upload does not send one
				// notification per failed record.
				if(!PersistenceService.isBatchMode()){
					notifyError(msg + t);
				}
			}
		}
		return result;
	}

	@Transactional(rollbackFor = Throwable.class)
	public void processMasterSupplier(Supplier sup) {
		// Null and non-master suppliers are ignored; master suppliers get only the processor step,
		// with no rules or queue entry.
		if(sup!=null && sup.isMaster()){
			s_log.debug("processing processMasterSupplier for master supplier id="+sup.getIdString());
			DataSourceProcessor processor = DataSourceProcessorFactory.getInstance().getProcessor("Supplier", sup.getDataSource());
			if (processor != null) {
				try {
					processor.setEnableFieldTracking(isFieldTrackingEnabled());
					processor.process(sup);
					s_log.debug("processing master supplier done.");
				} catch (Throwable t) {
					String msg = "An error occurred processing supplier (Id="
							+ sup.getId()
							+ ",companyName="
							+ sup.getCompanyName() + "):post workflow:";
					s_log.error(msg, t);
					if(!PersistenceService.isBatchMode()){
						notifyError(msg + t);
					}
				}
			}
		}
	}

	@Transactional(rollbackFor = Throwable.class)
	public void process(Category cat) {
		DataSourceProcessor processor = DataSourceProcessorFactory
				.getInstance()
				.getProcessor("Category", cat.getDataSource());
		if (processor != null) {
			try {
				processor.process(cat);
			} catch (Throwable t) {
				String msg = "An error occurred processing category (Id="
						+ cat.getId() + ",code=" + cat.getCode() + "):";
				s_log.error(msg, t);
				// Unlike supplier processing, category errors are notified even in batch mode.
				notifyError(msg + t);
			}
		}
	}

	/**
	 * Notifies the user of the current Application. When there is none, an admin-authenticated
	 * instance is created for the call and disposed in finally. Any failure is logged and
	 * swallowed.
	 */
	public void notifyError(String emailBody){
		String emailSubject="Error";		
		Application previousApp = Application.getInstance();
		Application appInstance = previousApp;
		boolean diposeApp=false;
		try{
			if (appInstance == null) {
				AdminUser sysAppUser = AdminUser.getInstance();
				appInstance = Application.createAuthenticatedInstance(sysAppUser);
				diposeApp = true;
			}
			ApplicationUser userToNotify=Application.getInstance().getApplicationUser();
			NotificationManager.getInstance().notifyUser(userToNotify, emailSubject, emailBody, "error");
			
		}catch(Throwable t){
			s_log.error("Error while sending error e-mail notification",t);
		}finally{
			if (diposeApp && appInstance!=null)
				appInstance.dispose();
		}
	}
	
	/**
	 * Applies master rules only when the supplier class name ends with bodClassName, loading the
	 * supplier by boId. Any other class name returns null.
	 */
	@Transactional(rollbackFor = Throwable.class)
	public Object process(final String bodClassName, final Long boId)
			throws Exception {
		Supplier result = null;
		if (Supplier.DEFINITION.getClassName().endsWith(bodClassName)) {
			Supplier sup = Supplier.findByKey(boId);
			result = SupplierMasterRuleProcessor.getInstance()
					.applyRules(sup);

		} 
		return result;
	}

	private void writeToDataSourcDataMonitorQueue(Supplier sup)
			throws PersistenceException {
		// A queue entry is written only when the data source has at least one active rule. It
		// starts in WAIT with zero retries and is keyed by the supplier class name and id.
		if (sup.getDataSource() != null
				&& !sup.getDataSource().getActiveRules().isEmpty()) {
			DataSourceProcessData dsDataMonitor = DataSourceProcessData.DEFINITION
					.newInstance();
			dsDataMonitor.setDataSource(sup.getDataSource());
			dsDataMonitor.setBusinessObject(Supplier.DEFINITION.getClassName());
			dsDataMonitor.setStatus("WAIT");
			dsDataMonitor.setRetryAttempts(0);
			dsDataMonitor.setBusinessObjectId(sup.getId());
			dsDataMonitor.saveOrUpdate();
		}
	}

	/**
	 * Uses the same temporary admin Application pattern as notifyError; failures are logged, not
	 * thrown.
	 */
	public void submitMasterCopyJob(DataSource targetDataSource) {
		Application previousApp = Application.getInstance();
		Application appInstance = previousApp;
		boolean diposeApp=false;
		try{
			if (appInstance == null) {
				AdminUser sysAppUser = AdminUser.getInstance();
				appInstance = Application.createAuthenticatedInstance(sysAppUser);
				diposeApp = true;
			}
			submitMasterCopyJobTx(targetDataSource);
		}catch(Throwable t){
			s_log.error("Error while creating the master copy job for data source - "+targetDataSource.getDisplayName(),t);
		}finally{
			if (diposeApp && appInstance!=null)
				appInstance.dispose();
		}
	}
	
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void submitMasterCopyJobTx(DataSource targetDataSource) throws PersistenceException {
		int subscriptionOption = targetDataSource
				.getSubscriptionOption(Supplier.DEFINITION);
		// Option values above 0 other than 3 create a job, while 0, negatives and 3 create none.
		// Each definition is checked separately, so zero, one or two jobs may result.
		if (subscriptionOption > 0
				&& subscriptionOption != 3) {
			createMasterCopyJob(
					Supplier.DEFINITION.getName().getUnTranslatedText(),
					targetDataSource.getId());
		}

		subscriptionOption = targetDataSource
				.getSubscriptionOption(Category.DEFINITION);
		if (subscriptionOption > 0
				&& subscriptionOption != 3) {
			createMasterCopyJob(
					Category.DEFINITION.getName().getUnTranslatedText(),
					targetDataSource.getId());
		}
	}
	
	
	
	/**
	 * MANDATORY propagation requires the caller to already be inside a transaction.
	 */
	@Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
	public static Job createMasterCopyJob(String bod, Long dataSourceId)
			throws PersistenceException {
		AdminUser sysAppUser = AdminUser.getInstance();
		Job job = Job.DEFINITION.newInstance();
		String jobClassName = MasterDataCopyJob.class.getName();
		job.setClassName(jobClassName);
		JobDefinition def = job.getJobDefinition();
		// Job definition descriptions are cut to 100 characters; a 130-character description keeps
		// its first 100. With no definition or description, the job class name is used.
		if (def != null && def.getDescription() != null) {
			String desc = def.getDescription();
			if (desc.length() > 100)
				desc = desc.substring(0, 100);
			job.setDescription(desc);
		} else {
			job.setDescription(jobClassName);
		}
		job.setScheduled();
		job.setSystemJob(false);
		job.setRepeating(false);
		// One-off job due immediately, owned by the admin user and originating from this node.
		job.setNextExecution(new Date());
		job.setCreationDate(new Date());
		job.setUsername(sysAppUser.getUser().getUsername());
		job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
		job.setApplicationAccount(sysAppUser.getUser().getApplicationAccount());
		// The business object name and the data source id, as a string, are stored under
		// untranslated message keys.
		job.addParameter(Message.BUSINESS_OBJECT.getUnTranslatedText(), bod);
		job.addParameter(DataSource.DEFINITION.getName().getUnTranslatedText(),
				String.valueOf(dataSourceId));
		String customerName = job.getApplicationAccount().getCompanyName();
		job.addParameter("Customer", customerName);
		job.saveOrUpdate();
		return job;
	}
	
	public void setBatchUploadFieldTracking(boolean isEnabledFieldTacking){
		this._isEnabledBatchUploadFieldTracking = isEnabledFieldTacking;
	}
	
	/**
	 * The web service check comes first, so it wins over the batch setting. Requests that are
	 * neither web service nor batch always track fields.
	 */
	private boolean isFieldTrackingEnabled(){
		if(ServiceRequestContext.isWebServiceRequest()){
			return GatewayProperties.isSupplierFieldTrackingEnabledForWebservices();
		}
		if(BatchUploadContext.isBatchJob()){
			return this._isEnabledBatchUploadFieldTracking;
		}
		return true;
	}
}
