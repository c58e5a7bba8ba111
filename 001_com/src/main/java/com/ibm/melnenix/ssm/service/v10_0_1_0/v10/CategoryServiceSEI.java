/*
 * Declares the category web service contract that CategoryServiceImpl implements, in
 * document/literal wrapped style, so each operation's parameters travel inside one element named
 * after the operation. The @WebParam and @WebResult names fix the XML element names, which can
 * differ from the Java parameter names.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.CategoryResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "CategoryService",
        targetNamespace = "http://category.v10_0_1_0.service.ssm.melnenix.ibm.com" )
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED,
        style = SOAPBinding.Style.DOCUMENT,
        use = SOAPBinding.Use.LITERAL
)
public interface CategoryServiceSEI {

    /**
     * The returned Long appears in the response as internalId.
     */
    @WebResult(name = "internalId")
    public Long create( @WebParam(name = "category") Category category,
            @WebParam(name = "active") boolean active ) throws SSMFaultException;

    public void update( @WebParam(name = "category") Category category,
            @WebParam(name = "ignoreNullFields") boolean ignoreNullFields ) throws SSMFaultException;

    @WebResult(name = "categoryResults")
    public CategoryResults getCategories( @WebParam(name = "criteria") Criteria criteria ) throws SSMFaultException;

    /**
     * The Java parameter wsCategory is sent as the element category, so renaming the Java name
     * alone leaves the wire format unchanged.
     */
    public void activate(
            @WebParam(name = "category") CategoryKey wsCategory,
                @WebParam(name = "includingChildren") boolean includingChildren ) throws SSMFaultException;

    public void discontinue(
            @WebParam(name = "category") CategoryKey wsCategory,
                @WebParam(name = "includingChildren") boolean includingChildren ) throws SSMFaultException;

}
