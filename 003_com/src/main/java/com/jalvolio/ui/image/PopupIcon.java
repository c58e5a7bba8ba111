/*
 * An information icon that also takes part in keyboard focus traversal, built from a named icon
 * resource or from an image.
 */
package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;
import com.jalvolio.util.ResourcePath;

public class PopupIcon extends InformationIcon
{

	public PopupIcon(String iconName, Message text)
	{
		this(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), text);
	}
	
	public PopupIcon(BaseImage img, Message text)
	{
		super(img, text);
		setFocusTraversalParticipant(true);
	}
	
}
