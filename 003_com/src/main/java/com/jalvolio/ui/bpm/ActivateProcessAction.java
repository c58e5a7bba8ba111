/*
 * Activates an inactive business process definition of type "procdef" from its form.
 * actionPerformed first runs validate, which rejects the process while any required variable has
 * no value. It then marks the process active, commits it, records an inactive-to-active tracking
 * entry and reloads the form. Subclasses reuse validate and this flow through the protected
 * constructor, which lets them supply their own definition, labels and base rule.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Activate a process.
 */
public class ActivateProcessAction extends DataAction
{
    /**
     * Constructor.
     */
    public ActivateProcessAction()
    {
        super(BusinessProcess.DEFINITION, Message.ACTIVATE, Message.ACTIVATE_THIS_PROCESS, 
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"), false, true);
        // The base rule offers the action only for "procdef" objects whose status is "inactive".
        setBaseRule(BusinessProcess.TYPE.isEqualTo("procdef").and(BusinessProcess.STATUS.isEqualTo("inactive")));
    }

    protected ActivateProcessAction(BusinessObjectDefinition<? extends Persistent> bod,
            Message text, Message description, BaseImage icon, boolean shownOnTable, boolean shownOnForm)
    {
        super(bod, text, description, icon, shownOnTable, shownOnForm);
    }

    /**
     * @see com.jalvolio.ui.action.DataAction#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A validation failure is shown in an error dialog and nothing is changed or
            // committed.
            validate();
        } 
        catch (RMException ex)
        {
            new ErrorDialog(ex).setVisible(true);
            return;
        }
        
        BusinessProcess process = (BusinessProcess)getForm().getObject();
        process.setActive();
        try
        {
            process.commit();
            // Tracking is recorded only after the commit succeeds; a PersistenceException skips
            // both the tracking and the form reload.
            createDataActionTracking(process, BusinessProcess.STATUS, Message.INACTIVE, Message.ACTIVE, Message.ACTIVATE_BUSINESS_PROCESS);
            // Setting the object again makes the form show the committed, now active process.
            getForm().setObject(process);
        } 
        catch (PersistenceException ex)
        {
            new ErrorDialog(ex).setVisible(true);
        }
    }
    
    protected void validate() throws RMException
    {
        BusinessProcess process = (BusinessProcess)getForm().getObject();
        // check for any required input or output variables that are set to null
        StringBuffer nullVariables = new StringBuffer();
        Object value = null;
        // Collects the labels of required variables whose value is null, each prefixed with "* "
        // and separated by the line separator. For example, required variables A and B both null
        // give "* A", a line separator, then "* B".
        for(Variable variable : process.getVariables())
        {
            value = variable.get();
            if (variable.isRequired() && value == null)
            {
                if (nullVariables.length() > 0)
                {
                    nullVariables.append(SystemProperties.LINE_SEPARATOR);
                }
                nullVariables.append("* "+variable.getLabel());
            }
        }

        if (nullVariables.length() > 0)
        {
            // The message receives the type name, the process name, a line separator and the list,
            // so the missing variables appear on their own lines.
            throw new ValidationException(Message.YOU_CAN_NOT_ACTIVATE_OBJECTS.args(
                    process.getTypeName(),
                    process.getName(),
                    SystemProperties.LINE_SEPARATOR, 
                    nullVariables.toString()));
        } 
        // This line is reached only when every required variable has a value, and it marks the
        // process active in memory, so validate has a side effect beyond checking.
        process.setActive();
    }
}
