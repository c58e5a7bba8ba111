/*
 * Registers the no-argument factory methods that XML binding uses to create the criteria
 * container, order-by entries and the six where condition types when reading a request.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	
	public Criteria createCriteria() {
		return new Criteria();
	}
	
	/**
	 * Like the others, this only calls the no-argument constructor, which sets
	 * _includeLogocalDeletes to true.
	 */
	public WhereMatchesBusinessObjectKey createWhereMatchesBusinessObjectKey() {
		return new WhereMatchesBusinessObjectKey();
	}
	
	public WhereMatchesNumber createWhereMatchesNumber() {
		return new WhereMatchesNumber();
	}
	
	public OrderBy createOrderBy() {
		return new OrderBy();
	}
	
	public WhereContainsString createWhereContainsString() {
		return new WhereContainsString();
	}
	
	public WhereMatchesDate createWhereMatchesDate() {
		return new WhereMatchesDate();
	}

	public WhereMatchesBoolean createWhereMatchesBoolean() {
		return new WhereMatchesBoolean();
	}
	
	public WhereMatchesString createWhereMatchesString() {
		return new WhereMatchesString();
	}
}
