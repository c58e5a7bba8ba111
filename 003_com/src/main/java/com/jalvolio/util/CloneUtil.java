/*
 * Deep-copies object graphs in two ways: by a serialize-and-unserialize round trip through
 * Utility, or by a recursive walk that keeps an identity map from each original to its copy. The
 * walk registers each new array, collection, map or object in that map before copying its
 * contents, so cycles and shared references come out as one shared copy. Immutable values are
 * returned as they are, and other JDK classes are serialized or shared. Application classes are
 * built with their no-argument constructor and filled field by field up the superclass chain. Any
 * failure becomes an RMRuntimeException naming the class.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Makes deep copies of objects, either through Java serialization or by copying their fields.
 */
public final class CloneUtil
{
	private CloneUtil()
	{
	}

	/**
	 * A deep copy made by serializing the object and reading it back; the object and all it
	 * refers to must be serializable.
	 */
	public static Object deepCloneUsingSerialization(Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		return Utility.unserialize(Utility.serialize(obj));
	}

	/**
	 * A deep copy made by copying fields: objects of the application are made with their no-arg
	 * constructor and get copies of all their non-static fields; arrays, collections and maps are
	 * copied element by element; dates are cloned; strings, numbers, enums and other values of
	 * the JDK are shared. An object reached twice is copied once, so cycles are kept.
	 */
	public static Object deepCloneUsingReflection(Object obj)
	{
		// IdentityHashMap keys by reference, so two distinct but equal originals each get their
		// own copy, while one object reached twice maps to a single copy.
		return copy(obj, new IdentityHashMap<Object, Object>());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object obj, Map<Object, Object> copies)
	{
		if (obj == null || isImmutable(obj.getClass()))
		{
			return obj;
		}
		// A hit means this object is already being copied or is done; returning the registered
		// copy is what closes cycles.
		Object done = copies.get(obj);
		if (done != null)
		{
			return done;
		}

		Class<?> c = obj.getClass();
		try
		{
			if (c.isArray())
			{
				int length = Array.getLength(obj);
				Object copy = Array.newInstance(c.getComponentType(), length);
				// Registered before the elements are copied, so an array that contains itself gets
				// its own copy as that element.
				copies.put(obj, copy);
				for (int i = 0; i < length; i++)
				{
					// Array.get boxes primitive elements and Array.set unboxes them; boxed
					// primitives count as immutable, so an int[] is copied value by value.
					Array.set(copy, i, copy(Array.get(obj, i), copies));
				}
				return copy;
			}
			if (obj instanceof Date)
			{
				Object copy = ((Date) obj).clone();
				copies.put(obj, copy);
				return copy;
			}
			if (obj instanceof Collection)
			{
				Collection copy = newCollection((Collection) obj);
				copies.put(obj, copy);
				for (Object element : (Collection) obj)
				{
					copy.add(copy(element, copies));
				}
				return copy;
			}
			if (obj instanceof Map)
			{
				Map copy = newMap((Map) obj);
				copies.put(obj, copy);
				for (Object e : ((Map) obj).entrySet())
				{
					Map.Entry entry = (Map.Entry) e;
					copy.put(copy(entry.getKey(), copies), copy(entry.getValue(), copies));
				}
				return copy;
			}
			// Reached only by JDK classes that are not immutable, dates, collections or maps;
			// their fields are never written here.
			if (c.getName().startsWith("java.") || c.getName().startsWith("javax."))
			{
				// the JDK's other classes cannot be opened up: shared, or copied by serialization
				Object copy = (obj instanceof Serializable) ? deepCloneUsingSerialization(obj) : obj;
				copies.put(obj, copy);
				return copy;
			}

			Object copy = newInstance(c);
			copies.put(obj, copy);
			// Fields of every class in the hierarchy are copied, stopping at Object; static fields
			// belong to the class rather than the instance and are skipped.
			for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
			{
				for (Field field : k.getDeclaredFields())
				{
					if (Modifier.isStatic(field.getModifiers()))
					{
						continue;
					}
					field.setAccessible(true);
					field.set(copy, copy(field.get(obj), copies));
				}
			}
			return copy;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException("Could not copy an object of " + c.getName(), e);
		}
	}

	private static boolean isImmutable(Class<?> c)
	{
		// Number subclasses count only when they come from java.lang, so Integer or Long is shared
		// while AtomicInteger goes on to the JDK branch; && binds tighter than ||, which makes
		// that test a single term.
		return c.isPrimitive() || c.isEnum() || c == String.class || Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang.")
			|| c == Boolean.class || c == Character.class || c == Class.class || c == java.math.BigDecimal.class
			|| c == java.math.BigInteger.class || c == java.util.Locale.class || c == java.util.UUID.class;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Collection newCollection(Collection obj) throws Exception
	{
		// A sorted set is rebuilt through its class's Comparator constructor with its own
		// comparator, so the copied elements keep their order. A null comparator means natural
		// order and leads to the no-argument constructor instead.
		if (obj instanceof SortedSet)
		{
			Comparator comparator = ((SortedSet) obj).comparator();
			return (Collection) newInstance(obj.getClass(), comparator, new TreeSet(comparator));
		}
		// A class without the needed constructor falls back to a LinkedHashSet for sets or a
		// LinkedList otherwise. For example, the list from Arrays.asList becomes a LinkedList, so
		// the copy can differ in class while keeping the order.
		return (Collection) newInstance(obj.getClass(), null, obj instanceof Set ? new LinkedHashSet() : new LinkedList());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Map newMap(Map obj) throws Exception
	{
		if (obj instanceof SortedMap)
		{
			Comparator comparator = ((SortedMap) obj).comparator();
			return (Map) newInstance(obj.getClass(), comparator, new TreeMap(comparator));
		}
		// Maps without a usable constructor become a LinkedHashMap, which keeps the iteration
		// order of the original.
		return (Map) newInstance(obj.getClass(), null, new LinkedHashMap());
	}

	private static Object newInstance(Class<?> c, Comparator<?> comparator, Object fallback) throws Exception
	{
		try
		{
			if (comparator == null)
			{
				return newInstance(c);
			}
			Constructor<?> constructor = c.getDeclaredConstructor(Comparator.class);
			constructor.setAccessible(true);
			return constructor.newInstance(comparator);
		}
		catch (NoSuchMethodException e)
		{
			// Only a missing constructor falls back; a constructor that throws still fails the
			// whole copy.
			return fallback;
		}
	}

	private static Object newInstance(Class<?> c) throws Exception
	{
		Constructor<?> constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
