/*
 * Base for forms built in plain mode, where every constructor calls setPlain. Titles are set on
 * the general tab, either as a component or as a row with a 24x24 icon and a heading. Validation
 * goes to the general tab, and after a commit that leaves no object the post-save processing runs.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.RowLayoutData;

public abstract class PlainForm extends BaseForm {
	
	protected PlainForm() {
		setPlain();
	}
	
	protected PlainForm(BusinessObjectDefinition<? extends Persistent> bod) {
		super(bod);
		setPlain();
	}

	protected void setTitle(Message title, String iconName) {
		// Sets the form's Message title first, then replaces the general tab's title with the
		// built row.
		setTitle(title);
		
		Row row = new Row();
				
		Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), title, 24, 24);
		
		row.add(icon);
		
		BaseLabel l = new HeadingLabel(title, 2);
		l.setFont(BaseFont.LABEL_BIGGER);
		l.setForeground(BaseColor.DEFAULT_BLACK);
		RowLayoutData rld = new RowLayoutData();
		// The 5-pixel inset offsets the heading label from the icon beside it in the row.
		rld.setInsets(new Insets(5,0,0,0));
		l.setLayoutData(rld);
		row.add(l);
		
		setTitle(row);
	}
	
	protected void setTitle(Component title) {
		getGeneralTab().setTitle(title);
	}
	
	public void invokeValidate() {
		getGeneralTab().invokeValidate();
	}
	
	public void afterCommit() {
		super.afterCommit();
		
		// Post-save processing runs here only when the commit leaves the form without an object.
		if (getObject() == null) {
			doPostSaveProcessing();
		}
	}
	
}
