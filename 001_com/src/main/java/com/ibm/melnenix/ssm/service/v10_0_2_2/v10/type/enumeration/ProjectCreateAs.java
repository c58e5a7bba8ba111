/*
 * Defines the two modes a project can be created as and maps a mode name to a boolean, true for
 * Template and false for Unscheduled. A null name or a name that matches no constant is reported
 * as a ValidationException that carries the given value, or the text "null".
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;

import javax.xml.bind.annotation.XmlEnum;

/**
 * This class flags the status that a project should be created as through Web Services:
 * either as an "Unscheduled" project or as a "Template" project.
 * 
 */
@XmlEnum
public enum ProjectCreateAs
{
    Unscheduled,
    Template;
    
    public static boolean isTemplate (String value) throws RMException
    {
        ProjectCreateAs status = null;
        if (value == null )
        {
            throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(new Object[] { "null" }));
        }
        try
        {
            // Enum.valueOf matches the exact constant name, so "template" or " Template" throws
            // and is rethrown as a validation error with the raw value.
            status = ProjectCreateAs.valueOf(value);
        }
        catch (Exception e)
        {
            throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(new Object[] { value }));
        }
        if (status == null)
        {
            throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(new Object[] { value }));
        }
        switch (status)
        {                    
            case Unscheduled: return false;
    
            case Template: return true;
        
            default: throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(new Object[] { value }));
        }
    }

}
