/*
 * Holds the single thirdpartysignadmin system user with UUID ThirdPartySignAdmin_ID and an account
 * status of true. The eager s_instance is built before the static block, which registers the user
 * once per class load.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

public class ThirdPartySignAdminECMUser extends ECMSystemUser{

   private final static String NAME     = "thirdpartysignadmin";
   private final static String UUID     = "ThirdPartySignAdmin_ID";
   private final static String USERNAME = "thirdpartysignadmin";
   private final static String FIRST_NAME = "thirdpartysignadmin";
   private final static String LAST_NAME = "thirdpartysignadmin";
   private static final boolean ACCOUNT_STATUS = true;
   private static ThirdPartySignAdminECMUser s_instance = new ThirdPartySignAdminECMUser();

   static{
      try{
         // This runs the first time either static method is called; a PersistenceException is
         // wrapped in RMRuntimeException, which makes class initialization fail.
         initApplicationUser(USERNAME, UUID, ACCOUNT_STATUS);
      }catch(PersistenceException e){
         throw new RMRuntimeException(e);
      }
   }

   private ThirdPartySignAdminECMUser() {
      super(NAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
   }

   public static ThirdPartySignAdminECMUser getInstance(){
      return s_instance; 
   }

   public static String getUsername(){
      return USERNAME;
   }

}
