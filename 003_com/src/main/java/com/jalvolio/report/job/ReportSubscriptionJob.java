/*
 * Emails a tabular report to each subscribed user as a file attachment in a chosen format.
 * getUsersToExecuteReportFor collects the distinct users of subscribers whose type is "Always" or
 * unset; the base class runs the report for each of them and calls processReport. processReport
 * exports the table through a download handler, which leaves one download command on the
 * application. The file from that command is written to a per-run temporary directory, optionally
 * zipped, attached to the job, emailed and recorded in the job's output parameters. The report
 * choices offer composite, SQL and tabular reports drawn from both the report manager and the
 * security manager.
 */
package com.jalvolio.report.job;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.generic.WYSIWYGDownloadBatchProcessor;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileType;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadHandler;
import com.jalvolio.file.download.DownloadManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.MemoryUsageUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.filetransfer.DownloadProvider;

public class ReportSubscriptionJob extends ReportJob
{
   private static final Logger s_log = Logger.getLogger(ReportSubscriptionJob.class.getName());


   public Message getName()
   {
      return Message.REPORT_SUBSCRIPTION_JOB;
   }

   public Message getDescription()
   {
      return Message.RUNS_THE_REPORT_SUBSCRIPTION_JOB;
   }
   
   /**
    * The format becomes parameter 1, after the report parameter. Each choice key is the
    * untranslated text that processReport compares against when it picks a file type.
    */
   protected List<JobParameter> createParameters()
   {
      List<JobParameter> parameters = new ArrayList<JobParameter>();
      
      // 1: Format      
      JobParameter format = new JobParameter(Message.FORMAT, Message.FORMAT, JobDefinitionParameter.DATA_TYPE_STRING, true);
      format.addChoice(new JobParameterChoice(MessageAdministration.CSV.getUnTranslatedText(), MessageAdministration.CSV));
      format.addChoice(new JobParameterChoice(MessageReport.EXCEL.getUnTranslatedText(), MessageReport.EXCEL));
      format.addChoice(new JobParameterChoice(MessageReport.PDF.getUnTranslatedText(), MessageReport.PDF));
      format.addChoice(new JobParameterChoice(MessageAdministration.PIPE_DELIMITED.getUnTranslatedText(), MessageAdministration.PIPE_DELIMITED));
      format.addChoice(new JobParameterChoice(MessageAdministration.SEMICOLON_DELIMITED.getUnTranslatedText(), MessageAdministration.SEMICOLON_DELIMITED));
      format.addChoice(new JobParameterChoice(MessageAdministration.TAB_DELIMITED.getUnTranslatedText(), MessageAdministration.TAB_DELIMITED));
      parameters.add(format);

      return parameters;
   }

   protected List<ApplicationUser> getUsersToExecuteReportFor(JobContext context)
   {
      // figure out the subscribers, notification users, and make union
      List<ApplicationUser> users = new ArrayList<ApplicationUser>();
      for (JobNotification subscriber : context.getJob().getSubscribers())
      {
         String type = subscriber.getType();
         // Subscribers of any other type are skipped entirely.
         if ((type == null) || type.equals("Always"))
         {
            for (ApplicationUser user : subscriber.getUsers())
            {
               // A user without an email address is only logged; the user is still added and
               // processed.
               if (user.getEmail() == null)
               {
                  s_log.warn("Can not execute report for "+user+" because their"+
                  " email address is not set up.");
               }
               // Duplicates are removed using ApplicationUser.equals, so a user listed by several
               // subscribers gets one report, kept in the order first seen.
               if (!users.contains(user))
               {
                  users.add(user);
               }
            }
         }
      }
      return users;
   }

