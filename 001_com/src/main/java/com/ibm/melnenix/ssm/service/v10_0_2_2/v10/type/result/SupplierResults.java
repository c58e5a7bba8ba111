/*
 * Carries Supplier query results and a total count for XML; the list is written as a suppliers
 * wrapper of supplier elements, though the accessors use the singular name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Suppliers returned from a query
 *
 */
public class SupplierResults extends Results<Supplier>
{
    public SupplierResults()
    {}

        /**
         * Copies the total from the source rather than counting the list.
         */
        public SupplierResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Supplier
     */
    @XmlElement(name="supplier")
    @XmlElementWrapper(name="suppliers")
    public List<Supplier> getSupplier()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param suppliers The Supplier
     */
    public void setSupplier(List<Supplier> suppliers)
    {
        // Keep this setter's name matched to getSupplier, since JAXB pairs them by name.
        _results = suppliers;
    }
}
