/*
 * Runs one report once per user chosen by a subclass and hands each rendered view to that subclass
 * for delivery. execute first resolves the report definition through getReport, which prefers a
 * report.xml attached to a saved job and otherwise looks the ref up in the report manager and then
 * the security manager. For each user it makes that user the current application user, builds
 * filter controls from the job parameters in getFilterMap, runs the report in job mode and calls
 * processReport. A failure for one user is logged and collected so the other users still run, and
 * the job as a whole fails only when no report succeeded. Subclasses supply the report choices,
 * any extra parameters, the user list and the delivery step.
 */
package com.jalvolio.report.job;

import com.jalvolio.app.admin.reportsubscription.ReportSubscriptionJobForm;
import com.jalvolio.config.importexport.ImportFactory;
import com.jalvolio.config.importexport.ImportableReport;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInputStreamFactory;
import com.jalvolio.file.TransferMode;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.ReportMode;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;
import com.jalvolio.ui.report.filtercontrol.TopResultsFilterControl;
import com.jalvolio.xml.XMLDocument;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReportJob implements IJob
{
   private static final Logger s_log = Logger.getLogger(ReportJob.class.getName());
   
   /**
    * Set by abort and checked once before each user in execute, so a request takes effect at the
    * next user, not in the middle of one.
    */
   private boolean _abortRequested = false;
   /**
    * Private and assigned only here, so getPercentComplete always reports -1.
    */
   private int _pctComplete = -1;

   /**
    * The report parameter is always at index 0, followed by the subclass's parameters in their own
    * order. For example, a subclass that returns one format parameter yields an array of length 2.
    * execute reads the chosen report back under the Message.REPORT key.
    */
   public final JobParameter[] getParameters()
   {
      List<JobParameter> _parameters = new ArrayList<JobParameter>();
      
      // 0: Report
      JobParameter report = new JobParameter(Message.REPORT, Message.THE_REPORT_TO_RUN, JobDefinitionParameter.DATA_TYPE_STRING, true);
      // The choices come from the subclass, so each job type decides which reports can be picked.
      report.setChoices(createReportChoices());
      _parameters.add(report);

      for (JobParameter parameter: createParameters())
      {
         _parameters.add(parameter);
      }
      
      JobParameter[] parameterArray = new JobParameter[_parameters.size()];
      for (int i=0; i<_parameters.size(); i++)
      {
         parameterArray[i] = _parameters.get(i);
      }
      return parameterArray;
   }

   protected abstract JobParameterChoices createReportChoices();

   protected abstract List<JobParameter> createParameters();
   
   /**
    * Declares two outputs, location first and name second. A subclass sets their values in the
    * context under these messages' untranslated text.
    */
   public final JobOutputParameter[] getOutputParameters()
   {
      JobOutputParameter[] outputParameters = new JobOutputParameter[2];
      outputParameters[0] = new JobOutputParameter(
            MessageReport.REPORT_FILE_LOCATION,
            Message.PATH_TO_THE_LOCATION_OF_THE_FEED_FILE, 0);
      outputParameters[1] = new JobOutputParameter(
            MessageReport.REPORT_FILE_NAME,
            Message.NAME_OF_THE_FEED_FILE, 0);
      return outputParameters;
   }
   
   /**
    * Returns a summary of successful reports, elapsed milliseconds and errors. With three users
    * where one throws, it returns 2 reports and 1 error. If all three throw, it throws a
    * JobException whose message is the three error strings joined by newlines. An empty user list
    * returns 0 reports and 0 errors.
    */
   public final Serializable execute(JobContext context) throws JobException
   {
      long t0 = System.currentTimeMillis();
      
      String reportRef = (String)context.get(Message.REPORT);
      // The report is resolved once, before the loop, so a missing report fails the whole job
      // before any user is processed.
      ReportDefinition report = getReport(context.getJob(), reportRef);

      int numReports = 0;
      int numErrors = 0;
      StringBuffer errors = new StringBuffer();
      
      for (ApplicationUser user : getUsersToExecuteReportFor(context))
      {
         /*
          * Check to see if user has requested that job be aborted.
          */
         if (_abortRequested)
         {
            // Ends the job with an exception rather than returning a partial count, so users
            // handled before the abort are not reported in any summary.
            throw new JobException(Message.STOP_REQUESTED_BY_USER);
         }
         
         try
         {
            // Sets this user as the current application user before the filters are built and the
            // report runs, so both happen for this user. It is not reset after the loop.
            Application.getInstance().setApplicationUser(user);
            
            // build the filter map for the current user
            Map<ReportFilter, ReportFilterControl> filterMap = getFilterMap(report, context.getJobParameters());
            
            // get "content" of a report given the filter data and report def
            ExecuteReportForm form = new ExecuteReportForm(report, ReportMode.JOB,
                  report.getDefaultStyle(), report.getDefaultSize(), null, filterMap);
            form.doRunReport(true);
            // The view comes from the run just made and is what processReport receives.
            ReportView view = form.getView();
            
            processReport(context, report, user, view);
            numReports++;
         }
         catch (Throwable t)
         {
            // Any Throwable is caught, including a JobException from processReport, so one failing
            // user does not stop the others.
            s_log.error(t);
            numErrors++;
            // The newline goes only between entries, so the joined text has no leading newline.
            if (errors.length() > 0)
            {
               errors.append("\n");
            }
            errors.append(""+t);
            // continue processing the rest of the reports for other users
         }
      }

      long t1 = System.currentTimeMillis();
      
      // A mix of successes and failures still returns normally; only a run where every user failed
      // is turned into an exception.
      if (numReports == 0 && numErrors > 0)
      {
         throw new JobException(new Message(errors.toString()));
      }
      else
      {
         return MessageReport.EXECUTED_NUM_REPORTS_IN_SOME_MS_WITH_SOME_ERRORS.args(
               numReports, t1-t0, numErrors);
      }
      
   }
   
   
   
   /**
    * Gets the ReportDefinition to execute, either from the report.xml file
    * attached to the job, or if that does not exist, from the
    * ReportManager via the ref.
    * <p>
    * If neither method can locate a report definition then a JobException will be
    * thrown.
    */
   public static ReportDefinition getReport(Job job, String ref) throws JobException
   {
      // check for the Report.xml attachment, use it.  Else, use ref
      ReportDefinition report = null;
      
      // Attachments are checked only for saved jobs; an unsaved job goes straight to the ref
      // lookup.
      if (job.isSaved())
      {
         File[] attachedFiles = null;
         try
         {
            attachedFiles = job.getAttachmentFiles();
         }
         catch (Exception e)
         {
            // A failure to list attachments is only logged and treated as having no attachments,
            // which leads to the ref lookup.
            s_log.error(e);
         }
            
         File xmlFile = null;
         if (attachedFiles != null)
         {
            for (File attachedFile : attachedFiles)
            {
               // The match ignores case, so "Report.xml" also counts, and the first matching file
               // wins.
               if (attachedFile.getName().equalsIgnoreCase("report.xml"))
               {
                  xmlFile = attachedFile;
                  break;
               }
            }
         }
         if (xmlFile != null)
         {
            XMLDocument doc = null;
            try
            {
               doc = new XMLDocument(FileInputStreamFactory.getInstance().getInputStream(xmlFile, TransferMode.AUTO));
            }
            catch (InvalidXMLException e)
            {
               throw new JobException(e);
            }
            catch (FileException e)
            {
               throw new JobException(e);
            }

            // The report is imported against the current user's personal group.
            Group group = Application.getInstance().getSecurityManager().getPersonalGroup(); 
            ImportableReport importable = (ImportableReport)ImportFactory.getInstance().createImportable(group, doc);
            // These settings keep the refs written in the XML instead of generating new ones, for
            // the report and for what it refers to, and create no import folder.
            importable.setCreateImportFolder(false);
            importable.setGenerateNewRef(false);
            importable.setGenerateNewRefForReferences(false);
            importable.setInternalUseOnly(true);
            
            try
            {
               report = (ReportDefinition)importable.newInstance(false);
            }
            catch (PersistenceException e)
            {
               throw new JobException(e);
            }
         }
      }
      
      // Reached when the job is unsaved, has no report.xml, or the import gave no definition.
      if (report == null)
      {
         report = ReportManager.getInstance().getReportByRef(ref);
         // The security manager is consulted only when the report manager has no report for the
         // ref and an application instance exists.
         if (
               (report == null) &&
               (Application.getInstance() != null)
         )
         {
            // fall back to the reports known to the security manager
            Collection userReports = Application.getInstance().
                  getSecurityManager().createInstances(
                        null,
                        ref,
                        "report");
            if (!userReports.isEmpty())
            {
               // When several instances come back, the first one the collection yields is used.
               report = (ReportDefinition)userReports.iterator().next();
            }
         }
         if (report == null)
         {
            // Thrown only after the attachment, the report manager and the security manager have
            // all failed to produce a definition.
            throw new JobException(MessageReport.COULD_NOT_LOCATE_REPORT.args(ref));
         }
      }
      return report;
   }

   protected abstract List<ApplicationUser> getUsersToExecuteReportFor(JobContext context);
   
   protected abstract void processReport(JobContext context, ReportDefinition report, ApplicationUser user, ReportView view)
      throws JobException;
   
   public final ReportSubscriptionJobForm getForm()
   {
      return new ReportSubscriptionJobForm();
   }

   public final void abort()
   {
      _abortRequested = true;
   }

   public final JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException
   {
      return ((JobData)previouslyExecutedJob.getJobData()).getParameters();
   }

   public final int getPercentComplete()
   {
      return _pctComplete;
   }

   public final boolean isAbortable()
   {
      return false;
   }

   public final boolean notifySubscribers()
   {
      return false;
   }

   /**
    * Builds a label from the folder path, root first, then the report name and its default style
    * in parentheses. A report "Sales" in folder "Q1" under "Finance" gives "Finance > Q1 > Sales
    * (" + style + ")". A report with no folder gives "Sales (" + style + ")".
    */
   protected static Message createDisplay(ReportDefinition report)
   {
      List<Folder> folders = new ArrayList<Folder>();
      Folder folder = report.getFolder();
      while (folder != null)
      {
         // Inserting at the front while walking up through the parents puts the root folder first.
         folders.add(0, folder);
         folder = folder.getParent();
      }
      
      Message display = null;
      for (Folder aFolder : folders)                  
      {
         if (display == null)
         {
            display = aFolder.getName();
         }
         else
         {
            display = display.append(" > ");
            display = display.append(aFolder.getName());
         }
      }
      if (display == null)
      {
         display = report.getName();
      }
      else
      {
         display = display.append(" > ");
         display = display.append(report.getName());
      }
      display = display.append(" (");
      display = display.append(report.getDefaultStyle());
      display = display.append(")");
      return display;
   }
   
   /**
    * Returns a filter map with values already set, *overriding* any default or
    * set filter values in the filter control.
    * 
    */
   private Map<ReportFilter, ReportFilterControl> getFilterMap(ReportDefinition report,
         JobParameters contextParameters) throws ReportException
   {
      Map<String,Object> promptValues = new HashMap<String,Object>();
      ReportSubscriptionJobForm form = getForm();
      Map<ReportFilter, ReportFilterControl> filterMap = form.getFilterMap(report);

      // A null map from the form is returned as null and passed to ExecuteReportForm unchanged.
      if (filterMap != null)
      {
         for (ReportFilter filter : filterMap.keySet())
         {
            ReportFilterControl ctrl = filterMap.get(filter);
            Expression value = null;
            if (ctrl.getAttribute() != null)
            {
               Object contextParam = contextParameters.get(ctrl.getAttribute().getColumnLabel().toString());
               if (
                     (contextParam != null)
                  && (!contextParam.equals(""))
               )
               {
                  value = (Expression)contextParam;
               }
            }
            else if (ctrl instanceof TopResultsFilterControl)
            {
               value = (Expression)contextParameters.get(ctrl.getName());
            }
            ctrl.setValue(value);
            if (value != null)
            {
               promptValues.put(filter.getName(), value.getRight());
            }

            filterMap.put(filter, ctrl); // replaces
         }
      }
      return filterMap;
   }

   
}
