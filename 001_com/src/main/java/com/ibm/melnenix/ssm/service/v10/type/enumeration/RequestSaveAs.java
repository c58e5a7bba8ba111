/*
 * Save choices for a request, plus conversion from the XML name to the status the business object
 * stores: Draft becomes Incomplete and Submitted stays Submitted. Null or unknown names raise a
 * ValidationException.
 */
package com.ibm.melnenix.ssm.service.v10.type.enumeration;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum RequestSaveAs {
	Submitted, Draft;	
	
	public static String convertToBusinessObjectValue(String value) throws RMException{
		RequestSaveAs status = null;
		
		if ( value == null )
			throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args("null"));
		
		// valueOf matches case exactly, so "draft" is rejected here.
		try{
			status = RequestSaveAs.valueOf(value);
		}catch ( Exception e ){
			throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(value));
		}
		
		if ( status == null )
			throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(value));
		
		switch (status) {
			case Draft:
				return "Incomplete";				
			case Submitted:
				return "Submitted";			
			default:
				throw new ValidationException(MessageWS.INVALID_REQUEST_STATUS.args(value));
		}
	}
}
