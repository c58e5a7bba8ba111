/*
 * Holds the one io__uploader system user, built from fixed constants through a private constructor
 * that passes Application.NAME twice to ECMSystemUser. Static initializers run in textual order,
 * so s_instance exists before the static block registers the user with an account status of true.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

public class IOUploaderECMUser extends ECMSystemUser {

   private static final String NAME         = "io__uploader";
   private static final String UUID         = "io__uploader";
   private static final String USERNAME     = "io__uploader";
   private static final String FIRST_NAME   = "io__uploader";
   private static final String LAST_NAME    = "io__uploader";
   private static final boolean ACCOUNT_STATUS = true;
   private static IOUploaderECMUser s_instance = new IOUploaderECMUser();

   static{
      try{
         // The first call to getInstance or getUsername initializes the class and runs this; a
         // PersistenceException becomes an RMRuntimeException, which aborts initialization.
         initApplicationUser(UUID, USERNAME, ACCOUNT_STATUS);
      }catch(PersistenceException e){
         throw new RMRuntimeException(e);
      }
   }

   private IOUploaderECMUser() {
      super(NAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
   }

   public static IOUploaderECMUser getInstance(){
      return s_instance;
   }

   public static String getUsername(){
      return USERNAME;
   }
}
