/*
 * Defines the SOAP contract that both category endpoints implement: five operations in
 * document/literal wrapped style, each declaring SSMFaultException. The @WebParam and @WebResult
 * names set the XML element names inside the request and response wrappers, so renaming them
 * changes the wire format.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.CategoryResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(
        name = "CategoryService",
        targetNamespace = "http://category.v10_0_2_7.service.ssm.melnenix.ibm.com"
    )
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED,
             style = SOAPBinding.Style.DOCUMENT,
             use = SOAPBinding.Use.LITERAL)
public interface CategoryServiceSEI
{
    /**
     * The new id goes back in an element named internalId.
     */
    @WebResult(name = "internalId")
    public Long
    create(
    @WebParam(name = "category") com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category category,
    @WebParam(name = "active") boolean active)
        throws SSMFaultException;

    public void
    update(
    @WebParam(name = "category") com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category category,
    @WebParam(name = "ignoreNullFields") boolean ignoreNullFields)
        throws SSMFaultException;

    @WebResult(name = "categoryResults")
    public CategoryResults
    getCategories(
    @WebParam(name = "criteria") Criteria criteria)
        throws SSMFaultException;

    /**
     * activate and discontinue send only the key, under the element name category, which is the
     * same name that create and update use for the full Category.
     */
    public void
    activate(
    @WebParam(name = "category") CategoryKey category,
    @WebParam(name = "includingChildren") boolean includingChildren)
        throws SSMFaultException;

    public void
    discontinue(
    @WebParam(name = "category") CategoryKey category,
    @WebParam(name = "includingChildren") boolean includingChildren)
        throws SSMFaultException;
}
