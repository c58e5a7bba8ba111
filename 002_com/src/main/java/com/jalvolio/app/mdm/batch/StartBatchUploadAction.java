/*
 * Module version of the admin start action that is hidden from the administration module. Before
 * it defers to the admin behaviour, it checks for a running batch upload job on the same object
 * class, or for a data source rules job when the class is supplier-related, and asks for a Yes/No
 * confirmation. Without a conflict it simply calls the superclass.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class StartBatchUploadAction extends
		com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction {

	public StartBatchUploadAction() {
		super();
		setDisplayInAdministrationModule(false);
	}
	@Override
	@Transactional(rollbackFor = { Throwable.class })
	public void actionPerformed(ActionEvent event) {
		// The form's object must be a com.jalvolio.model.BatchUpload.
		BatchUpload batchUpload = (BatchUpload)getForm().getObject();
		BatchUploadDefinition def = batchUpload.getUploadDefinition();
		String objectClassName = def.getObjectClassName();
		Message msg = null;
		
		// The rules-job check runs only when no upload job for this class is running, so at most
		// one confirmation message is chosen.
		if(BatchJobUtil.IsBatchUploadJobRunning(objectClassName))
			msg = MessageVSM.BATCHUPLOAD_JOB_SUBMIT_CONFIRM;
		else if(BatchJobUtil.isSupplierRelatedObject(objectClassName))
			if(BatchJobUtil.isDataSourceRulesJobRunning())
				msg = MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_CONFIRM;
		
		if (msg!=null){
			MessageDialog dialog = new MessageDialog(Message.CONFIRMATION, msg, Buttons.YES_NO);
			
			dialog.addListener(new DialogListener() 
			{
				public void dialogClosed(BaseDialog dialog)
				{
					if (!dialog.isCanceled())
					{
						try
						{
							// The object is read again from the form when the dialog closes,
							// instead of using the one read above.
							BatchUpload batchUpload = (BatchUpload)getForm().getObject();
							batchUpload.submitBatchUpload();// submit to the TASK
							getForm().close();
							MessageDialog messageDlg = new MessageDialog(Message.INFORMATION,Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,Buttons.OK);
							messageDlg.setVisible(true);
						}
						catch (PersistenceException e)
						{
							// On failure the form stays open and only the error is shown; on No
							// the form closes without submitting.
							ErrorDialog errDialog = new ErrorDialog(e);
							errDialog.setVisible(true);
						}
					}
					else
						getForm().close();
				}

			});
			dialog.setVisible(true);
		}else		
			super.actionPerformed(event);
	}
}
