/*
 * Converts stored addresses into web-service address POJOs and picks the POJO class from the
 * address type. The empty setExternalId matches the converter signature, so the base class counts
 * that setter as handled and never copies the external id.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10.type.StreetAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.or.Persistent;

public class AddressConverter extends Converter
{
   @Override
   protected Class<?>[] getConverterSignature ()
   {
      return new Class<?>[] {Address.class, com.ibm.melnenix.ssm.service.v10.type.Address.class };
   }
   protected void setExternalId ( Address address, com.ibm.melnenix.ssm.service.v10.type.Address wsAddress ) { }
   @Override
   public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
   {
      // Only the exact lowercase type "pobox" gives a POBoxAddress; any other type, null included,
      // gives a StreetAddress.
      if ( "pobox".equals ( ((Address)persistent).getType() ) )
         return (T)new POBoxAddress ();
      return (T)new StreetAddress ();
   }
}
