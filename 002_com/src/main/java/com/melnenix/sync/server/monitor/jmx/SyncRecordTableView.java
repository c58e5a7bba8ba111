/*
 * Filters, sorts and pages sync records into a JMX open-type table. For each call, select parses
 * the where text into a tree of Node objects with Parser, binding each ? to the next entry of
 * values. It then keeps the records for which the tree evaluates to Boolean.TRUE. sort orders them
 * by the named columns, and getSyncRecordTable cuts a 1-based window from them and turns each
 * record into a row keyed by the column titles. valueOf, compareValues and coerce serve both
 * sorting and filtering, so a column compares the same way in both.
 */
package com.melnenix.sync.server.monitor.jmx;

import com.melnenix.sync.server.SyncRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * Serves the sync records of a sync server to the monitor, filtered by the where text of a
 * {@link SearchCriteria}. Columns can be named by their column names (ID, ENTITY_TYPE, ENTITY_ID,
 * SOURCE_APP, TARGET_CLIENT, ACTION, STATUS, RETRIES, CREATED, LAST_MODIFIED, MESSAGE) or by the
 * table's column titles.
 */
public class SyncRecordTableView implements SyncRecordTableViewMBean {

	/** Where the records come from. */
	public interface RecordSource {
		/**
		 * getRecords is called once per select, that is once per table or count request. The list
		 * is only iterated.
		 */
		List<SyncRecord> getRecords();
	}

	/**
	 * The titles serve as the row item names and, all together, as the table's index, so a row's
	 * key is its whole set of cells.
	 */
	static final String[] TITLES = {"ID", "Entity Type", "Entity Id", "Source Application", "Target Application",
		"Sync Action", "Status", "Retry Count", "Created", "Last Modified", "Message"};
	/**
	 * COLUMNS, TITLES and TYPES are parallel by index. valueOf's cases 0 to 10 and cells[10] below
	 * rely on this order, so reordering one means reordering all of them.
	 */
	static final String[] COLUMNS = {"ID", "ENTITY_TYPE", "ENTITY_ID", "SOURCE_APP", "TARGET_CLIENT", "ACTION",
		"STATUS", "RETRIES", "CREATED", "LAST_MODIFIED", "MESSAGE"};
	/**
	 * Each type must match what valueOf returns for that column, for example Long for ID and
	 * Integer for RETRIES. Otherwise CompositeDataSupport throws OpenDataException.
	 */
	private static final OpenType<?>[] TYPES = {SimpleType.LONG, SimpleType.STRING, SimpleType.STRING,
		SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.INTEGER, SimpleType.DATE,
		SimpleType.DATE, SimpleType.STRING};

	private final String name;
	private final RecordSource source;

