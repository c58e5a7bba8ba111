/*
 * Converts AdfGroup records to group or role POJOs, or to their keys. The base converter calls
 * setRemoteId, setUuid and setType in place of the setters with the same names, passing the record
 * and the target. Each one copies a custom value only when the target is a Group. For any other
 * target it does nothing, but the call still counts as handled, so the default mapping is skipped
 * as well.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;

public class AdfGroupConverter extends Converter
{
   @Override
   protected Class<?>[] getConverterSignature ()
   {
      return new Class<?>[] { AdfGroup.class, AdfGroupKey.class };
   }
   protected void setRemoteId(AdfGroup source, AdfGroupKey target) throws RMException
   {
      if ( target instanceof Group )
      {
         ServiceUtility.s_log.debug ( "creating the group remoteID" );
         ((Group)target).setRemoteId ( (String)source.getCustomValue ( "REMOTE_ID" ) );
      }
   }
   protected void setUuid(AdfGroup source, AdfGroupKey target)  throws RMException
   {
      if ( target instanceof Group )
      {
         ServiceUtility.s_log.debug ( "creating the group uuid" );
         ((Group)target).setUuid ( (String)source.getCustomValue ( "UUID" ) );
      }
   }
   protected void setType(AdfGroup source, AdfGroupKey target)  throws RMException
   {
      if ( target instanceof Group )
      {
         ServiceUtility.s_log.debug ( "creating the group type" );
         String value = (String)source.getCustomValue ( "EXTERNAL" );
         // Matching ignores case: "Y" becomes "External" and "n" becomes "Internal". Null or any
         // other value sets the type to null.
         if ( "y".equalsIgnoreCase ( value ) )
            value = GroupType.External.name ();
         else if ( "n".equalsIgnoreCase ( value ) )
            value = GroupType.Internal.name ();
         else
            value = null;
         ((Group)target).setType(value);
      }
   }
   @Override
   public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
   {
      // The requested class is ignored. The role flag and isLinked together pick one of four
      // types; for example, a linked group that is not a role becomes a GroupKey.
      boolean isRole = ((AdfGroup)persistent).isRole();
      if ( isRole && isLinked )
      {
         ServiceUtility.s_log.debug ( "creating a new type:" + RoleKey.class.getName () );
         return (T)new RoleKey ();
      }
      else if ( isRole )
      {
         ServiceUtility.s_log.debug ( "creating a new type:" + Role.class.getName () );
         return (T)new Role ();
      }
      else if ( isLinked )
      {
         ServiceUtility.s_log.debug ( "creating a new type:" + GroupKey.class.getName () );
         return (T)new GroupKey ();
      }
      else
      {
         ServiceUtility.s_log.debug ( "creating a new type:" + Group.class.getName () );
         return (T)new Group ();
      }
   }
}
