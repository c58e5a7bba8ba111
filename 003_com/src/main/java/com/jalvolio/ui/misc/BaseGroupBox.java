package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;

import echopointng.GroupBox;

import nextapp.echo2.app.Component;

/**
 * A group box is a container that is used to contain various checkbox 
 * and radio button components.
 */
public class BaseGroupBox
	extends GroupBox
{
	public BaseGroupBox(Message title)
	{
		setTitle(title);
	}

	public void setTitle( Message title )
	{
		BaseLabel titleLabel = new HeadingLabel( title, 1 );
		titleLabel.setForeground( BaseColor.DEFAULT_BLUE );
		setTitleLabel( titleLabel );
	}

	/**
	 * New radio buttons join the button group of the first existing radio child, so all radios in
	 * the box stay mutually exclusive.
	 */
	public BaseRadioButton addRadioButton( Object option )
	{
		BaseButtonGroup group = null;
		for( Component child : getComponents() )
		{
			if( child instanceof BaseRadioButton )
			{
				group = (BaseButtonGroup)((BaseRadioButton)child).getGroup();
				break;
			}
		}

		// No existing radio button to share a group with, so create a new group
		if( group == null )
		{
			// The first radio button in the box starts a fresh group.
			group = new BaseButtonGroup();
		}

		BaseRadioButton rb = new BaseRadioButton( group, option );
		add( rb );
		
		return rb;
	}
}
