/*
 * Runs the inherited upgrade, then submits a CleanUpDeletedPGMObjectsJob. The job carries that
 * class's translated description and is owned by the admin user.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.CleanUpDeletedPGMObjectsJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.AdminUser;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1010014to1010015 extends  MultiTaskUpgradeHandler {
    private static final Logger s_log = Logger.getLogger(UpgradeFrom1010014to1010015.class.getName());
    public UpgradeFrom1010014to1010015() {
        super(new Version(10, 1, 0, 0, 14), new Version(10, 1, 0, 0, 15));

    }

    public void doUpgrade() throws UpgradeException {

        // The inherited tasks run first, before the job is created.
        super.doUpgrade();

        ApplicationUser adminUser = AdminUser.getInstance().getUser();

        // Submit the cleanup job as the admin user
        Job job = Job.createJob(CleanUpDeletedPGMObjectsJob.class.getName());
        job.setDescription(CleanUpDeletedPGMObjectsJob.JOB_DESCRIPTION.getTranslatedText());
        job.setUser(adminUser);
        job.setUsername(adminUser.getUsername());
        // A PersistenceException on submit is logged twice, once as the exception and once as a
        // translated failure line. It is not rethrown, so doUpgrade returns normally.
        try {
            job.submit();
        } catch (PersistenceException e) {
            s_log.error(e);
            s_log.error(MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB.getTranslatedText() + " " + Message.FAILED.getTranslatedText());
        }
    }




}
