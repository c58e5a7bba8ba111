package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;

import javax.xml.bind.annotation.XmlEnum;

/**
 * This class flags the status that a request should be created as through Web Services:
 * either as a "Submitted" request or as a "Draft".
 * 
 */
@XmlEnum
public enum RequestSaveAs
{
    Submitted, Draft;
    
    /**
     * This method translates the given string into a boolean for the internal business process.
     * 
     * @param value string that can either be "Submitted" or "Draft"
     * 
     * @return true if the request is submitted, false if it is saved as a draft.
     * 
     * @throws RMException thrown if the value parameter is invalid.
     */
    public static boolean convertToBusinessObjectValue (String value) throws RMException
    {
        RequestSaveAs status = null;
        if (value == null )
        {
            throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(new Object[] { "null" }));
        }
        try
        {
            status = RequestSaveAs.valueOf(value);
        }
        catch (Exception e)
        {
            throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(new Object[] { value }));
        }
        if (status == null)
        {
            throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(new Object[] { value }));
        }
        // Submitted maps to true and Draft to false, which is the opposite polarity from
        // ProjectCreateAs.isTemplate, where the first constant gives false.
        switch (status)
        {                    
            case Draft: return false;
    
            case Submitted: return true;
        
            default: throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(new Object[] { value }));
        }
    }
}
