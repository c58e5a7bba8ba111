package com.ibm.melnenix.ssm.service.v10.category;

import com.ibm.melnenix.ssm.service.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.result.CategoryResults;

import javax.jws.WebParam;
import javax.jws.WebResult;

/**
 * This is the web-service interface for the CategoryService.
 * 
 */

interface ICategoryService {

    /**
     * Acquire the Category entries that match the Criteria provided.
     * 
     * @param criteria
     * @return the matching Categories
     * @throws SSMFaultException
     */
    @WebResult( name = "categoryResults" )
    public CategoryResults getCategories( @WebParam( name = "criteria" ) Criteria criteria ) throws SSMFaultException;

    /**
     * Create the specified Category entry.
     * 
     * @param category
     * @param active
     * @return the internal id of the created Category
     * @throws SSMFaultException
     */
    @WebResult( name = "internalId" )
    public Long create( @WebParam( name = "category" ) Category category,
                        @WebParam( name = "active" ) boolean active ) throws SSMFaultException;

    /**
     * Update the specified Category.
     * 
     * @param category
     * @param ignoreNullFields
     * @throws SSMFaultException
     */
    public void update( @WebParam( name = "category" ) Category category,
                        @WebParam( name = "ignoreNullFields" ) boolean ignoreNullFields ) throws SSMFaultException;

    /**
     * Activate the Category, optionally including its children.
     * 
     * @param category
     * @param includingChildren
     * @throws SSMFaultException
     */
    public void activate( @WebParam( name = "category" ) CategoryKey category,
                          @WebParam( name = "includingChildren" ) boolean includingChildren ) throws SSMFaultException;

    /**
     * Discontinue the Category, optionally including its children.
     * 
     * @param category
     * @param includingChildren
     * @throws SSMFaultException
     */
    public void discontinue( @WebParam( name = "category" ) CategoryKey category,
                             @WebParam( name = "includingChildren" ) boolean includingChildren ) throws SSMFaultException;

}
