package com.jalvolio.metadata;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts attributes that are part of key before the others; two key attributes are ordered by part of key
 * sequence number, two non-key attributes by form label. Null attributes compare as equal.
 */
public class AttributeComparator implements Comparator<Attribute>, Serializable
{

	/**
	 * Key attributes come first, ordered by key sequence; others by form label. Two nulls give 0,
	 * yet one null still gives 0, so nulls do not form a consistent order for sorting.
	 */
	@Override
	public int compare(Attribute attr1, Attribute attr2)
	{
		if (attr1 != null && attr2 != null)
		{
			if (attr1.isPartOfKey() && !attr2.isPartOfKey())
			{
				return -1;
			}
			else if (!attr1.isPartOfKey() && attr2.isPartOfKey())
			{
				return 1;
			}
			else
			{
        if (attr1.isPartOfKey() && attr2.isPartOfKey())
        {
          // Equal sequence numbers compare as 0, so two key attributes with the same sequence keep
          // an undefined order.
          return new Integer(attr1.getPartOfKeySequence()).compareTo(attr2.getPartOfKeySequence());
        }
        else
        {
          // Both form labels must be non-null or this throws NullPointerException.
          return attr1.getFormLabel().compareTo(attr2.getFormLabel());
        }
			}
		}
		else
		{
			return 0;
		}
	}
}
