package com.ibm.melnenix.ssm.service.v10.type.fault;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.ibm.melnenix.ssm.service.v10.type.fault package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory
{
   /**
    * Create a new ObjectFactory that can be used to create new
    * instances of schema derived classes for package:
    * com.ibm.melnenix.ssm.service.v10.type.fault
    */
   public ObjectFactory()
   {
   }

   /**
    * Create an instance of {@link SSMReason}
    */
   public SSMReason createSSMReason()
   {
      // Returns a new SSMReason with every field null. The @XmlRegistry annotation lets a JAXB
      // context built for this package find the class through this factory.
      return new SSMReason();
   }
}
