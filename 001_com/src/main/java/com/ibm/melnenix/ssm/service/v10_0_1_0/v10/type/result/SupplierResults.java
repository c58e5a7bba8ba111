/*
 * Carries Supplier entries for XML binding as a suppliers wrapper of supplier elements, along with
 * the inherited total count.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class SupplierResults extends Results<Supplier>
{
    public SupplierResults()
    {
    }
    
    public SupplierResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }
    
    /**
     * Element names come from these annotations, not the singular method name; getter and setter
     * must keep matching names.
     */
    @XmlElement(name = "supplier")
    @XmlElementWrapper(name = "suppliers")
    public java.util.List<Supplier> getSupplier() 
    {
        return _results;
    }
    public void setSupplier(java.util.List<Supplier> suppliers) 
    {
        this._results = suppliers;
    }
}
