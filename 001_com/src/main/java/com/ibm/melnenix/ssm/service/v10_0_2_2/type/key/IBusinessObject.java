package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

/**
 * Provides the necessary interface to support object creation from POJO data types.
 */
public interface IBusinessObject {

   /**
    * This method is called every time a SOAP object is unmarshalled from the original SOAP request and must return an immediate
    * business object resolved from the underlying database or null if the object could not be found. The DB item must match to
    * every criterion set on SOAP object i.e. every non-null attribute inside.
    *
    * @param isLinked defines whether the conversion should take place for top-level object (e.g. Supplier) or linked-object (e.g. BusinessUnitKey)
    * @return returns resolved DB item or null if criteria couldn't match the single DB item
    */
   public <T extends Persistent> T resolve(boolean isLinked) throws RMException;

   /**
    * Normally each top-level SOAP objects requires proper attributes to produce a unique Criteria or Business Object THROWING the
    * RMException if any of these attributes are missing. The validation is performed only when the item is used separately (e.g.
    * search using SupplierKey). However if the object is used as the part of the other object and used as the sole identifier (e.g.
    * BusinessUnitKey), most of the attribute is required to complete the business object.
    *
    * @throws RMException within this method if the key attribute is missing
    */
   public void validate() throws RMException;

   /**
    * The SOAP object (top-level object only) returns the unique identifier alongside returning the response by running through the
    * validation process. The idea is that unlike ID business object, this identifier is portable.
    *
    * <p>Example: Supplier can return its unique identifier "928347" or "{id={referenceNumber: "928347"}}". </p>
    *
    * <p>This can be particularly useful when creating a batch where the supplier being identified by this key has just been
    * provisioned and needs to be used by other business objects concurrently.</p>
    *
    * @return portable unique identifier for the non-linked SOAP object
    */
   public String getKeyIdentifier();
}
