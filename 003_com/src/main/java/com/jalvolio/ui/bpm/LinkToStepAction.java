package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 *  Action tied to a menu item in the step menu.  When clicked, this action tells the process
 *  editor to go into mode where the user can click on an existing step and link to it.
 */
class LinkToStepAction
   extends AbstractAction
{
   /**
    * Receives the choose-existing-step call once the user confirms the prompt.
    */
   private ProcessEditor  _processEditor;   // The process editor.
   /**
    * Passed on to the process editor so the link it creates continues from this step.
    */
   private NextStep       _nextStep;        // The next step that this action is the continuation for.

   /**
    *  Constructor
    *  
    * @param processEditor The process editor.
    */
   LinkToStepAction(
      ProcessEditor processEditor, 
      NextStep nextStep)
   {
      super(
         Message.LINK_TO_AN_EXISTING_STEP, 
         Message.LINK_TO_AN_EXISTING_STEP, 
         BaseImage.getImage(ResourcePath.IMAGE_BPM, "link"));
      
      this._processEditor = processEditor;
      this._nextStep = nextStep;
   }

   /**
    * @see com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
    */
   @Override
   public void actionPerformed(
      ActionEvent event)
   {
      // Display a message to let the user know that we are in select step mode.
      MessageDialog md =
         new MessageDialog(
            Message.LINK_TO_EXISTING_STEP,
            Message.CLICK_THE_STEP_TO_WHICH_YOU_WANT_TO_LINK,
            Buttons.OK);

      // Tell the process editor to go into select existing step mode.
      md.addListener(
         new DialogListener()
         {
            // Closing with cancel leaves the editor in its normal mode; select mode starts only on
            // OK.
            @Override
            public void dialogClosed(
               BaseDialog dialog)
            {
               if (!dialog.isCanceled())
                  _processEditor.setChooseExistingStepMode(_nextStep);
            }
         });
     
      // The dialog is shown after the listener is attached, so its close event is never missed.
      md.setVisible(true);      
   }
}
