package com.ibm.melnenix.ssm.indexserver;

/**
 * Defines all search fields which can be searched on in Search Index and their
 * mapping to Solr Index fields
 * 
 */
public enum VSMSearchField {
	ADDRESS("address"),
	APPLICATION_USER("user"),
	CATEGORY("category"),
	ISSUE("issue"),
	LABELS("labels"),
	PROGRAM("program"),
	PROJECT("project"),
	REGION("region"),
	REQUEST("request"),
	SAVING("saving"),
	SUPPLIER("supplier"),
	SUPPLIER_CONTACT("supplier_contact"),
	SUPPLIER_PHONE_NUMBER("supplier_phone_number"),
	TASK("task"),
	TITLE2("title2"),
	TITLE3("title3"),
	TITLE_FUZZY("title_fuzzy"),
	TITLE_WILD("title_wild"),
	TITLE2_FUZZY("title2_fuzzy"),
	TITLE2_WILD("title2_wild");
	
	/**
	 * Solr field name this constant maps to.
	 */
	private String _name;
	
	VSMSearchField(String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}
	
	public String toString() {
		return _name;
	}
}
