/*
 * Runs the inherited variable-setting step, then saves every already saved persistent object that
 * one of its assignments named by attribute. Each assignment spec with a dot is split at its first
 * dot, and the part before the dot is looked up as a variable of the business process. Each
 * distinct saved object found this way is written once through the persistence service. Lookup
 * failures and persistence failures are both rethrown as StepException.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes attributes of objects held by variables ("@source.status") and saves the objects that
 * already exist; new objects are saved by the step that creates them.
 */
public class UpdateObjectStep extends SetVariableStep
{
    private static final long serialVersionUID = 1L;

    public UpdateObjectStep()
    {
        super(MessageAdministration.UPDATE_OBJECT.getUnTranslatedText(), "edit");
    }

    UpdateObjectStep(BusinessProcess process, Element step)
    {
        super(process, step);
    }

    public boolean executeStep() throws StepException
    {
        super.executeStep();
        List<Persistent> updated = new ArrayList<Persistent>();
        for (VariableAssignment assignment : getAssignments())
        {
            String spec = assignment.getVariableSpec();
            // Only specs that name an attribute take part: for "@source.status" the index is 7, so
            // "@source" is looked up, while a plain "@amount" or a null spec is skipped.
            int index = spec == null ? -1 : spec.indexOf('.');
            if (index == -1)
                continue;
            try
            {
                Object object = getBusinessProcess().get(spec.substring(0, index));
                // The contains check means an object changed by several assignments is saved only
                // once.
                if (object instanceof Persistent && ((Persistent) object).isSaved() && !updated.contains(object))
                    updated.add((Persistent) object);
            }
            catch (RMException e)
            {
                throw new StepException(e);
            }
        }
        try
        {
            // Saving starts only after every spec has been looked up, so a failed lookup leaves
            // all objects unsaved.
            for (Persistent object : updated)
                PersistenceService.getInstance().saveOrUpdate(object);
        }
        catch (PersistenceException e)
        {
            throw new StepException(e);
        }
        return true;
    }

    protected String getDefaultDescription()
    {
        return MessageAdministration.UPDATE_OBJECT.getTranslatedText();
    }
}
