/*
 * Moves from 10.1.0.0.6 to 10.1.0.0.7 by queuing two tasks in the constructor: a schema
 * synchronization, then an update that sets the tracking category on the field-tracking rows for
 * the batch upload id field.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom101006to101007 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101006to101007() {
		super(new Version(10, 1, 0, 0, 6), new Version(10, 1, 0, 0, 7));
		addTask(new SynchronizeSchemaTask(true, true));
		// Both the stored category and the matched field name come from untranslated message
		// texts.
		addTask(new SQLTask("UPDATE FIELD_TRACKING SET TRACKING_CATEGORY='"
				+ MessageAdministration.BATCH_UPLOAD.getUnTranslatedText() + "' WHERE FIELD_NAME='"
				+ MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText() + "'",
				"Update TRACKING_CATEGORY to 'Batch Upload' for FIELD_TRACKING whose field name is 'Batch Upload Id'"));
	}
}
