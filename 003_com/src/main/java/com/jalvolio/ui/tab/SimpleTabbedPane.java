/*
 * Lays tabs out in one column. The tab button row sits at index 0: the base class hands it over
 * once, through addTabButtons, when the first tab is added. The selected tab's content sits at
 * index 1. Colors are read from the application's styled properties at construction.
 */
package com.jalvolio.ui.tab;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * A tabbed pane in which the content is rendered below the row of tab buttons.
 */
public class SimpleTabbedPane extends BaseTabbedPane {

	private Column _col;

	public SimpleTabbedPane() {
		super("tbrs");
		_selectedForeground = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.SELECTED_FORM_TAB_FOREGROUND);
		_unselectedBackground = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.FORM_TAB_BACKGROUND);
		_unselectedForeground = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.FORM_TAB_FOREGROUND);

		_col = new Column();		
	}
	
	@Override
	protected void addTabButtons(TabButtonRow tabButtons) {
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setBackground(_unselectedBackground);
		cld.setHeight(new Extent(48));
		cld.setAlignment(BaseAlignment.WEST);
		tabButtons.setLayoutData(cld);

		_col.add(tabButtons);
	}

	@Override
	public void setContent(Component content) {
		// Removing index 1 before adding keeps at most one content component, so a tab switch
		// replaces the old content. When only the button row is present, nothing is removed.
		if (_col.getComponentCount() > 1) {
			_col.remove(1);
		}
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(10, 10, 10, 0));
		content.setLayoutData(cld);
		_col.add(content);
	}

	@Override
	public Component getContainer() {
		return _col;
	}
}
