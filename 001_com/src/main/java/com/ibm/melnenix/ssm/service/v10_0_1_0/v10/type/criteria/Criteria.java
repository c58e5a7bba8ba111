package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * The criteria for a search request. The {@code Criteria} contains a number of
 * options which allow callers to control the parameters of the search,
 * including ordering, pagination and narrowing by search terms.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Criteria
{
    /**
     * The default block size of records to retrieve.
     */
    private final static Integer RETURN_BLOCK_SIZE = 50;
    
    // The size of each block to retrieve in paged queries.
    private int _returnBlockSize = RETURN_BLOCK_SIZE;
    
    // The starting row of the next block to retrieve in a paged query.
    private int _startingRow;
    
    // The list of conditions to match on.
    private List<TypedWhere> _wheres;
    
    // The list of ordering directives.
    private List<OrderBy> _orderBys;

	/**
     * Gets the list of ordering directives for this request. Result sets will 
     * be ordered using the prioritized list of attributes in this collection.
     *
     * @return the list of ordering directives.
     */
    @XmlElement(name = "orderBy")
    @XmlElementWrapper
    public List<OrderBy> getOrderBys()
    {
        // The list is returned as stored, so changes made through it alter this request; null
        // means no ordering was given.
        return _orderBys;
    } // getOrderBys()

    /**
     * Sets the list of ordering directives.
     *
     * @param orderBys the list of ordering directives.
     */
    public void setOrderBys( List<OrderBy> orderBys )
    {
        // Null is accepted and leaves the request with no ordering directives.
        _orderBys = orderBys;
    } // setOrderBys()

    /**
     * Gets the list of selection criteria for this search. Only objects that 
     * match all terms in this collection will be returned.
     *
     * @return the list of selection criteria.
     */
    @XmlElement(name = "where")
    @XmlElementWrapper
    public List<TypedWhere> getWheres()
    {
        // Null or an empty list puts no condition on the search.
        return _wheres;
    }

    /**
     * Sets the list of selection criteria.
     *
     * @param wheres the list of selection criteria.
     */
    public void setWheres( List<TypedWhere> wheres )
    {
        _wheres = wheres;
    }

    /**
     * Gets the starting row used for paged queries.
     *
     * @return the starting row used for paged queries.
     */
    @XmlElement
    public int getStartingRow()
    {
        // A new Criteria starts at row zero until this is set.
        return _startingRow;
    }

    /**
     * Sets the starting row to use for paged queries.
     *
     * @param startingRow the starting row to use for paged queries.
     */
    public void setStartingRow( int startingRow )
    {
        _startingRow = startingRow;
    }

    /**
     * Gets the size of the block to return for paged queries.
     *
     * @return the size of the block to return for paged queries.
     */
    @XmlElement(defaultValue="50")
    public int getReturnBlockSize()
    {
        // Starts at 50, the same value declared as the XML default, so a request that omits the
        // element keeps the default page size.
        return _returnBlockSize;
    }

    /**
     * Sets the size of the block to return.
     *
     * @param returnBlockSize the size of the block to return.
     */
    public void setReturnBlockSize( int returnBlockSize )
    {
        // No range check is made; zero or negative sizes are stored as given.
        _returnBlockSize = returnBlockSize;
    }

}
