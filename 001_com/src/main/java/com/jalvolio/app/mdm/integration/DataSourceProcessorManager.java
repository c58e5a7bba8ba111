/*
 * Sends suppliers and categories to the processor registered for their data source. For suppliers
 * it then applies the master rules at once, queues the supplier for later rule processing, or does
 * neither. process(Supplier) picks the mode from the calling thread. processSupplier,
 * process(Category) and writToQueue log failures and report them through notifyError instead of
 * throwing. notifyError and submitMasterCopyJob borrow an admin-authenticated Application when
 * none is current and dispose of it afterwards. createMasterCopyJob schedules a one-off master
 * data copy job for a business object and a data source.
 */
package com.jalvolio.app.mdm.integration;

import com.jalvolio.app.mdm.datasource.MasterDataCopyJob;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleProcessor;
import com.jalvolio.i18n.Message;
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
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.util.Date;

/*
 * Hands suppliers and categories from external data sources to their
 * data source processors and runs the supplier master rules.
 */
public class DataSourceProcessorManager {
	/**
	 * A single shared instance is created eagerly, and the private constructor prevents others.
	 */
	private static DataSourceProcessorManager s_instance = new DataSourceProcessorManager();
	private static final Logger s_log = Logger.getLogger(DataSourceProcessorManager.class.getName());

	private DataSourceProcessorManager() {
	}

	public static DataSourceProcessorManager getInstance() {
		return s_instance;
	}
	
	public void process(Supplier supplier) {
		// On a job thread, the supplier is queued instead of having rules applied. On any other
		// thread, rules run at once and nothing is queued.
		if (Thread.currentThread() instanceof JobThread) {
			processSupplier(supplier, false, true);
		} else {
			processSupplier(supplier, true, false);
		}
	}
	
	/**
	 * A supplier is returned only when master rules were applied. Every other outcome returns
	 * null, including no processor, an error or the queue path.
	 */
	public Supplier processSupplier(Supplier supplier, boolean applyDatasourceRulesNow, boolean writeToQueue) {
		@SuppressWarnings("unchecked")
		DataSourceProcessor<Supplier> processor = DataSourceProcessorFactory.getInstance().getProcessor("Supplier", supplier.getDataSource());
		if (processor == null) {
			return null;
		}

		try {
			processor.process(supplier);
			
			// A supplier with a VSM id stops after its processor runs: no rules and no queue
			// entry.
			if (supplier.getVsmId() != null) {
				return null;
			}
			
			// Run the master rules
			if (applyDatasourceRulesNow && 
					!supplier.getStatus().equals("Discontinued") &&
					!supplier.getStatus().equals("Duplicate")) {
				// A Discontinued or Duplicate supplier skips the rules. It is queued instead if
				// writeToQueue is also set.
				return SupplierMasterRuleProcessor.getInstance().applyRules(supplier);

			} else if (writeToQueue) {
				writeToDataSourcDataMonitorQueue(supplier);
			}
		} catch (Throwable t) {
			String msg = "An error occurred processing supplier (Id=" + supplier.getId() + ",companyName=" + supplier.getCompanyName() + "):";
			s_log.error(msg, t);

			// In batch mode, errors are only logged and no notification is sent.
			if (!PersistenceService.isBatchMode()) {
				notifyError(msg + t);
			}
		}
		return null;
	}

	/**
	 * Categories only go through their processor, with no rules or queueing. Any error is both
	 * logged and notified.
	 */
	public void process(Category category) {
		@SuppressWarnings("unchecked")
		DataSourceProcessor<Category> processor = DataSourceProcessorFactory.getInstance().getProcessor("Category", category.getDataSource());
		if (processor == null) {
			return;
		}

		try {
			processor.process(category);
		} catch (Throwable t) {
			String msg = "An error occurred processing category (Id=" + category.getId() + ",code=" + category.getCode() + "):";
			s_log.error(msg, t);
			notifyError(msg + t);
		}
	}

	public void notifyError(String body) {
		String subject = "Error";
		Application appInstance = Application.getInstance();
		boolean disposeApp = false;
		try {
			// With no current application, one is created for the admin user so there is a user to
			// notify. It is disposed of in finally only in that case.
			if (appInstance == null) {
				AdminUser sysUser = AdminUser.getInstance();
				appInstance = Application.createAuthenticatedInstance(sysUser);
				disposeApp = true;
			}
			
			ApplicationUser userToNotify = Application.getInstance().getApplicationUser();
			NotificationManager.getInstance().notifyUser(userToNotify, subject, body, "error");
		} catch (Throwable t) {
			// Failures while notifying are logged and swallowed, so reporting one error cannot
			// throw a second.
			s_log.error("Error while sending error e-mail notification", t);
		} finally {
			if (disposeApp && appInstance != null) {
				appInstance.dispose();
			}
		}
	}

