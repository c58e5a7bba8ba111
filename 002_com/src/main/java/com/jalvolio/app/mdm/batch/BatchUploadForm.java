/*
 * Extends the admin batch upload form for this module by putting its own start action in place of
 * the admin one. For saved uploads of Supplier objects, it also adds two related tabs that list
 * mastered and duplicate records and shows their count controls. setObject runs each time the form
 * gets an object. The tabs are built once and reused, and later calls only refresh their counts.
 * handlePostActionPrompt catches the start-now prompt and asks for confirmation while a
 * conflicting job is running; otherwise it passes the prompt to the superclass.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadObjectsTab;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.BatchUpload;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

public class BatchUploadForm extends com.jalvolio.app.admin.batchupload.BatchUploadForm
{
	/**
	 * Both tabs stay null until the first saved Supplier upload reaches setObject, and are then
	 * kept for the form's lifetime.
	 */
	private BatchUploadObjectsTab _masteredObjectsTab     = null;
	private BatchUploadObjectsTab _duplicateObjectsTab    = null;
	/**
	 * Set in addAdditionalControls; setObject dereferences both, so that method must have run
	 * before any setObject call.
	 */
	private FormControl           _masteredCount;
	private FormControl           _duplicatesCount;
	private StartBatchUploadAction   _startAction;
	
	public BatchUploadForm()
	{
		setShowReleatedObjectActions(false);
		_startAction = new StartBatchUploadAction();
		addDataAction(_startAction);
	}

	protected void addAdditionalControls()
	{
		_masteredCount  = addControl(BatchUpload.MASTERED_COUNT);
		_duplicatesCount = addControl(BatchUpload.DUPLICATES_COUNT);
	}

	public void setObject(Persistent object)
	{
		super.setObject(object);		
		
		// The object must be a com.jalvolio.model.BatchUpload, or this cast throws
		// ClassCastException.
		com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload)object;
		BatchUploadDefinition uploadDefinition = batchUpload.getUploadDefinition();
		
		if (batchUpload.isSaved())
		{
			// replace the admin start action with this module's own
			DataAction action = getDataAction(com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction.class);
			// Our action shows only if the admin action exists and is enabled, and then the admin
			// action is hidden; in every other case, including unsaved uploads, our action is
			// hidden.
			if (action != null && action.isEnabled())
			{	
				_startAction.setEnabled(action.isEnabled());
				action.setVisible(false);
			}
			else
				_startAction.setVisible(false);
		}
		else
			_startAction.setVisible(false);
		
		// isSaved is tested first, so uploadDefinition is only dereferenced here for saved
		// uploads.
		if ( batchUpload.isSaved() && Supplier.DEFINITION.getClassName().equals(uploadDefinition.getObjectClassName()))
		{
			BusinessObjectDefinition sourceObjectDefinition 	= BusinessObjectDefinition.getInstance(uploadDefinition.getObjectClassName());
				
			List<String> pendingActiveMasteredRelatedObjectIds 	= new ArrayList<String>();
			
			// A tab keeps the definition and upload it was built with; later objects reach it only
			// through displayCount.
			if (_masteredObjectsTab == null)
			{
				pendingActiveMasteredRelatedObjectIds.add("master_created");
				_masteredObjectsTab = new BatchUploadObjectsTab(sourceObjectDefinition,batchUpload,pendingActiveMasteredRelatedObjectIds,MessageVSM.MASTERED);
				_masteredObjectsTab.setShowDataActions(false);
				addRelatedTab(_masteredObjectsTab);
			}
			
			_masteredObjectsTab.displayCount(object);
			
			// A fresh list keeps the duplicate tab from also receiving "master_created"; if the
			// tab already exists, the list is left empty and unused.
			pendingActiveMasteredRelatedObjectIds = new ArrayList<String>();
			
			if (_duplicateObjectsTab == null)
			{
				pendingActiveMasteredRelatedObjectIds.add("duplicate");
				_duplicateObjectsTab = new BatchUploadObjectsTab(sourceObjectDefinition,batchUpload,pendingActiveMasteredRelatedObjectIds,MessageVSM.DUPLICATES);
				_duplicateObjectsTab.setShowDataActions(false);
				addRelatedTab(_duplicateObjectsTab);
			}
			
			_duplicateObjectsTab.displayCount(object);
			
			// The count controls show only on this branch, so any other upload hides them again.
			_masteredCount.setVisible(true);
			_duplicatesCount.setVisible(true);
		}
		else
		{
			_masteredCount.setVisible(false);
			_duplicatesCount.setVisible(false);
		}
	}

	public void cancelChanges()
	{
		// The admin start action is hidden again after the superclass cancel; if the form has no
		// such action, nothing changes.
		super.cancelChanges();
		DataAction dataAction = getDataAction(com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction.class);
		if(dataAction!=null)
			dataAction.setVisible(false);
	}
	
	@Override
	protected void handlePostActionPrompt(Message prompt) throws RMException{
		
		// Example: if another upload job is running for the same class, the job-submit
		// confirmation is used; otherwise, for a supplier-related class with a data source rules
		// job running, the rules confirmation is used; with neither, msg stays null and the
		// superclass handles the prompt.
		if (prompt.equals(Message.START_BATCH_UPLOAD_NOW)){
			com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload)getObject();
			BatchUploadDefinition def = batchUpload.getUploadDefinition();
			String objectClassName = def.getObjectClassName();
			Message msg = null;
			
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
						// Yes submits the upload, closes the form and shows the job notice; if
						// submission throws PersistenceException, an error dialog opens and the
						// form stays open; No closes the form without submitting.
						if (!dialog.isCanceled())
						{
							try
							{
								com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload)getObject();
								batchUpload.submitBatchUpload();// submit to the TASK
								close();
								MessageDialog messageDlg = new MessageDialog(Message.INFORMATION,Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,Buttons.OK);
								messageDlg.setVisible(true);
							}
							catch (PersistenceException e)
							{
								ErrorDialog errDialog = new ErrorDialog(e);
								errDialog.setVisible(true);
							}
						}
						else
							close();
					}

				});
				dialog.setVisible(true);
				// Returning here keeps the superclass from also handling the prompt, since the
				// dialog listener takes its place.
				return;
			}
		}
		super.handlePostActionPrompt(prompt);
		

	}
	
}
