/*
 * Table sub-module for announcements: it binds to the announcement definition and supplies an
 * AnnouncementTable through the createTable hook.
 */
package com.jalvolio.app.admin.announcement;

import com.jalvolio.model.Announcement;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class AnnouncementSubModule extends TableSubModule 
{
        public AnnouncementSubModule(ModuleWithSubModules module) 
        {
                super(module, Announcement.DEFINITION);
        }

        @Override
        protected BaseTable createTable() 
        {
                return new AnnouncementTable();
        }
}
