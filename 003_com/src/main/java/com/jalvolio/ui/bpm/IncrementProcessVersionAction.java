/*
 * Adds an action to the process form that raises the version of the business process being shown
 * and commits it. It then refreshes the workflow flags of the business object definition named by
 * the process and records the old and new version for tracking. Finally it reloads the form and
 * retitles the enclosing form dialog. A PersistenceException raised during this work is shown in
 * an error dialog.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Action to increment the version of a process.
 */
public class IncrementProcessVersionAction
   extends DataAction
{
   /**
    * Constructor
    */
   public IncrementProcessVersionAction()
   {
      // The action is bound to the BusinessProcess definition and passes the increment-version
      // message for both of its message arguments, with the two boolean flags handed to DataAction
      // as they stand.
      super(
         BusinessProcess.DEFINITION,
         Message.INCREMENT_VERSION,
         Message.INCREMENT_VERSION,
         BaseImage.getImage(ResourcePath.IMAGE_ICON, "up_plus"),
         false,
         true);
      // Sets the base rule to the expression TYPE equals "workdef", tying the action to processes
      // of that type.
      setBaseRule(BusinessProcess.TYPE.isEqualTo("workdef"));
   }

   @Override
   public void actionPerformed(
      ActionEvent event)
   {
      BusinessProcess process = (BusinessProcess)getForm().getObject();

      try
      {
         // Captured before incrementing so the tracking record can hold both the previous and the
         // new version.
         String oldVersion = process.getVersion();
         process.incrementVersion(true);
         // The new version is persisted here; if commit throws, the flag refresh, tracking and
         // form reload below are all skipped.
         process.commit();

         BusinessObjectDefinition<? extends Persistent>  bod = (BusinessObjectDefinition<? extends Persistent> )MetadataManager.getInstance().getType(process.getBusinessObjectClassName());
         bod.refreshWorkflowFlags();

         createDataActionTracking(
            process,
            BusinessProcess.VERSION, 
            oldVersion, 
            process.getVersion(), 
            Message.INCREMENT_VERSION);

         // Reload the business object into the form and update the title.
         getForm().setObject(process);
         // Walks up the component tree to the first FormDialog ancestor and retitles it as
         // "<definition name> - <process>"; with no such ancestor the title is left as it was.
         Component parent = getForm().getParent();
         while (parent != null)
         {
            if (parent instanceof FormDialog)
            {
               FormDialog dialog = (FormDialog)parent;
               dialog.setTitle(
                  BusinessProcess.DEFINITION.getName() + " - " + process.toString());
               break;
            }

            parent = parent.getParent();
         }
      }
      catch (PersistenceException e)
      {
         new ErrorDialog(e).setVisible(true);
      }
   }
}
