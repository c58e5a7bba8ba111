/*
 * Holds the two texts of a REPLACE applied to the left side of an expression, with no right side
 * given to the base expression. apply repeats the change on a value in memory, and equality adds
 * the two texts to the base comparison.
 */
package com.jalvolio.or.expression;

/**
 * A REPLACE function over the left-hand side (an attribute or another expression): every occurrence
 * of one text is replaced with another before the value is compared, e.g.
 * <code>attribute.replace("-", "").isEqualTo("12345")</code>. The query builder writes it as the
 * database's REPLACE(left, 'replace', 'with').
 */
public class ReplaceFunction extends Expression {

	private static final long serialVersionUID = 4087125871906713641L;

	private final String _replace;

	private final String _with;

	/**
	 * @param left - the attribute or expression whose value is changed
	 * @param replace - the text to look for
	 * @param with - the text put in its place
	 */
	public ReplaceFunction(Object left, String replace, String with) {
		super(left, Operator.REPLACE, null);
		_replace = replace;
		_with = with;
	}

	public String getReplace() {
		return _replace;
	}

	public String getWith() {
		return _with;
	}

	/**
	 * Applies the function to a value in memory, as the database does: null stays null.
	 */
	public String apply(Object value) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		// An empty search text returns the text untouched; String.replace with an empty target
		// would insert the replacement between every character instead.
		if (_replace == null || _replace.length() == 0) {
			return text;
		}
		// A null replacement removes the matches: "12-34" with "-" and either null or "" gives
		// "1234".
		return text.replace(_replace, _with == null ? "" : _with);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ReplaceFunction) || !super.equals(obj)) {
			return false;
		}
		ReplaceFunction that = (ReplaceFunction) obj;
		return com.jalvolio.util.ObjectUtil.equals(_replace, that._replace)
				&& com.jalvolio.util.ObjectUtil.equals(_with, that._with);
	}

	@Override
	public int hashCode() {
		return (_replace == null ? 0 : _replace.hashCode()) * 31 + (_with == null ? 0 : _with.hashCode());
	}

	@Override
	public String toString(boolean resolveRuntimeParameters, boolean shouldTranslate) {
		return "REPLACE(" + getLeft() + ", \"" + _replace + "\", \"" + _with + "\")";
	}
}
