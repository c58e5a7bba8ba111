/*
 * RequestSaveAs maps a save-as string to a boolean: "Submitted" gives true and "Draft" gives
 * false. A null or unknown name throws ValidationException with INVALID_REQUEST_STATUS.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum RequestSaveAs
{
   Submitted, Draft;

   public static boolean convertToBusinessObjectValue(String value) throws RMException
   {
      final RequestSaveAs status;

      if (value == null)
      {
         throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args("null"));
      }
      try
      {
         // Enum.valueOf matches names exactly, so "draft" throws here, and the catch turns that
         // into the validation error.
         status = valueOf(value);
      }
      catch (Exception e)
      {
         throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(value));
      }
      if (status == null)
      {
         throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(value));
      }
      switch (status)
      {
         case Submitted:
            return true;
         case Draft:
            return false;
         default:
            throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(value));
      }

   }
}
