/*
 * Builds a job parameter in memory from a process variable. It takes the variable's name, label
 * and required flag, and a data type mapped from the variable's Java class. getDefinition returns
 * JobDefinitionParameter's DEFINITION rather than a lookup for this class.
 */
package com.jalvolio.bpm;

import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;

import java.util.Date;

/**
 * The job parameter that passes a variable of a business process to the job a process step
 * runs: named like the variable, typed after it. Not stored.
 */
public class BusinessProcessVariableParameterDefinition extends JobDefinitionParameter
{
    private static final long serialVersionUID = 1L;

    public BusinessProcessVariableParameterDefinition(Variable variable)
    {
        // Defaults are set first, so the settings that follow override them.
        setDefaults();
        setParamName(variable.getName());
        setDescription(variable.getLabel());
        // The data type is stored as a Double that wraps the int constant.
        setDataType(Double.valueOf(getDataType(variable.getType())));
        setRequired(Boolean.valueOf(variable.isRequired()));
    }

    /**
     * A definition of its own class is not in the metadata; it is one of JobDefinitionParameter.
     */
    public BusinessObjectDefinition<? extends Persistent> getDefinition()
    {
        return DEFINITION;
    }

    private static int getDataType(Type type)
    {
        // A null type or Java class falls back to string. For example, java.sql.Timestamp maps to
        // date because it extends Date, Integer and Long both map to integer, and anything else,
        // Double included, maps to string.
        Class<?> javaClass = type == null ? null : type.getJavaClass();
        if (javaClass == null)
            return DATA_TYPE_STRING;
        if (Date.class.isAssignableFrom(javaClass))
            return DATA_TYPE_DATE;
        if (Boolean.class.equals(javaClass))
            return DATA_TYPE_BOOLEAN;
        if (Integer.class.equals(javaClass) || Long.class.equals(javaClass))
            return DATA_TYPE_INTEGER;
        return DATA_TYPE_STRING;
    }
}
