/*
 * Declares the supplier operations behind both supplier endpoints: create, two forms of update,
 * search, activate and discontinue. The WebParam and WebResult names set the XML element names a
 * client uses, and every operation reports failure only as SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10.supplier;

import com.ibm.melnenix.ssm.service.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10.type.result.SupplierResults;

import javax.jws.WebParam;
import javax.jws.WebResult;

/**
 * Interface defining the Supplier service that is shared by the actual JWS service implementations. This is
 * package protected since it is not exposed to the WSDL.
 */
interface ISupplierService {

		/**
		 * The new supplier's internal id comes back in the internalId element.
		 */
		@WebResult(name="internalId")
		public Long create(@WebParam(name="supplier")Supplier supplier, @WebParam(name="active")boolean active) throws SSMFaultException;

        public void update(@WebParam(name="supplier")Supplier supplier, @WebParam(name="ignoreNullFields")boolean ignoreNullFields) throws SSMFaultException;

        /**
         * Takes the id apart from the supplier value, so a caller can update a record without
         * putting the id in the body.
         */
        public void updateUsingId(@WebParam(name="internalId")Long supplierId, @WebParam(name="newSupplierValue") Supplier newSupplierValue, @WebParam(name="ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

       	@WebResult(name="supplierResults")
        public SupplierResults getSuppliers(@WebParam(name="criteria")Criteria criteria) throws SSMFaultException;

        /**
         * Activate and discontinue take only a SupplierKey, not a full Supplier.
         */
        public void activate(@WebParam(name="supplier")SupplierKey supplier) throws SSMFaultException;

        public void discontinue(@WebParam(name="supplier")SupplierKey supplier) throws SSMFaultException;
}
