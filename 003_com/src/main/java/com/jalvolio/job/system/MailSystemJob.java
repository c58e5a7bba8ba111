/*
 * Sends the stored emails whose status is "notsent" through JavaMail and records each outcome on
 * the email as sent or failed. execute walks the unsent emails in owner-account and creation order
 * and sends ordinary ones at once through send and sendMail. Emails whose bcc list holds one of
 * the two broadcast placeholder addresses are set aside instead. After the loop each set-aside
 * email is expanded into batches of real users, grouped by language, and sent once per language
 * group by temporarily rewriting the email's body and bcc list. sendMail builds a MimeMessage with
 * a chain of setter helpers and can retry once on an alternate host, while the static counter
 * _broadcastBccCount is shared by the broadcast methods only for debug logging.
 */
package com.jalvolio.job.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInputStreamFactory;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.TransferMode;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import java.util.Base64;

/**
 * All helpers below are static, and so is the counter _broadcastBccCount, so runs of this job
 * executing at the same time would share that counter.
 */
public class MailSystemJob extends SystemJob
{
    private static final Logger s_log = Logger.getLogger(MailSystemJob.class.getName());
    public static final MailSystemJob PROTOTYPE = new MailSystemJob();

    public MailSystemJob()
    {
        super(MessageAdministration.MAIL_SYSTEM_JOB);
    }

    public static final Message AN_ERROR_OCCURRED_READING_THE_SELECTED_FILE
        = new Message("An error occurred reading the selected file.  It may be that "
                      + "the site you are attempting to download it from doesn't "
                      + "support downloading.  Please review the log for more information."
    );

    /**
     * Thrown by send when MAIL_HOST is null or blank, before any mail session is built.
     */
    public static final Message MAIL_HOST_PROPERTY_IS_NOT_SET
        = new Message("Mail host property is not set!");

