/*
 * Report submodule rooted at the single SharedReportsFolder instance, labelled
 * Message.SHARED_REPORTS with the folder icon.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.report.folder.ReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;

/**
 * The reports shared with the user, in the shared report folders.
 */
public class SharedReportsSubModule extends ReportSubModule {

    public SharedReportsSubModule(ModuleWithSubModules module) {
        super(module, Message.SHARED_REPORTS, "folder");
    }

    @Override
    protected ReportsFolder getRootFolder() {
        return SharedReportsFolder.getInstance();
    }

    /**
     * The shared folders are read again before the tree is made again.
     */
    @Override
    protected void refreshTree() {
        // The reset comes before super.refreshTree, so the nodes rebuilt there read the shared
        // folders afresh rather than what was read before.
        SharedReportsFolder.getInstance().reset();
        super.refreshTree();
    }
}
