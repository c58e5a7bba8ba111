package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Defines how a query result should be ordered. An {@code OrderBy} entry 
 * contains the name of the attribute to use for the sort and the sort 
 * direction (ascending or descending).
 *
 * @see Criteria
 */
@XmlAccessorType(XmlAccessType.NONE)
public class OrderBy
{
    /**
     * The order-by sort direction enumerator which defines the valid values 
     * that can be sent to a service API which supports order-by.
     */
    public enum Direction
    {
        /**
         *  Search results are sorted in ascending order based on the values
         *  of the attribute.
         */
        ASCENDING,
        
        /**
         * Search results are sorted in descending order based on the values
         * of the attribute. 
         */
        DESCENDING;
    }

    // The name of the attribute that defines the ordering.
    private String _attribute;
    
    // The sort direction
    private Direction _direction;

	/**
     * Gets the name of the attribute to use when sorting. 
     *
     * @return the name of the attribute to use when sorting.
     */
    @XmlElement
    public String getAttribute()
    {
        // Null unless set; no check is made that the name is a known attribute.
        return _attribute;
    }

    /**
     * Sets the attribute to use when sorting.
     *
     * @param attribute the name of the attribute to use when sorting.
     */
    public void setAttribute( String attribute )
    {
        _attribute = attribute;
    }

    /**
     * Gets the sort direction.
     *
     * @return the sort direction.
     */
    @XmlElement
    public Direction getDirection()
    {
        // Null unless set; the enum names ASCENDING and DESCENDING are the values that can be
        // used.
        return _direction;
    }

    /**
     * Sets the sort direction to use.
     *
     * @param direction the sort direction to use.
     */
    public void setDirection( Direction direction )
    {
        // Null is accepted; only ASCENDING and DESCENDING exist as non-null values.
        _direction = direction;
    }

}
