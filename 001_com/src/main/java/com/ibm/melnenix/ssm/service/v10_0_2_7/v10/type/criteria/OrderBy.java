/*
 * OrderBy is one sort key: an attribute name and a Direction, each mapped as an XML element.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class OrderBy
{
   /**
    * JAXB writes these constants by name, so the XML values are "ASCENDING" and "DESCENDING".
    */
   static public enum Direction
   {
      ASCENDING, DESCENDING
   }

   private String _attribute;
   private Direction _direction;

   @XmlElement
   public String getAttribute()
   {
      return _attribute;
   }

   public void setAttribute(String attribute)
   {
      _attribute = attribute;
   }

   @XmlElement
   public Direction getDirection()
   {
      return _direction;
   }

   public void setDirection(Direction direction)
   {
      _direction = direction;
   }
}
