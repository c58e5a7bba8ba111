/*
 * Category page of results for XML binding; the shared list from Results is written as categories
 * wrapping one category element each, together with the inherited total count.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class CategoryResults extends Results<Category>
{
    public CategoryResults()
    {
    }
    
    /**
     * Takes the list and count that AnyResults returns; a null argument throws
     * NullPointerException.
     */
    public CategoryResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }
    
    @XmlElement(name = "category")
    @XmlElementWrapper(name = "categories")
    public java.util.List<Category> getCategories() 
    {
        return _results;
    }
    public void setCategories(java.util.List<Category> categories) 
    {
        this._results = categories;
    }
}
