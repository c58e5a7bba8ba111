/*
 * A daily system job that warns users before the IdP signer certificate expires. It reads the
 * MM/dd/yyyy expiration date saved by the metadata upload dialog and counts whole calendar days
 * remaining. Within the last 30 days it sends inbox notifications at 30 and 15 days, then every
 * day from 7 down to 0. Subscribers whose type is "Always" are notified, plus the job's user
 * unless that user is already one of them. Static helpers schedule the job daily when it is not
 * yet scheduled and retire existing repeating instances.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SignerCertificateExpirationNotificationSystemJob extends SystemJob {
    
    private static final Logger s_log = Logger.getLogger(SignerCertificateExpirationNotificationSystemJob.class.getName());
    
    /**
     * Shared instance that scheduleJob passes to the scheduling check and to scheduleDaily.
     */
    public static final SignerCertificateExpirationNotificationSystemJob PROTOTYPE = 
    		new SignerCertificateExpirationNotificationSystemJob();

    public SignerCertificateExpirationNotificationSystemJob() {
        super(MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SYSTEM_JOB);
    }

    /**
     * Always returns null; its only effect is sending notifications.
     */
    public Serializable execute(JobContext context) throws JobException {
    	String expirationDate = GatewayProperties.getSignerCertificateExpirationDate();
    	// Skips all work when no expiration date is stored or core SAML2 is disabled.
    	if (StringUtil.isEmptyString(expirationDate) || !GatewayProperties.isCoreSAML2Enabled()) {
    		return null;
    	}

    	DateTime start = DateTime.now();
    	
    	// Find the expiration date of the certificate, in the following format: MM/dd/yyyy
    	DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
    	DateTime end = formatter.parseDateTime(expirationDate);
    	
    	// Set the hours, minutes, seconds, etc. to zero to calculate the days only
    	int days = Days.daysBetween(start.withTimeAtStartOfDay(), end.withTimeAtStartOfDay()).getDays();

    	// Verify that the certificate expires within 30 days
    	if (days <= 30 && days >= 0) {
    		try {
    			// Notify 30 and 15 days before expiration, then daily during the last week
    			if (days%30 == 0 || days%15 == 0) {
    				sendNotification(context, expirationDate);
    			} else if (days <= 7) {
    				sendNotification(context, expirationDate);
    			}
	    	} catch (NoSuchObjectException e) {	    	
	    		throw new JobException(e);
	    	} catch (PersistenceException e) {
	    		throw new JobException(e);
	    	}
    	}
        return null;
    }
    
    /**
     * Chooses recipients from the job's subscribers and its user, and notifies each at most once.
     */
    private void sendNotification(JobContext context, String date) 
    		throws NoSuchObjectException, PersistenceException {

        String spEntityID = GatewayProperties.SSM_SAML_SP_ENTITY_ID;
        String idPEntityID = GatewayProperties.getIdPEntityId();
        boolean notifyJobUser = false;
        String productName = BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName());
        
        Set<JobNotification> subscribers = context.getJob().getSubscribers();
        ApplicationUser jobUser = context.getJob().getUser();
        
        List<String> subscriberUsers = new ArrayList<String>();
        
        if (subscribers != null) {
            for (JobNotification subscriber : subscribers) {
            	ApplicationUser user = subscriber.getUser();
                // Only subscriptions of type "Always" that have a user count. Their usernames are
                // remembered for the job-user check.
                if (user != null && ObjectUtil.equals("Always", subscriber.getType())) {
                    notifyUser(date, spEntityID, idPEntityID, productName, user);
                    subscriberUsers.add(user.getUsername());
                }
            }
            // Don't notify the job user if the user is also a subscriber...
            if (!subscriberUsers.contains(jobUser.getUsername())) {
                notifyJobUser = true;
            }
        } else {
            // Notify the job user if the job has no subscribers...
            notifyJobUser = true;
        }
        
        if (notifyJobUser) {
            notifyUser(date, spEntityID, idPEntityID, productName, jobUser);
        }
    }

    /**
     * Subject and body are translated for each recipient, and the notice is sent at "warning"
     * level.
     */
    private void notifyUser(String date, String spEntityID, String idPEntityID, String productName, 
    		ApplicationUser toUser) throws PersistenceException {
    	
        String subject = 
        		MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SUBJECT.args(productName, spEntityID)
        		.getTranslatedText(toUser);
        String body = 
        		MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_BODY.args(date, idPEntityID, spEntityID)
        		.getTranslatedText(toUser);
        NotificationManager.getInstance().notifyUser(toUser, subject, body, "warning");
    }
    
    /**
     * Retires every repeating job of this class by marking it completed, non-system and
     * non-repeating. Commits only when at least one job matched, and logs failures without
     * rethrowing.
     */
    @SuppressWarnings("unchecked")
	public static void removeScheduledJob() {
		try {
			ObjectList<Job> jobs = 
					Job.select().where(Job.CLASS_NAME.isEqualTo(SignerCertificateExpirationNotificationSystemJob.class.getName())
					.and(Job.REPEATING.isTrue())).execute();
			
			for (Job job : jobs) {
				job.setStatus(JobStatus.COMPLETED_SUCCESSFULLY.getCode());
				job.setSystemJob(false);
				job.setRepeating(false);
				
				PersistenceService.getInstance().saveOrUpdate(job);
			}
			
			if (jobs.size() > 0) {
				PersistenceService.getInstance().commit();
			}
			
		} catch (Throwable t) {
			s_log.error("Failed to delete Signer Certificate Expiration Notification System Job", t);
		}
	}
	
	/**
	 * Schedules the prototype only when isScheduled reports none for this node, so repeated calls
	 * add no duplicate.
	 */
	public static void scheduleJob() {
		Node node = Node.getInstance();
		
		if (!isScheduled(PROTOTYPE, node)) {
			scheduleDaily(node, PROTOTYPE, 0, 0, 
					Application.getInstance().getApplicationAccountId());
		}
	}


    /**
     * Returns false; recipients are chosen and notified by sendNotification instead.
     */
    @Override
    public boolean notifySubscribers() {
        return false;
    }
}
