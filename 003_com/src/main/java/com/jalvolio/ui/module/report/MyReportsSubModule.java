/*
 * Shows the user's own reports by giving ReportSubModule a MyReportsFolder as the root of its
 * tree.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.ReportsFolder;

/**
 * The user's own reports and report folders.
 */
public class MyReportsSubModule extends ReportSubModule {

    private MyReportsFolder _folder;

    public MyReportsSubModule(ModuleWithSubModules module) {
        super(module, Message.MY_REPORTS, "folder-edit");
    }

    /**
     * The folder is read again when the tree is made again.
     */
    @Override
    protected ReportsFolder getRootFolder() {
        // A new folder is made on each call, so changes to the user's reports are read whenever
        // the tree is built again; the field keeps the latest one.
        _folder = new MyReportsFolder();
        return _folder;
    }
}
