/*
 * Keeps the state flags of Persistent entities in step with Hibernate's session events: a load
 * marks the entity loaded, a save or a dirty flush registers it as saving, and a delete marks it
 * deleting. Any other entity passes through untouched. Every callback that returns a value returns
 * false, since none of them rewrites the state array Hibernate passed in.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

import java.io.Serializable;

/**
 * The interceptor of all sessions: an object Hibernate reads from the database is marked as
 * loaded (saved and unedited), so that its commit hooks treat later changes as updates and not as
 * inserts; an object Hibernate saves, updates or deletes is registered as saving (with the
 * persistence service, which then leaves its modification stamp alone) or deleting, which arms its
 * commit hooks (onInsert, onUpdate, onDelete: workflows, indexing, form post-processing).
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

	@Override
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
	{
		saving(entity);
		return false;
	}

	@Override
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types)
	{
		// A dirty flush of an entity that is already stored counts as saving, just like a first
		// save.
		saving(entity);
		return false;
	}

	@Override
	public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
	{
		if (entity instanceof Persistent)
		{
			((Persistent) entity).setDeleting(true);
		}
	}

	private static void saving(Object entity)
	{
		if (entity instanceof Persistent)
		{
			// With no PersistenceService instance there is nothing to register with, but the
			// entity still gets its saving flag below.
			PersistenceService ps = PersistenceService.getInstance();
			if (ps != null)
			{
				ps.registerSavingObject((Persistent) entity);
			}
			((Persistent) entity).setSaving(true);
		}
	}
}