	public SyncRecordTableView(String name, RecordSource source) {
		this.name = name;
		this.source = source;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TabularData getSyncRecordTable(String where, Object[] values, String[] orderBy, Boolean[] orderByAscending,
		Map<String, Object> properties, int first, int last) throws OpenDataException {
		// Sorting comes before paging, so first and last count positions in the sorted list.
		List<SyncRecord> rows = select(where, values);
		sort(rows, orderBy, orderByAscending);
		// The message is left out only when the property holds Boolean.FALSE. A missing map, a
		// missing key or the text "false" all keep it.
		boolean includeMessage = properties == null || !Boolean.FALSE.equals(properties.get(INCLUDE_MESSAGE));
		// -1 means no cut. Any Number is truncated to an int, and 0 leaves an empty message.
		int chars = -1;
		if (properties != null && properties.get(MESSAGE_CHARACTERS) instanceof Number) {
			chars = ((Number) properties.get(MESSAGE_CHARACTERS)).intValue();
		}
		CompositeType rowType = new CompositeType("SyncRecord", "A sync record", TITLES, TITLES, TYPES);
		TabularDataSupport table = new TabularDataSupport(new TabularType("SyncRecords", "Sync records", rowType, TITLES));
		// first and last are 1-based and inclusive, and clamped to the rows there are. For
		// example, with 25 rows, 0..50 gives rows 1..25, 21..30 gives 21..25, and 30..40 gives an
		// empty table.
		int from = Math.max(1, first);
		int to = Math.min(rows.size(), last);
		for (int i = from; i <= to; i++) {
			SyncRecord r = rows.get(i - 1);
			Object[] cells = new Object[COLUMNS.length];
			for (int c = 0; c < COLUMNS.length; c++) {
				cells[c] = valueOf(r, COLUMNS[c]);
			}
			// Index 10 is the MESSAGE column, filled by valueOf's default case.
			String msg = (String) cells[10];
			if (!includeMessage) {
				msg = null;
			} else if (msg != null && chars >= 0 && msg.length() > chars) {
				msg = msg.substring(0, chars);
			}
			cells[10] = msg;
			table.put(new CompositeDataSupport(rowType, TITLES, cells));
		}
		return table;
	}

	@Override
	public int getRowCount(String where, Object[] values, Map<String, Object> properties) {
		// Counts the same selection as the table but ignores paging and properties, so the monitor
		// can size its pages with it.
		return select(where, values).size();
	}

	private List<SyncRecord> select(String where, Object[] values) {
		// A null or blank where text selects every record. Parse errors are thrown to the caller
		// before any record is read.
		Node filter = (where == null || where.trim().length() == 0) ? null : new Parser(where, values).parse();
		List<SyncRecord> result = new ArrayList<SyncRecord>();
		for (SyncRecord r : source.getRecords()) {
			// Only Boolean.TRUE keeps a record. A where text that is a bare column or ? keeps a
			// record only if its value is itself Boolean.TRUE.
			if (filter == null || Boolean.TRUE.equals(filter.eval(r))) {
				result.add(r);
			}
		}
		return result;
	}

	private static void sort(List<SyncRecord> rows, final String[] orderBy, final Boolean[] ascending) {
		// Without order columns, the source order stays. Collections.sort is stable, so records
		// with equal keys also keep their source order.
		if (orderBy == null || orderBy.length == 0) {
			return;
		}
		Collections.sort(rows, new Comparator<SyncRecord>() {
			@Override
			public int compare(SyncRecord a, SyncRecord b) {
				for (int i = 0; i < orderBy.length; i++) {
					int c = compareValues(valueOf(a, orderBy[i]), valueOf(b, orderBy[i]));
					if (c != 0) {
						// A missing array, or a null entry in it, means ascending. A descending
						// column negates only the result of its own comparison.
						return (ascending == null || ascending[i] == null || ascending[i].booleanValue()) ? c : -c;
					}
				}
				return 0;
			}
		});
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return (a == null) ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a.getClass() == b.getClass() && a instanceof Comparable) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	/**
	 * The column may be given by name or by title, in any case. An unknown one throws through
	 * columnIndex.
	 */
	static Object valueOf(SyncRecord r, String column) {
		int c = columnIndex(column);
		switch (c) {
			case 0: return Long.valueOf(r.getId());
			case 1: return r.getEntityType();
			case 2: return r.getEntityId();
			case 3: return r.getSourceApp();
			case 4: return r.getTargetClient();
			// Enum columns are returned as their names, so they compare and filter as text.
			case 5: return r.getAction() == null ? null : r.getAction().name();
			case 6: return r.getStatus().name();
			case 7: return Integer.valueOf(r.getRetries());
			case 8: return r.getCreated();
			case 9: return r.getLastModified();
			// Case 10, MESSAGE, is the only index reached here, because columnIndex throws for
			// anything else.
			default: return r.getMessage();
		}
	}

	/**
	 * Both arrays are matched case-insensitively, so "entity_type" and "Entity Type" both give 1.
	 */
	private static int columnIndex(String column) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equalsIgnoreCase(column) || TITLES[i].equalsIgnoreCase(column)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Unknown sync record column: " + column);
	}

	/** One operand or operation of a where text. */
	private interface Node {
		/**
		 * Yields a column value or a bound value, or, for an operation, a Boolean.
		 */
		Object eval(SyncRecord r);
	}

	/** Reads the where text that {@link SearchCriteria#getWhere()} writes. */
	private static final class Parser {
		private final String s;
		private final Object[] values;
		/**
		 * The read position in s, advanced as each operand and separator is consumed.
		 */
		private int pos;
		/**
		 * The index of the next ?, matching the order in which SearchCriteria.getValues lists its
		 * values.
		 */
		private int valueIndex;

		Parser(String s, Object[] values) {
			this.s = s;
			// With no values, the first ? in the text throws ArrayIndexOutOfBoundsException.
			this.values = (values == null) ? new Object[0] : values;
		}

		Node parse() {
			Node n = operand();
			// The whole text must be one operand. For example, "EQUAL_TO([STATUS],?)x" fails at
			// position 20.
			if (pos != s.length()) {
				throw new IllegalArgumentException("Bad where text at " + pos + ": " + s);
			}
			return n;
		}

		private Node operand() {
			// An empty operand, as in NOT(x,), becomes a null node, which apply treats as a null
			// value.
			if (pos >= s.length() || s.charAt(pos) == ',' || s.charAt(pos) == ')') {
				return null;
			}
			char ch = s.charAt(pos);
			if (ch == '?') {
				pos++;
				// The value is bound once while parsing, not looked up per record.
				final Object v = values[valueIndex++];
				return new Node() {
					public Object eval(SyncRecord r) {
						return v;
					}
				};
			}
			if (ch == '[') {
				int end = s.indexOf(']', pos);
				final String column = s.substring(pos + 1, end);
				// Checks the column while parsing, so an unknown column fails before any record is
				// evaluated.
				columnIndex(column);
				pos = end + 1;
				return new Node() {
					public Object eval(SyncRecord r) {
						return valueOf(r, column);
					}
				};
			}
			int open = s.indexOf('(', pos);
			// The text before '(' must be an exact Operator name. Otherwise Enum.valueOf throws
			// IllegalArgumentException.
			final SearchCriteria.Operator op = SearchCriteria.Operator.valueOf(s.substring(pos, open));
			pos = open + 1;
			// Each operand may itself be an operation, so nested criteria are read recursively.
			final Node left = operand();
			expect(',');
			final Node right = operand();
			expect(')');
			return new Node() {
				public Object eval(SyncRecord r) {
					// The operation is applied anew for every record that is evaluated.
					return Boolean.valueOf(apply(op, left, right, r));
				}
			};
		}

