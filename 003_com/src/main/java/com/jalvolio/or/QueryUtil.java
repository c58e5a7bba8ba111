/*
 * Builds "value in list" and "value not in list" conditions, splitting lists longer than 1000
 * values into chunks of at most 1000. Conditions come either as Expression objects from an
 * Attribute or as SQL text for a column name. Chunk conditions are combined into one result; for
 * example, 2500 values give chunks of 1000, 1000 and 500.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = { "rawtypes","unchecked"})
public class QueryUtil {

	// Type codes used only inside this class; getContainedExpression picks the Attribute method
	// from them.
	private static int TYPE_IN = 1;
	private static int TYPE_NOT_IN = 2;
	private static int TYPE_IN_IGNORE_CASE = 3;
	
	private QueryUtil() {
	}

	// Passes true, so values in lists over 1000 are turned into strings with String.valueOf before
	// chunking.
	public static Expression createInIgnoreCaseClause(Attribute attribute, List list) {
		
		return createInClause(attribute, list, TYPE_IN_IGNORE_CASE, true);
	}

	public static Expression createInClause(Attribute attribute, List list) {
		
		return createInClause(attribute, list, TYPE_IN, false);
	}

	public static Expression createNotInClause(Attribute attribute, List list) {
		
		return createInClause(attribute, list, TYPE_NOT_IN, false);
	}

	public static Expression createInClause(Attribute attribute, List list, boolean areListValuesString) {
		
		return createInClause(attribute, list, TYPE_IN, areListValuesString);
	}

	public static Expression createNotInClause(Attribute attribute, List list, boolean areListValuesString) {
		
		return createInClause(attribute, list, TYPE_NOT_IN, areListValuesString);
	}

	// Shared by all public Expression builders. A list of up to 1000 values is passed through
	// unchanged. Longer lists are copied chunk by chunk, and each chunk's Expression is joined to
	// the running result with or().
	private static Expression createInClause(Attribute attribute, List list, int type, boolean areListValuesString) {
		
		int size = list.size();
		if (size <= 1000) {
			
			return getContainedExpression(attribute, list, type);
		}
		
		Expression expr = null;
		List temp = new ArrayList();
		
		for (int i = 0; i < size; i++) {
			
			if (areListValuesString) {
				
				temp.add(String.valueOf(list.get(i)));
			} else {
				
				temp.add(list.get(i));
			}
			
			// A full chunk of 1000 is turned into an Expression now. The first chunk starts the
			// result and later chunks are or'ed onto it.
			if (temp.size() >= 1000) {
				
				if (expr == null) {
					
					expr = getContainedExpression(attribute, temp, type);
				} else {
					
					expr = expr.or(getContainedExpression(attribute, temp, type));
				}
				temp = new ArrayList();
			}
		}
		
		// Handles the last partial chunk, such as the final 500 of 2500 values. The check skips it
		// when the size is an exact multiple of 1000.
		if (temp.size() > 0) {
			
			if (expr == null) {
				
				expr = getContainedExpression(attribute, temp, type);
			} else {
				
				expr = expr.or(getContainedExpression(attribute, temp, type));
			}
		}
		
		return expr;
	}

	// An unknown type code throws RMRuntimeException instead of returning null.
	private static Expression getContainedExpression(Attribute attribute, List list, int type) {
		
		if (type == TYPE_IN) {
			
			return attribute.isContainedIn(list);
		} else if (type == TYPE_NOT_IN) {
			
			return attribute.isNotContainedIn(list);
		} else if (type == TYPE_IN_IGNORE_CASE) {
			
			return attribute.isContainedInIgnoreCase(list);
		} else {
			
			throw new RMRuntimeException("Unrecognized type passed to getContainedExpression method !!");
		}
	}
	
	// Text form of the chunked IN: each chunk becomes "col IN (...)" and chunks are joined with "
	// OR ". An empty list takes the short path and yields "col IN ()".
	public static String createInClause(String columnName, List list, boolean areListValuesString) {
		
		int size = list.size();
		if (size <= 1000) {
			
			return getInClause(columnName, list, areListValuesString);
		}
		
		StringBuffer inClause = null;
		List temp = new ArrayList();
		
		for (int i = 0; i < size; i++) {
			
			if (areListValuesString) {
				
				temp.add(String.valueOf(list.get(i)));
			} else {
				
				temp.add(list.get(i));
			}
			
			if (temp.size() >= 1000) {
				
				if (inClause == null) {
					
					inClause = new StringBuffer(getInClause(columnName, temp, areListValuesString));
				} else {
					
					inClause.append(" OR ");
					inClause.append(getInClause(columnName, temp, areListValuesString));
				}
				temp = new ArrayList();
			}
		}
		
		if (temp.size() > 0) {
			
			if (inClause == null) {
				
				inClause = new StringBuffer(getInClause(columnName, temp, areListValuesString));
			} else {
				
				inClause.append(" OR ");
				inClause.append(getInClause(columnName, temp, areListValuesString));
			}
		}
		// Lists here have more than 1000 values, so at least one chunk was built and inClause is
		// not null.
		return inClause.toString();
	}
	
	public static String createNotInClause(String columnName, List list, boolean areListValuesString) {
		
		int size = list.size();
		if (size <= 1000) {
			
			return getNotInClause(columnName, list, areListValuesString);
		}
		
		StringBuffer notInClause = null;
		List temp = new ArrayList();
		
		for (int i = 0; i < size; i++) {
			
			if (areListValuesString) {
				
				temp.add(String.valueOf(list.get(i)));
			} else {
				
				temp.add(list.get(i));
			}
			
			if (temp.size() >= 1000) {
				
				if (notInClause == null) {
					
					notInClause = new StringBuffer(getNotInClause(columnName, temp, areListValuesString));
				} else {
					
					// Chunks are joined with " AND " because a value must be missing from every
					// chunk to be missing from the whole list.
					notInClause.append(" AND ");
					notInClause.append(getNotInClause(columnName, temp, areListValuesString));
				}
				temp = new ArrayList();
			}
		}
		
		if (temp.size() > 0) {
			
			if (notInClause == null) {
				
				notInClause = new StringBuffer(getNotInClause(columnName, temp, areListValuesString));
			} else {
				
				notInClause.append(" AND ");
				notInClause.append(getNotInClause(columnName, temp, areListValuesString));
			}
		}
		
		return notInClause.toString();
	}
	
	// Joins values with ", ". When areListValuesString is true, each value is wrapped in single
	// quotes and embedded quotes are doubled, so O'Brien becomes 'O''Brien'. Otherwise the value's
	// string form is appended bare.
	private static String getInClause(String columnName, List list, boolean areListValuesString) {
	
		StringBuffer inClause = new StringBuffer(columnName + " IN (");
		int size = list.size();
		
		for (int i = 0; i < size; i++) {
			
			if (i > 0) {
				
				inClause.append(", ");
			}
			
			if (areListValuesString) {
				
				inClause.append("'");
				// escape embedded quotes so values stay inside the literal
				inClause.append(String.valueOf(list.get(i)).replace("'", "''"));
				inClause.append("'"); 
			} else {
			
				inClause.append(list.get(i));
			}
		}
		
		inClause.append(")");
		return inClause.toString();
	}
	
	private static String getNotInClause(String columnName, List list, boolean areListValuesString) {
		
		// Builds the same text as getInClause but with " NOT IN (", following the same quoting
		// rules.
		StringBuffer notInClause = new StringBuffer(columnName + " NOT IN (");
		int size = list.size();
		
		for (int i = 0; i < size; i++) {
			
			if (i > 0) {
				
				notInClause.append(", ");
			}
			
			if (areListValuesString) {
				
				notInClause.append("'");
				// escape embedded quotes so values stay inside the literal
				notInClause.append(String.valueOf(list.get(i)).replace("'", "''"));
				notInClause.append("'");
			} else {
				
				notInClause.append(list.get(i));
			}
		}
		
		notInClause.append(")");
		return notInClause.toString();
	}

}
