/*
 * Reruns a finished batch upload. The constructor allows the action only for uploads in a success,
 * error or uploaded_with_errors status. actionPerformed first records the original upload's
 * attachment directory and then runs the inherited action. It then closes the current form and
 * copies the original's fields into a new BatchUpload. Finally it copies one upload file into the
 * new form's temporary directory and gives the new object to that form.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action that reruns a completed batch upload.
 */
public class RerunBatchUploadAction extends BatchUploadAction
{
	public RerunBatchUploadAction()
	{
		super(BatchUpload.DEFINITION, MessageAdministration.RERUN.append("..."), MessageAdministration.RERUN_BATCH,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"), false, true);

		// The base rule lets the action apply only to uploads whose status is one of these three
		// values; any other status is excluded.
		final List<String> applicableStatus = new ArrayList<String>();
		applicableStatus.add("success");
		applicableStatus.add("error");
		applicableStatus.add("uploaded_with_errors");
		setBaseRule(BatchUpload.STATUS.isContainedIn(applicableStatus));
	}

	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void actionPerformed(final ActionEvent e) {
		final BatchUpload batchUpload = (BatchUpload) getForm().getObject();

		// The directory is resolved before super.actionPerformed runs and before the form closes,
		// while the form still holds the original upload. An RMException is rethrown unchecked,
		// and rollbackFor = Throwable then rolls back the transaction.
		String attachmentDirName = null;
		try
		{
			attachmentDirName = AttachmentUtil.getActualAttachmentDirectory(batchUpload);
		}
		catch (final RMException rm)
		{
			throw new RMRuntimeException(rm);
		}
		super.actionPerformed(e);

		getForm().close();

		// The new form is read from getDialog() only after the superclass step has run.
		final BatchUploadForm newBatchUploadForm = (BatchUploadForm) getDialog().getForm();

		final BatchUpload newBatchUpload = BatchUpload.DEFINITION.newInstance();
		newBatchUpload.copyFrom(batchUpload);

		// copy upload file from original upload uploads directory to tmp directory
		try
		{
			String uploadFileNameValue = "";
			if (attachmentDirName != null)
			{
				// Only the first entry whose name contains neither "skipped" nor "errors" is
				// copied, and the loop then breaks. For a listing of data_skipped.csv then
				// data.csv, only data.csv is copied. If nothing qualifies, or the directory is
				// null, no file is copied but the form still gets the object.
				for (final FileInfo fileInfo : FileManager.getDirectoryListing(attachmentDirName))
				{
					uploadFileNameValue = fileInfo.getName();
					// skip entries for skipped records and errors.  We only want the upload file copied.
					if (uploadFileNameValue.indexOf("skipped") != -1 || uploadFileNameValue.indexOf("errors") != -1)
					{
						continue;
					}
					else
					{
						FileManager.uploadFile(newBatchUploadForm.getTmpDirectory(), uploadFileNameValue, FileManager
								.getInputStream(attachmentDirName, uploadFileNameValue));
						break;
					}
				}
			}
		}
		catch (final FileException e1)
		{
			// On a file error the method returns early, so the new form never receives
			// newBatchUpload.
			new ErrorDialog(e1).setVisible(true);
			return;
		}

		newBatchUploadForm.setObject(newBatchUpload);
	}
}
