/*
 * Compares two object arrays element by element, descending into nested arrays by recursion and
 * handing every other pair of elements to ObjectUtil.equals.
 */
package com.jalvolio.util;

/**
 * Helpers for arrays.
 */
public final class ArrayUtil
{
	private ArrayUtil()
	{
	}

	/**
	 * Whether two arrays hold equal elements in the same order, elements compared as
	 * {@link ObjectUtil#equals(Object, Object)} does (nested lists and arrays included). Two null
	 * arrays are equal; a null and a non-null array are not.
	 */
	public static boolean arraysEqual(Object[] a1, Object[] a2)
	{
		if (a1 == a2)
		{
			return true;
		}
		if (a1 == null || a2 == null || a1.length != a2.length)
		{
			return false;
		}
		for (int i = 0; i < a1.length; i++)
		{
			Object e1 = a1[i];
			Object e2 = a2[i];
			// Recursion happens only when both elements are arrays; an array paired with a
			// non-array, or two non-arrays, falls to ObjectUtil.equals.
			if (e1 instanceof Object[] && e2 instanceof Object[])
			{
				if (!arraysEqual((Object[]) e1, (Object[]) e2))
				{
					return false;
				}
			}
			else if (!ObjectUtil.equals(e1, e2))
			{
				return false;
			}
		}
		return true;
	}
}
