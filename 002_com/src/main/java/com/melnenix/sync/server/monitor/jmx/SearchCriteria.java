/*
 * Describes a record search as a binary tree: each node holds an operator, and its operands are
 * columns, values or nested criteria. getWhere and getValues walk the tree the same way, left
 * before right, so the n-th ? in the text matches the n-th value in the list. For example, AND
 * over EQUAL_TO("STATUS", "FAILED") and GREATER_THAN("RETRIES", 3) gives
 * AND(EQUAL_TO([STATUS],?),GREATER_THAN([RETRIES],?)) with values [FAILED, 3].
 */
package com.melnenix.sync.server.monitor.jmx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A search over the sync records, as a tree of operations (left operand, operator, right
 * operand), with the order and the read properties. {@link #getWhere()} writes the tree in the
 * form the {@link SyncRecordTableViewMBean} reads: OPERATOR(left,right), a column as [NAME], a
 * value as ? (the values in {@link #getValues()} in the same order), an absent operand empty.
 */
public class SearchCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Operator {
		CONTAINS, CONTAINS_IGNORE_CASE, ENDS_WITH, EQUAL_TO, EQUAL_TO_IGNORE_CASE, GREATER_THAN,
		GREATER_THAN_OR_EQUAL_TO, IN, IS_NOT_NULL, IS_NULL, LESS_THAN, LESS_THAN_OR_EQUAL_TO, NOT_CONTAINS,
		NOT_CONTAINS_IGNORE_CASE, NOT_ENDS_WITH, NOT_EQUAL_TO, NOT_EQUAL_TO_IGNORE_CASE, NOT_GREATER_THAN, NOT_IN,
		NOT_LESS_THAN, NOT_STARTS_WITH, STARTS_WITH, AND, OR, NOT
	}

	public static class OrderBy implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String field;
		private final boolean ascending;

		public OrderBy(String field, boolean ascending) {
			this.field = field;
			this.ascending = ascending;
		}

		public String getField() {
			return field;
		}

		public boolean isAscending() {
			return ascending;
		}
	}

	/**
	 * A String is a column only on the left. On the right, a String is a value.
	 */
	private Object left;
	private Operator opp;
	private Object right;
	private List<OrderBy> orderBy;
	/**
	 * getProperties returns this map itself, so callers may change it in place.
	 */
	private final HashMap<String, Object> properties = new HashMap<String, Object>();

	public Object getLeft() {
		return left;
	}

	public void setLeft(Object left) {
		this.left = left;
	}

	public Operator getOpp() {
		return opp;
	}

	public void setOpp(Operator opp) {
		this.opp = opp;
	}

	public Object getRight() {
		return right;
	}

	public void setRight(Object right) {
		this.right = right;
	}

	public void addOrderBy(String field, boolean ascending) {
		if (orderBy == null) {
			orderBy = new ArrayList<OrderBy>();
		}
		orderBy.add(new OrderBy(field, ascending));
	}

	/** The order, or null when none was given. */
	public List<OrderBy> getOrderBy() {
		// The list returned is the live one, so adding to it changes the criteria.
		return orderBy;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/** The tree as text; empty when the criteria select everything. */
	public String getWhere() {
		StringBuilder sb = new StringBuilder();
		// Values gathered during this walk are thrown away. getValues walks the tree again to
		// collect them.
		write(sb, new ArrayList<Object>());
		return sb.toString();
	}

	/** The values of the ? of {@link #getWhere()}, in order. */
	public List<Object> getValues() {
		List<Object> values = new ArrayList<Object>();
		write(new StringBuilder(), values);
		return values;
	}

	private void write(StringBuilder sb, List<Object> values) {
		// Without an operator, a node writes nothing. Nested as an operand, it leaves that operand
		// empty, as in NOT(,).
		if (opp == null) {
			return;
		}
		sb.append(opp.name()).append('(');
		writeOperand(sb, values, left, true);
		sb.append(',');
		writeOperand(sb, values, right, false);
		sb.append(')');
	}

	private static void writeOperand(StringBuilder sb, List<Object> values, Object operand, boolean isLeft) {
		// Nested criteria write into the same builder and list, so their ? marks and values keep
		// one shared order.
		if (operand instanceof SearchCriteria) {
			((SearchCriteria) operand).write(sb, values);
		} else if (isLeft && operand instanceof String) {
			sb.append('[').append(operand).append(']');
		} else if (operand != null) {
			sb.append('?');
			// An array value becomes a list, so an IN operand reaches the table view as a
			// Collection that it can walk element by element.
			values.add(operand instanceof Object[] ? new ArrayList<Object>(java.util.Arrays.asList((Object[]) operand)) : operand);
		}
	}
}
