/*
 * Defines a closed set of comparison and combination operators as shared singleton constants, each
 * pairing an English description with a localized Message label. Each constructor call registers
 * its instance in a static map keyed by description, which decode uses to turn text back into the
 * same constant. Serialization writes only the description and resolves it through decode on read,
 * so operators keep their identity across streams. The mapping methods convert between per-element
 * operators and their ALL_/ANY_/NONE_ collection forms, and the is* predicates classify an
 * operator by identity.
 */
package com.jalvolio.or.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

public class Operator implements Comparable<Operator>, Serializable
{

	/**
	 * Must stay declared above the constants: static initializers run in textual order, so each
	 * constructor below needs this map to exist already. Every description must be unique, or put
	 * replaces the earlier entry and decode would return the later constant.
	 */
	private static final HashMap<String, Operator> s_operatorsByDescription = new HashMap<>();

	/**
	 * The constants are the only instances, and methods compare them with ==, so adding an
	 * operator means adding a constant here and adding it to whichever mapping and predicate
	 * methods should recognize it.
	 */
	public static final Operator ALL_CONTAINS = new Operator("all contain the text", MessageAdministration.ALL_CONTAINS);
	public static final Operator ALL_CONTAINS_IGNORE_CASE = new Operator("all contain the text ignore case", MessageAdministration.ALL_CONTAINS_IGNORE_CASE);
	public static final Operator ALL_ENDS_WITH = new Operator("all end with" , MessageAdministration.ALL_ENDS_WITH);
	public static final Operator ALL_EQUAL_TO = new Operator("all are equal to", MessageAdministration.ALL_EQUAL_TO);
	public static final Operator ALL_EQUAL_TO_IGNORE_CASE = new Operator("all are equal to ignore case",  MessageAdministration.ALL_EQUAL_TO_IGNORE_CASE);
	public static final Operator ALL_GREATER_THAN = new Operator("all are greater than" , MessageAdministration.ALL_GREATER_THAN);
	public static final Operator ALL_GREATER_THAN_OR_EQUAL_TO = new Operator("all are greater than or equal to" , MessageAdministration.ALL_GREATER_THAN_OR_EQUAL_TO);
	public static final Operator ALL_IS_NOT_NULL = new Operator("all have a value" , MessageAdministration.ALL_IS_NOT_NULL);
	public static final Operator ALL_IS_NULL = new Operator("all have no value" , MessageAdministration.ALL_IS_NULL);
	public static final Operator ALL_LESS_THAN = new Operator("all are less than" , MessageAdministration.ALL_LESS_THAN);
	public static final Operator ALL_LESS_THAN_OR_EQUAL_TO = new Operator("all are less than or equal to" , MessageAdministration.ALL_LESS_THAN_OR_EQUAL_TO);
	public static final Operator ALL_STARTS_WITH = new Operator("all start with" , MessageAdministration.ALL_STARTS_WITH);
	public static final Operator SUM_EQUAL_TO = new Operator("sum is equal to" , MessageAdministration.SUM_EQUAL_TO);
	public static final Operator SUM_GREATER_THAN = new Operator("sum is greater than" , MessageAdministration.SUM_GREATER_THAN);
	public static final Operator SUM_GREATER_THAN_OR_EQUAL_TO = new Operator("sum is greater than or equal to" , MessageAdministration.SUM_GREATER_THAN_OR_EQUAL_TO);
	public static final Operator SUM_LESS_THAN = new Operator("sum is less than" , MessageAdministration.SUM_LESS_THAN);
	public static final Operator SUM_LESS_THAN_OR_EQUAL_TO = new Operator("sum is less than or equal to" , MessageAdministration.SUM_LESS_THAN_OR_EQUAL_TO);
	public static final Operator ANY_CONTAINS = new Operator("any contain the text" , MessageAdministration.ANY_CONTAINS);
	public static final Operator ANY_CONTAINS_IGNORE_CASE = new Operator("any contain the text ignore case" , MessageAdministration.ANY_CONTAINS_IGNORE_CASE);
	public static final Operator ANY_ENDS_WITH = new Operator("any end with" , MessageAdministration.ANY_ENDS_WITH);
	public static final Operator ANY_EQUAL_TO = new Operator("any are equal to" , MessageAdministration.ANY_EQUAL_TO);
	public static final Operator ANY_EQUAL_TO_IGNORE_CASE = new Operator("any are equal to ignore case" , MessageAdministration.ANY_EQUAL_TO_IGNORE_CASE);
	public static final Operator ANY_GREATER_THAN = new Operator("any are greater than" , MessageAdministration.ANY_GREATER_THAN);
	public static final Operator ANY_GREATER_THAN_OR_EQUAL_TO = new Operator("any are greater than or equal to" , MessageAdministration.ANY_GREATER_THAN_OR_EQUAL_TO);
	public static final Operator ANY_IS_NOT_NULL = new Operator("any have a value" , MessageAdministration.ANY_IS_NOT_NULL);
	public static final Operator ANY_IS_NULL = new Operator("any have no value" , MessageAdministration.ANY_IS_NULL);
	public static final Operator ANY_LESS_THAN = new Operator("any are less than" , MessageAdministration.ANY_LESS_THAN);
	public static final Operator ANY_LESS_THAN_OR_EQUAL_TO = new Operator("any are less than or equal to" , MessageAdministration.ANY_LESS_THAN_OR_EQUAL_TO);
	public static final Operator ANY_STARTS_WITH = new Operator("any start with" , MessageAdministration.ANY_STARTS_WITH);
	public static final Operator NONE_CONTAINS = new Operator("none contain the text" , MessageAdministration.NONE_CONTAINS);
	public static final Operator NONE_NOT_CONTAINS = new Operator("none does not contain the text" , MessageAdministration.NONE_NOT_CONTAINS);
	public static final Operator NONE_CONTAINS_IGNORE_CASE = new Operator("none contain the text ignore case" , MessageAdministration.NONE_CONTAINS_IGNORE_CASE);
	public static final Operator NONE_ENDS_WITH = new Operator("none end with" , MessageAdministration.NONE_ENDS_WITH);
	public static final Operator NONE_EQUAL_TO = new Operator("none are equal to" , MessageAdministration.NONE_EQUAL_TO);
	public static final Operator NONE_EQUAL_TO_IGNORE_CASE = new Operator("none are equal to ignore case" , MessageAdministration.NONE_EQUAL_TO_IGNORE_CASE);
	public static final Operator NONE_STARTS_WITH = new Operator("none start with" , MessageAdministration.NONE_STARTS_WITH);
	public static final Operator BETWEEN = new Operator("is within" , MessageAdministration.BETWEEN);
	public static final Operator CONTAINS = new Operator("contains the text" , MessageAdministration.CONTAINS);
	public static final Operator CONTAINS_IGNORE_CASE = new Operator("contains the text ignore case" , MessageAdministration.CONTAINS_IGNORE_CASE);
	public static final Operator ENDS_WITH = new Operator("ends with" , MessageAdministration.ENDS_WITH);
	public static final Operator EQUAL_TO = new Operator("is equal to" , MessageAdministration.EQUAL_TO);
	public static final Operator EQUAL_TO_IGNORE_CASE = new Operator("is equal to ignore case" , MessageAdministration.EQUAL_TO_IGNORE_CASE);
	public static final Operator GREATER_THAN = new Operator("is greater than" , MessageAdministration.GREATER_THAN);
	public static final Operator GREATER_THAN_OR_EQUAL_TO = new Operator("is greater than or equal to" , MessageAdministration.GREATER_THAN_OR_EQUAL_TO);
	public static final Operator IN = new Operator("is in the set" , MessageAdministration.OPERATOR_IN);
	public static final Operator IN_IGNORE_CASE = new Operator("is in the set ignoring the case of string elements" , MessageAdministration.IN_IGNORE_CASE);
	public static final Operator IS_NOT_NULL = new Operator("is anything" , MessageAdministration.IS_NOT_NULL);
	public static final Operator IS_NULL = new Operator("is not specified" , MessageAdministration.IS_NULL);
	public static final Operator LESS_THAN = new Operator("is less than" , MessageAdministration.LESS_THAN);
	public static final Operator LESS_THAN_OR_EQUAL_TO = new Operator("is less than or equal to" , MessageAdministration.LESS_THAN_OR_EQUAL_TO);
	public static final Operator NOT = new Operator("not" , MessageAdministration.NOT);
	public static final Operator NOT_CONTAINS = new Operator("does not contain the text" , MessageAdministration.NOT_CONTAINS);
	public static final Operator NOT_CONTAINS_IGNORE_CASE = new Operator("does not contain the text ignore case" , MessageAdministration.NOT_CONTAINS_IGNORE_CASE);
	public static final Operator NOT_ENDS_WITH = new Operator("does not end with" , MessageAdministration.NOT_ENDS_WITH);
	public static final Operator NOT_EQUAL_TO = new Operator("is not equal to" , MessageAdministration.NOT_EQUAL_TO);
	public static final Operator NOT_EQUAL_TO_IGNORE_CASE = new Operator("is not equal to ignore case" , MessageAdministration.NOT_EQUAL_TO_IGNORE_CASE);
	public static final Operator NOT_GREATER_THAN = new Operator("is not greater than" , MessageAdministration.NOT_GREATER_THAN);
	public static final Operator NOT_IN = new Operator("is not in the set" , MessageAdministration.NOT_IN);
	public static final Operator NOT_LESS_THAN = new Operator("is not less than" , MessageAdministration.NOT_LESS_THAN);
	public static final Operator NOT_STARTS_WITH = new Operator("does not start with" , MessageAdministration.NOT_STARTED);
	public static final Operator STARTS_WITH = new Operator("starts with" , MessageAdministration.STARTS_WITH);

