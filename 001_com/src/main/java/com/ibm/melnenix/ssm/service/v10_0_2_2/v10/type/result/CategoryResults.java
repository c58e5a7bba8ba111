/*
 * Wraps Category query results and their total count for XML binding; since the base class binds
 * only annotated members, the output holds totalCount and a categories wrapper of category
 * elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Categories returned from a query
 *
 */
public class CategoryResults extends Results<Category>
{
    /**
     * Leaves the list null; JAXB needs this constructor to create the object when unmarshalling.
     */
    public CategoryResults()
    {}

    public CategoryResults(AnyResults results)
    {
        _results = results.getResults();
        // The total comes from the source result set, not from the size of the list.
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Categories
     */
    @XmlElement(name="category")
    @XmlElementWrapper(name="categories")
    public List<Category> getCategories()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param cats The Categories
     */
    public void setCategories(List<Category> cats)
    {
        _results = cats;
    }
}
