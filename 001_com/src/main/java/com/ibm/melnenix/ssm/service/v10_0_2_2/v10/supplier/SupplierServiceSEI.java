package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.supplier;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.SupplierResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Wrapped document/literal style: parameter and result names are element names in the published
 * WSDL, shared by both supplier endpoints.
 */
@WebService(name = "SupplierService", targetNamespace = "http://supplier.v10_0_2_2.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface SupplierServiceSEI {

	/**
	 * Creates a Supplier given an input XML document.
	 */
	@WebResult(name = "internalId")
	public java.lang.Long create(
			@WebParam(name = "supplier") Supplier supplier,
			@WebParam(name = "active") boolean active
	) throws SSMFaultException;


	/**
	 * Updates an existing Supplier in ESS based on the Supplier object passed in.
	 */
	public void update(
			@WebParam(name = "supplier") Supplier supplier,
			@WebParam(name = "ignoreNullFields") boolean ignoreNullFields
	) throws SSMFaultException;

	
	/**
	 * Variant of <code>update(Supplier, boolean)</code>:
	 * This method takes an internal ID value in the first parameter,
	 * sets it on the supplier and then updates it the same way.
	 */
	public void updateUsingId(
			@WebParam(name = "internalId") Long supplierId,
			@WebParam(name = "newSupplierValue") Supplier newSupplierValue,
			@WebParam(name = "ignoreNullFields") boolean ignoreNullFields
	) throws SSMFaultException;

	
	/**
	 * Get supplier objects from ESS.
	 */
	@WebResult(name = "supplierResults")
	public SupplierResults getSuppliers(
			@WebParam(name = "criteria") Criteria criteria
	) throws SSMFaultException;


	/**
	 * Activate an existing Supplier in ESS.
	 */
	public void activate(
			@WebParam(name = "supplier") SupplierKey supplier
	) throws SSMFaultException;


	/**
	 * Discontinue an existing Supplier in ESS.
	 */
	public void discontinue(
			@WebParam(name = "supplier") SupplierKey supplier
	) throws SSMFaultException;

}
