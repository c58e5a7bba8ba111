package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.job.BatchUploadChoices;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobObject;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;

/**
 * Job entry point and business logic for processing a batch upload.
 */
public class BatchUploadJob implements IJob {
    
    private static final Logger s_log = Logger.getLogger(BatchUploadJob.class.getName());
    public static final Message BATCH_UPLOAD_ID = Message.BATCH_UPLOAD_N;
    
 
    public BatchUploadJob() {
       
    }
    

    /**
     * Returns the untranslated name of this job.
     * @return Message    
     */
    @Override
    public Message getName() {
        return Message.BATCH_UPLOAD_JOB;
    }

    /**
     * Returns a description of this job.
     * @return Message    
     */
    @Override
    public Message getDescription() {
        return Message.RUNS_THE_BATCH_UPLOAD_UTILITY_TO_UPLOAD_DATA;
    }

    /**
     * Returns an array of the input parameters for this job.
     * @return JobParameter[]
     */
    @Override
    public JobParameter[] getParameters() {
        JobParameter[] parameters = new JobParameter[1];
        parameters[0] = new JobParameter(BATCH_UPLOAD_ID, Message.THE_ID_OF_SCHEDULED_BATCH_UPLOAD_THAT_NEEDS_TO_BE_EXECUTED, JobDefinitionParameter.DATA_TYPE_STRING, true);
        parameters[0].setChoices(new BatchUploadChoices());
        return parameters;
    }

    /**
     * Executes this job on the batch upload given by the job parameter.
     * Throws JobException if unable to process the job.
     * @param context  The JobContext holding the job parameter values mapped to the parameter name.
     * @return Serializable
     * @throws JobException  
     */
    @Override
    public Serializable execute(JobContext context) throws JobException {
        s_log.info("in execute(" + context + ")");
        String batchUploadId = (String) context.get(BATCH_UPLOAD_ID.getUnTranslatedText());
        Job job = context.getJob();
        // The id parameter arrives as a string; a non-numeric value makes Long.parseLong throw
        // NumberFormatException, which is not wrapped in a JobException.
        ObjectList<BatchUpload> batchUploads = BatchUpload.select().where(BatchUpload.ID.isEqualTo(Long.parseLong(batchUploadId))).execute();
        if (batchUploads.isEmpty()) {
            throw new JobException(Message.COULD_NOT_FIND_BATCH_UPLOAD_ID.args(batchUploadId));
        }
        BatchUpload batchUpload = batchUploads.get(0);

        // Only uploads in "scheduled" or "created" status may run; any other status returns a
        // message as a normal result instead of failing the job.
        if (!batchUpload.getStatus().equals("scheduled")
                        && !batchUpload.getStatus().equals("created")) {
            return "Batch upload " + batchUpload.getDescription()
                            + " cannot be run, as it is not in Created or Scheduled status";
        }
        
        // The status change and the job-object link are committed together before processing
        // starts, so the upload shows as in progress while the processor runs.
        batchUpload.setStatus("in_progress");
        
        // Links the batch upload to this job so that it appears among the job's associated
        // objects, whose subscribers are notified.
        JobObject jobObject = JobObject.DEFINITION.newInstance();
        jobObject.setObjectId(batchUploadId);
        jobObject.setObjectClassName(batchUpload.getClass().getName());
        job.addObject(jobObject);
        
        try {
            PersistenceService.getInstance().saveOrUpdate(batchUpload);
            PersistenceService.getInstance().saveOrUpdate(job);
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            throw new JobException(e);
        }
        
        try {
            BatchProcessor processor = batchUpload.getUploadDefinition().getProcessor();
            processor.upload(batchUpload);
            
        } catch (Throwable t) {
            try {
                // Reloads the upload so that the status change applies to the stored state left by
                // the processor rather than to the stale in-memory copy.
                batchUpload = BatchUpload.findByKey(batchUpload.getId());
                batchUpload.setStatus("error");
                batchUpload.commit();
            } catch (PersistenceException e) {
                s_log.error(e);
            }

            throw new JobException(t);
        } finally {
           
                // An upload still marked in progress did not finish properly
                try {
                    // Runs after both success and failure; a processor that returns without
                    // setting a final status leaves the upload marked "error".
                    batchUpload = BatchUpload.findByKey(batchUpload.getId());
                    if (batchUpload.getStatus().equals("in_progress")) {
                        batchUpload.setStatus("error");
                        batchUpload.commit();
                    }
                } catch (PersistenceException e) {
                    s_log.error(e);
                }

               
        }
        
        try {
            PersistenceService.getInstance().flush();
            // Reloads the job after the flush; the reloaded value is not used further in this
            // method.
            job = Job.findByKey(job.getId());
        } catch (PersistenceException e) {
            throw new JobException(e);
        }
        // The success message is returned even when the finally block marked the upload "error".
        return MessageJob.BATCH_UPLOAD_JOB_COMPLETED_SUCCESSFULLY_ON_BATCH_UPLOAD.args(batchUpload.getDescription()).getTranslatedText();
    }

    /**
     * Return output parameter specifications or null if none.
     * @return JobOutputParameter[]    
     */
    @Override
    public JobOutputParameter[] getOutputParameters() {
        return null;
    }

    /**
     * Abort this job. Only need to implement this if isAbortable returns true.
     */
    @Override
    public void abort() {

    }

    /**
     * Returns true if this job can be stopped while it is running.
     */
    @Override
    public boolean isAbortable() {
        return false;
    }


    /**
     * Returns an optional form that will be displayed for this job.
     * @return JobForm
     */
    @Override
    public JobForm getForm() {
       
        return null;
    }

    /**
     * Return 0 if job is not tracking its percent complete.
     * Returns an integer between 0 and 100.
     * @return int
     */
    @Override
    public int getPercentComplete() {

        return 0;
    }

    /**
     * Return true to notify the users subscribed to the associated objects' events.
     * @return boolean
     */
    @Override
    public boolean notifySubscribers() {
        return true;
    }


    /**
     * The input parameters that will be used when the given job is re-run. This job takes no new
     * parameters, so null is returned.
     * @param previouslyExecutedJob  The previously executed job
     * @return JobParameters
     * @exception RMException
     */
    @Override
    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        return null;
    }
}
