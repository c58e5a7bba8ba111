package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.ImageIcon;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;

/**
 * An icon for use in instances other than buttons.
 * 
 */
public class Icon extends ImageIcon implements Cloneable
{
	/**
	 * Constructor. Creates an icon with default width and height and a style
	 * name for the image.
	 * 
	 * @param styleName
	 */
	protected Icon(String styleName)
	{
		this(styleName, null);
	}
	
	/**
	 * Alt is always set, empty when no text, so a later tooltip can fill it in.
	 */
	protected Icon(String styleName, Message altText)
	{
		setStyleName(styleName);
		if (altText != null)
		{
			setElementAttribute("alt", altText.getTranslatedText());
		}
		else
		{
			setElementAttribute("alt", "");
		}
		setElementAttribute("role", "img");
	}

	/**
	 * Constructor. Creates an icon without a tooltip but with default width and
	 * height.
	 *
	 * @param img
	 */
	public Icon(BaseImage img)
	{
		this(img, (Message)null);
	}

	/**
	 * Constructor. Creates an icon without a tooltip and with width/height
	 * according to the settings specified here.
	 *
	 * @param img
	 * @param width
	 * @param height
	 */
	public Icon(BaseImage img, int width, int height)
	{
		this(img, null, new Extent(width), new Extent(height));
	}

	/**
	 * Constructor. Creates an icon with the specified tooltip and sets the
	 * width and height to 16 pixels each.
	 *
	 * @param img
	 * @param tooltip
	 */
	public Icon(BaseImage img, Message tooltip)
	{
		this(img, tooltip, new Extent(16), new Extent(16));
	}

	/**
	 * Constructor.
	 * @param img
	 * @param altText
	 * @param width
	 * @param height
	 */
	public Icon(BaseImage img, Message altText, int width, int height)
	{
		this(img, altText, new Extent(width), new Extent(height));
	}	

	/**
	 * Constructor.
	 * @param img
	 * @param tooltip
	 * @param width
	 * @param height
	 */
	public Icon(ImageReference img, Message tooltip, Extent width, Extent height)
	{
		super();
		setIcon(img);
		if (width != null)
		{
			setWidth(width);
		}
		if (height != null)
		{
			setHeight(height);
		}
		if (tooltip != null)
		{
			setToolTipText(tooltip.getTranslatedText());
			setElementAttribute("alt", tooltip.getTranslatedText());
		}
		else
		{
			setElementAttribute("alt", "");
		}
		setElementAttribute("role", "img");
		
		// A render id is set only for BaseImage, from its resource name.
		if (img instanceof BaseImage)
		{
			String resource = ((BaseImage)img).getResource();
			RenderIdentifierUtil.setRenderId(this, new Message(resource));
		}
	}

	/**
	 * Creates a new icon with the same image, tooltip and size.
	 */
	@Override
	public Icon clone()
	{
		// The image and extents are carried over; the tooltip is rewrapped as a new Message.
		return new Icon(getIcon(), new Message(getToolTipText()), getWidth(), getHeight());
	}

	@Override
	public void fireActionPerformed()
	{
		// Logged before listeners run, so the click is recorded even if a listener throws.
		logActivity();
		super.fireActionPerformed();
	}

	protected void logActivity()
	{
		ActivityLogger.log("Icon clicked: " + getIcon());
	}
	
	@Override
	public void setToolTipText(String newValue)
	{
		// Alt is replaced only while it is empty, so explicit alt text survives tooltip changes; a
		// null or empty tooltip leaves it alone.
		super.setToolTipText(newValue);
		//Make sure alt text also gets set
		if (getElementAttributes() != null && getElementAttributes().get("alt") != null &&
				((String)getElementAttributes().get("alt")).equals("") && newValue != null && !newValue.equals(""))
			setElementAttribute("alt", newValue);
	}

}
