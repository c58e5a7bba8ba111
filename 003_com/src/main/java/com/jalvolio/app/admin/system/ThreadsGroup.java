/*
 * Collapsible status group holding a single ThreadTable, which is added when the group initializes
 * its controls.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;

/**
 * Status group listing the threads of the server with their stack and CPU use.
 */
class ThreadsGroup extends CollapsableControlGroup {

	ThreadsGroup() {
		super(MessageAdministration.THREADS, 1, BaseAlignment.WEST, true);
	}

	@Override
	protected void initControls() {
		addControl(new ThreadTable());
	}
}