	/**
	 * These descriptions look like function names rather than phrases, but they are registered and
	 * decoded exactly like the comparison operators.
	 */
	public static final Operator REPLACE = new Operator("REPLACE()" , MessageAdministration.REPLACE);
	public static final Operator SUBSTRING = new Operator("SUBSTRING()" , MessageAdministration.SUBSTRING);
	public static final Operator AND = new Operator("AND" , MessageAdministration.AND);
	public static final Operator OR = new Operator("OR" , Message.OR);

	/**
	 * Serves as the decode key, the serialized form, the toString result and the sort key in
	 * compareTo.
	 */
	private String _description;
	/**
	 * Localizable display text; it is not serialized, and after deserialization it is whatever
	 * label the resolved constant holds.
	 */
	private Message _label;
	
	/**
	 * Private so the constants above are the only instances; registration happens here, as each
	 * constant is built during class initialization.
	 */
	private Operator(String description , Message label)
	{
		_description = description;
		_label = label;

		s_operatorsByDescription.put(description, this);
	}

	@Override
	public int compareTo(Operator that)
	{
		// A null argument compares as equal rather than throwing.
		if (that == null) return 0;

		// Orders operators alphabetically by description, not by declaration order; for example
		// "is equal to" sorts before "is greater than" because 'e' < 'g'.
		return toString().compareTo(that.toString());
	}