    @Override
    public Serializable execute(JobContext context) throws JobException
    {
        // Sorting by owner account first keeps each account's emails together, so the account
        // switch below happens once per run of emails for an account rather than once per email;
        // creation date then keeps each account's emails oldest first.
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(Email.ownerAccount().id(), SortDirection.ASCENDING));
        orderBy.add(new OrderBy(Email.CREATION_DATE, SortDirection.ASCENDING));
        String lastAaId = null;
        // Only emails still marked notsent are picked up, so emails marked sent or failed by an
        // earlier run are not retried here.
        ObjectQuery<Email> query  = Email.select().where(Email.STATUS.isEqualTo("notsent")).orderBy(orderBy);
        query.setApplyDatasetExpression(false);
        // Keyed by placeholder address, so at most one email per placeholder is broadcast per run;
        // a later email with the same placeholder replaces the earlier one in the map, and the
        // earlier one keeps its notsent status.
        HashMap<String, Email> broadcastEmails = new HashMap<String, Email>();
        for (Email mail : query.execute())
        {
            ApplicationAccount appAcct = mail.getOwnerAccount();
            if (appAcct != null)
            {
                String aaId = appAcct.getId();
                // The application account is switched only when the owner changes; an email with
                // no owner account leaves in place whatever account the previous email set.
                if (! ObjectUtil.equals(lastAaId, aaId))
                {
                    Application.getInstance().setApplicationAccount(appAcct);
                }
                lastAaId = aaId;
            }
            try
            {
                // Broadcast emails are only recorded here; they are sent, and their status is
                // committed, after the loop.
                if (! isBroadcastEmail(mail, broadcastEmails))
                {
                    send(mail);
                    mail.setSent();
                    mail.commit();
                }
            }
            catch (Throwable e)
            {
                // Any failure, including unchecked ones such as an empty recipient set, marks this
                // email failed with the exception message, and the loop moves on to the next
                // email; if that commit fails it is only logged.
                s_log.error(e);
                mail.setFailed(e.getMessage());
                try
                {
                    mail.commit();
                }
                catch (PersistenceException e1)
                {
                    s_log.error(e1);
                }
            }
        }
        try
        {
            // Broadcast failures are logged and swallowed, so the job still completes and returns
            // null.
            processBroadcastEmails(broadcastEmails);
        }
        catch (Throwable e)
        {
            s_log.error(e);
        }
        return null;
    }

    /**
     * Returns true and records the email at the first bcc address that exactly equals either
     * placeholder's untranslated text; any remaining bcc addresses are not examined.
     */
    private static boolean isBroadcastEmail(Email mail, Map broadcastEmails)
            throws RMException
    {
        for (EmailAddress bcc : mail.getBccAddresses())
        {
            if (bcc.getAddress().equals(MessageAdministration.ALL_ACTIVE_USERS.getUnTranslatedText())
                || bcc.getAddress().equals(MessageAdministration.ALL_LOGGED_IN_USERS.getUnTranslatedText()))
            {
                broadcastEmails.put(bcc.getAddress(), mail);
                return true;
            }
        }
        return false;
    }

    private static void processBroadcastEmails(Map<String, Email> broadcastEmails)
            throws RMException
    {
        for (Map.Entry<String, Email> entry : broadcastEmails.entrySet())
        {
            // The counter is reset for each placeholder and added to by sendLanguageBasedEmail, so
            // each debug line reports the bcc addresses sent for that one broadcast.
            _broadcastBccCount = 0;
            String address = entry.getKey();
            Email email = entry.getValue();
            if (address.equals(MessageAdministration.ALL_ACTIVE_USERS.getUnTranslatedText()))
            {
                broadcastToAllActiveUsers(email);
            }
            else if (address.equals(MessageAdministration.ALL_LOGGED_IN_USERS.getUnTranslatedText()))
            {
                broadcastToAllLoggedInUsers(email);
            }
            s_log.debug("Broadcast bcc count: " + _broadcastBccCount);
        }
    }

    /**
     * Sends the email to every active user, limited to the email's owner account when it has one,
     * in pages of 1000 user ids read with raw SQL.
     */
    private static void broadcastToAllActiveUsers(Email email)
            throws RMException
    {
        int batchThreshold = 1000;
        StringBuffer joinCriteria = new StringBuffer();
        StringBuffer userCriteria = new StringBuffer();
        int totalCount = 0;
        List<String> userIds = null;
        ResultSet rs = null;
        // With multiple customers enabled, users are joined to the user-account table; the shared
        // user criteria are appended after the "where" or "and" in either case.
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
        {
            joinCriteria.append(" from application_user au, application_user_account aua where au.au_id = aua.au_id and ");
        }
        else
        {
            joinCriteria.append(" from application_user au where ");
        }
        // Excludes the system, workflow and unit-test usernames, records whose record_state is not
        // 0, users who never accessed the application and users whose status is not active.
        userCriteria.append(" au.username != 'system' and au.username != 'workflow' and au.username != 'unit-test' ");
        userCriteria.append(" and au.record_state = 0 and au.last_access_date is not null and au.user_status = '");
        userCriteria.append(ApplicationUser.ACTIVE);
        userCriteria.append("' ");
        if (email.getOwnerAccount() != null)
        {
            userCriteria.append(" and au.aa_id = '");
            // Single quotes in the account id are doubled before the id is placed inside the SQL
            // string literal.
            userCriteria.append(String.valueOf(email.getOwnerAccount().getId()).replace("'", "''"));
            userCriteria.append("' ");
        }
        StringBuffer countSql = new StringBuffer();
        countSql.append(" select count(*) ");
        countSql.append(joinCriteria);
        countSql.append(userCriteria);
        // A count of 0 skips the batch loop, so the email is then marked sent without anything
        // being sent.
        totalCount = JDBCUtil.executeCount(countSql.toString());
        s_log.debug("Broadcasting - all active - " + totalCount);
        Long id = email.getId();
        Email mail = email;
        String sendMailResponse = null;
        // With 2500 matching users the loop runs for batchIndex 0, 1000 and 2000, and the last
        // page holds 500 ids.
        for (int batchIndex = 0; batchIndex < totalCount; batchIndex = batchIndex + batchThreshold)
        {
            s_log.debug("Broadcasting - all active - processing rows " + batchIndex + " to " + (batchIndex + batchThreshold));
            try
            {
                // The persistence instance is closed before each page and the email is reloaded by
                // id, so each batch works on a freshly loaded copy. If the reload finds zero or
                // several rows the loop stops; if it throws, the error is logged and the
                // previously loaded copy is used.
                PersistenceService.closeInstance();
                ObjectQuery<Email> query = Email.select().where(Email.ID.isEqualTo(id));
                query.setApplyDatasetExpression(false);
                List objects = query.execute();
                if (objects.size() == 0)
                {
                    s_log.error(new NoSuchObjectException(Email.class, "["
                                                          + id
                                                          + "]").getMessage());
                    break;
                }
                else if (objects.size() > 1)
                {
                    s_log.error("More than one " + Email.class.getName()
                            + " found with key [" + id + "]!");
                    break;
                }
                else
                {
                    mail = (Email) objects.get(0);
                }
            }
            catch (Throwable t)
            {
                s_log.error(t);
            }
            StringBuffer selectSql = new StringBuffer();
            // The inner select numbers rows with Oracle's rownum, and the outer filter keeps
            // rownum_ in the range above batchIndex up to batchIndex + 1000, so batchIndex 1000
            // returns rows 1001 to 2000.
            selectSql.append(" select * from ( select au.au_id au_id, rownum rownum_ ");
            selectSql.append(joinCriteria);
            selectSql.append(userCriteria);
            // rownum starts at 1
            selectSql.append(" ) where rownum_ > ");
            selectSql.append(batchIndex);
            selectSql.append(" and rownum_ <= ");
            selectSql.append(batchIndex + batchThreshold);
            userIds = new ArrayList<String>();
            rs = JDBCUtil.executeQuery(selectSql.toString());
            for (int i = 0; i < rs.getRowCount(); i++)
            {
                Row row = rs.getRow(i);
                userIds.add(row.getString("au_id"));
            }
            // Ids are turned into full user objects so sendLanguageBasedEmail can read each user's
            // email address and language.
            ObjectQuery<ApplicationUser> userQuery = ApplicationUser.select().where(ApplicationUser.ID.isContainedIn(userIds));
            userQuery.setApplyDatasetExpression(false);
            List<ApplicationUser> activeUsers = userQuery.execute();
            // Each page overwrites sendMailResponse, so the status set after the loop reflects
            // only the last page sent: null marks the email sent, anything else stores that
            // failure message.
            sendMailResponse = sendLanguageBasedEmail(mail, activeUsers);
        }
        if (sendMailResponse == null)
        {
            mail.setSent();
        }
        else
        {
            mail.setFailed(sendMailResponse);
        }
        try
        {
            // A commit failure is logged only, leaving the stored email in whatever state storage
            // already holds.
            mail.commit();
        }
        catch (PersistenceException e1)
        {
            s_log.error(e1);
        }
    }

    /**
     * Takes the user of every live application session; a user with several sessions is added once
     * per session, so that user can appear more than once in a batch.
     */
    private static void broadcastToAllLoggedInUsers(Email mail)
            throws RMException
    {
        int batchThreshold = 1000;
        List<Application> allApplications = SessionManager.getInstance().getApplicationInstances();
        List<ApplicationUser> loggedInUsers = new ArrayList<ApplicationUser>();
        int batchIndex = 0;
        String sendMailResponse = null;
        for (Application eachApp : allApplications)
        {
            if (eachApp.getApplicationUser() != null)
            {
                loggedInUsers.add(eachApp.getApplicationUser());
                // batchIndex counts users in the current list, not sessions; a full list of 1000
                // is sent at once and a new list is started. With 2300 users, two full batches go
                // out here and 300 remain for after the loop.
                if (++batchIndex >= batchThreshold)
                {
                    s_log.debug("Broadcasting - all logged in - " + loggedInUsers.size());
                    sendMailResponse = sendLanguageBasedEmail(mail, loggedInUsers);
                    loggedInUsers = new ArrayList<ApplicationUser>();
                    batchIndex = 0;
                }
            }
        }
        // The remainder is sent only when non-empty; with no logged-in users nothing is sent and
        // the email is still marked sent, as sendMailResponse stays null.
        if (batchIndex > 0)
        {
            s_log.debug("Broadcasting - all logged in - " + loggedInUsers.size());
            sendMailResponse = sendLanguageBasedEmail(mail, loggedInUsers);
        }
        if (sendMailResponse == null)
        {
            mail.setSent();
        }
        else
        {
            mail.setFailed(sendMailResponse);
        }
        try
        {
            mail.commit();
        }
        catch (PersistenceException e1)
        {
            s_log.error(e1);
        }
    }

    /**
     * Groups the users who have an email address by language id, builds one bcc list per language,
     * and sends the original email once per group with its body replaced by that group's
     * translation. The translation is made once per language, using the first user met in that
     * language. The email's body and bcc list are overwritten during the sends and restored
     * afterwards. Returns null when every group went out, otherwise the message of the last
     * failure.
     */
    private static String sendLanguageBasedEmail(Email mail, List<ApplicationUser> recipientUsers) throws RMException
    {
        // The original body is kept as a Message so it can be translated per user and also put
        // back once the sends are done.
        Message body = new Message(mail.getBody().toString());
        Set<EmailAddress> originalBccAddress = mail.getBccAddresses();
        HashMap<Integer, Email> languageBasedEmailMap = new HashMap<Integer, Email>();
        for (ApplicationUser eachUser : recipientUsers)
        {
            // Users without an email address are skipped and do not count toward any group.
            if (eachUser.getEmail() != null)
            {
                EmailAddress bccAddress = EmailAddress.DEFINITION.newInstance();
                bccAddress.setAddress(eachUser.getEmail());
                Integer languageId = eachUser.getLanguage().getId();
                if (languageBasedEmailMap.containsKey(languageId))
                {
                    languageBasedEmailMap.get(languageId).addBccAddresse(bccAddress);
                }
                else
                {
                    Email eachEmail = Email.DEFINITION.newInstance();
                    eachEmail.addBccAddresse(bccAddress);
                    eachEmail.setBody(body.getTranslatedText(eachUser));
                    languageBasedEmailMap.put(languageId, eachEmail);
                }
            }
        }
        String sendMailResponse = null;
        s_log.debug("Processing email language map for the batch - number of languages: " + languageBasedEmailMap.size());
        for (Map.Entry<Integer, Email> entry : languageBasedEmailMap.entrySet())
        {
            Email eachEmail = entry.getValue();
            // The one email object is reused for every group, with only its body and bcc list
            // swapped, so each send keeps the original sender, recipients, subject and
            // attachments.
            mail.setBody(eachEmail.getBody());
            mail.removeAllBccAddresses();
            for (EmailAddress bcc : eachEmail.getBccAddresses())
            {
                mail.addBccAddresse(bcc);
            }
            s_log.debug("Email language id: "
                        + entry.getKey()
                        + ", bcc address count: "
                        + eachEmail.getBccAddresseCount());
            // Adds this group's bcc count to the shared counter before the send, so the logged
            // total includes groups whose send then failed.
            _broadcastBccCount = _broadcastBccCount + eachEmail.getBccAddresseCount();
            try
            {
                // A failure in one language group is logged and its message recorded, but the
                // remaining groups are still sent.
                send(mail);
            }
            catch (Throwable e)
            {
                s_log.error(e);
                sendMailResponse = e.getMessage();
            }
        }
        // Restores the original body and bcc list so the caller commits the email as it was, with
        // only its status changed.
        mail.setBody(body);
        mail.removeAllBccAddresses();
        for (EmailAddress bcc : originalBccAddress)
        {
            mail.addBccAddresse(bcc);
        }
        return sendMailResponse;
    }

    /**
     * Static counter that processBroadcastEmails resets and sendLanguageBasedEmail adds to; it
     * feeds nothing but a debug log line.
     */
    private static int _broadcastBccCount = 0;

    private static void send(Email mail)
            throws RMException
    {
        // Checks the preconditions every send relies on before any session is opened: a missing
        // sender raises the unchecked RMRuntimeException, and a blank or null primary host raises
        // the checked RMException.
        if (mail.getFrom() == null)
        {
            throw new RMRuntimeException("mail message does not specify who it is from!");
        }
        if ((ApplicationProperties.MAIL_HOST == null)
            || (ApplicationProperties.MAIL_HOST.trim().length() == 0))
        {
            throw new RMException(MAIL_HOST_PROPERTY_IS_NOT_SET);
        }
        sendMail(mail, /*useAlternate*/ false);
    }

    private static void sendMail(Email mail, boolean useAlternate)
            throws RMException
    {
        // t0 is taken before the session is built, so the logged duration covers message assembly
        // as well as transport.
        long t0 = System.currentTimeMillis();
        Session mailSession = getSession(useAlternate);
        javax.mail.Message message = new MimeMessage(mailSession);
        setFrom(mail, message);
        setTo(mail, message);
        // Text messages get only sender, first recipient, plain text and a date; cc, bcc,
        // reply-to, subject, body part and attachments are used only on the multipart path.
        if (mail.isTextMessage())
        {
            setText(mail, message);
        }
        else
        {
            setSentBy(mail, message);
            setCc(mail, message);
            setBcc(mail, message);
            setSubject(mail, message);
            Multipart multipart = new MimeMultipart();
            setBody(mail, multipart);
            setAttachments(mail, multipart);
            setContent(message, multipart);
        }
        setSentDate(message);
        try
        {
            if (s_log.isDebugEnabled()) s_log.debug("Before calling Transport.send");
            Transport.send(message);
            long t1 = System.currentTimeMillis();
            if (s_log.isDebugEnabled()) s_log.debug("Sent mail in " + (t1-t0) + "ms");
        }
        catch (Throwable t)
        {
            s_log.error(t);
            // Retries once on the alternate host when the failure counts as a network error, this
            // attempt used the primary host and an alternate is configured. The retry passes
            // useAlternate as true, so it cannot recurse again, and its own failure is thrown as
            // RMException.
            if (isNetworkException(t)
                && ! useAlternate
                && ApplicationProperties.ALTERNATE_MAIL_HOST != null
                && ApplicationProperties.ALTERNATE_MAIL_HOST.trim().length() > 0)
            {
                sendMail(mail, /*useAlternate*/true);
            }
            else
            {
                throw new RMException(t);
            }
        }
    }

    private static void setFrom(Email mail, javax.mail.Message message)
            throws RMException
    {
        try
        {
            if (mail.isTextMessage())
            {
                // Text messages use the configured send-text-as address in place of the email's
                // own sender.
                message.setFrom(new InternetAddress(ApplicationProperties.getSendTextAs()));
            }
            else if (ApplicationProperties.shouldUseAlternateHeaders()
                     && mail.getUser() != null
                     && mail.getUser().getContact().getEmail() != null)
            {
                // With alternate headers on and a user with a contact email, the address is the
                // email's from address, or the send-mail-as property when that is set. The display
                // name then reads "A on behalf of U", where A is that address and U the user's
                // contact email.
                String mailFrom = mail.getFrom().getAddress();
                if (ApplicationProperties.getSendMailAs() != null)
                {
                    mailFrom = ApplicationProperties.getSendMailAs();
                }
                try
                {
                    message.setFrom(new InternetAddress(mailFrom,
                                                        mailFrom + " on behalf of " + mail.getUser().getContact().getEmail()));
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RMException(e);
                }
            }
            else
            {
                message.setFrom(mail.getFrom().createInternetAddress());
            }
        }
        catch (MessagingException e)
        {
            throw new RMException(e);
        }
    }

    private static void setSentBy(Email mail, javax.mail.Message message)
            throws RMException
    {
        // Under the same condition as the on-behalf-of sender, Reply-To is set to the user's
        // contact email with the user's display name; otherwise no Reply-To header is added.
        if (ApplicationProperties.shouldUseAlternateHeaders()
            && mail.getUser() != null
            && mail.getUser().getContact().getEmail() != null)
        {
            try
            {
                Address[] replyToAddress = {new InternetAddress(mail.getUser().getContact().getEmail(), mail.getUser().getDisplayName())};
                message.setReplyTo(replyToAddress);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setTo(Email mail, javax.mail.Message message)
            throws RMException
    {
        try
        {
            // For text messages an empty to-set makes next() throw NoSuchElementException, which
            // propagates unchecked past the MessagingException handler.
            if (mail.isTextMessage())
            {
                // Text messages go to the bare address of the first recipient only.
                EmailAddress to = mail.getToAddresses().iterator().next();
                // Rebuilding the InternetAddress from only the address string drops any personal
                // name.
                InternetAddress address = to.createInternetAddress();
                address = new InternetAddress(address.getAddress());
                message.addRecipient(javax.mail.Message.RecipientType.TO, address);
            }
            else
            {
                for (EmailAddress to : mail.getToAddresses())
                {
                    message.addRecipient(javax.mail.Message.RecipientType.TO, to.createInternetAddress());
                }
            }
        }
        catch (MessagingException e)
        {
            throw new RMException(e);
        }
    }

    private static void setCc(Email mail, javax.mail.Message message)
            throws RMException
    {
        for (EmailAddress cc : mail.getCcAddresses())
        {
            try
            {
                message.addRecipient(javax.mail.Message.RecipientType.CC, cc.createInternetAddress());
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setBcc(Email mail, javax.mail.Message message)
            throws RMException
    {
        for (EmailAddress bcc : mail.getBccAddresses())
        {
            try
            {
                message.addRecipient(javax.mail.Message.RecipientType.BCC, bcc.createInternetAddress());
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setSubject(Email mail, javax.mail.Message message)
            throws RMException
    {
        if (mail.getSubject() != null)
        {
            try
            {
                // Only newline characters are removed, so a subject of "Line1", newline, "Line2"
                // becomes "Line1Line2"; sendMail always passes a MimeMessage, so the UTF-8 branch
                // is the one taken there.
                String subject = mail.getSubject().replaceAll("\n", "");
                if (message instanceof MimeMessage)
                {
                    ((MimeMessage) message).setSubject(subject, "utf-8");
                }
                else
                {
                    message.setSubject(subject);
                }
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setBody(Email mail, Multipart multipart)
            throws RMException
    {
        if (mail.getBody() != null)
        {
            MimeBodyPart bodyPart = new MimeBodyPart();
            // The body is always sent as UTF-8 HTML; a null body adds no part, leaving the
            // multipart with only attachments, if any.
            String contentType = "text/html; charset=utf-8";
            try
            {
                bodyPart.setContent(mail.getBody(), contentType);
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
            try
            {
                multipart.addBodyPart(bodyPart);
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setText(Email mail, javax.mail.Message message)
            throws RMException
    {
        StringBuffer msg = new StringBuffer();
        // Subject and body are joined with "; " unless the subject already ends in "." or ";".
        // Subject "Alert" and body "Disk full" give "Alert; Disk full", while "Done." and "Ok"
        // give "Done.Ok".
        if (mail.getSubject() != null && mail.getSubject().trim().length() > 0)
        {
            msg.append(mail.getSubject().trim());
        }
        if (mail.getBody() != null && mail.getBody().toString().trim().length() > 0)
        {
            if (msg.length() > 0
                && ! msg.toString().endsWith(".")
                && ! msg.toString().endsWith(";"))
            {
                msg.append("; ");
            }
            msg.append(mail.getBody().toString().trim());
        }
        String s = msg.toString().trim();
        // Text messages are kept within 140 characters.
        if (s.length() > 140)
        {
            // Longer text is cut to its first 135 characters plus "...", so a 200-character
            // message becomes 138 characters.
            s = s.substring(0, 135) + "...";
        }
        // When both subject and body are empty, no text is set at all.
        if (s.length() > 0)
        {
            try
            {
                message.setText(s);
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setAttachments(Email mail, Multipart multipart)
            throws RMException
    {
        File[] files = null;
        try
        {
            // Any failure while listing the attachment files aborts the send as RMException.
            files = mail.getAttachmentFiles();
        }
        catch (Exception e)
        {
            throw new RMException(e);
        }
        for (File file : files)
        {
            InternetHeaders ih = new InternetHeaders();
            // The content is base64-encoded by hand below, and this transfer-encoding header makes
            // MimeBodyPart treat the given bytes as already encoded, so they are not encoded a
            // second time.
            ih.addHeader("Content-type", FileUtil.getContentType(file));
            ih.addHeader("Content-Transfer-Encoding", "base64");
            ih.addHeader("Content-Disposition", "attachment");
            InputStream is = null;
            try
            {
                is = FileInputStreamFactory.getInstance().getInputStream(file, TransferMode.BINARY);
                // Each file is read fully into memory before encoding, so every attachment is held
                // on the heap in both raw and encoded form.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                StreamUtil.copy(is, baos);
                byte[] bytes = baos.toByteArray();
                // MIME base64 with lines of 76 characters, separated by the platform line
                // separator.
                String encodedString = Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(bytes);
                MimeBodyPart bodyPart = new MimeBodyPart(ih, encodedString.getBytes());
                bodyPart.setFileName(file.getName());
                multipart.addBodyPart(bodyPart);
            }
            catch (FileException fe)
            {
                throw new RMException(fe);
            }
            catch (MessagingException e)
            {
                throw new RMException(e);
            }
        }
    }

    private static void setContent(javax.mail.Message message, Multipart multipart)
            throws RMException
    {
        try
        {
            message.setContent(multipart);
        }
        catch (MessagingException e)
        {
            throw new RMException(e);
        }
    }

    private static void setSentDate(javax.mail.Message message)
            throws RMException
    {
        try
        {
            message.setSentDate(new Date());
        }
        catch (MessagingException e)
        {
            throw new RMException(e);
        }
    }

    private static boolean isNetworkException(Throwable t)
    {
        // SendFailedException is itself a MessagingException, so any MessagingException thrown by
        // Transport.send counts as a network failure and can trigger the alternate-host retry.
        return (t instanceof SendFailedException) || (t instanceof MessagingException);
    }

    private static Session getSession(boolean useAlternateMailHost)
    {
        Session session = null;
        Properties props = new Properties();
        // When SMTP auth is enabled and a JNDI name is configured, the container's mail session is
        // returned as found. The alternate-host flag and all the properties below are then
        // ignored, so a retry uses the same session. A failed lookup is logged and falls through
        // to a locally built session.
        if (ApplicationProperties.shouldUseSMTPAuthProperty())
        {
            String mailSessionName = ComponentFactory.getInstance().getJNDINameForMailSession();
            if (mailSessionName != null)
            {
                try
                {
                    session = (Session) new InitialContext().lookup(mailSessionName);
                    if (session != null)
                    {
                        return session;
                    }
                }
                catch (NamingException e)
                {
                    s_log.error(e);
                }
            }
        }
        // The host is the only setting that differs between primary and alternate; timeout, auth,
        // port and STARTTLS values come from ApplicationProperties, and a new Session is built on
        // each call.
        if (! useAlternateMailHost)
        {
            props.put("mail.smtp.host", ApplicationProperties.MAIL_HOST.trim());
            s_log.debug("Sending e-mail using primary mail host " + ApplicationProperties.MAIL_HOST.trim());
        }
        else
        {
            props.put("mail.smtp.host", ApplicationProperties.ALTERNATE_MAIL_HOST.trim());
            s_log.debug("Resending e-mail using secondary mail host " + ApplicationProperties.ALTERNATE_MAIL_HOST.trim());
        }
        props.put("mail.smtp.connectiontimeout", ApplicationProperties.MAIL_CONNECTION_TIMEOUT);
        props.put("mail.smtp.timeout", ApplicationProperties.MAIL_SOCKET_IO_TIMEOUT);
        props.put("mail.smtp.auth", ApplicationProperties.shouldUseSMTPAuthProperty());
        props.put("mail.smtp.port", ApplicationProperties.getMailSMTPPortProperty());
        props.put("mail.smtp.starttls.enable", ApplicationProperties.shouldUseMailSMTPStartTLSEnabledProperty());
        return Session.getInstance(props);
    }
}