		private void expect(char c) {
			if (pos >= s.length() || s.charAt(pos) != c) {
				throw new IllegalArgumentException("Expected '" + c + "' at " + pos + ": " + s);
			}
			pos++;
		}
	}

	private static boolean apply(SearchCriteria.Operator op, Node left, Node right, SyncRecord r) {
		// Both operands are evaluated before the operator is looked at, so AND and OR do not
		// short-circuit.
		Object l = (left == null) ? null : left.eval(r);
		Object rv = (right == null) ? null : right.eval(r);
		String ls = (l == null) ? null : String.valueOf(l);
		String rs = (rv == null) ? null : String.valueOf(rv);
		switch (op) {
			// Only Boolean.TRUE counts as true. A null or non-Boolean operand is false.
			case AND: return Boolean.TRUE.equals(l) && Boolean.TRUE.equals(rv);
			case OR: return Boolean.TRUE.equals(l) || Boolean.TRUE.equals(rv);
			// Negates the left operand, or the right one when the left is null, so NOT(x,) and
			// NOT(,x) mean the same.
			case NOT: return !Boolean.TRUE.equals(l != null ? l : rv);
			// Only the left operand is tested; the right one is ignored.
			case IS_NULL: return l == null;
			case IS_NOT_NULL: return l != null;
			case IN: return in(l, rv);
			case NOT_IN: return !in(l, rv);
			default: break;
		}
		// Every comparing operator fails on a null, negated ones included. For example,
		// NOT_EQUAL_TO([ENTITY_ID],?) never keeps a record whose entity id is null.
		if (l == null || rv == null) {
			return false;
		}
		// The column value is coerced to the other value's type first. For example, an ENTITY_ID
		// of "42" compared with Integer 42 becomes 42.0 and compares equal, and RETRIES 3 compared
		// with "3" becomes "3".
		int cmp = compareValues(coerce(l, rv), rv);
		switch (op) {
			case EQUAL_TO: return cmp == 0;
			case NOT_EQUAL_TO: return cmp != 0;
			// The case-insensitive and text operators use the text of the raw operands, not the
			// coerced ones.
			case EQUAL_TO_IGNORE_CASE: return ls.equalsIgnoreCase(rs);
			case NOT_EQUAL_TO_IGNORE_CASE: return !ls.equalsIgnoreCase(rs);
			case GREATER_THAN: return cmp > 0;
			case GREATER_THAN_OR_EQUAL_TO: case NOT_LESS_THAN: return cmp >= 0;
			case LESS_THAN: return cmp < 0;
			case LESS_THAN_OR_EQUAL_TO: case NOT_GREATER_THAN: return cmp <= 0;
			case CONTAINS: return ls.contains(rs);
			case NOT_CONTAINS: return !ls.contains(rs);
			case CONTAINS_IGNORE_CASE: return ls.toLowerCase().contains(rs.toLowerCase());
			case NOT_CONTAINS_IGNORE_CASE: return !ls.toLowerCase().contains(rs.toLowerCase());
			case STARTS_WITH: return ls.startsWith(rs);
			case NOT_STARTS_WITH: return !ls.startsWith(rs);
			case ENDS_WITH: return ls.endsWith(rs);
			case NOT_ENDS_WITH: return !ls.endsWith(rs);
			// Reached only by AND, OR, NOT, IS_NULL, IS_NOT_NULL, IN and NOT_IN, which return
			// above, so this case is never used.
			default: throw new IllegalArgumentException("Unsupported operator " + op);
		}
	}

	/** A column value as the type of the value it is compared with. */
	private static Object coerce(Object columnValue, Object value) {
		// Text that is not a number, for example "abc" against 5, stays text, and compareValues
		// then compares "abc" with "5" as text.
		if (value instanceof Number && columnValue instanceof String) {
			try {
				return Double.valueOf((String) columnValue);
			} catch (NumberFormatException e) {
				return columnValue;
			}
		}
		// Any non-text column compared with text becomes text, so a Date is compared as its
		// toString form.
		if (value instanceof String && !(columnValue instanceof String)) {
			return String.valueOf(columnValue);
		}
		return columnValue;
	}

	private static boolean in(Object l, Object set) {
		if (!(set instanceof Collection)) {
			// A single value instead of a collection acts as equality.
			return l != null && set != null && compareValues(coerce(l, set), set) == 0;
		}
		for (Object o : (Collection<?>) set) {
			// Null elements and a null column value never match, so NOT_IN keeps records whose
			// column is null.
			if (l != null && o != null && compareValues(coerce(l, o), o) == 0) {
				return true;
			}
		}
		return false;
	}
}
