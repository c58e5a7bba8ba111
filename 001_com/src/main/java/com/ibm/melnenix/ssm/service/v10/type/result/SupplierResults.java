package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Supplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Wrap up an array of suppliers into one result object for return via WS
 *
 */
@SuppressWarnings("serial")
public class SupplierResults extends Results<Supplier> {
	/**
	 * Default no-argument constructor
	 */
	public SupplierResults() {
	}
	
	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public SupplierResults(AnyResults results) {
		// The list is shared with the AnyResults object, not copied; the query must have returned
		// suppliers, as the type is not checked.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}

	/**
	 * Get the suppliers in the result
	 * @return the list of suppliers in the result
	 */
	@XmlElement(name="supplier")
	@XmlElementWrapper(name="suppliers")
	public List<Supplier> getSupplier() {
		// The property is singular while the XML wrapper is "suppliers" and each item is
		// "supplier".
		return _results;
	}
	
	/**
	 * Sets the suppliers to return
	 * @param suppliers An array of suppliers to return
	 */
	public void setSupplier(List<Supplier> suppliers) {
		this._results = suppliers;
	}
	
}