	/**
	 * Java serialization calls this and writes a SerializedOperator holding only the description,
	 * so nothing else of the instance reaches the stream.
	 */
	private Object writeReplace() throws ObjectStreamException
	{
		return new SerializedOperator(_description);
	}
	
	/**
	 * Looks up the registered constant whose description matches exactly, including case and
	 * spacing, so decode(EQUAL_TO.toString()) returns EQUAL_TO itself.
	 */
	public static Operator decode(String description)
	{
		Operator oper = s_operatorsByDescription.get(description);
		
		// An unknown description fails here instead of returning null; a null description also
		// lands here, because no entry is stored under a null key.
		if (oper == null) throw new RMRuntimeException("Could not find an Operator with description '" + description + "'!");
		
		return oper;
	}

	/**
	 * Maps a collection operator to the operator applied to each element: ALL_ and ANY_ forms give
	 * the plain operator, such as ANY_GREATER_THAN giving GREATER_THAN. NONE_ forms give the
	 * negated plain operator, such as NONE_EQUAL_TO giving NOT_EQUAL_TO, and NONE_NOT_CONTAINS
	 * also gives NOT_CONTAINS.
	 */
	public Operator getEquivalentNonCollectionOperator()
	{
		if (this == ALL_CONTAINS) return CONTAINS;
		else if (this == ALL_CONTAINS_IGNORE_CASE) return CONTAINS_IGNORE_CASE;
		else if (this == ALL_ENDS_WITH) return ENDS_WITH;
		else if (this == ALL_EQUAL_TO) return EQUAL_TO;
		else if (this == ALL_EQUAL_TO_IGNORE_CASE) return EQUAL_TO_IGNORE_CASE;
		else if (this == ALL_GREATER_THAN) return GREATER_THAN;
		else if (this == ALL_GREATER_THAN_OR_EQUAL_TO) return GREATER_THAN_OR_EQUAL_TO;
		else if (this == ALL_IS_NOT_NULL) return IS_NOT_NULL;
		else if (this == ALL_IS_NULL) return IS_NULL;
		else if (this == ALL_LESS_THAN) return LESS_THAN;
		else if (this == ALL_LESS_THAN_OR_EQUAL_TO) return LESS_THAN_OR_EQUAL_TO;
		else if (this == ALL_STARTS_WITH) return STARTS_WITH;
		else if (this == ANY_CONTAINS) return CONTAINS;
		else if (this == ANY_CONTAINS_IGNORE_CASE) return CONTAINS_IGNORE_CASE;
		else if (this == ANY_ENDS_WITH) return ENDS_WITH;
		else if (this == ANY_EQUAL_TO) return EQUAL_TO;
		else if (this == ANY_EQUAL_TO_IGNORE_CASE) return EQUAL_TO_IGNORE_CASE;
		else if (this == ANY_GREATER_THAN) return GREATER_THAN;
		else if (this == ANY_GREATER_THAN_OR_EQUAL_TO) return GREATER_THAN_OR_EQUAL_TO;
		else if (this == ANY_IS_NOT_NULL) return IS_NOT_NULL;
		else if (this == ANY_IS_NULL) return IS_NULL;
		else if (this == ANY_LESS_THAN) return LESS_THAN;
		else if (this == ANY_LESS_THAN_OR_EQUAL_TO) return LESS_THAN_OR_EQUAL_TO;
		else if (this == ANY_STARTS_WITH) return STARTS_WITH;
		else if (this == NONE_CONTAINS) return NOT_CONTAINS;
		else if (this == NONE_NOT_CONTAINS) return NOT_CONTAINS;
		else if (this == NONE_CONTAINS_IGNORE_CASE) return NOT_CONTAINS_IGNORE_CASE;
		else if (this == NONE_ENDS_WITH) return NOT_ENDS_WITH;
		else if (this == NONE_EQUAL_TO) return NOT_EQUAL_TO;
		else if (this == NONE_EQUAL_TO_IGNORE_CASE) return NOT_EQUAL_TO_IGNORE_CASE;
		else if (this == NONE_STARTS_WITH) return NOT_STARTS_WITH;
		else if (isSum()) return this;
		
		// Reached for any other operator, including plain ones such as EQUAL_TO, which have no
		// collection prefix to strip.
		throw new IllegalArgumentException("Expecting ANY_* or ALL_* operator, got " + this + ", instead!");
	}

