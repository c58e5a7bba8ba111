/*
 * Lets a user close issues they created that are still Open, with a comment. actionPerformed opens
 * a prompt. If the prompt is confirmed, each selected issue is closed and committed, and a
 * tracking entry records the status change. A PersistenceException marks the transaction
 * rollback-only and shows an error dialog. After commit, afterCommit triggers the data-action
 * workflows for each selected object, and doAftertWorkflowCompletion then refreshes the table or
 * closes the form.
 */
package com.jalvolio.app.pm.issue.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action to close an Issue.
 */
public class CloseIssueAction extends DataAction implements AfterCommitSynchronizationTask
{
   private static final Logger s_log = Logger.getLogger( CloseIssueAction.class );

   public CloseIssueAction()
   {
      super( Issue.DEFINITION, Message.CLOSE.append( "..." ), Message.CLOSE, BaseImage.getImage( ResourcePath.IMAGE_ICON, "folder" ), false,
            true );

      // The action applies only to issues whose creator is the runtime user and whose status is
      // "Open".
      setBaseRule( Issue.CREATED_BY.isEqualTo( RuntimeParameter.USER ).and( Issue.STATUS.isEqualTo( "Open" ) ) );
   }

   public void actionPerformed( ActionEvent e )
   {
      PromptDialog prompt = new PromptDialog( MessagePGM.CLOSE_OBJECT.args( Issue.DEFINITION.getName() ), ControlType.TEXT_AREA,
            Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL );
      prompt.addListener( new DialogListener()
      {
         @Override
         public void dialogClosed( BaseDialog dialog )
         {
            // Cancelling the prompt changes nothing. On OK the entered text is used as the
            // comment, even if it is empty.
            if ( dialog.isCanceled() == false )
               closeIssue( ( (PromptDialog) dialog ).getEnteredText() );
         }
      } );
      prompt.setVisible( true );
   }

   @Transactional(rollbackFor = Throwable.class)
   private void closeIssue( String comments )
   {
      try
      {
         // Each selection is cast to Issue. The loop stops at the first PersistenceException, so
         // any later selected issues are left as they were.
         for ( Persistent object : getSelectedObjects() )
            closeIssue( (Issue) object, comments );

      } catch ( PersistenceException e )
      {
         PersistenceService.getInstance().setRollbackOnly();
         new ErrorDialog( e ).setVisible( true );
      }
   }

   public void afterCommit()
   {
      // Each object is handled on its own. A workflow failure is only logged, and the remaining
      // objects are still processed.
      for ( Persistent object : getSelectedObjects() )
      {
         try
         {
            triggerDataActionWorkflows( object );
         }
         catch ( PersistenceException e )
         {
            s_log.error( e );
         }
      }
   }

   /**
    * Any processing that needs to occur after the workflow has executed.
    */
   protected void doAftertWorkflowCompletion()
   {
      // UI follow-up runs only outside a service request. A table view takes precedence over a
      // form.
      if ( !ServiceRequestContext.isServiceRequest() )
      {
         if ( getTable() != null )
         {
            getTable().refresh();
         }
         else if ( getForm() != null )
         {
            getForm().close();
         }
      }
   }

   /**
    * Closes the Issue.
    * 
    * @param issue
    *           the Issue being closed
    * @param comments
    *           the comments entered for the closing
    * @throws PersistenceException
    *            if an error occurs
    */
   private void closeIssue( Issue issue, String comments ) throws PersistenceException
   {
      // The old status is read before close(), so the tracking entry records the transition, for
      // example from "Open" to whatever close() sets.
      String oldStatus = issue.getStatus();

      // close the issue and commit the changes
      issue.close();
      issue.commit();

      createDataActionTracking( issue, Issue.STATUS, oldStatus, issue.getStatus(), new Message( comments ) );
   }
}