	public Object process(String bodClassName, Long boId) throws Exception  {
		// Only suppliers are handled. The test is a suffix match, so passing the simple name
		// Supplier matches the fully qualified class name. Any other name returns null.
		if (Supplier.DEFINITION.getClassName().endsWith(bodClassName)) {
			Supplier supplier = Supplier.findByKey(boId);
			return SupplierMasterRuleProcessor.getInstance().applyRules(supplier);
		}

		return null;
	}

	public void writToQueue(Supplier supplier) {
		@SuppressWarnings("unchecked")
		DataSourceProcessor<Supplier> processor = DataSourceProcessorFactory.getInstance().getProcessor("Supplier", supplier.getDataSource());
		if (processor == null) {
			return;
		}

		try {
			// Queueing is left to the processor itself, unlike the data monitor record that
			// processSupplier writes.
			processor.writeToQueue(supplier);
		} catch (Throwable t) {
			String msg = "An error occurred while writing to DSF queue - supplier (Id=" + supplier.getId() + ",companyName=" + supplier.getCompanyName() + "):";
			s_log.error(msg, t);
			notifyError(msg + t);
		}
	}

	private void writeToDataSourcDataMonitorQueue(Supplier supplier) throws PersistenceException {
		// The record has status WAIT and zero retries, and names the supplier by class name and
		// id. Nothing is written when the supplier has no data source or its data source has no
		// active rules.
		if (supplier.getDataSource() != null && !supplier.getDataSource().getActiveRules().isEmpty()) {
			DataSourceProcessData dsDataMonitor = (DataSourceProcessData) DataSourceProcessData.DEFINITION.newInstance();
			dsDataMonitor.setDataSource(supplier.getDataSource());
			dsDataMonitor.setBusinessObject(Supplier.DEFINITION.getClassName());
			dsDataMonitor.setStatus("WAIT");
			dsDataMonitor.setRetryAttempts(0);
			dsDataMonitor.setBusinessObjectId(supplier.getId());
			dsDataMonitor.commit();
		}
	}
	
	public void submitMasterCopyJob(DataSource targetDataSource) {
		Application appInstance = Application.getInstance();
		boolean disposeApp = false;
		try {
			if (appInstance == null) {
				AdminUser sysUser = AdminUser.getInstance();
				appInstance = Application.createAuthenticatedInstance(sysUser);
				disposeApp = true;
			}
			
			int subscriptionOption = targetDataSource.getSubscriptionOption(Supplier.DEFINITION);
			// Example: an option of 1 or 2 creates a copy job, while 0, a negative value or 3
			// creates none. The same test runs for suppliers and then for categories, so at most
			// two jobs are created.
			if (subscriptionOption > 0 && subscriptionOption != 3) {
				createMasterCopyJob(Supplier.DEFINITION.getName().getUnTranslatedText(), targetDataSource.getId());
			}
			
			subscriptionOption = targetDataSource.getSubscriptionOption(Category.DEFINITION);
			if (subscriptionOption > 0 && subscriptionOption != 3) {
				createMasterCopyJob(Category.DEFINITION.getName().getUnTranslatedText(), targetDataSource.getId());
			}
		} catch (Throwable t) {
			// Errors are only logged. A failure in the category step leaves an already created
			// supplier job in place.
			s_log.error("Error while creating the master copy job for data source - " + targetDataSource.getDisplayName(), t);
		} finally {
			if (disposeApp && appInstance != null) {
				appInstance.dispose();
			}
		}
	}
	
	public static Job createMasterCopyJob(String bod, Long dataSourceId) throws PersistenceException {
		// Get the admin user instance
		AdminUser sysUser = AdminUser.getInstance();

		Job job = (Job) Job.DEFINITION.newInstance();

		String jobClassName = MasterDataCopyJob.class.getName();
		job.setClassName(jobClassName);
		JobDefinition jobDefinition = job.getJobDefinition();
		if (jobDefinition != null && jobDefinition.getDescription() != null) {
			String desc = jobDefinition.getDescription();

			// A description longer than 100 characters is cut to its first 100. With no definition
			// or description, the job class name is used instead.
			if (desc.length() > 100)
				desc = desc.substring(0, 100);

			job.setDescription(desc);
		} else {
			job.setDescription(jobClassName);
		}
		// The job is a one-off, non-system job due now, owned by the admin user and that user's
		// application account.
		job.setScheduled();
		job.setSystemJob(false);
		job.setRepeating(false);

		job.setNextExecution(new Date());
		job.setCreationDate(new Date());
		
		// Set the user name
		job.setUsername(sysUser.getUser().getUsername());

		job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));

		// Set the application account
		job.setApplicationAccount(sysUser.getUser().getApplicationAccount());

		// The parameters carry the business object name, the data source id as text, and the
		// account's company name under Customer.
		job.addParameter(Message.BUSINESS_OBJECT.getUnTranslatedText(), bod);
		job.addParameter(DataSource.DEFINITION.getName().getUnTranslatedText(), String.valueOf(dataSourceId));
		String customerName = job.getApplicationAccount().getCompanyName();
		
		job.addParameter("Customer", customerName);
		
		// The job is committed before it is returned.
		job.commit();
		return job;
	}
}
