package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.CategoryResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Document/literal wrapped style: each operation's parameters travel inside one element named
 * after the operation, so the WebParam names set the element names on the wire.
 */
@SOAPBinding(parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, style=SOAPBinding.Style.DOCUMENT, use=SOAPBinding.Use.LITERAL)
@WebService(targetNamespace="http://category.v10_0_2_2.service.ssm.melnenix.ibm.com", name="CategoryService")
public interface CategoryServiceSEI {

	/**
	 * Gets the Categories matching the search criteria
	 * @param criteria
	 * @return CategoryResults
	 * @throws SSMFaultException
	 */
	@WebResult(name="categoryResults")
	public CategoryResults getCategories(@WebParam(name="criteria") Criteria criteria)	throws SSMFaultException;

	/**
	 * Create a new Category 
	 * @param category
	 * @param active
	 * @return the internal id of the newly created Category 
	 * @throws SSMFaultException
	 */
	@WebResult(name="internalId")
	public Long create(@WebParam(name="category") Category category, @WebParam(name="active") boolean active) throws SSMFaultException;

	/**
	 * Update a Category
	 * @param category
	 * @param ignoreNullFields
	 * @throws SSMFaultException
	 */
	public void update(@WebParam(name="category") Category category, @WebParam(name="ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;


	/**
	 * Activate a Category and (optionally) all descendants
	 * @param category
	 * @param includingChildren
	 * @throws SSMFaultException
	 */
	public void activate(@WebParam(name="category") CategoryKey category, @WebParam(name="includingChildren") boolean includingChildren) throws SSMFaultException;


	/**
	 * Discontinue a Category and (optionally) all descendants
	 * @param category
	 * @param includingChildren
	 * @throws SSMFaultException
	 */
	public void discontinue(@WebParam(name="category") CategoryKey category, @WebParam(name="includingChildren") boolean includingChildren) throws SSMFaultException;

}
