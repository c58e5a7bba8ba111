/*
 * Holds the single Scheduler system user, created once from fixed constants with an account status
 * of false. s_instance is declared before the static block, so the user object exists when
 * initApplicationUser runs.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

public class SchedulerECMUser extends ECMSystemUser {

   private static final String NAME = "Scheduler";
   private static final String UUID = "a7137a0355794e029f379d2894db85f5";
   private static final String USERNAME = "Scheduler";
   private static final String FIRST_NAME = "Scheduler";
   private static final String LAST_NAME = "Scheduler";
   private static final boolean ACCOUNT_STATUS = false;
   private static SchedulerECMUser s_instance = new SchedulerECMUser();

   static {
      try {
         // This runs on the first call to either static method, and a PersistenceException is
         // rethrown as RMRuntimeException, which fails class initialization.
         initApplicationUser(USERNAME, UUID, ACCOUNT_STATUS);
      } catch (PersistenceException e) {
         throw new RMRuntimeException(e);
      }
   }

   private SchedulerECMUser() {
      super(NAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
   }

   public static SchedulerECMUser getInstance() {
      return s_instance;
   }

   public static String getUsername() {
      return USERNAME;
   }
}
