/*
 * Grants one fixed role Folder.ALLOWED and Folder.MANAGE on every non-base folder below the shared
 * reports folder, then commits the role and refreshes the profiles referencing it. grantFolder
 * walks the tree depth first, recording each updated folder's translated name for the result
 * message.
 */
package com.jalvolio.job.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateFolderPermissionJob extends SystemJob {
    public static final Message JOB_DESCRIPTION = MessageAdministration.UPDATE_NON_BASE_FOLDER_PERMISSION;

    private static final Logger s_log = Logger.getLogger(UpdateFolderPermissionJob.class.getName());
    /**
     * Looked up once at class initialization, so every execution updates the same Role object.
     */
    private static final Role clarityUserRole =
            GroupManager.getInstance().getRole("Roles.Root.Clarity User");

    /**
     * Never cleared in execute, so a second run of the same instance also reports the earlier
     * names.
     */
    private ArrayList<String> folderNames = new ArrayList<>();

    public UpdateFolderPermissionJob() {
        super(JOB_DESCRIPTION);
    }

    @Override
    public Serializable execute(JobContext context) throws JobException {
        SharedReportsFolder sharedReportsFolder = SharedReportsFolder.getInstance();
        for (Folder folder: sharedReportsFolder.getChildren()) {
            grantFolder(folder);
        }

        // Grants are committed once after the whole walk, then the profiles referencing the role
        // are refreshed.
        clarityUserRole.commit(false);
        SecurityProfile.refreshProfilesReferencing(clarityUserRole);

        s_log.debug("Updated folder: " + folderNames.toString());
        return MessageAdministration.UPDATE_NON_BASE_FOLDER_PERMISSION_RESULT.args(folderNames.toString());
    }

    private void grantFolder(Folder folder) {
        // Base folders get no grant, but their children are still visited.
        if (!folder.isBase()) {
            s_log.debug("Updating folder: " + folder.getName());
            clarityUserRole.setValue(folder, Folder.ALLOWED, true);
            clarityUserRole.setValue(folder, Folder.MANAGE, true);
            folderNames.add(folder.getName().getTranslatedText());
        }
        for (Folder fldr: folder.getChildren()) {
            grantFolder(fldr);
        }
    }
}
