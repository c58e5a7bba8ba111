/*
 * Applies dataset security to Email records, keyed on the email's owner account. setDefaults
 * stamps that account onto a new object, with one fallback for emails created from an
 * announcement.
 */
package com.jalvolio.app.mail;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.ui.app.Application;

public class EmailDatasetSecurityManager extends DefaultDatasetSecurityManager {

	private BusinessObjectDefinition _srcBod;
	
   public EmailDatasetSecurityManager() {
	  super(Email.ownerAccount().id(), false);
   }

   @Override
   public void setDefaults(Persistent object) {
	  ApplicationAccount appAcct = ApplicationAccount.getInstance();
	  // With no current account, an Email created from an Announcement falls back to the user's
	  // default account, and any other case throws. _srcBod is cleared after each successful call,
	  // so setSourceBod must be called again before each such creation.
	  if (appAcct == null) {
		
		if (_srcBod != null
				&& _srcBod == Announcement.DEFINITION
				&& object.getDefinition() == Email.DEFINITION) {
			appAcct = Application.getInstance().getApplicationUser()
					.getDefaultApplicationAccount();
		}
  
		 if(appAcct==null)
	     throw new RMRuntimeException("setDefaults should not get called when all datasets are being shown!");
	  }

	  object.setValue(Email.OWNER_ACCOUNT, appAcct);
	  _srcBod = null;
   }
   
   public void setSourceBod(BusinessObjectDefinition srcBod) {
		_srcBod = srcBod;
   }
}
