/*
 * A persistent line of debug history tied to one business process. Its values are held through
 * attribute constants that are resolved from the metadata when the class loads. Level and step
 * number can only be written here: the int setters store them as Integer and there are no getters.
 * The description doubles as the display text.
 */
package com.jalvolio.bpm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A line of the debug history of a business process: its level (0 debug, 2 warning, 3 error), the
 * step it is about, the text and the stack trace of an error.
 */
public class ProcessTracking extends Persistent
{
    private static final long serialVersionUID = 1L;

    /**
     * Resolved by this class's name. The attribute constants below read it, so it must be declared
     * first.
     */
    public static final BusinessObjectDefinition<ProcessTracking> DEFINITION
        = (BusinessObjectDefinition<ProcessTracking>) MetadataManager.getInstance().getType(ProcessTracking.class.getName());

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute BUSINESS_PROCESS = DEFINITION.getAttribute("businessProcess");
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
    public static final Attribute STEP_NUMBER = DEFINITION.getAttribute("stepNumber");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute ERROR_DETAILS = DEFINITION.getAttribute("errorDetails");
    /**
     * The creation date and creator have constants but no accessors here, so they are reached only
     * through these attributes.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    /**
     * The id is a plain field, outside the getValue and setValue store.
     */
    private Long _id;

    /*
     * NOTE: only the OR is allowed to create these objects.
     */
    protected ProcessTracking()
    {
    }

    public static ObjectQuery<ProcessTracking> select()
    {
        return new ObjectQuery<ProcessTracking>(DEFINITION);
    }

    public Long getId()
    {
        return _id;
    }

    public void setId(Long id)
    {
        _id = id;
    }

    public BusinessProcess getBusinessProcess()
    {
        return (BusinessProcess) getValue(BUSINESS_PROCESS, false);
    }

    public void setBusinessProcess(BusinessProcess businessProcess)
    {
        setValue(BUSINESS_PROCESS, businessProcess, false);
    }

    public void setLevel(int level)
    {
        // The level is boxed to Integer, so 3, for example, is stored as Integer.valueOf(3).
        setValue(LEVEL, Integer.valueOf(level), false);
    }

    public void setStepNumber(int stepNumber)
    {
        setValue(STEP_NUMBER, Integer.valueOf(stepNumber), false);
    }

    public String getDescription()
    {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String description)
    {
        setValue(DESCRIPTION, description, false);
    }

    public void setErrorDetails(String errorDetails)
    {
        setValue(ERROR_DETAILS, errorDetails, false);
    }

    public String toDisplay()
    {
        // Shows the description alone, without the level or step.
        return getDescription();
    }
}