   protected void processReport(JobContext context, ReportDefinition report, ApplicationUser user, ReportView view)
   throws JobException
   {
      // A view that is not a table fails only this user; the base class records it as one error.
      if (!(view instanceof BaseTable))
      {  
         throw new JobException(MessageReport.YOU_CAN_ONLY_SUBSCRIBE_TO_TABULAR_REPORTS_AT_PRESENT);
      }
      
      MemoryUsageUtil.logMemoryUsage("==Begin Subscription Job");
      BaseTable table = (BaseTable)view;

      // nothing to send when the report has no rows
      if (table.getRowCount() == 0)
      {
         // Returning normally means the base class still counts this user as a processed report,
         // though nothing is attached or mailed.
         s_log.debug("No results returned for "+user);
         return;
      }
 
      // write download and output parameter
      // download
      String format = (String)context.get(Message.FORMAT);
      // The stored format is one of the untranslated choice keys from createParameters.
      FileType type = null;
      
      try
      {
         BatchProcessor processor = new WYSIWYGDownloadBatchProcessor();
         // The table is exported once here; the chosen format affects only which handler receives
         // the data.
         DownloadData data = processor.download(null, table);
                  
         // Any value that matches none of the branches, including the Excel choice or a missing
         // format, falls through to Excel.
         if (ObjectUtil.equals(format, MessageReport.PDF.getUnTranslatedText()))
         {
            
            type = FileType.PDF;
         }
         else if (ObjectUtil.equals(format,
               MessageAdministration.CSV.getUnTranslatedText()))
         {
            type = FileType.CSV;
         }
         else if (ObjectUtil.equals(format,
               MessageAdministration.TAB_DELIMITED.getUnTranslatedText()))
         {
            type = FileType.TAB_DELIMITED;
         }
         else if (ObjectUtil.equals(format,
               MessageAdministration.PIPE_DELIMITED.getUnTranslatedText()))
         {
            type = FileType.PIPE_DELIMITED;
         }
         else if (ObjectUtil.equals(format,
               MessageAdministration.SEMICOLON_DELIMITED.getUnTranslatedText()))
         {
            type = FileType.SEMICOLON_DELIMITED;
         }
         else // excel
         {
            type = FileType.EXCEL;
         }

         DownloadHandler handler = DownloadManager.getInstance().getHandler(type);
         // The thread id is appended to the base file name, which separates exports made by
         // different threads.
         handler.download(
               table.getBaseDownloadFilename()+" "+Thread.currentThread().getId(),
               data);
      }
      catch (DownloadException de)
      {
         throw new JobException(de);
      }
      
      // The handler delivers its output as an application command. Exactly one command is
      // expected; a null array, no commands or more than one ends at the exception below.
      Command[] commands = Application.getInstance().getCommands();
      if ((commands != null) && (commands.length == 1))
      {
         if (!(commands[0] instanceof DownloadFileCommand))
            throw new JobException(MessageReport.UNEXPECTED_DOWNLOAD_FILE_COMMAND_FOUND.args(commands[0]));
         
         DownloadFileCommand downloadFileCmd = (DownloadFileCommand)commands[0];
         FileOutputStream fos = null;
         BufferedOutputStream bos = null;
         try
         {
            DownloadProvider provider = downloadFileCmd.getProvider();
            // make a temporary directory for the zip to sit in
            File tmpDir = SystemProperties.TEMP_DIRECTORY;
            // The directory name joins the current milliseconds and the thread id. For example,
            // 5000 ms and thread 7 give "50007".
            tmpDir = new File(tmpDir, ""+System.currentTimeMillis()+Thread.currentThread().getId());
            tmpDir.mkdirs();
            // Registered for removal when the JVM exits, in addition to the explicit delete at the
            // end.
            tmpDir.deleteOnExit();
            
            String fileName = provider.getFileName();
            // The provider's name needs an extension: " for " plus the display name goes before
            // its last dot. For example, "Sales.xlsx" for "Ann Lee" becomes "Sales for Ann
            // Lee.xlsx".
            int index = fileName.lastIndexOf(".");
            fileName = fileName.substring(0,index)+" for "+user.getDisplayName()+fileName.substring(index);
            // After these replacements the earlier example becomes "Sales_for_Ann_Lee.xlsx", so
            // the name contains no path separators. The same name is reported as an output
            // parameter.
            fileName = StringUtil.replace(fileName, " ", "_"); // eliminate spaces
            fileName = StringUtil.replace(fileName, ",", "_"); // eliminate commas
            fileName = StringUtil.replace(fileName, "/", "_"); // eliminate slashes
            fileName = StringUtil.replace(fileName, "\\", "_"); // eliminate backslashes
            fileName = StringUtil.replace(fileName, "-", "_"); // eliminate dashes
            
            File attachment = new File(tmpDir, fileName);
            fos = new FileOutputStream(attachment);
            bos = new BufferedOutputStream(fos);
            
            // write the file to the output stream bos
            provider.writeFile(bos);
            // Flushed before zipping or attaching, so the file on disk is complete when it is
            // read.
            bos.flush();
            
            if (ApplicationProperties.shouldCompressReportSubscriptionAttachments())
            {
               // now make a zipped version of that downloaded file.
               File zipFile = new File(tmpDir, fileName+".zip");
               // The zip is built from the per-run directory, which is why each run gets a
               // directory of its own.
               FileUtil.zipFiles(tmpDir, zipFile, true);
   
               // create attachment from zip file
               context.getJob().attachFile(zipFile);
               
               // Sent on behalf of the job's creator to the user this report was run for.
               sendMail(report, context.getJob().getCreatedBy(), user, zipFile);
            }
            else
            {
               // create attachment from the report file only
               context.getJob().attachFile(attachment);
               
               sendMail(report, context.getJob().getCreatedBy(), user, attachment);
            }
            
            // Set the output parameters: attachment directory and file name
            context.set(MessageReport.REPORT_FILE_LOCATION.getUnTranslatedText(), AttachmentUtil.getActualAttachmentDirectory(context.getJob()));
            context.set(MessageReport.REPORT_FILE_NAME.getUnTranslatedText(), fileName);
            
            // Removes the unzipped report file and then the per-run directory.
            attachment.delete();
            tmpDir.delete();
         }
         catch (FileNotFoundException e)
         {
            throw new JobException(e);
         }
         catch (IOException e)
         {
            throw new JobException(e);
         }
         catch (RMException e)
         {
            throw new JobException(e);
         }
         catch (Exception e)
         {
            throw new JobException(e);
         }
         finally
         {
            MemoryUsageUtil.logMemoryUsage("==End Subscription Job");
            if (bos != null)
            {
               try
               {
                  bos.flush();
                  bos.close();
               }
               catch(Throwable t)
               {
               }
            }
            if (fos != null)
            {
               try
               {
                  fos.flush();
                  fos.close();
               }
               catch(Throwable t)
               {
               }
            }
            // Clearing in finally means the next user's export starts with no command left over,
            // which the single-command check depends on.
            Application.getInstance().clearCommands();
         }
      }
      else
      {
         // Reached when there is no command array or the number of commands is not exactly one.
         throw new JobException(MessageReport.DID_NOT_FIND_DOWNLOAD_FILE_COMMAND_AS_EXPECTED.args((Object[])commands));
      }
   }
   
