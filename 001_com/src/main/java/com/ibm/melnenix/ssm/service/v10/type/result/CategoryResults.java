package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Category;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A result object wrapper that allows us to wrap up the array of category objects returned for use with our web service
 *
 */

@SuppressWarnings("serial")
public class CategoryResults extends Results<Category>{
	/**
	 * No-argument constructor
	 */
	public CategoryResults() {
		
	}
	
	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public CategoryResults(AnyResults results) {
		// The list is shared with the AnyResults object, not copied, and its element type is not
		// checked, so the query must have returned categories.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}
	
	/**
	 * Gets the categories in the result
	 * @return The list of categories in the result
	 */
	@XmlElement(name="category")
	@XmlElementWrapper(name="categories")
	public List<Category> getCategories() {
		// Renaming this property or its annotations changes the published XML element names,
		// "categories" wrapping repeated "category".
		return _results;
	}
	
	/**
	 * Sets the array of category objects to be returned
	 * @param categories The categories to be returned
	 */
	public void setCategories(List<Category> categories) {
		this._results = categories;
	}

}
