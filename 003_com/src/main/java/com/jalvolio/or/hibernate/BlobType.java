/*
 * Maps any serializable value to one BLOB column by storing the bytes of Java serialization and
 * unserializing them on read. Because the type declares itself mutable, Hibernate keeps snapshots
 * made by deepCopy and compares them with equals to find changes, so both go through the
 * serialized form. The second-level cache holds the bytes from disassemble, and assemble rebuilds
 * a value from them.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.util.Utility;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

/**
 * The Hibernate type of attributes typed Object or Serializable: the value is kept in a binary
 * (BLOB) column in its Java serialized form.
 */
public class BlobType implements UserType
{
	private static final int[] SQL_TYPES = { Types.BLOB };

	public int[] sqlTypes()
	{
		return SQL_TYPES;
	}

	public Class returnedClass()
	{
		return Serializable.class;
	}

	public boolean equals(Object x, Object y) throws HibernateException
	{
		if (x == y)
		{
			return true;
		}
		if (x == null || y == null)
		{
			return false;
		}
		// The value's own equals ends the check early; the values are serialized only when it
		// fails.
		if (x.equals(y))
		{
			return true;
		}
		// values without equals of their own compare by their serialized form
		byte[] xBytes = Utility.serialize(x);
		byte[] yBytes = Utility.serialize(y);
		if (Arrays.equals(xBytes, yBytes))
		{
			return true;
		}
		// equal values can serialize apart when one shares a string instance that the other holds
		// twice (a copy read back holds its own), so they are compared as read back
		return Arrays.equals(Utility.serialize(Utility.unserialize(xBytes)), Utility.serialize(Utility.unserialize(yBytes)));
	}

	public int hashCode(Object x) throws HibernateException
	{
		return x == null ? 0 : x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException
	{
		byte[] bytes = rs.getBytes(names[0]);
		// A NULL column and an empty byte array both read as null, as there is nothing to
		// unserialize.
		if (rs.wasNull() || bytes == null || bytes.length == 0)
		{
			return null;
		}
		return Utility.unserialize(bytes);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException
	{
		if (value == null)
		{
			st.setNull(index, Types.BLOB);
		}
		else
		{
			st.setBytes(index, Utility.serialize(value));
		}
	}

	/**
	 * A copy made through the serialized form, so changes to the value in memory show as dirty.
	 */
	public Object deepCopy(Object value) throws HibernateException
	{
		if (value == null)
		{
			return null;
		}
		return Utility.unserialize(Utility.serialize(value));
	}

	public boolean isMutable()
	{
		return true;
	}

	public Serializable disassemble(Object value) throws HibernateException
	{
		return value == null ? null : Utility.serialize(value);
	}

	public Object assemble(Serializable cached, Object owner) throws HibernateException
	{
		return cached == null ? null : Utility.unserialize((byte[]) cached);
	}

	public Object replace(Object original, Object target, Object owner) throws HibernateException
	{
		// Merging gives the target a copy of the detached value rather than the same instance.
		return deepCopy(original);
	}
}
