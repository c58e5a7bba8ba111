package com.jalvolio.or.hibernate;

import com.jalvolio.or.Persistent;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

import java.io.Serializable;

/**
 * The interceptor of all sessions: an object Hibernate reads from the database is marked as
 * loaded (saved and unedited), so that its commit hooks treat later changes as updates and not as
 * inserts.
 */
public class HibernateInterceptor extends EmptyInterceptor
{
	private static final long serialVersionUID = -4719372519264736405L;

	@Override
	public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
	{
		if (entity instanceof Persistent)
		{
			((Persistent) entity).setLoaded();
		}
		// the state is not changed
		return false;
	}
}
