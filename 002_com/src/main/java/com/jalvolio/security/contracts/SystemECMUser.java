/*
 * Holds the single ###System### system user with UUID System and an account status of false.
 * s_instance is created before the static block registers it, and the private constructor prevents
 * any other instance.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

public class SystemECMUser extends ECMSystemUser {
   private final static String NAME     = "###System###";
   private final static String UUID     = "System";
   private final static String USERNAME = "###System###";
   private final static String FIRST_NAME = "###System###";
   private final static String LAST_NAME = "###System###";
   private static final boolean ACCOUNT_STATUS = false;
   private static SystemECMUser s_instance = new SystemECMUser();

   static{
      try{
         // This runs when the class first initializes, which a call to getUsername also triggers;
         // a persistence failure surfaces as an RMRuntimeException.
         initApplicationUser(USERNAME, UUID, ACCOUNT_STATUS);
      }catch(PersistenceException e){
         throw new RMRuntimeException(e);
      }
   }

   private SystemECMUser() {
      super(NAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
   }

   public static SystemECMUser getInstance(){
      return s_instance; 
   }

   public static String getUsername(){
      return USERNAME;
   }
}
