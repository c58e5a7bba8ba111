/*
 * Builds the key of a new row from a database sequence. It finds the business object definition,
 * from the entity itself or from the metadata registry by class, and asks it for the next sequence
 * value. It then converts that number to the class of the key attribute. A missing definition or a
 * failing sequence surfaces as a HibernateException.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

import java.io.Serializable;

/**
 * The id generator of the classes whose business object definition takes its keys from a
 * database sequence (sequence generator type SEQUENCE, the sequence named by the sequence
 * generator value): the next value of the sequence, in the type of the key attribute (a text key
 * with its column's prefix).
 */
public class HibernateSequenceGenerator implements IdentifierGenerator
{
	public Serializable generate(SessionImplementor session, Object object) throws HibernateException
	{
		BusinessObjectDefinition<?> bod;
		if (object instanceof Persistent)
		{
			bod = ((Persistent) object).getDefinition();
		}
		else
		{
			// An object that is not Persistent is looked up by its Java class; a type that is not
			// a business object definition counts as none.
			com.jalvolio.metadata.Type type = MetadataManager.getInstance().getType(object.getClass());
			bod = (type instanceof BusinessObjectDefinition) ? (BusinessObjectDefinition<?>) type : null;
		}
		if (bod == null)
		{
			throw new HibernateException("No business object definition for " + object.getClass().getName());
		}

		long next;
		try
		{
			next = bod.getNextSequence();
		}
		catch (RuntimeException e)
		{
			throw new HibernateException("Could not get the next key of " + bod.getClassName() + " from sequence "
				+ bod.getSequenceGeneratorValue(), e);
		}

		Attribute key = bod.getKeyAttribute();
		// With no key attribute, or no key type, the value is returned as a Long.
		String keyClass = (key == null || key.getType() == null) ? Long.class.getName() : key.getType().getClassName();
		if (Integer.class.getName().equals(keyClass))
		{
			return Integer.valueOf((int) next);
		}
		if (String.class.getName().equals(keyClass))
		{
			// text keys carry the prefix of their column, as the code's own ids do ("AU-7" for
			// AU_ID; see SequenceManager.getNextFormattedSequence)
			String column = key.getMapping().toUpperCase();
			// For mapping "order_id" and value 42 the key is "ORDER-42"; a mapping "REF" gives
			// plain "42".
			return column.endsWith("_ID") ? column.substring(0, column.length() - 3) + "-" + next : String.valueOf(next);
		}
		if (Double.class.getName().equals(keyClass))
		{
			return Double.valueOf(next);
		}
		if (java.math.BigDecimal.class.getName().equals(keyClass))
		{
			return java.math.BigDecimal.valueOf(next);
		}
		return Long.valueOf(next);
	}
}
