/*
 * Defines the IBM UX skin as a singleton style sheet built on IBMStyleSheet. The constructor
 * registers UX tab button styles for left and right tabs under the keys ts and tus.
 * registerLookAndFeel maps the styled properties of the header, title bar, tabs, search field and
 * menus to colors and integer settings. toString and getDisplayName give the skin's fixed name and
 * its localized name.
 */
package com.jalvolio.ui.style.ibm;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.ibm.tab.TabButtonLeftStyleUX;
import com.jalvolio.ui.style.ibm.tab.TabButtonRightStyleUX;
import com.jalvolio.ui.tab.TabButtonLeft;
import com.jalvolio.ui.tab.TabButtonRight;

public class IBMUXStyleSheet extends IBMStyleSheet {
	
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static final IBMUXStyleSheet	s_instance = new IBMUXStyleSheet();
	
	/**
	 * The same style class is registered twice per tab side: once built with true under ts and
	 * once built with false under tus.
	 */
	protected IBMUXStyleSheet() {
		addStyle(TabButtonLeft.class, "ts", new TabButtonLeftStyleUX(true));
		addStyle(TabButtonLeft.class, "tus", new TabButtonLeftStyleUX(false));
		addStyle(TabButtonRight.class, "ts", new TabButtonRightStyleUX(true));
		addStyle(TabButtonRight.class, "tus", new TabButtonRightStyleUX(false));
	}

	/**
	 * Every foreground color here is GRAY70, and every background is DEFAULT_WHITE or GRAY242.
	 */
	protected void registerLookAndFeel() {
		// header
		register(StyledProperty.BRANDING_COLOR, BaseColor.IBM_UX_BLUE);
		register(StyledProperty.HEADER_BACKGROUND, BaseColor.DEFAULT_WHITE);
		register(StyledProperty.HEADER_FOREGROUND, BaseColor.GRAY70);
		register(StyledProperty.HEADER_ROLLOVER_BACKGROUND, BaseColor.GRAY242);
		register(StyledProperty.HEADER_ROLLOVER_FOREGROUND, BaseColor.GRAY70);
		// title bar
		register(StyledProperty.TITLE_BAR_BACKGROUND, BaseColor.GRAY242);
		register(StyledProperty.TITLE_BAR_FOREGROUND, BaseColor.GRAY70);
		// app tabs
		register(StyledProperty.GENERAL_TAB_LEFT_INSET, 0);
		register(StyledProperty.APP_TAB_BACKGROUND, BaseColor.GRAY242);
		register(StyledProperty.APP_TAB_FOREGROUND, BaseColor.GRAY70);
		register(StyledProperty.APP_TAB_SEPARATOR, BaseColor.GRAY10);
		register(StyledProperty.SELECTED_APP_TAB_FOREGROUND, BaseColor.GRAY70);
		register(StyledProperty.SELECTED_APP_TAB_BORDER, 6);
		// form tabs
		register(StyledProperty.FORM_TAB_BACKGROUND, BaseColor.DEFAULT_WHITE);	
		register(StyledProperty.FORM_TAB_FOREGROUND, BaseColor.GRAY70);		
		register(StyledProperty.FORM_TAB_SEPARATOR, BaseColor.DEFAULT_WHITE);	
		register(StyledProperty.SELECTED_FORM_TAB_FOREGROUND, BaseColor.GRAY70);
		register(StyledProperty.SELECTED_FORM_TAB_BORDER, 7);
		// search
		register(StyledProperty.SEARCH_BACKGROUND, BaseColor.DEFAULT_WHITE);
		register(StyledProperty.SEARCH_FOREGROUND, BaseColor.GRAY70);
		// menu
		register(StyledProperty.MENU_BACKGROUND, BaseColor.DEFAULT_WHITE);
		register(StyledProperty.MENU_FOREGROUND, BaseColor.GRAY70);
		register(StyledProperty.MENU_BORDER, 7);
		register(StyledProperty.SUB_MENU_BORDER, 3);
		register(StyledProperty.SELECTED_ITEM_BACKGROUND, BaseColor.GRAY242);
		register(StyledProperty.SELECTED_ITEM_FOREGROUND, BaseColor.GRAY70);
		
		// alignment
		register(StyledProperty.ALIGN_HEADER_LOGO, 3);
	}
	
	public static IBMUXStyleSheet getInstance() {
		return s_instance;
	}

	public String toString() {
		return "IBM UX";
	}

	public Message getDisplayName() {
		return MessageAdministration.UX_SKIN;
	}
}
