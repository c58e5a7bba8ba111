/*
 * Converts a list of strings to a String array of the same length and order, passing null through.
 */
package com.jalvolio.util;

import java.util.List;

/**
 * Helpers for lists.
 */
public final class ListUtil
{
	private ListUtil()
	{
	}

	/**
	 * The strings of the list as an array, in order; null for a null list.
	 */
	public static String[] toArray(List<String> list)
	{
		if (list == null)
		{
			return null;
		}
		return list.toArray(new String[list.size()]);
	}
}
