/*
 * Converts categories to a Category, or to a CategoryKey when linked. Returning a null signature
 * turns off special conversion, so every field with a public setter goes through the base class's
 * default mapping.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public class CategoryConverter extends Converter
{
   @Override
   protected Class<?>[] getConverterSignature ()
   {
      return null;
   }
   @Override
   public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
   {
      ServiceUtility.s_log.debug ( "creating a new type:" + ( isLinked ? CategoryKey.class.getName () : Category.class.getName () ) );
      return isLinked ? (T)new CategoryKey () : (T)new Category ();
   }
}