	/**
	 * Maps a plain operator to its ANY_ form, so EQUAL_TO gives ANY_EQUAL_TO. NOT_GREATER_THAN,
	 * NOT_LESS_THAN and SUM_ operators return themselves. Other NOT_ operators, IN, BETWEEN and
	 * the rest throw. Passing NOT_GREATER_THAN's result back through
	 * getEquivalentNonCollectionOperator throws, since it is not ALL_, ANY_, NONE_ or SUM_.
	 */
	public Operator getEquivalentCollectionOperator()
	{
		if (this == CONTAINS) return ANY_CONTAINS;
		else if (this == CONTAINS_IGNORE_CASE) return ANY_CONTAINS_IGNORE_CASE;
		else if (this == ENDS_WITH) return ANY_ENDS_WITH;
		else if (this == EQUAL_TO) return ANY_EQUAL_TO;
		else if (this == EQUAL_TO_IGNORE_CASE) return ANY_EQUAL_TO_IGNORE_CASE;
		else if (this == GREATER_THAN) return ANY_GREATER_THAN;
		else if (this == GREATER_THAN_OR_EQUAL_TO) return ANY_GREATER_THAN_OR_EQUAL_TO;
		else if (this == NOT_GREATER_THAN) return NOT_GREATER_THAN;
		else if (this == NOT_LESS_THAN) return NOT_LESS_THAN;
		else if (this == IS_NOT_NULL) return ANY_IS_NOT_NULL;
		else if (this == IS_NULL) return ANY_IS_NULL;
		else if (this == LESS_THAN) return ANY_LESS_THAN;
		else if (this == LESS_THAN_OR_EQUAL_TO) return ANY_LESS_THAN_OR_EQUAL_TO;
		else if (this == STARTS_WITH) return ANY_STARTS_WITH;
		else if (isSum()) return this;
		
		// The message uses toString, so it shows the description, for example "is in the set" for
		// IN.
		throw new IllegalArgumentException("Could not determine equivalent collection operator for " + this + "!");
	}

