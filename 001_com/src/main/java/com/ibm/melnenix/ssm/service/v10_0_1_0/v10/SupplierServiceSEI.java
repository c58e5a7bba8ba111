package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.SupplierResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Service Endpoint Interface used by JAX-WS to provide SOAP based web services access
 * for SSM Services.
 * 
 *
 */
@WebService(
		targetNamespace = "http://supplier.v10_0_1_0.service.ssm.melnenix.ibm.com",
		name="SupplierService"
)
@SOAPBinding(
		parameterStyle = SOAPBinding.ParameterStyle.WRAPPED,
        style = SOAPBinding.Style.DOCUMENT,
        use = SOAPBinding.Use.LITERAL
)
/**
 * Service Interface for processing Create, Update, Lookup, Activation and Discontinuation of Suppliers
 *
 */
public interface SupplierServiceSEI {
	/**
	 * Create a new Supplier object in the system based upon the input parameters passed on
	 * @param Supplier object that represents what Suppplier should be created.
	 * @param active determines whether the Supplier that is created should be made active or not
	 * @return the internal id of the created Supplier
	 * @throws SSMFaultException
	 */
	// the wrappers of the operations that the category and user services of this package name too, of classes of their own
	@RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.Create")
	@ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.CreateResponse")
	@WebResult(name="internalId")
	public Long create(@WebParam(name="supplier")Supplier supplier,@WebParam(name="active")boolean active) throws SSMFaultException;
	
	/**
	 * Update an existing Supplier with the information contained on the Supplier passed on
	 * @param Supplier object to be updated against
	 * @param ignore any null fields or treat them as meaning to delete the value for that column
	 * @throws SSMFaultException
	 */
	@RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.Update")
	@ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.UpdateResponse")
	public void update(@WebParam(name="supplier")Supplier supplier,@WebParam(name="ignoreNullFields")boolean ignoreNullFields) throws SSMFaultException;

	/**
	 * Update an existing Supplier, identified by the given internalId, with the values of the
	 * Supplier passed on.
	 * @param ID to update
	 * @param object with changed values for updating
	 * @param ignore any null fields or treat them as meaning to delete the value for that column
	 * @throws SSMFaultException
	 */
	public void updateUsingId(@WebParam(name="internalId")Long id,@WebParam(name="newSupplierValue")Supplier supplier,@WebParam(name="ignoreNullFields")boolean ignoreNullFields) throws SSMFaultException;
	
	/**
	 * Perform a search for a supplier or list of suppliers based upon the input criteria provided
	 * @param criteria
	 * @return SupplierResults the list of Suppliers that meet the criteria
	 * @throws SSMFaultException
	 */
	@WebResult(name="supplierResults")
	public SupplierResults getSuppliers(@WebParam(name="criteria")Criteria criteria) throws SSMFaultException;

	/**
	 * Activate the given Supplier
	 * @param Supplier to activate
	 * @throws SSMFaultException
	 */
	@RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.Activate")
	@ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.ActivateResponse")
	public void activate(@WebParam(name="supplier")SupplierKey supplier) throws SSMFaultException;

	/**
	 * Discontinue the given Supplier
	 * @param Supplier to Discontinue
	 * @throws SSMFaultException
	 */
	@RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.Discontinue")
	@ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.supplier.DiscontinueResponse")
	public void discontinue(@WebParam(name="supplier")SupplierKey supplier) throws SSMFaultException;
}
