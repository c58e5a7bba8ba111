/*
 * A label-less button marked aria-expanded false that can tell its property listeners its enabled
 * state changed.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.BaseButton;

public class RestoreIcon extends BaseButton 
{
	
	public RestoreIcon()
	{
		super((Message) null);
		setElementAttribute("aria-expanded", "false");
	}
	
	public void setChangedProperty()
	{
		firePropertyChange("enabled", false, true);
	}

}
