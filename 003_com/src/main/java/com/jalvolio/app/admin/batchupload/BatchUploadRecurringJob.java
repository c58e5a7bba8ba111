/*
 * Scheduled job that takes the files listed under a path on the home site, copies each one to the
 * local temp directory and checks it, then creates one batch upload per copy and runs the
 * definition's processor on it. The execute method works in two passes. The first pass only checks
 * names and content, and any failure there ends the job before the second pass creates an upload.
 * The second pass creates, commits, attaches and processes the uploads one at a time. Results are
 * written back into the job context under the names declared by getOutputParameters, and a restart
 * reuses the earlier run's parameters unchanged.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.job.BatchUploadDefinitionChoices;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.home.HomeFile;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobObject;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Job entry point and business logic for a recurring batch upload.
 * It is the job that looks for matching files on the given path and runs a batch upload on each one.
 */

public class BatchUploadRecurringJob implements IJob {

    private static final Logger s_log = Logger.getLogger(BatchUploadRecurringJob.class.getName());
    
    /**
     * Each of these four messages serves both as a parameter's label and, through its untranslated
     * text, as the key under which execute reads that parameter's value from the job context.
     */
    private static final Message BATCH_UPLOAD_DEFINITION = Message.BATCH_UPLOAD_DEFINITION_NAME;
    
    private static final Message FILE_PATH = Message.BATCH_UPLOAD_FILE_PATH;
    
    private static final Message DELETE_WHEN_DONE = Message.DELETE_FILE_WHEN_DONE;
    
    private static final Message TEXT_FILE_DELIMITER = MessageAdministration.TEXT_FILE_DELIMITER;


    public BatchUploadRecurringJob() {
       
    }
    

    /**
     * Returns the untranslated name of this job.
     * @return Message    
     */
    @Override
    public Message getName() {
        return Message.BATCH_UPLOAD_RECURRING_JOB;
    }

    /**
     * Returns a description of this job.
     * @return Message    
     */
    @Override
    public Message getDescription() {
        return Message.JOB_THAT_LOOKS_FOR_MATCHING_FILES_ON_GIVEN_FILE_PATH_AND_RUNS_BATCH_UPLOAD_ON_EACH_FILE_IT_FINDS;
    }

    /**
     * Returns an array of the input parameters for this job.
     * @return JobParameter[]
     */
    @Override
    public JobParameter[] getParameters() {

      // Four inputs: the definition name (required), the file path under the home site (required),
      // the delete flag (a boolean, default "false"), and an optional text delimiter (default ",").
      JobParameter[] parameters = new JobParameter[4];
      parameters[0] = new JobParameter(BATCH_UPLOAD_DEFINITION, 
                      Message.THE_BATCH_UPLOAD_DEFINITION_THAT_NEEDS_TO_BE_EXECUTED,
                          JobDefinitionParameter.DATA_TYPE_STRING, true);
      
      // The choices object supplies the selectable definition names; execute later matches the
      // chosen value against the stored definition name.
      parameters[0].setChoices(new BatchUploadDefinitionChoices());
      
      parameters[1] = new JobParameter(FILE_PATH, 
                      Message.THE_FULL_PATH_OF_BATCH_UPLOAD_FILE_RELATIVE_TO_RMSHOME,
                          JobDefinitionParameter.DATA_TYPE_STRING, true);

      parameters[2] = new JobParameter(DELETE_WHEN_DONE, 
                      Message.DELETE_FILE_WHEN_DONE_FILE_WILL_BE_PRESERVED_AS_ATTACHMENT_ON_THE_BATCH_UPLOAD,
                          JobDefinitionParameter.DATA_TYPE_BOOLEAN, true);
      // The default is the text "false", matching the boolean data type that execute reads back
      // with context.getBoolean.
      parameters[2].setDefault("false");

      // Not required; execute copies this value onto an upload only when the copied file's name
      // ends in txt.
      parameters[3] = new JobParameter(TEXT_FILE_DELIMITER,
                      MessageAdministration.THIS_TEXT_FILE_DELIMITER_FIELD_IS_REQUIRED_FOR_TEXT_FILE,
                        JobDefinitionParameter.DATA_TYPE_STRING, false);
      
      parameters[3].setDefault(",");
      
      return parameters;
    }

