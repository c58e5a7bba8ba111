/*
 * ProjectCreateAs maps a status string to a boolean: "Template" gives true and "Unscheduled" gives
 * false. A null or unknown name throws ValidationException with INVALID_PROJECT_STATUS.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ProjectCreateAs
{
   Unscheduled, Template;

   public static boolean isTemplate(String value) throws RMException
   {
      final ProjectCreateAs status;

      if (value == null)
      {
         throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args("null"));
      }
      try
      {
         // Enum.valueOf matches names exactly, so "template" throws here, and the catch turns that
         // into the validation error.
         status = valueOf(value);
      }
      catch (Exception e)
      {
         throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(value));
      }
      if (status == null)
      {
         throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(value));
      }

      switch (status)
      {
         case Template:
            return true;
         case Unscheduled:
            return false;
         default:
            throw new ValidationException(MessageWS.INVALID_PROJECT_STATUS.args(value));
      }
   }
}
