/*
 * Runs the data source rules over suppliers as a job, allowing one run at a time and keeping
 * database constraints on supplier-related tables off while it runs. execute checks and updates a
 * static counter under the class lock. It refuses to start while a run is active or a supplier
 * batch upload job is running. It then hands the work to the rule batch processor and turns the
 * constraints back on in finally.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.model.mdm.Supplier;

import java.io.Serializable;

public class DataSourceRuleProcessorJob implements IJob {

	private int _percentComplete = -1;

	/**
	 * A value of -1 means no run is active, and 0 means one run holds the constraints disabled.
	 */
	private static int _dsProcessRuleJobCount = -1;

	private SupplierMasterRuleBatchProcessor _ruleProcessor;
	
	public DataSourceRuleProcessorJob() {
		
	}
	
	public Message getName() {
		return MessageVSM.DATA_SOURCE_RULE_PROCESS_JOB;
	}

	public Message getDescription() {
		return MessageVSM.DATA_SOURCE_RULE_PROCESS_JOB_DESCRIPTION.args(new Object[] {Supplier.DEFINITION.getName(), Supplier.DEFINITION.getName()});
	}

	public JobForm getForm() {
		return new JobForm();
	}

	public JobParameter[] getParameters() {
		return new JobParameter[0];
	}

	public Serializable execute(JobContext context) throws JobException {
		boolean counted = false;
		try {
			// The class lock makes the check and the increment a single step. Example: with the
			// count at -1, the first job passes and disableConstraints raises it to 0. A second
			// job then sees 0 and is rejected until the first job's finally brings the count back
			// to -1.
			synchronized (DataSourceRuleProcessorJob.class) {
				if (_dsProcessRuleJobCount >= 0) {
					throw new JobException(MessageVSM.DATASOURCE_RULE_JOB_SUBMIT_ERROR);
				}
				
				if (BatchJobUtil.isAnySupplierRelatedBatchUploadJobRunning()) {
					throw new JobException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
				}
				// Marked before this step so the finally block always restores the count and
				// constraints, even if this step throws.
				counted = true;
				disableConstraints();
			}

			// A new processor is created for each run and kept in the field so abort can reach it.
			_ruleProcessor = new SupplierMasterRuleBatchProcessor();
			// The processor's result becomes the job's result, and an exception still passes
			// through finally.
			return _ruleProcessor.applyDataSourceRules(context);
		} finally {
			if (counted) {
				synchronized (DataSourceRuleProcessorJob.class) {
					enableConstraints();
				}
			}
		}
	}

	/**
	 * Called from execute under the class lock, which guards the static counter.
	 */
	protected synchronized void enableConstraints() {
		//Enable database constraints on supplier related tables.
		_dsProcessRuleJobCount--;
		// Constraints come back on only when the count returns to -1, the state with no active
		// run.
		if (_dsProcessRuleJobCount == -1) {
			SupplierManager.getInstance().enableOrDisableSupplierRelatedTableConstraints(true);
		}
	}

	protected synchronized void disableConstraints() {
		//Disable database constraints on supplier related tables.
		_dsProcessRuleJobCount++;
		if (_dsProcessRuleJobCount == 0) {
			SupplierManager.getInstance().enableOrDisableSupplierRelatedTableConstraints(false);
		}
	}

	/**
	 * Requests the running rule processor to stop.
	 */
	public void abort() {
		_ruleProcessor.setAbortRequested(true);
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
		return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
	}

	public JobOutputParameter[] getOutputParameters() {
		return new JobOutputParameter[0];
	}

	public int getPercentComplete() {
		return _percentComplete;
	}

	public boolean isAbortable() {
		return false;
	}

	public boolean notifySubscribers() {
		return true;
	}
}
