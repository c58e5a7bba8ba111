/*
 * Holds the bounds of a SUBSTRING on the left side of an expression, with no right side given to
 * the base expression. apply cuts a value in memory, and equality adds both bounds to the base
 * comparison.
 */
package com.jalvolio.or.expression;

/**
 * A SUBSTRING function over the left-hand side (an attribute or another expression): the part of
 * the value from <code>start</code> (inclusive, counted from 0) to <code>end</code> (exclusive), as
 * {@link String#substring(int, int)} gives it, is compared instead of the whole value.
 */
public class SubstringFunction extends Expression {

	private static final long serialVersionUID = -2290346466120744410L;

	private final int _start;

	private final int _end;

	/**
	 * @param left - the attribute or expression whose value is cut
	 * @param start - the first character kept, counted from 0
	 * @param end - the character after the last one kept
	 */
	public SubstringFunction(Object left, int start, int end) {
		super(left, Operator.SUBSTRING, null);
		_start = start;
		_end = end;
	}

	public int getStart() {
		return _start;
	}

	public int getEnd() {
		return _end;
	}

	/**
	 * Applies the function to a value in memory. Like the database's SUBSTRING, a range past the
	 * end of the text gives the part that exists; null stays null.
	 */
	public String apply(Object value) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		// Both bounds are clamped so substring never throws: start into 0..length, end into
		// start..length. For "abc" with start 1 and end 10 this gives 1 and 3, so "bc"; a start of
		// -2 becomes 0, and an end below the start gives the empty string.
		int start = Math.min(Math.max(_start, 0), text.length());
		int end = Math.min(Math.max(_end, start), text.length());
		return text.substring(start, end);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SubstringFunction) || !super.equals(obj)) {
			return false;
		}
		SubstringFunction that = (SubstringFunction) obj;
		return _start == that._start && _end == that._end;
	}

	@Override
	public int hashCode() {
		return _start * 31 + _end;
	}

	@Override
	public String toString(boolean resolveRuntimeParameters, boolean shouldTranslate) {
		return "SUBSTRING(" + getLeft() + ", " + _start + ", " + _end + ")";
	}
}
