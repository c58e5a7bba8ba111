/*
 * Wraps DirectHtml so the raw markup is also exposed to assistive tools: the constructor derives a
 * render id from it and sets role note and an aria-label, which setText keeps current.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.DirectHtml;

/**
 * A base HTML component
 */
public class BaseHtml 
	extends DirectHtml
{
	public BaseHtml()
	{
		this("");
	}
		
	public BaseHtml(String html)
	{
		super(html);
		RenderIdentifierUtil.setRenderId(this, new Message(html));
		setupAttributes(html);
	}
	
	
	private void setupAttributes(String html)
	{
		setElementAttribute( "role", "note" );
		setElementAttribute( "aria-label", html );
	}
	
	
	public void setText(String newValue)
	{
		super.setText(newValue);
		setElementAttribute( "aria-label", newValue );
	}	
}
