/*
 * Registry JAXB uses to build the criteria types: each method returns a new, empty instance of
 * Criteria, OrderBy or one of the six where classes.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry 
public class ObjectFactory{
	/**
	 * No method sets any field; callers fill values through the setters.
	 */
	public Criteria createCriteria() {
		return new Criteria();
	}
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
	
	public WhereMatchesDate createWhereMatchesDate(){
		return new WhereMatchesDate();
	}
	
	public WhereMatchesBoolean createWhereMatchesBoolean(){
		return new WhereMatchesBoolean();
	}
	
	public WhereMatchesString createWhereMatchesString(){
		return new WhereMatchesString();
	}
}