	/**
	 * True for exactly the twelve ALL_ constants; identity comparison works even after
	 * deserialization because readResolve returns the shared instance.
	 */
	public boolean isAll()
	{
		if (this == ALL_CONTAINS ||
			this == ALL_CONTAINS_IGNORE_CASE ||
			this == ALL_ENDS_WITH ||
			this == ALL_EQUAL_TO ||
			this == ALL_EQUAL_TO_IGNORE_CASE ||
			this == ALL_GREATER_THAN ||
			this == ALL_GREATER_THAN_OR_EQUAL_TO ||
			this == ALL_IS_NOT_NULL ||
			this == ALL_IS_NULL ||
			this == ALL_LESS_THAN ||
			this == ALL_LESS_THAN_OR_EQUAL_TO ||
			this == ALL_STARTS_WITH)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * True for exactly the twelve ANY_ constants and false for everything else, including SUM_
	 * operators.
	 */
	public boolean isAny()
	{
		if (this == ANY_CONTAINS ||
			this == ANY_CONTAINS_IGNORE_CASE ||
			this == ANY_ENDS_WITH ||
			this == ANY_EQUAL_TO ||
			this == ANY_EQUAL_TO_IGNORE_CASE ||
			this == ANY_GREATER_THAN ||
			this == ANY_GREATER_THAN_OR_EQUAL_TO ||
			this == ANY_IS_NOT_NULL ||
			this == ANY_IS_NULL ||
			this == ANY_LESS_THAN ||
			this == ANY_LESS_THAN_OR_EQUAL_TO ||
			this == ANY_STARTS_WITH)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Covers six NONE_ constants; NONE_NOT_CONTAINS is not listed, so this returns false for it.
	 */
	public boolean isNone()
	{
		if (this == NONE_CONTAINS ||
			this == NONE_CONTAINS_IGNORE_CASE ||
			this == NONE_ENDS_WITH ||
			this == NONE_EQUAL_TO ||
			this == NONE_EQUAL_TO_IGNORE_CASE ||
			this == NONE_STARTS_WITH)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * SUM_ operators are accepted unchanged by both equivalence methods above, so callers can pass
	 * them through either conversion without a check.
	 */
	public boolean isSum()
	{
		if (this == SUM_EQUAL_TO ||
			this == SUM_GREATER_THAN ||
			this == SUM_GREATER_THAN_OR_EQUAL_TO ||
			this == SUM_LESS_THAN ||
			this == SUM_LESS_THAN_OR_EQUAL_TO) return true;
		return false;
	}

	/**
	 * Returns the description rather than the localized label, so it matches what decode expects.
	 */
	@Override
	public String toString()
	{
		return _description;
	}

	/**
	 * Use this for user-facing text; toString stays in the fixed phrasing that the decode map is
	 * keyed on.
	 */
	public Message getLabel()
	{
		return _label;
	}

	// Serialized stand-in so deserialization resolves back to the shared constant instance
	private static class SerializedOperator implements Serializable
	{
		/**
		 * Pins the stream identity of this holder class so streams written earlier still
		 * deserialize after it is recompiled.
		 */
		private static final long serialVersionUID = 8713309134481159305L;
		
		/**
		 * The only state written for an operator; decode must still find it when the stream is
		 * read, so renaming a description breaks existing serialized data.
		 */
		private String _description;
		
		private SerializedOperator(String description)
		{
			_description = description;
		}
		
		/**
		 * Java serialization calls this after reading and substitutes the registered constant,
		 * discarding this holder.
		 */
		private Object readResolve() throws ObjectStreamException
		{
			// If the description is no longer registered, decode throws RMRuntimeException, and
			// that exception ends the deserialization call.
			return Operator.decode(_description);
		}
	}
}