   /**
    * Builds an email owned by the job creator and addressed to the user. The from address is set
    * only when the creator has a non-empty email. The email is committed before the file is
    * attached and sent, and any RMException goes to the caller.
    */
   private static void sendMail(ReportDefinition report, ApplicationUser jobCreator, ApplicationUser user, File attachment)
      throws RMException
   {
      Email email = Email.DEFINITION.newInstance();
      email.setUser(jobCreator);

      EmailAddress address = EmailAddress.DEFINITION.newInstance();
      address.setType("to");
      address.setAddress(user.getEmail());
      email.addToAddresse(address);

      if (!StringUtil.isEmptyString(jobCreator.getEmail()))
      {
         EmailAddress from = EmailAddress.DEFINITION.newInstance();
         from.setType("from");
         from.setAddress(jobCreator.getEmail());
         email.setFrom(from);
      }
      
      email.setSubject(report.getName().getTranslatedText());
      email.setBody(MessageReport.SUBSCRIBED_REPORT_IS_ATTACHED.args(report.getName()).getTranslatedText());
      
      email.commit();
      
      email.attachFile(attachment);
      
      email.send();
   }
   
   
   protected JobParameterChoices createReportChoices()
   {
      return new ReportChoices();
   }
   /**
    * Rebuilds its list on every call. Reports from the report manager must pass isAllowed; reports
    * from the security manager are filtered by style only. Both sources must have a default style
    * among the three listed.
    */
   private static final class ReportChoices implements JobParameterChoices
   {
      private List<ReportStyle> _validReportStyles = new ArrayList<ReportStyle>();
      
      private ReportChoices()
      {
         _validReportStyles.add(ReportStyle.COMPOSITE);
         _validReportStyles.add(ReportStyle.SQL);
         _validReportStyles.add(ReportStyle.TABULAR);
      }
      
      public List<JobParameterChoice> getChoices()
      {
         List<JobParameterChoice> choices = new ArrayList<JobParameterChoice>();
         for (ReportDefinition report : ReportManager.getInstance().getReports())
         {
            if (report.isAllowed())
            {
               if (_validReportStyles.contains(report.getDefaultStyle()))
               {
                  Message display = createDisplay(report);
                  choices.add(new JobParameterChoice(report.getRef(), display));
               }
            }

         }
         
         // also offer the reports known to the security manager
         for (Object o : Application.getInstance().getSecurityManager().createInstances(null, null, "report"))
         {
            ReportDefinition report = (ReportDefinition)o;
            if (_validReportStyles.contains(report.getDefaultStyle()))
            {
               Message display = createDisplay(report);
               choices.add(new JobParameterChoice(report.getRef(), display));
            }
         }
         
         // Sorted by the natural ordering of JobParameterChoice, so entries from the two sources
         // are interleaved rather than grouped by source.
         Collections.sort(choices);
         return choices;
      }
   }

}
