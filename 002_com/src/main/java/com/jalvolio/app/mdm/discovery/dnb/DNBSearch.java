/*
 * Declares the search fields as shared constants, each labelled by a message key; the non-text
 * fields also get a value type such as Integer, Boolean or another class. The static block runs
 * after these field initializers in textual order, so every constant it touches already exists. It
 * fills the choice lists for sales, employee count and the two ownership flags. Each list opens
 * with a null value standing for no limit or any, and every non-null value matches the field's
 * declared type. The private constructor keeps the class to its constants alone.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.mdm.discovery.WebServiceParameter;
import com.jalvolio.app.mdm.discovery.equifax.LinkageType;
import com.jalvolio.app.mdm.discovery.equifax.SearchScope;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

import java.text.DecimalFormat;

public class DNBSearch {

	public static final WebServiceParameter COMPANY_NAME =
			new WebServiceParameter(MessageVSM.COMPANY_NAME);
	public static final WebServiceParameter DUNS_NUMBER =
			new WebServiceParameter(MessageVSM.DNB_DUNS_NUMBER);
	public static final WebServiceParameter KEYWORDS =
			new WebServiceParameter(MessageVSM.KEYWORDS_0);
	public static final WebServiceParameter RELATIONSHIP_ID =
			new WebServiceParameter(MessageVSM.RELATIONSHIP_ID);
	public static final WebServiceParameter PHONE_NUMBER =
			new WebServiceParameter(MessageVSM.PHONE_NUMBE);

	public static final WebServiceParameter SEARCH_SCOPE =
			new WebServiceParameter(MessageVSM.SEARCH_SCOPE, SearchScope.class, false);
	public static final WebServiceParameter PARENT_RECORDS_ONLY =
			new WebServiceParameter(MessageVSM.PARENT_RECORDS_ONLY, Boolean.class, false);
	public static final WebServiceParameter INCLUDE_OUT_OF_BUSINESS =
			new WebServiceParameter(
					MessageVSM.INCLUDE_OUT_OF_BUSINESS, Boolean.class, false);
	public static final WebServiceParameter LINKAGE_TYPE =
			new WebServiceParameter(MessageVSM.LINKAGE_TYPE, LinkageType.class, false);

	public static final WebServiceParameter COUNTRY_CODE =
			new WebServiceParameter(MessageVSM.COUNTRY_CODE_0);
	public static final WebServiceParameter STREET_NUM_MIN =
			new WebServiceParameter(
					MessageVSM.STREET_NUM_MIN, Integer.class, false);
	public static final WebServiceParameter STREET_NUM_MAX =
			new WebServiceParameter(
					MessageVSM.STREET_NUM_MAX, Integer.class, false);
	public static final WebServiceParameter STREET_NAME =
			new WebServiceParameter(MessageVSM.STREET_NAME);
	public static final WebServiceParameter CITY =
			new WebServiceParameter(Message.CITY);
	public static final WebServiceParameter POSTAL_CODE =
			new WebServiceParameter(Message.POSTAL_CODE);
	public static final WebServiceParameter US_STATE_SHORT =
			new WebServiceParameter(MessageVSM.US_STATE_SHORT);
	public static final WebServiceParameter POSTAL_RADIUS =
			new WebServiceParameter(MessageVSM.POSTAL_RADIUS, PostalRadius.class, false);

	public static final WebServiceParameter ESTABLISHED_YEAR_MIN =
			new WebServiceParameter(
					MessageVSM.ESTABLISHED_AFTER, Integer.class, false);
	public static final WebServiceParameter ESTABLISHED_YEAR_MAX =
			new WebServiceParameter(
					MessageVSM.ESTABLISHED_BEFORE, Integer.class, false);
	public static final WebServiceParameter ANNUAL_SALES_MIN =
			new WebServiceParameter(
					MessageVSM.REVENUES_GREATER_THAN, Integer.class, false);
	public static final WebServiceParameter ANNUAL_SALES_MAX =
			new WebServiceParameter(
					MessageVSM.REVENUES_LESS_THAN, Integer.class, false);
	public static final WebServiceParameter EMPLOYEE_NUM_MIN =
			new WebServiceParameter(
					MessageVSM.EMPLOYEES_GREATER_THAN, Integer.class, false);
	public static final WebServiceParameter EMPLOYEE_NUM_MAX =
			new WebServiceParameter(
					MessageVSM.EMPLOYEES_LESS_THAN, Integer.class, false);
	public static final WebServiceParameter STOCK_SYMBOL =
			new WebServiceParameter(MessageVSM.STOCK_SYMBOL);
	public static final WebServiceParameter WOMEN_OWNED =
			new WebServiceParameter(MessageVSM.WOMEN_OWNED, Boolean.class, false);
	public static final WebServiceParameter OWNERSHIP_ETHNICITY =
			new WebServiceParameter(
					MessageVSM.OWNERSHIP_ETHNICITY, OwnershipEthnicity.class, false);
	public static final WebServiceParameter MINORITY_OWNED =
			new WebServiceParameter(MessageVSM.MINORITY_OWNED, Boolean.class, false);

	public static final WebServiceParameter INDUSTRY_CODES =
			new WebServiceParameter(MessageVSM.INDUSTRY_CODES);
	
	static {
		// The pattern groups thousands and always shows at least one digit, so 1000000 prints as
		// 1,000,000. The grouping mark follows the default locale.
		DecimalFormat format = new DecimalFormat("#,##0");
		// The null entry goes first, so it leads the list ahead of the numeric steps.
		ANNUAL_SALES_MIN.addOption(null, MessageVSM.NO_MINIMUM);
		// ii runs from 1,000,000 to 10,000,000 in steps of 1,000,000, giving ten passes that stay
		// well inside int range. The stored value is in millions while the label shows full
		// dollars, so the third pass stores 3 with the label "$3,000,000".
		for (int ii = 1000000; ii <= 10000000; ii += 1000000) {
			ANNUAL_SALES_MIN.addOption(ii / 1000000, new Message("$" + format.format(ii)));
		}
		ANNUAL_SALES_MAX.addOption(null, MessageVSM.NO_MAXIMUM);
		// Same ten steps as the minimum, so both ends of a sales range offer identical choices.
		for (int ii = 1000000; ii <= 10000000; ii += 1000000) {
			ANNUAL_SALES_MAX.addOption(ii / 1000000, new Message("$" + format.format(ii)));
		}
		// Ten sizes from 1 to 100,000 follow the null "any size" entry. Labels use the same
		// grouping, so 10000 shows as "10,000" while the stored value stays the plain int.
		EMPLOYEE_NUM_MIN.addOption(null, MessageVSM.ANY_SIZE);
		EMPLOYEE_NUM_MIN.addOption(1, new Message(format.format(1)));
		EMPLOYEE_NUM_MIN.addOption(10, new Message(format.format(10)));
		EMPLOYEE_NUM_MIN.addOption(50, new Message(format.format(50)));
		EMPLOYEE_NUM_MIN.addOption(100, new Message(format.format(100)));
		EMPLOYEE_NUM_MIN.addOption(500, new Message(format.format(500)));
		EMPLOYEE_NUM_MIN.addOption(1000, new Message(format.format(1000)));
		EMPLOYEE_NUM_MIN.addOption(5000, new Message(format.format(5000)));
		EMPLOYEE_NUM_MIN.addOption(10000, new Message(format.format(10000)));
		EMPLOYEE_NUM_MIN.addOption(50000, new Message(format.format(50000)));
		EMPLOYEE_NUM_MIN.addOption(100000, new Message(format.format(100000)));
		// Mirrors the minimum list value for value, so any minimum can be paired with an equal or
		// larger maximum.
		EMPLOYEE_NUM_MAX.addOption(null, MessageVSM.ANY_SIZE);
		EMPLOYEE_NUM_MAX.addOption(1, new Message(format.format(1)));
		EMPLOYEE_NUM_MAX.addOption(10, new Message(format.format(10)));
		EMPLOYEE_NUM_MAX.addOption(50, new Message(format.format(50)));
		EMPLOYEE_NUM_MAX.addOption(100, new Message(format.format(100)));
		EMPLOYEE_NUM_MAX.addOption(500, new Message(format.format(500)));
		EMPLOYEE_NUM_MAX.addOption(1000, new Message(format.format(1000)));
		EMPLOYEE_NUM_MAX.addOption(5000, new Message(format.format(5000)));
		EMPLOYEE_NUM_MAX.addOption(10000, new Message(format.format(10000)));
		EMPLOYEE_NUM_MAX.addOption(50000, new Message(format.format(50000)));
		EMPLOYEE_NUM_MAX.addOption(100000, new Message(format.format(100000)));
		// Null, false and true give a three-way choice, with null as the "any" entry; the values
		// are Booleans to match the field's declared type.
		MINORITY_OWNED.addOption(null, Message.ANY);
		MINORITY_OWNED.addOption(false, Message.FALSE);
		MINORITY_OWNED.addOption(true, Message.TRUE);
		WOMEN_OWNED.addOption(null, Message.ANY);
		WOMEN_OWNED.addOption(false, Message.FALSE);
		WOMEN_OWNED.addOption(true, Message.TRUE);
	}

	/**
	 * Never called, so no instances exist; callers use the constants directly.
	 */
	private DNBSearch() {
	}

}
