/*
 * Holds the single ###### system user, whose UUID is Creator and whose account status is false.
 * The private constructor means s_instance is the only instance, and it is built before the static
 * block registers the user.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

public class SixPoundSignsECMUser extends ECMSystemUser {
   private final static String NAME     = "######";
   private final static String UUID     = "Creator";
   private final static String USERNAME = "######";
   private final static String FIRST_NAME = "######";
   private final static String LAST_NAME = "######";
   private static final boolean ACCOUNT_STATUS = false;
   private static SixPoundSignsECMUser s_instance = new SixPoundSignsECMUser();

   static{
      try{
         // This runs when the class first initializes, including through getUsername; a
         // persistence failure here fails initialization with an RMRuntimeException.
         initApplicationUser(USERNAME, UUID, ACCOUNT_STATUS);
      }catch(PersistenceException e){
         throw new RMRuntimeException(e);
      }
   }

   private SixPoundSignsECMUser() {
      super(NAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
   }

   public static SixPoundSignsECMUser getInstance(){
      return s_instance; 
   }

   public static String getUsername(){
      return USERNAME;
   }
}
