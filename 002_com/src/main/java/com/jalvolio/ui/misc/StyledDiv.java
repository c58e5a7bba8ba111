/*
 * Renders a DIV with the given CSS class whose inner markup is the concatenated text of its
 * DirectHtml children. Each add, remove and removeAll rebuilds that markup, so the component's own
 * text mirrors its current children.
 */
package com.jalvolio.ui.misc;

import echopointng.DirectHtml;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.IllegalChildException;

public class StyledDiv extends DirectHtml
{
	private String _cssClass;
	
	public StyledDiv(String cssClass)
	{
		super("");
		_cssClass = cssClass;
		resetHtml();
	}
	
	private void resetHtml()
	{
		StringBuffer html = new StringBuffer();
		html.append("<DIV CLASS=\"");
		html.append(_cssClass);
		html.append("\">");
		for (Component c : getComponents())
		{
			// The cast depends on isValidChild admitting only DirectHtml types.
			html.append(((DirectHtml) c).getText());
		}
		
		html.append("</DIV>");
		setText(html.toString());
	}
	
	
	public boolean isValidChild(Component child)
	{
		return DirectHtml.class.isAssignableFrom(child.getClass());
	}
	
	@Override
	public void add(Component c, int n) throws IllegalChildException
	{
		super.add(c, n);
		resetHtml();
	}
	
	@Override
	public void remove(Component c)
	{
		super.remove(c);
		resetHtml();
	}
	
	@Override
	public void removeAll()
	{
		super.removeAll();
		resetHtml();
	}
	
}
