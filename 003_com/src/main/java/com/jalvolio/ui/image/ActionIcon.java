/*
 * Shows an action as a clickable icon and keeps the two in sync. Clicks are forwarded to the
 * action, and the action's changes to enabled, icon, description and visible are copied onto the
 * button. Accessibility attributes are built from the action's text and description.
 */
package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.button.LocaleButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo2.app.Extent;

/**
 * Simple subclass of Button showing an action's icon, such as close,
 * maximize, and new.
 * 
 */
public class ActionIcon extends LocaleButton implements PropertyChangeListener
{

	private Action _action;

	public ActionIcon(Action action)
	{
		// Defaults to a 16 by 16 icon.
		this(action, 16, 16);
	}

	/**
	 * Constructor.
	 * 
	 * @param action
	 *                     The Action the button will execute when clicked.
	 * @param width
	 *                     The icon width.
	 * @param height
	 *                     The icon height.
	 */
	public ActionIcon(Action action, int width, int height)
	{
		super(null, action.getIcon(), "default");

		_action = action;
		setEnabled(action.isEnabled());
		setVisible(action.isVisible());
		// The button and the action listen to each other, so the action runs on a click and its
		// later changes reach propertyChange.
		addActionListener(action);
		action.addListener(this);
		
		setWidth(new Extent(width));
		setHeight(new Extent(height));
		setFocusTraversalParticipant(true);
		setAttributes(action.getText(), action.getDescription());
	}
	
	public void setAttributes(Message label, Message description)
	{
		setElementAttribute("role", "button");
		String ariaLabel = null;

		if (label != null) ariaLabel = label.getTranslatedText();
		
		if (description != null)
		{
			setToolTipText(description.getTranslatedText());
			
			// A label that differs from the description gives a label combined from both;
			// otherwise the description alone is used. aria-label therefore ends up as the label,
			// the combination, the description, or null when both are missing.
			if (label != null && !label.equals(description))
			{
				ariaLabel = MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ariaLabel, 
						description).getTranslatedText();
			}
			else
				ariaLabel = description.getTranslatedText();
		}
		setElementAttribute("aria-label", ariaLabel);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e)
	{
		// Property names other than these four are ignored.
		if (e.getPropertyName().equals("enabled"))
		{
			setEnabled(((Boolean) e.getNewValue()).booleanValue());
		}
		else if (e.getPropertyName().equals("icon"))
		{
			setIcon((BaseImage) e.getNewValue());
		}
		else if (e.getPropertyName().equals("description"))
		{
			setToolTipText(e.getNewValue().toString());
		}
		else if (e.getPropertyName().equals("visible"))
		{
			setVisible(((Boolean) e.getNewValue()).booleanValue());
		}
	}

	public Action getAction()
	{
		return _action;
	}

}
