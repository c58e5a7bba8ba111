/*
 * Criteria holds a paged, filtered and sorted query request that JAXB binds to XML only through
 * its annotated getters, because the access type NONE maps no fields. The where and order-by lists
 * are each wrapped in a container element, with one "where" or "orderBy" child per item. The
 * startingRow and returnBlockSize values give the paging window.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.NONE)
public class Criteria
{
   /**
    * Default page size, matching the schema defaultValue of "50" declared on getReturnBlockSize.
    */
   private static final  Integer RETURN_BLOCK_SIZE = 50;
   private int _returnBlockSize = RETURN_BLOCK_SIZE;
   /**
    * Left unset, this is 0, so paging starts at the first row.
    */
   private int _startingRow;
   /**
    * Both lists stay null until a setter or unmarshalling fills them.
    */
   private List<TypedWhere> _wheres;
   private List<OrderBy> _orderBys;

   @XmlElement(name="orderBy")
   @XmlElementWrapper
   public List<OrderBy> getOrderBys()
   {
      return _orderBys;
   }

   public void setOrderBys(List<OrderBy> orderBys)
   {
      _orderBys = orderBys;
   }

   @XmlElement(name="where")
   @XmlElementWrapper
   public List<TypedWhere> getWheres()
   {
      return _wheres;
   }

   public void setWheres(List<TypedWhere> wheres)
   {
      _wheres = wheres;
   }

   @XmlElement
   public  int getStartingRow()
   {
      return _startingRow;
   }

   public void setStartingRow(int startingRow)
   {
      _startingRow = startingRow;
   }

   @XmlElement(defaultValue="50")
   public  int getReturnBlockSize()
   {
      return _returnBlockSize;
   }

   public void setReturnBlockSize(int returnBlockSize)
   {
      _returnBlockSize = returnBlockSize;
   }

}
