package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;

/**
 * Display-only icon; every constructor removes it from focus traversal.
 */
public class ViewIcon extends Icon
{

	public ViewIcon(BaseImage img)
	{
		this(img, null);
	}	
	
	public ViewIcon(BaseImage img, int width, int height)
	{
		this(img, null, new Extent(width), new Extent(height));
	}

	/**
	 * Constructor.
	 * @param img
	 * @param altText
	 * @param width
	 * @param height
	 */
	public ViewIcon(BaseImage img, Message altText, int width, int height)
	{
		this(img, altText, new Extent(width), new Extent(height));
	}
	
	/**
	 * Constructor.
	 * @param styleName
	 * @param altMessage
	 */
	public ViewIcon(String styleName, Message altMessage)
	{
		// Alt stays empty from the parent unless a message is given.
		super(styleName);
		if (altMessage != null)
		{
			setElementAttribute("alt", altMessage.getTranslatedText());
		}
		setFocusTraversalParticipant(false);
	}
	
	/**
	 * Constructor. Creates an icon with the specified tooltip and sets the
	 * width and height to 16 pixels each.
	 *
	 * @param img
	 * @param tooltip
	 */
	public ViewIcon(BaseImage img, Message tooltip)
	{
		this(img, tooltip, new Extent(16), new Extent(16));
	}
	
	/**
	 * Constructor.
	 * @param img
	 * @param tooltip
	 * @param width
	 * @param height
	 */
	public ViewIcon(ImageReference img, Message tooltip, Extent width, Extent height)
	{
		// Extents may be null, in which case no size is set.
		super(img, tooltip, width, height);
		setFocusTraversalParticipant(false);
	}
	
}
