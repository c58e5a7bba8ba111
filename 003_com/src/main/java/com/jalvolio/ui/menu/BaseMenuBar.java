/*
 * A base class for the application's menu bars. It fixes a flat, borderless bar look and adds
 * top-level menus and items. Banner bars also get a horizontal background image behind their
 * drop-downs. Subclasses supply newInstance, which BaseMenuItem uses to swap in a rebuilt bar
 * after a click.
 */
package com.jalvolio.ui.menu;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.util.ResourcePath;

import echopointng.MenuBar;
import echopointng.MenuItem;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public abstract class BaseMenuBar extends MenuBar implements StyleSheetListener {

	/**
	 * Handed to each top-level menu, so banner bars get banner-styled menus.
	 */
	private boolean _bannerMenuBar;

	public BaseMenuBar(boolean bannerMenuBar) {

		_bannerMenuBar = bannerMenuBar;
		setElementAttribute ("role", "menubar");
		setAlignment (BaseAlignment.WEST);
		setBorder (new Border (0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setDrawOuterBorders (false);
		setFocusTraversalParticipant (false);
		setInsets (new Insets (0, 0, 0, 0));
		setMenuAlwaysOnTop (true);
		setMenuBackground (BaseColor.MENU);
		setMenuBorder (new Border (0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setMenuInsets (new Insets (0, 0, 0, 0));
		setSubmenuImage (null);
		setStyleChildren (false);
		
		if (bannerMenuBar) {
			setMenuBackgroundImage (BackgroundImage.createHorizontalBackgroundImage (BaseImage.getImage (ResourcePath.STYLE_IBM_MENU, "menu-bg2")));
		}
	}
	
	public BaseMenu addMenu (Message text) {
		BaseMenu m = new BaseMenu (text, _bannerMenuBar, true);
		add (m);
		return m;
	}
	
	/**
	 * Items placed straight on the bar are built with topLevel true.
	 */
	public BaseMenuItem addMenuItem (Action action) {
		BaseMenuItem mi = new BaseMenuItem (action, true);
		add (mi);
		return mi;
	}
	
	@Override
	public void styleSheetChanged() {
		
		// Nothing to do.
	}
	
	public abstract BaseMenuBar newInstance();

	/**
	 * Searches only BaseMenu children through BaseMenu.getMenuItem, so an item added straight to
	 * the bar is not matched. Returns null when nothing matches.
	 */
	public BaseMenuItem getMenuItem (String ref) {
		for (MenuItem mi : getMenuItems()) {
			if (mi instanceof BaseMenu) {
				BaseMenu bm = (BaseMenu) mi;
				BaseMenuItem bmi = bm.getMenuItem (ref);
				if (bmi != null) {
					return bmi;
				}
			}
		}
		return null;
	}
}
