/*
 * Activates an inactive, non-base workflow definition ("workdef") and handles other workflows that
 * are already active. After the inherited validation, actionPerformed loads all active workflow
 * definitions. With none, it activates directly. If one has the same name, it asks whether to
 * replace that version. Otherwise it lets the user pick an active workflow to replace, or activate
 * this one alongside the others. doActivate deactivates the chosen or same-named active workflow,
 * then activates and commits this one, records tracking for both, and refreshes the workflow flags
 * of the business object type the workflow belongs to.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Activate a workflow.
 */
public class ActivateWorkflowAction extends ActivateProcessAction
{
    /**
     * The logger.
     */
    private static final Logger s_log = Logger.getLogger(ActivateWorkflowAction.class.getName());

    /**
     * Constructor.
     */
    public ActivateWorkflowAction()
    {
        super(BusinessProcess.DEFINITION, Message.ACTIVATE, Message.ACTIVATE_THIS_WORKFLOW, 
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"), false, true);
        // Unlike the process action, the rule also excludes base workflows, so only inactive,
        // non-base "workdef" objects qualify.
        setBaseRule(BusinessProcess.TYPE.isEqualTo("workdef")
                .and(BusinessProcess.STATUS.isEqualTo("inactive"))
                .and(BusinessProcess.BASE.isFalse()));
    }

    /**
     * @see com.jalvolio.ui.action.DataAction#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        try // calling a method in superclass
        {
            validate();
        }
        catch (NoSuchObjectException ex)
        {
            // A NoSuchObjectException from validation is shown as a workflow-error message
            // carrying the exception text, not in the generic error dialog.
            MessageDialog dialog = new MessageDialog(Message.ERROR,
                    MessageAdministration.THE_WORKFLOW_HAS_AN_ERROR.args(ex.getMessage()), 
                    Buttons.OK);
            dialog.setVisible(true);
            return;
        }
        catch (RMException ex)
        {
            new ErrorDialog(ex).setVisible(true);
            return;
        }
        
        // All active workflow definitions are loaded in name order; the list serves both for the
        // same-name match and as the choices in the prompt.
        ObjectList<BusinessProcess> activeWorkflows = BusinessProcess.select().where(
                BusinessProcess.TYPE.isEqualTo("workdef")
                .and(BusinessProcess.STATUS.isEqualTo("active"))).orderBy(BusinessProcess.NAME).execute();

        if (activeWorkflows.isEmpty())
        {
            // With no active workflows, doActivate(null) still queries by name, finds nothing, and
            // only activates this workflow.
            doActivate(null);
            return;
        }
        
        BusinessProcess workflow = (BusinessProcess)getForm().getObject();
        String workflowName = workflow.getName();
        BusinessProcess activeWorkflow = null;
        // The first active workflow whose name equals this one exactly (case-sensitive) decides
        // which branch runs.
        for (BusinessProcess aWorkflow : activeWorkflows)
        {
            if (aWorkflow.getName().equals(workflowName))
            {
                activeWorkflow = aWorkflow;
                break;
            }
        }
        if (activeWorkflow != null)
        {
            String activeVersion = activeWorkflow.getVersion();
            StringBuffer msg = new StringBuffer();
            msg.append("Replace ");
            // A null version yields "Replace active instance with this version?", and version "2"
            // yields "Replace active version 2 with this version?"; the text is literal English.
            if (activeVersion == null)
            {
                msg.append("active instance");
            }
            else
            {
                msg.append("active version " + activeVersion);
            }       
            msg.append(" with this version?");
            
            MessageDialog dialog = new MessageDialog(Message.ACTIVATE_WORK, new Message(msg.toString()),Buttons.OK_CANCEL);  
            dialog.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog d)
                {
                    if(!d.isCanceled())
                    {
                        // Passing null rather than the matched workflow makes doActivate look up
                        // the same-named active workflow itself.
                        doActivate(null);
                    }
                }
            });
            dialog.setVisible(true);
        }
        else
        {
            // warn user and let them choose which active workflow to replace or just activate this one (besides).
            List<Object> prompts = new ArrayList<Object>();
            // The first choice is a Message, and the instanceof check below relies on this to tell
            // it apart from the workflow choices.
            prompts.add(MessageAdministration.NO_JUST_ACTIVATE_THIS_WORKFLOW);
            for (BusinessProcess aWorkflow : activeWorkflows)
            {
                prompts.add(aWorkflow);
            }
            
            PromptDialog dialog = new PromptDialog(Message.ACTIVATE_WORKFLOW, prompts,
                    Message.REPLACE_AN_EXISTING_ACTIVE_WORKFLOW_WITH_THIS_ONE, Buttons.OK_CANCEL);
            dialog.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog d)
                {
                    if(!d.isCanceled())
                    {
                        Object replaceWorkflow = ((PromptDialog)d).getSelectedPrompt();
                        if (replaceWorkflow instanceof Message)
                        {
                            // chose to just activate this one; replacing nothing
                            doActivate(null);
                        }
                        else
                        {
                            // The chosen workflow is deactivated even though its name differs from
                            // the one being activated.
                            doActivate((BusinessProcess)replaceWorkflow);
                        }
                    }
                }
            });
            dialog.setVisible(true);
        }
    }
    
    /**
     * Activate the workflow.
     *
     * @param workflowToDeactivate the workflow to deactivate
     */
    private void doActivate(BusinessProcess workflowToDeactivate)
    {
        BusinessProcess workflow = (BusinessProcess)getForm().getObject();

        // When no workflow is given, the first active "workdef" with the same name is deactivated;
        // if several exist, only that first one is.
        if (workflowToDeactivate == null)
        {
            ObjectList<BusinessProcess> activeWorkflows = BusinessProcess.select().where(
                BusinessProcess.NAME.isEqualTo(workflow.getName())
                    .and(BusinessProcess.TYPE.isEqualTo("workdef"))
                    .and(BusinessProcess.STATUS.isEqualTo("active"))).execute();
            
            if (!activeWorkflows.isEmpty())
            {
                workflowToDeactivate = activeWorkflows.get(0);
            }
        }
        
        if (workflowToDeactivate != null)
        {
            try
            {
                // A failure here is only logged and activation still proceeds, so two workflows
                // with the same name can end up active.
                workflowToDeactivate.setInactive();
                workflowToDeactivate.commit();
                createDataActionTracking(workflowToDeactivate, BusinessProcess.STATUS, Message.ACTIVE, Message.INACTIVE,
                        Message.DEACTIVATE);
            }
            catch (PersistenceException e)
            {
                s_log.error(e);
            }
        }
        
        try
        {
            workflow.setActive();
            workflow.commit();
            createDataActionTracking(workflow, BusinessProcess.STATUS, Message.INACTIVE, Message.ACTIVE, Message.ACTIVATE_WORKFLOW);
            
            // The definition of the business object type this workflow targets is resolved so that
            // its workflow flags reflect the newly active workflow.
            BusinessObjectDefinition<? extends Persistent> bod = 
                (BusinessObjectDefinition<? extends Persistent>) 
                MetadataManager.getInstance().getType(workflow.getBusinessObjectClassName());
            
            bod.refreshWorkflowFlags();
            
            getForm().setObject(workflow);
        }
        catch (PersistenceException e)
        {
            new ErrorDialog(e).setVisible(true);
        }
    }
}
