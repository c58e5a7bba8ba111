/*
 * Lets Hibernate version rows by an integer column that may hold nulls. Every comparison, hash,
 * write and increment runs through toInteger, which counts a null as 0, so a null version and
 * version 0 are the same version. The seed is 0, and each update adds one.
 */
package com.jalvolio.or.hibernate.type;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.usertype.UserVersionType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The type of the integer version columns: a row whose version column is null (written before
 * the column had a value) reads as version 0, so it can be versioned and updated like any other.
 */
public class NullSafeIntegerType implements UserVersionType
{
	private static final int[] SQL_TYPES = { Types.INTEGER };

	private static final Integer ZERO = Integer.valueOf(0);

	public int[] sqlTypes()
	{
		return SQL_TYPES;
	}

	public Class returnedClass()
	{
		return Integer.class;
	}

	public boolean equals(Object x, Object y) throws HibernateException
	{
		return toInteger(x).equals(toInteger(y));
	}

	public int hashCode(Object x) throws HibernateException
	{
		return toInteger(x).hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException
	{
		// A null column is never handed to Hibernate as null.
		int value = rs.getInt(names[0]);
		return rs.wasNull() ? ZERO : Integer.valueOf(value);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException
	{
		// A null value is written as 0 rather than as SQL NULL.
		st.setInt(index, toInteger(value).intValue());
	}

	public Object deepCopy(Object value) throws HibernateException
	{
		return value;
	}

	public boolean isMutable()
	{
		return false;
	}

	public Serializable disassemble(Object value) throws HibernateException
	{
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) throws HibernateException
	{
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) throws HibernateException
	{
		return original;
	}

	public Object seed(SessionImplementor session)
	{
		return ZERO;
	}

	public Object next(Object current, SessionImplementor session)
	{
		// A version read as null becomes 0, so the next version is 1; 41 becomes 42.
		return Integer.valueOf(toInteger(current).intValue() + 1);
	}

	public int compare(Object x, Object y)
	{
		return toInteger(x).compareTo(toInteger(y));
	}

	private static Integer toInteger(Object value)
	{
		if (value == null)
		{
			return ZERO;
		}
		if (value instanceof Integer)
		{
			return (Integer) value;
		}
		// Other Number classes are narrowed by intValue, so a Long 7 becomes 7; anything that is
		// not a Number fails the cast.
		return Integer.valueOf(((Number) value).intValue());
	}
}
