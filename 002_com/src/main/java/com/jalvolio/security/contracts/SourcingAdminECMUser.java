/*
 * Holds the single sadmin system user with UUID SourcingAdmin_ID and an account status of true.
 * The instance is constructed first, then the static block registers it once through
 * initApplicationUser.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

public class SourcingAdminECMUser extends ECMSystemUser{

   private final static String NAME     = "sadmin";
   private final static String UUID     = "SourcingAdmin_ID";
   private final static String USERNAME = "sadmin";
   private final static String FIRST_NAME = "sadmin";
   private final static String LAST_NAME = "sadmin";
   private static final boolean ACCOUNT_STATUS = true;
   private static SourcingAdminECMUser s_instance = new SourcingAdminECMUser();

   static{
      try{
         // This runs on the first call to getInstance or getUsername, and a PersistenceException
         // aborts initialization as RMRuntimeException.
         initApplicationUser(USERNAME, UUID, ACCOUNT_STATUS);
      }catch(PersistenceException e){
         throw new RMRuntimeException(e);
      }
   }

   private SourcingAdminECMUser() {
      super(NAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
   }

   public static SourcingAdminECMUser getInstance(){
      return s_instance; 
   }

   public static String getUsername(){
      return USERNAME;
   }

}
