/*
 * Defines the configurable format of an attribute. The stored setting is text, which is matched
 * back to a known Format, and editing uses a select list of all formats.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.LinkedHashSet;
import java.util.Set;

public class FormatProperty extends ConfigurableProperty
{
	public FormatProperty()
	{
		super("attribute", "format");
	}
	
	@Override
	public Object toValue(AdfConfiguredProperty cf, Object value)
	{
		Format format = null;
		
		String text = cf.getValue();
		if (text != null)
		{
			for (Format f : Format.getFormats())
			{
				if (f.toString().equals(text))
				{
					format = f;
					break;
				}
			}
		}
		
		return format;
	}
	
	@Override
	public FormControl createControl(Group group, Configurable context)
	{
		SelectControl ctrl = new SelectControl(Message.FORMAT, false);
		
		// The LinkedHashSet drops duplicate formats and keeps first-seen order, so each format
		// appears once, with its label.
		Set<Format> formats = new LinkedHashSet<Format>(Format.getFormats());
		for (Format item : formats)
		{
			ctrl.addOption(item, Format.getFormatLabelsByFormat(item));
		}
		
		return ctrl;
	}
	
}
