/*
 * Converts ApplicationUser records to user POJOs built by ServiceUtility. The base converter calls
 * the setX methods here in place of the setters with the same names. Each method checks the
 * target's runtime type, so a field that a given POJO type lacks is left unset. Groups, roles and
 * categories are read through one shared ApplicationUserService, and each method points it at the
 * user being converted before querying it.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10.type.User;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.services.mdm.ApplicationUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplicationUserConverter extends Converter
{
   /**
    * Created with a null argument and reused for every conversion by this converter instance. It
    * holds the current user between setApplicationUser and the query that follows.
    */
   private ApplicationUserService _userService = new ApplicationUserService ( null );
   @Override
   protected Class<?>[] getConverterSignature ()
   {
      return new Class<?>[] { ApplicationUser.class, com.ibm.melnenix.ssm.service.v10.type.ApplicationUser.class};
   }
   protected void setApplications(ApplicationUser user, com.ibm.melnenix.ssm.service.v10.type.ApplicationUser iUser) throws RMException
   {
      ServiceUtility.s_log.debug ( "creating the user applications attribute" );
      Set<SuiteApplication> suiteApplications = user.getApplications ();
      // A null or empty set leaves the target's applications untouched. Otherwise the list is
      // passed to the target first, and each application is then converted as a linked reference
      // and added to it.
      if ( suiteApplications != null && !suiteApplications.isEmpty ())
      {
         List<com.ibm.melnenix.ssm.service.v10.type.SuiteApplication> applications = new ArrayList<com.ibm.melnenix.ssm.service.v10.type.SuiteApplication> ();
         iUser.setApplications ( applications );
         for (SuiteApplication sapp : suiteApplications)
            applications.add ( ConverterFactory.getInstance ().convert ( sapp, true, com.ibm.melnenix.ssm.service.v10.type.SuiteApplication.class ) );
      }
   }
   protected void setTimeZone(ApplicationUser source, com.ibm.melnenix.ssm.service.v10.type.ApplicationUser target)
   {
      // Only User targets get a time zone. A missing time zone maps to null; otherwise its display
      // string is used.
      if ( target instanceof User )
         ((User)target).setTimeZone (source.getTimeZone () == null ? null : source.getTimeZone ().toDisplay () );
   }
   protected void setGroups(ApplicationUser user, com.ibm.melnenix.ssm.service.v10.type.ApplicationUser iUser) throws RMException
   {
      if ( iUser instanceof User )
      {
         ServiceUtility.s_log.debug ( "creating the user groups attribute" );
         // This must come before getRelatedGroups, which reads the user set here. The GROUP type
         // makes convertGroups produce Group POJOs, and a null result leaves the groups null.
         _userService.setApplicationUser ( user );
         ((User)iUser).setGroups ( convertGroups ( _userService.getRelatedGroups ( Group.GroupType.GROUP ), Group.GroupType.GROUP) );
      }
   }
   protected void setRoles(ApplicationUser user, com.ibm.melnenix.ssm.service.v10.type.ApplicationUser iUser) throws RMException
   {
      if ( iUser instanceof User )
      {
         ServiceUtility.s_log.debug ( "creating the user roles attribute" );
         // The ROLE type makes convertGroups produce Role POJOs.
         _userService.setApplicationUser ( user );
         ((User)iUser).setRoles ( convertGroups ( _userService.getRelatedGroups ( Group.GroupType.ROLE ), Group.GroupType.ROLE ));
      }
   }
   protected void setLinkedCategories ( ApplicationUser user, com.ibm.melnenix.ssm.service.v10.type.ApplicationUser key ) throws RMException
   {
      if ( key instanceof InternalUser )
      {
         ServiceUtility.s_log.debug ( "creating the user categories attribute" );
         _userService.setApplicationUser ( user );
         Set<UserCategory> userCategories = _userService.getCategories ();
         // Categories are set only for InternalUser targets that have at least one category. Each
         // UserCategory is unwrapped to its category and converted to a linked CategoryKey.
         if ( userCategories != null && !userCategories.isEmpty ())
         {
            List<CategoryKey> categories = new ArrayList<CategoryKey> ();
            ((InternalUser)key).setLinkedCategories ( categories );
            for (UserCategory userCategory : userCategories)
               categories.add ( ConverterFactory.getInstance ().convert ( userCategory.getCategory (), true, CategoryKey.class ) );
         }
      }
   }
   @Override
   public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
   {
      // The choice of type is left to ServiceUtility, and the requested class is ignored.
      return (T)ServiceUtility.getInstance ().createApplicationUserPojo ( (ApplicationUser)persistent, isLinked );
   }
}
