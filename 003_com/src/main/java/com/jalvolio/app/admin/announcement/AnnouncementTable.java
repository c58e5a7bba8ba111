/*
 * Lists announcements with columns for id, enabled flag, start and end time, name and text; the id
 * column is added with an extra true flag.
 */
package com.jalvolio.app.admin.announcement;

import com.jalvolio.model.Announcement;
import com.jalvolio.ui.table.BaseTable;

public class AnnouncementTable extends BaseTable {

	public AnnouncementTable() {
		super(Announcement.DEFINITION);
		
		addColumn(Announcement.ID, true);
		addColumn(Announcement.ENABLED);
		addColumn(Announcement.START_TIME);
		addColumn(Announcement.END_TIME);
		addColumn(Announcement.ANNOUNCEMENT_NAME);
		addColumn(Announcement.ANNOUNCEMENT_TEXT);
	}
}