    /**
     * Executes this job: copies each file found on the file path, validates it and runs a batch upload on it.
     * Throws JobException if unable to process the job.
     * @param context  The JobContext holding the job parameter values mapped to the parameter name.
     * @return Serializable
     * @throws JobException  
     */
    @Override
    public Serializable execute(JobContext context) throws JobException {
        s_log.info("in execute("+context+")");
        String filePath = (String) context.get(FILE_PATH.getUnTranslatedText());
        
        String textFileDelimiter = (String) context.get(TEXT_FILE_DELIMITER.getUnTranslatedText());
        
        String fileName = null;
        List<File> remoteFiles = null;
        // Local copies are added in the same order as remoteFiles, and the second pass depends on
        // that order to pair each copy with its remote file through fileIndex.
        List<File> tmpFiles = new ArrayList<File>();
        HomeSiteConnection homeSiteConnection = new HomeSiteConnection();
        try {

            // An empty listing ends the job with an error before the definition is even looked up.
            remoteFiles = homeSiteConnection.getFiles(filePath);
            
            if(remoteFiles.isEmpty())
            {
                throw new JobException(Message.NO_FILES_FOUND_ON_THE_GIVEN_BATCH_UPLOAD_FILE_PATH);
            }
        String batchUploadDefnName = (String) context.get(BATCH_UPLOAD_DEFINITION.getUnTranslatedText());
        // The definition is matched by its stored name; if several match, the first one in the
        // list is used.
        ObjectList<BatchUploadDefinition> batchUploadDefnList =  BatchUploadDefinition.select().where(BatchUploadDefinition.DEFINITION_NAME
				.isEqualTo(batchUploadDefnName)).execute();
        if(batchUploadDefnList.isEmpty())
        {
        	throw new JobException(Message.NO_BATCH_UPLOAD_DEFINITION_FOUND_FOR_NAME_VALUE.args(batchUploadDefnName));
        }

        BatchUploadDefinition batchUploadDefinition = batchUploadDefnList.get(0);

           // First pass: no upload is saved here, so a bad file stops the whole job before any
           // upload is created.
           for(File remoteFile : remoteFiles)
           {
        
                fileName = remoteFile.getName();

                // lastIndexOf takes the text after the final dot, so a name such as report.v2.csv
                // yields csv, while a name with no dot at all is rejected.
                int index=fileName.lastIndexOf("."); 
                if (index == -1) {
                        throw new JobException(Message.THE_FILE_NAME_IS_NOT_A_VALID_FILE_PLEASE_UPLOAD_VALID_EXCEL_TEXT_FILE.args(fileName));
                }
                String fileType = fileName.substring(index + 1);
                
                // Only fixed-width definitions restrict the extension, to xls, txt or csv in any
                // letter case; for other definitions this check is skipped.
                if(batchUploadDefinition.isFixedWidth() && (!fileType.equalsIgnoreCase("xls") && !fileType.equalsIgnoreCase("txt") && !fileType.equalsIgnoreCase("csv")))
                {
                        throw new JobException(Message.THE_FILE_NAME_IS_NOT_A_VALID_FILE_PLEASE_UPLOAD_VALID_EXCEL_TEXT_FILE.args(fileName));
                }

                // The copy keeps the remote file's name and is placed in the directory given by
                // the java.io.tmpdir system property.
                File tmpFile = new File(System.getProperty("java.io.tmpdir"), remoteFile.getName());

                // The cast requires the home site connection to return HomeFile instances; any
                // other File type fails here with ClassCastException.
                StreamUtil.copy(((HomeFile)remoteFile).getInputStream(), tmpFile);
                
                // A throwaway upload object carries the definition into validateFile; it is not
                // reused after this call.
                BatchUpload temp = BatchUpload.DEFINITION.newInstance();
                temp.setUploadDefinition(batchUploadDefinition);
                batchUploadDefinition.validateFile(temp, tmpFile);
                
                // A file is queued only after validation returns without throwing, so reaching the
                // second pass means every listed file passed.
                tmpFiles.add(tmpFile);
            }
                Job job = context.getJob();
                
                StringBuffer batchUploadIds = new StringBuffer();
                
                // Each iteration overwrites these with the latest upload's counts rather than
                // adding them up, and a null count leaves the previous value, so the outputs
                // report the figures of the last file processed.
                Integer noOfRowsInserted = new Integer(0);
                Integer noOfRowsUpdated = new Integer(0);
                Integer insertErrCount = new Integer(0);
                Integer updateErrCount = new Integer(0);
                
                // Collects one status per upload, each followed by a newline, in processing order.
                StringBuffer batchUploadStatus = new StringBuffer();

                // Each remote file is deleted only after its temp copy is attached to its upload.
                boolean deleteWhenDone = context.getBoolean(DELETE_WHEN_DONE.getUnTranslatedText());
                // Index into remoteFiles that advances with each copy, so the matching remote file
                // can be deleted.
                int fileIndex = 0;

				
                for(File tmpFile : tmpFiles)
                {

                    // The definition is fetched and refreshed again for every file, so each upload
                    // is built from the definition's current stored state rather than the object
                    // loaded before the first pass.
                    batchUploadDefnList =  BatchUploadDefinition.select().where(BatchUploadDefinition.DEFINITION_NAME
                            .isEqualTo(batchUploadDefnName)).execute();
                    
                        if(batchUploadDefnList.isEmpty())
                        {
                                throw new JobException(Message.NO_BATCH_UPLOAD_DEFINITION_FOUND_FOR_NAME_VALUE.args(batchUploadDefnName));
                        }
                    
                        batchUploadDefinition = batchUploadDefnList.get(0);
                        
                        batchUploadDefinition.refresh();    

                        BatchUpload batchUpload = BatchUpload.DEFINITION.newInstance();
                        batchUpload.setUploadDefinition(batchUploadDefinition);
                        // Uploads start in progress; only the processor run or the error branch
                        // below changes that here.
                        batchUpload.setStatus("in_progress");
                        // Default directives are copied only when the definition has a processor;
                        // otherwise the upload keeps none.
                        if (batchUploadDefinition.getProcessor() != null) {
                                        batchUpload.setBatchDirectives(batchUploadDefinition.getProcessor().getDefaultDirectives());
                        }
                        
                        // A fixed-width definition wins over any extension; otherwise the
                        // lowercased name decides, so data.CSV becomes csv, notes.TXT becomes txt
                        // with the delimiter, and anything else, such as sheet.xls, is typed xls.
                        if(batchUploadDefinition.isFixedWidth())
                        	batchUpload.setFileType("fixed");
                        else if(tmpFile.getName().toLowerCase().endsWith("csv")) {
                                batchUpload.setFileType("csv");
                                
                        }else if(tmpFile.getName().toLowerCase().endsWith("txt"))
                        {
                            batchUpload.setFileType("txt");
                            batchUpload.setFileDelimiter(textFileDelimiter);
                        }
                        else
                        	batchUpload.setFileType("xls");
                        
                        // The upload must be saved before its id is read for the job object below.
                        batchUpload.saveOrUpdate();
                        
                        JobObject jobObject = JobObject.DEFINITION.newInstance();
                        jobObject.setObjectId(batchUpload.getId().toString());
                        jobObject.setObjectClassName(batchUpload.getClass().getName());
                        
                        job.addObject(jobObject);
                        
                        job.saveOrUpdate();
                        
                        // Committing here stores the upload and its link to the job before the
                        // file is attached and processing starts.
                        PersistenceService.getInstance().commit();
                        
                        batchUpload.attachFile(tmpFile);
                        
                        // The local copy is removed as soon as it is attached, whatever happens
                        // during processing.
                        tmpFile.delete();
                        if(deleteWhenDone)
                            remoteFiles.get(fileIndex).delete();
                        fileIndex++;
                        // Only RMException is caught here: the upload is marked error and
                        // committed, the persistence instance is closed, and the job fails,
                        // leaving later files unprocessed while earlier uploads stay committed.
                        try {
                                        BatchProcessor processor = batchUpload.getUploadDefinition().getProcessor();
                                        processor.upload(batchUpload);
                        } catch (RMException e) {
                        	batchUpload.setStatus("error");
                            batchUpload.commit();
                            PersistenceService.closeInstance();
                            throw new JobException(e);
                        }
                        
                        // Flushing and then reloading the job and the upload picks up the counts
                        // and status stored during processing.
                        PersistenceService.getInstance().flush();
            			job = Job.findByKey(job.getId());
            			BatchUpload batchUploadNew = null;
            			batchUploadNew = BatchUpload.findByKey(batchUpload.getId());
            			if(batchUploadNew.getInsertsCount() != null)
            				noOfRowsInserted = batchUploadNew.getInsertsCount();
            			if(batchUploadNew.getUpdatesCount() != null)
            				noOfRowsUpdated = batchUploadNew.getUpdatesCount();
            			if(batchUploadNew.getInsertErrorsCount() != null)
            				insertErrCount = batchUploadNew.getInsertErrorsCount();
            			if(batchUploadNew.getUpdateErrorsCount() != null)
            				updateErrCount = batchUploadNew.getUpdateErrorsCount();

                    			
            			batchUploadStatus.append(batchUploadNew.getStatus());
            			batchUploadStatus.append("\n");

						// Every id is preceded by a comma, so ids 12 and 15 give ",12,15", and the
						// leading comma is dropped after the loop to give "12,15".
						batchUploadIds.append(",");
                        batchUploadIds.append(batchUpload.getId().toString());
                }
                // Drop the leading comma
                batchUploadIds.deleteCharAt(0);

			     // These keys are the same names that getOutputParameters declares, so later jobs
			     // can read the values.
			     context.set( MessageAdministration.JOB_PARAMETER_NAME_BATCH_UPLOAD_IDS.getUnTranslatedText(),
			    	 batchUploadIds.toString());

			    context.set(MessageAdministration.NO_OF_ROWS_INSERTED_SUCCESSFULLY.getUnTranslatedText(), noOfRowsInserted);
			    context.set(MessageAdministration.NO_OF_ROWS_INSERTED_WITH_ERRORS.getUnTranslatedText(), insertErrCount);
			    context.set(MessageAdministration.NO_OF_ROWS_UPDATED_SUCCESSFULLY.getUnTranslatedText(), noOfRowsUpdated);
			    context.set(MessageAdministration.NO_OF_ROWS_UPDATED_WITH_ERRORS.getUnTranslatedText(), updateErrCount);
				// The stored value is the label's untranslated text directly followed by the
				// collected status lines.
				context.set(MessageAdministration.BATCH_UPLOAD_STATUS.getUnTranslatedText(),MessageAdministration.BATCH_UPLOAD_STATUS.getUnTranslatedText() + batchUploadStatus);
				
                // The success text names the definition, not an individual upload.
                return MessageJob.BATCH_UPLOAD_JOB_COMPLETED_SUCCESSFULLY_ON_BATCH_UPLOAD.args(batchUploadDefnName).getTranslatedText();
            
        } catch (SiteConnectionException e) {
                // Connection, persistence, general and I/O failures are each rethrown as a
                // JobException that wraps the cause.
                throw new JobException(e);
        } catch (PersistenceException e) {
                throw new JobException(e);
        } catch (RMException e) {
            throw new JobException(e);
        } catch (IOException e) {
            // Copying a remote file to the temp directory failed.
            throw new JobException(e);
        }
    }

