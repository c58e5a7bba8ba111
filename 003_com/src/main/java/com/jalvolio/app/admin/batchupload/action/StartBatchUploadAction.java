/*
 * Submits a batch upload that is still in created status. On success it closes the form and tells
 * the user that completion will be reported by email. On a PersistenceException it shows an error
 * dialog instead.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action that starts a newly created batch upload.
 */
public class StartBatchUploadAction extends DataAction
{
	public StartBatchUploadAction()
	{
		super(BatchUpload.DEFINITION, Message.START_NOW, Message.START_BATCH_UPLOAD_NOW, BaseImage.getImage(
				ResourcePath.IMAGE_ICON, "upload"), false, true);

		final List<String> applicableStatus = new ArrayList<String>();
		applicableStatus.add("created");
		// Only uploads whose status is exactly "created" can be started.
		setBaseRule(BatchUpload.STATUS.isContainedIn(applicableStatus));
	}

	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void actionPerformed(final ActionEvent e) {
		final BatchUpload batchUpload = (BatchUpload) getForm().getObject();
		try
		{
			// The form closes and the message appears only if submitBatchUpload returns normally.
			// A PersistenceException is caught here, so the form stays open and the exception does
			// not propagate out of the transactional method.
			batchUpload.submitBatchUpload();
			getForm().close();
			new MessageDialog(Message.INFORMATION,
					Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,
					Buttons.OK).setVisible(true);
		}
		catch (final PersistenceException rm)
		{
			new ErrorDialog(rm).setVisible(true);
		}
	}
}
