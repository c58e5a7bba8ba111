/*
 * JAXB registry for the criteria package: each method returns a new instance built with its no-arg
 * constructor. JAXB uses these methods when it creates objects during unmarshalling.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{

   public Criteria createCriteria()
   {
      return new Criteria();
   }

   /**
    * The no-arg constructor used here sets _includeLogocalDeletes to true.
    */
   public WhereMatchesBusinessObjectKey createWhereMatchesBusinessObjectKey()
   {
      return new WhereMatchesBusinessObjectKey();
   }

   public WhereMatchesNumber createWhereMatchesNumber()
   {
      return new WhereMatchesNumber();
   }

   public OrderBy createOrderBy()
   {
      return new OrderBy();
   }

   public WhereContainsString createWhereContainsString()
   {
      return new WhereContainsString();
   }

   public WhereMatchesDate createWhereMatchesDate()
   {
      return new WhereMatchesDate();
   }

   public WhereMatchesBoolean createWhereMatchesBoolean()
   {
      return new WhereMatchesBoolean();
   }

   public WhereMatchesString createWhereMatchesString()
   {
      return new WhereMatchesString();
   }

}
