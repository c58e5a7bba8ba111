/*
 * Shared base for the key classes, which turn a key into one stored object. The resolve(criteria)
 * method runs an ObjectLocator search and accepts only a single match. It builds its error
 * messages from the subclass's getKeyIdentifier. The two buildAttributeIdentifier methods add
 * name('value') pairs to a builder, and buildIdentifier wraps them in the runtime class name.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ObjectLocator;
import com.ibm.melnenix.ssm.service.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.type.key.IBusinessObject;
import com.ibm.melnenix.ssm.service.type.result.PersistentResults;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

/**
 * <p>Java class that is the base for all Persistent beans.
 */
public abstract class BusinessObjectKey
   implements IBusinessObject
{
   protected <T extends Persistent> T resolve(BusinessObjectCriteria criteria) throws RMException
   {
      ObjectLocator locator = new ObjectLocator(criteria);
      PersistentResults results = locator.find();
      // Both zero and several matches throw, so callers either get exactly one object or an
      // RMException that names the key.
      if (results.getTotalCount() == 0)
      {
         throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(criteria.getBusinessObjectDefinition().getSimpleName(), getKeyIdentifier()));
      }
      else if (results.getTotalCount() > 1)
      {
         throw new RMException(MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(criteria.getBusinessObjectDefinition().getSimpleName(), getKeyIdentifier()));
      }
      // The unchecked cast relies on the caller asking for the type the criteria searched for.
      return (T) results.getResults().get(0);
   }

   protected String buildIdentifier(StringBuilder buf)
   {
      // Uses the runtime class, so a ContactKey reports ContactKey[...] even though the base class
      // builds the text.
      StringBuilder id = new StringBuilder(this.getClass().getSimpleName());
      id.append("[");
      id.append(buf);
      id.append("]");
      return id.toString();
   }

   protected StringBuilder buildAttributeIdentifier(Attribute attribute, Long value, StringBuilder buf)
   {
      // A null Long stays null, so the attribute is skipped rather than printed as "null".
      return buildAttributeIdentifier(attribute, (value == null ? null : Long.toString(value)), buf);
   }

   protected StringBuilder buildAttributeIdentifier(Attribute attribute, String value, StringBuilder buf)
   {
      // Only null is skipped; an empty string still adds name('') to the builder.
      if (value != null)
      {
         // A comma goes only between entries: first a('1'), then a('1'),b('2').
         if (buf.length() > 0)
         {
            buf.append(",");
         }
         buf.append(attribute.getName());
         buf.append("('");
         buf.append(value);
         buf.append("')");
      }
      return buf;
   }
}
