/*
 * Job that sends one email with a file from the home site attached, built from parameters in the
 * job context. execute stores the context in _context, which each getter reads, so the getters
 * only work once execute has run. sendEmail splits the to, cc and bcc lists on semicolons and
 * commas and commits the email. It then copies the attachment into the system temp directory,
 * sends, deletes the temp copy, and records the email's id on the job as a job object. Any
 * RMException becomes a JobException.
 */
package com.jalvolio.app.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.home.HomeFile;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobObject;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

public class EmailAttachmentsJob implements IJob {

  /**
   * Set by execute and read by each getter; null before the first run, so a getter called then
   * throws NullPointerException.
   */
  private JobContext _context;

  public void abort() {
  }

  public Serializable execute(JobContext context) throws JobException {
    _context = context;
    try {
      sendEmail();
    } catch (RMException e) {
      throw new JobException(e);
    }

    return "Email has been sent successfully";
  }

  public String getEmailBody() {
    return _context.getString(Message.BODY.getUnTranslatedText());
  }

  public String getEmailSubject() {
    return _context.getString(Message.SUBJECT.getUnTranslatedText());
  }

  public String getToAddress() {
    return _context.getString(Message.TO.getUnTranslatedText());
  }

  public String getCCAddress() {
    return _context.getString(Message.CC_ADDRESS.getUnTranslatedText());
  }

  public String getBCCAddress() {
    return _context.getString(Message.BCC_ADDRESS.getUnTranslatedText());
  }

  /**
   * Defaults to the empty string when absent, so the built path then starts with the separator.
   */
  public String getFileLocation() {
    return _context.getString(Message.FILE_LOCATION.getUnTranslatedText(), "");
  }

  public String getFileName() {
    return _context.getString(Message.FILE_NAME_EMAIL.getUnTranslatedText(), "");
  }

  private void sendEmail() throws RMException {
    Email email = Email.DEFINITION.newInstance();

    // Example: "first, second" gives the tokens "first" and " second", the leading space kept
    // because only semicolon and comma split.
    StringTokenizer emailList = new StringTokenizer(getToAddress(), ";,");
    while (emailList.hasMoreTokens()) {
      final EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
      final String eachAddress = emailList.nextToken();
      emailAddress.setAddress(eachAddress);
      emailAddress.setType("to");
      email.addToAddresse(emailAddress);
    }

    // CC and BCC are optional; null skips them, while an empty string simply yields no tokens.
    if (getCCAddress() != null) {
      emailList = new StringTokenizer(getCCAddress(), ";,");
      while (emailList.hasMoreTokens()) {
        final EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
        final String eachAddress = emailList.nextToken();
        emailAddress.setAddress(eachAddress);
        emailAddress.setType("cc");
        email.addCcAddresse(emailAddress);
      }
    }

    if (getBCCAddress() != null) {
      emailList = new StringTokenizer(getBCCAddress(), ";,");
      while (emailList.hasMoreTokens()) {
        final EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
        final String eachAddress = emailList.nextToken();
        emailAddress.setAddress(eachAddress);
        emailAddress.setType("bcc");
        email.addBccAddresse(emailAddress);
      }
    }

    email.setBody(getEmailBody());
    email.setSubject(getEmailSubject());
    // The email is committed before the attachment is added and sent; its id is read later for the
    // job object.
    email.commit();
    final File tmpFile = getAttachmentFile();
    email.attachFile(tmpFile);

    // If sending throws, the temp copy stays on disk because the delete below is not reached.
    email.send();

    // The boolean result of delete is ignored, so a failed removal goes unnoticed.
    tmpFile.delete();
    
    // Links the sent email to the job by id and class name, then saves the job so the link
    // persists.
    JobObject jobObject = JobObject.DEFINITION.newInstance();
    jobObject.setObjectId(email.getId().toString());
    jobObject.setObjectClassName(email.getClass().getName());
    Job job = this._context.getJob();
    job.addObject(jobObject);
    PersistenceService.getInstance().saveOrUpdate(job);
  }

  public Message getDescription() {
    return Message.THIS_JOB_WILL_SEND_AN_EMAIL_WITH_ATTACHMENTS;
  }

  public JobForm getForm() {
    // Returns null: this job supplies no form of its own.
    return null;
  }

  public Message getName() {
    return Message.EMAIL_ATTACHMENTS_JOB;
  }

  public JobOutputParameter[] getOutputParameters() {
    return null;
  }

  /**
   * CC and BCC are optional; the other five parameters are required.
   */
  public JobParameter[] getParameters() {
    JobParameter[] parameters = new JobParameter[7];

    parameters[0] = new JobParameter(Message.TO, Message.A_COMMA_SEPARATED_LIST_OF_USERS, JobDefinitionParameter.DATA_TYPE_STRING,
        true);
    parameters[1] = new JobParameter(Message.CC_ADDRESS, Message.A_COMMA_SEPARATED_LIST_OF_USERS, JobDefinitionParameter.DATA_TYPE_STRING,
        false);
    parameters[2] = new JobParameter(Message.BCC_ADDRESS, Message.A_COMMA_SEPARATED_LIST_OF_USERS, JobDefinitionParameter.DATA_TYPE_STRING,
        false);
    parameters[3] = new JobParameter(Message.FILE_LOCATION, Message.PATH_TO_THE_FILE_TO_BE_ATTACHED, JobDefinitionParameter.DATA_TYPE_STRING, true);
    parameters[4] = new JobParameter(Message.FILE_NAME_EMAIL, Message.NAME_OF_THE_FILE, JobDefinitionParameter.DATA_TYPE_STRING, true);
    parameters[5] = new JobParameter(Message.SUBJECT, Message.SUBJECT_OF_THE_EMAIL,
        JobDefinitionParameter.DATA_TYPE_STRING, true);
    parameters[6] = new JobParameter(Message.BODY, Message.BODY_OF_THE_EMAIL,
        JobDefinitionParameter.DATA_TYPE_STRING, true);

    return parameters;
  }

  public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
    return null;
  }

  public int getPercentComplete() {
    return 0;
  }

  public boolean isAbortable() {
    return false;
  }

  public boolean notifySubscribers() {
    // Unlike the other jobs here, subscribers are not notified when this one finishes.
    return false;
  }

  /**
   * Copies the configured file from the home site into the temp directory.
   */
  protected File getAttachmentFile() throws RMException {
    File remoteFile = null;
    final HomeSiteConnection homeSiteConnection = new HomeSiteConnection();
    try {
      // Example: location "reports" and name "out.pdf" asks the home site for reports/out.pdf
      // using the platform separator.
      remoteFile = homeSiteConnection.getFile(getFileLocation() + File.separator + getFileName());
      // The temp copy keeps the remote file's name, so two runs attaching the same name write to
      // the same temp path.
      final File tmpFile = new File(System.getProperty("java.io.tmpdir"), remoteFile.getName());
      // The cast assumes the home site connection hands back HomeFile instances, whose stream is
      // copied into the temp file.
      StreamUtil.copy(((HomeFile)remoteFile).getInputStream(), tmpFile);
      return tmpFile;
    } catch (SiteConnectionException e) {
      throw new JobException(e);
    } catch (IOException e) {
      // Copying the remote file to the temp directory failed.
      throw new JobException(e);
    }
  }
}
