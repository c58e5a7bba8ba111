/*
 * Walks an Echo2 component tree depth-first and hands a currency to each MultiCurrencyAware
 * component it finds. The walk does not descend into such a component, which then deals with its
 * own content. The two static methods share the same walk and differ only in which interface
 * method they call.
 */
package com.jalvolio.currency;

import com.jalvolio.model.Currency;

import nextapp.echo2.app.Component;

/**
 * Tells the currency-aware components of a component tree about a currency change.
 */
public final class MultiCurrencyUtil
{
	/**
	 * Holds only static methods, so no instances are made.
	 */
	private MultiCurrencyUtil()
	{
	}

	/**
	 * Lets every currency-aware component in the tree (the root's children and below) show its
	 * amounts converted into the currency; a currency-aware component passes it on to its own
	 * content.
	 */
	public static void convertToCurrency(Component root, Currency currency)
	{
		// A null root does nothing, which also ends the recursion safely.
		if (root == null)
		{
			return;
		}
		for (Component child : root.getComponents())
		{
			// The root itself is never tested, only its children; a nested currency-aware
			// component is reached only if its aware ancestor passes the currency on.
			if (child instanceof MultiCurrencyAware)
			{
				((MultiCurrencyAware) child).convertToCurrency(currency);
			}
			else
			{
				convertToCurrency(child, currency);
			}
		}
	}

	/**
	 * Sets the currency of every currency-aware component in the tree.
	 */
	public static void setCurrency(Component root, Currency currency)
	{
		if (root == null)
		{
			return;
		}
		for (Component child : root.getComponents())
		{
			// The walk stops at an aware component here too, so its descendants depend on it to
			// set their own currency.
			if (child instanceof MultiCurrencyAware)
			{
				((MultiCurrencyAware) child).setCurrency(currency);
			}
			else
			{
				setCurrency(child, currency);
			}
		}
	}
}
