/*
 * Offers an action that asks the user to confirm in a yes/no dialog and, if the dialog is not
 * canceled, tells the single search server instance to reload its cores. The reload runs inside
 * the dialog listener, so nothing happens until the dialog closes. A failure is logged and shown
 * in an error dialog rather than passed to the caller.
 */
package com.ibm.melnenix.ssm.indexserver.ui.action;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Reloads the search cores of the index server, after the user confirms, so that a changed search
 * configuration (stop words, synonyms) applies to new entries.
 */
public class ReloadSolrCoreAction extends DataAction 
{
	private static final Logger s_log = Logger.getLogger(ReloadSolrCoreAction.class.getName());

	public ReloadSolrCoreAction() 
	{
		super(SearchIndex.DEFINITION, MessageVSM.RELOAD_SEARCH_INDEXES_ACTION, MessageVSM.RELOAD_SEARCH_INDEXES_ACTION_DESC, BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh"), true, false);
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		MessageDialog promptDialog = new MessageDialog(MessageVSM.RELOAD_SEARCH_INDEXES_ACTION, MessageVSM.RELOAD_SEARCH_INDEXES_ACTION_CONFIRM, Buttons.YES_NO);
		promptDialog.addListener(new DialogListener() 
		{
			public void dialogClosed(BaseDialog d) 
			{
				if (!d.isCanceled()) 
				{
					try 
					{
						EnterpriseSolrSearchServer.getInstance().reloadSolrCoreIndexes();
					}
					catch (Exception ex) 
					{
						// Any exception, unchecked ones included, is caught here, and the user
						// sees it in the error dialog instead of it leaving the listener.
						s_log.error("Failed to reload the search cores", ex);
						new ErrorDialog(ex).setVisible(true);
					}
				}
			}
		});
		promptDialog.setVisible(true);
	}
}
