/*
 * Deactivates active business processes ("procdef") or, through the protected constructor, active
 * workflows ("workdef"). It works on a table selection or on the single object in a form.
 * actionPerformed shows an OK/Cancel confirmation whose wording depends on the type and how many
 * rows are selected. On OK, doDeactivate gathers the objects, marks each inactive, stages it with
 * saveOrUpdate and records tracking. It then commits once, triggers data-action workflows for the
 * objects that succeeded, refreshes the view and shows any collected errors. resetState hides the
 * action on tables whose title names the other kind of object.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Deactivate a process.
 */
public class DeactivateProcessAction extends DataAction
{
    private static final Logger s_log = Logger.getLogger(DeactivateProcessAction.class.getName());
    /**
     * Either "process" or "workflow", fixed in the constructor; it drives visibility, dialog
     * wording and which tracking message is recorded.
     */
    private String _typeName;

    /**
     * Constructor.
     */
    public DeactivateProcessAction()
    {
        this("procdef");
    }

    /**
     * Constructor.
     *
     * @param type the type of process or workflow to deactivate
     */
    protected DeactivateProcessAction(String type)
    {
        super(BusinessProcess.DEFINITION, Message.DEACTIVATE, Message.BLANK, 
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "deactivate"), true, true);
        setBaseRule(BusinessProcess.TYPE.isEqualTo(type)
                .and(BusinessProcess.STATUS.isEqualTo("active")));
        // Any type other than "workdef" is labelled as a process.
        _typeName =  "process";
        String desc = MessageAdministration.PROCESS_LOWERCASE.getTranslatedText();
        if (type.equals("workdef"))
        {
            _typeName =  "workflow";
            desc = MessageAdministration.WORKFLOW_LOWERCASE.getTranslatedText();
        }
        // The description is set after super because the type-specific word is known only here.
        setDescription(Message.DEACTIVATE_THIS_OBJECTS.args(desc));
    }
    
    /**
     * @see com.jalvolio.ui.action.DataAction#resetState()
     */
    public void resetState()
    {
        // A table whose untranslated title contains "process" hides the workflow action, and one
        // containing "workflow" hides the process action. A title with both words hides both, so
        // each check returns before super.resetState. On a form this check is skipped.
        if (getTable() != null)
        {
            String title = getTable().getTitle().getUnTranslatedText();
            if (title != null && title.toLowerCase().indexOf("process") != -1)
            {
                if (!_typeName.equalsIgnoreCase("process"))
                {
                    setVisible(false);
                    return;
                }
            }
            if (title != null && title.toLowerCase().indexOf("workflow") != -1)
            {
                if (!_typeName.equalsIgnoreCase("workflow"))
                {
                    setVisible(false);
                    return;
                }
            }
        }
        super.resetState();
    }
    
    /**
    * @see com.jalvolio.ui.action.DataAction#actionPerformed(nextapp.echo2.app.event.ActionEvent)
    */
    public void actionPerformed(ActionEvent e)
    {
        Message msg = null;
        Message typeMessage = null;
        if (_typeName.equalsIgnoreCase("process"))
        {
            // The plural wording is used only when more than one table row is selected; a form or
            // a single row gets the singular.
            if (getTable() != null && getTable().getSelectionCount() > 1)
            {
                msg = Message.DEACTIVATE_THE_SELECTED_PROCESSES;
            }
            else
            {
                msg = Message.DEACTIVATE_THE_SELECTED_PROCESS;
            }
            typeMessage = MessageAdministration.PROCESS_LOWERCASE;
        }
        else
        {
            if (getTable() != null && getTable().getSelectionCount() > 1)
            {
                msg = Message.DEACTIVATE_THE_SELECTED_WORKFLOWS;
            }
            else
            {
                msg = Message.DEACTIVATE_THE_SELECTED_WORKFLOW;
            }
            typeMessage = MessageAdministration.WORKFLOW_LOWERCASE;
        }
        
        // The dialog title is filled with the lowercase type word, and deactivation runs only when
        // the dialog closes without cancel.
        MessageDialog dialog = new MessageDialog(Message.DEACTIVATE_OBJECTS.args(typeMessage), msg, 
                Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener()
        {
            public void dialogClosed(BaseDialog d)
            {
                if(!d.isCanceled())
                {
                    doDeactivate();
                }
            }
        });
        dialog.setVisible(true);
    }
    
    private void doDeactivate()
    {
        // get workflow objects to deactivate
        List<BusinessProcess> processes = new ArrayList<BusinessProcess>();
        if (getTable() != null)
        {
            int minSelectedRow = getTable().getMinSelectedIndex();
            int maxSelectedRow = getTable().getMaxSelectedIndex();
            // Every index between the lowest and highest selected rows is checked, so gaps are
            // skipped: with rows 2 and 5 selected, rows 2 to 5 are scanned and only 2 and 5 are
            // added.
            for(int i = minSelectedRow; i <= maxSelectedRow; i++)
            {
                if (getTable().isSelected(i))
                {
                    processes.add((BusinessProcess)getTable().getObject(i));
                }
            }
        }
        else
        {
            if (getForm() == null)
            {
                // Without either a table or a form there is nothing to deactivate, and this is
                // treated as a runtime error.
                throw new RMRuntimeException();
            }
            processes.add((BusinessProcess)getForm().getObject());
        }
        
        if (processes.isEmpty())
        {
            return;
        }

        String errors = null;
        List<BusinessProcess> successfulProcesses = new ArrayList<BusinessProcess>();
        for (BusinessProcess process : processes)
        {
            
            try
            {
                doDeactivate(process);
                // Each object is staged here, but nothing is written until the single commit after
                // the loop; tracking is also created before that commit.
                PersistenceService.getInstance().saveOrUpdate(process);
                if (_typeName.equals("process"))
                {
                    createDataActionTracking(process, BusinessProcess.STATUS, Message.ACTIVE, Message.INACTIVE, 
                            Message.DEACTIVATE_BUSINESS_PROCESS);
                }
                else
                {  
                    createDataActionTracking(process, BusinessProcess.STATUS, Message.ACTIVE, Message.INACTIVE, 
                    Message.DEACTIVATE_WORKFLOW);
                }
                successfulProcesses.add(process);
            }
            catch (RMException e)
            {
                s_log.error(e);
                // Error messages are joined with newlines; a null message becomes the text "null"
                // through the string concatenation.
                if (errors == null)
                {
                    errors = ""+e.getMessage();
                }
                else
                {
                    errors = errors + "\n" + e.getMessage(); 
                }
            }
        }
        
        try
        {
            PersistenceService.getInstance().commit();
        }
        catch (PersistenceException e)
        {
            s_log.error(e);
            // If the commit fails, the success list is emptied so that no data-action workflows
            // are triggered, and the commit error is appended to any earlier ones.
            successfulProcesses.clear();
            if (errors == null)
            {
                errors = ""+e.getMessage();
            }
            else
            {
                errors = errors + "\n" + e.getMessage(); 
            }
        }
        // Only processes that staged successfully trigger data-action workflows, and none if the
        // commit failed. Each failure is logged and the others still run.
        doTriggerDataActionWorkflows(successfulProcesses);
        if (getTable() != null)
        {
            // A table is refreshed to show the new statuses; on a form, the first and only
            // gathered object is set back into the form.
            getTable().refresh();
        }
        else
        {
            getForm().setObject(processes.get(0));
        }
        if (errors != null)
        {
            // All collected errors are shown together in one dialog after the view has been
            // refreshed.
            new MessageDialog(Message.ERROR, new Message(errors), Buttons.OK).setVisible(true);
        }
    }
    
    @Transactional(propagation=Propagation.REQUIRED,rollbackFor={Throwable.class})
    private void doTriggerDataActionWorkflows(Collection<BusinessProcess> processes)
    {
        for (BusinessProcess process : processes)
        {
            try
            {
                triggerDataActionWorkflows(process);
            }
            catch (PersistenceException e)
            {
                s_log.error(e);
            }
        }
    }
    
    /**
     * Only the in-memory status changes here; the caller stages and commits the object.
     */
    private void doDeactivate(BusinessProcess process)
    {
        process.setInactive();
    }
}