    /**
     * Return output parameter specifications or null if none.
     * These parameters can be passed along to some other job.
     * @return JobOutputParameter[]    
     */
    @Override
    public JobOutputParameter[] getOutputParameters() {
    	// The six entries match, in name, the keys execute sets in the context: the id list first,
    	// the four row counts next, and the status text last.
    	JobOutputParameter[] outputParameters = new JobOutputParameter[6];
        outputParameters[0] = new JobOutputParameter( MessageAdministration.JOB_PARAMETER_NAME_BATCH_UPLOAD_IDS,
        		MessageAdministration.BATCH_UPLOAD_IDS,0);
        outputParameters[1] = new JobOutputParameter( new Message(MessageAdministration.NO_OF_ROWS_INSERTED_SUCCESSFULLY.getUnTranslatedText()),
        		new Message(MessageAdministration.NO_OF_ROWS_INSERTED_SUCCESSFULLY.getUnTranslatedText()),1);
        outputParameters[2] = new JobOutputParameter( new Message(MessageAdministration.NO_OF_ROWS_INSERTED_WITH_ERRORS.getUnTranslatedText()),
        		new Message(MessageAdministration.NO_OF_ROWS_INSERTED_WITH_ERRORS.getUnTranslatedText()),1);
        outputParameters[3] = new JobOutputParameter( new Message(MessageAdministration.NO_OF_ROWS_UPDATED_SUCCESSFULLY.getUnTranslatedText()),
        		new Message(MessageAdministration.NO_OF_ROWS_UPDATED_SUCCESSFULLY.getUnTranslatedText()),1);
        outputParameters[4] = new JobOutputParameter( new Message(MessageAdministration.NO_OF_ROWS_UPDATED_WITH_ERRORS.getUnTranslatedText()),
        		new Message(MessageAdministration.NO_OF_ROWS_UPDATED_WITH_ERRORS.getUnTranslatedText()),1);
        outputParameters[5] = new JobOutputParameter( new Message(MessageAdministration.BATCH_UPLOAD_STATUS.getUnTranslatedText()),
        		new Message(MessageAdministration.BATCH_UPLOAD_STATUS.getUnTranslatedText()),0);
        return outputParameters;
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

        // Progress is not tracked, so 0 is reported even while files are being processed.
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
     * The input parameters that will be used when the given job is re-run: the parameters of the
     * previously executed job.
     * @param previouslyExecutedJob  The previously executed job
     * @return JobParameters
     * @exception RMException
     */
    @Override
    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        // Assumes the earlier job's data is a JobData; its stored parameters, including the path
        // and the delete flag, are reused unchanged.
        return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
    }
}
