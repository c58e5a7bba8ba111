/*
 * Shows a group's title label in a row and optionally puts a help icon in front of it. The label
 * is created once and only its text changes afterwards. The help icon is built from the given
 * message and kept with that message, so a repeated call with an equal message keeps the current
 * icon.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.InformationIcon;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.RowLayoutData;

public class CollapsableControlGroupTitle extends Row {

	private BaseLabel _label;
	private Message _helpText;
	private InformationIcon _icon;
	
	public CollapsableControlGroupTitle(Message title) {
		_label = new CollapsableControlGroupLabel(title);
	        add(_label);
	}
	
	void addHelpText(Message helpText) {
	        // The old icon is taken out only when the text differs; an equal message keeps the
	        // current icon in place.
	        if (_icon != null && !_helpText.equals(helpText)) {
	        	remove(_icon);
	        }

	        // When there is no icon yet, the short-circuit keeps `_helpText.equals` from running
	        // while `_helpText` is still null.
	        if (_icon == null || !_helpText.equals(helpText)) {
	        	_helpText = helpText;
	        	_icon = new InformationIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "help"), helpText);
	    		RowLayoutData rld = new RowLayoutData();
	    		rld.setInsets(new Insets(0, 0, 5, 0));
	    		_icon.setLayoutData(rld);
	        	_icon.setText(helpText);
	            // Index 0 puts the help icon before the title label in the row.
	            add(_icon, 0);
	        }
	}
	
	Message getHelpText() {
	    return _helpText;
	}
	
	Component getHelpTextComponent() {
		return _icon;
	}
	
	void removeHelpText() {
		if (_icon != null) {
			remove(_icon);
	    }
	}
	
	public void setText(Message title) {
	        _label.setText(title);
	}

	public String getText() {
	        return _label.getText();
	}
	    
	public Component getTitleLabel() {
	    return _label;
	} 
}
