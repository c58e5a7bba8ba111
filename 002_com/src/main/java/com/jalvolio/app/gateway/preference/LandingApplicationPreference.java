/*
 * Defines the user preference that picks the suite application opened first. toValue turns a blank
 * stored value into null and returns any other string unchanged. createControl builds a
 * single-choice list of installed suite applications the user is allowed to use, adds a fixed VSM
 * entry, and preselects the current value only when it is one of the offered options.
 */
package com.jalvolio.app.gateway.preference;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.List;

public class LandingApplicationPreference extends Preference {
   
   public LandingApplicationPreference() {
      super(Message.GENERAL, MessageVSM.LANDING_APPLICATION, MessageVSM.LANDING_APPLICATION, null);
   }

   public Object toValue(AdfConfiguredProperty ap, Object currentValue) {
      String landingPage = ap.getValue();
      // A value that is empty or only whitespace, such as "   ", becomes null; any other value is
      // returned untrimmed.
      if(landingPage == null || landingPage.trim().length() == 0)
         return null;
      else
         return landingPage;
   }

   /**
    * @see com.jalvolio.personalization.Preference#createControl(com.jalvolio.security.Group, com.jalvolio.config.Configurable)
    */
   public FormControl createControl(Group group, Configurable configurable) {         
      Object value = configurable.getValue(this);

      // The configurable is assumed to be UserPreferences; when it holds no user, the current
      // application user is used instead.
      ApplicationUser user = (ApplicationUser)((UserPreferences)configurable).getUser();
      if (user == null) {
         user = (ApplicationUser)Application.getInstance().getApplicationUser();
      }
      
      SelectControl landingApplicationControl = new SelectControl(getLabel(), false);
      
      List<SuiteApplicationDefinition> suiteApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
      for (SuiteApplicationDefinition suiteApp : suiteApps) {

         String suiteAppName = suiteApp.getName();

         // An application needs to be enabled for the user and applicable to the user's type. ECM
         // has an extra rule: an external user sees it only when the gateway property allows
         // external ECM access, so an external user with that property off never gets the option.
         if (user.isSuiteAppEnabled(suiteAppName) && 
               SuiteApplication.isApplicableForUserType(suiteAppName,user) &&
               (!"ECM".equals(suiteAppName) ||
                  !user.isExternalUser() ||
                  GatewayProperties.isECMAccessEnabledForExternalUsers()))
            {
            landingApplicationControl.addOption(suiteAppName, suiteApp.getDisplayName());
         }
      }
      // VSM is added after the filtered applications and bypasses every check above.
      landingApplicationControl.addOption("VSM", MessageVSM.VIRTUAL_SUPPLIER_MASTER);
      // A null value, or one no longer offered, is not selected, and the control shows a prompt to
      // pick a value.
      if (landingApplicationControl.containsOption(value)) {
         landingApplicationControl.setValue(value);
      } else {
         landingApplicationControl.setErrorMessage(Message.PLEASE_SELECT_A_VALUE);
      }
      
      return landingApplicationControl;
   }

   
   
}
