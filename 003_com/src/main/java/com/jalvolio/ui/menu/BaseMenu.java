/*
 * Builds the menus that hang from the Echo2 menu bar. Each menu is styled as a banner entry or an
 * ordinary drop-down, and as top-level or nested, and callers fill it with submenus, items and
 * separators. Each menu keeps its untranslated Message, so getRef can form a dotted path from the
 * outermost BaseMenu down. getMenuItem and BaseMenuItem.getRef rely on that path. toJson walks the
 * same tree and hands leaves to BaseMenuItem.toJson.
 */
package com.jalvolio.ui.menu;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.util.ResourcePath;

import echopointng.BorderEx;
import echopointng.Menu;
import echopointng.MenuItem;
import echopointng.Separator;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

public class BaseMenu extends Menu implements StyleSheetListener {

	/**
	 * Message the menu was built with; when null the caption stays empty and the menu adds nothing
	 * to ref paths.
	 */
	private Message _text;

	/**
	 * bannerMenu picks the banner look and topLevel the look of a menu placed directly on a bar;
	 * nested menus from addMenu pass false for both. Later branches override earlier setters: a
	 * top-level banner menu under UX styling ends with a solid one-pixel border, not the
	 * borderless one set first.
	 */
	public BaseMenu(Message text, boolean bannerMenu, boolean topLevel) {
		
		super("");
		
		// UX styling holds only when the MENU_BORDER styled property reads exactly as the string
		// "7"; any other value, null included, gives the other look.
		boolean isUXStyling = String.valueOf (7).equals (Application.getInstance().getStyledPropertyAsString (StyledProperty.MENU_BORDER));
		BaseColor borderColor = BaseColor.valueOf (BrandingUtility.getProperty(Branding.BRANDING_STYLE.getName()));
		
		setBorder (new Border (0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		// Focus traversal stays off while properties are set and is switched back on as the last
		// step.
		setFocusTraversalParticipant (false);
		setElementAttribute ("role", "menuitem");
		setMenuAlwaysOnTop (true);
		// Only banner menus under UX styling get a centred, bordered drop-down that hangs right;
		// all others align west with zero menu insets.
		if (bannerMenu && isUXStyling) {
			setAlignment (BaseAlignment.CENTERED);
			setMenuBorder (new BorderEx (1, BaseColor.GRAY10, 1, 1, BaseColor.GRAY10, 1, 1, BaseColor.GRAY10, 1, 3, borderColor, 1));
			setMenuInsets (new Insets (0, 10, 0, 10));
			setOpenOption (0);
			setHangRight (true);
		}
		else {
			setAlignment (BaseAlignment.WEST);
			setOpenOption (1);
			setMenuInsets (new Insets (0, 0, 0, 0));
		}
		setMenuOutsets (new Insets (0, 0, 0, 0));
		setOutsets (new Insets (0, 0, 0, 0));
		setProperty ("drawOuterBorders", false);
		setRolloverBorder (new Border (0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setStyleChildren (false);
		setSubmenuImageAlignment (5);
		// A non-banner menu gets zero insets here, which a nested menu then replaces below with
		// its own padding.
		if (bannerMenu) {
			if (isUXStyling) {
				setInsets (new Insets (0, 13));
				setHeight (new Extent (35, Extent.PX)); 
				setWidth (new Extent (62, Extent.PX)); 
			}
			else {
				setInsets (new Insets (10, 9));
				setHeight (new Extent (18, Extent.PX));
			}
		}
		else {
			setInsets (new Insets (0, 0, 0, 0));
		}
		
		// Under UX styling the rollover colours equal the normal header colours, so on hover only
		// the border changes.
		if (topLevel) {
			if (bannerMenu) {
				setBackground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.HEADER_BACKGROUND));
				setForeground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.HEADER_FOREGROUND));
				if (isUXStyling) {
					setBorder (new Border (1, BaseColor.DEFAULT_WHITE, Border.STYLE_SOLID));
					setRolloverBorder (new BorderEx (1, BaseColor.GRAY10, 1, 1, BaseColor.GRAY10, 1, 1, BaseColor.GRAY10, 1, 1, BaseColor.DEFAULT_WHITE, 1));
					setRolloverBackground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.HEADER_BACKGROUND));
					setRolloverForeground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.HEADER_FOREGROUND));
				}
				else 
				{
					setRolloverBackground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.HEADER_ROLLOVER_BACKGROUND));
					setRolloverForeground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.HEADER_ROLLOVER_FOREGROUND));
				}
			}
			else {
				setForeground (BaseColor.DEFAULT_TEXT);
			}
			setFont (BaseFont.DEFAULT_BOLD);
			setIconTextMargin (new Extent (0));
			setLeftOffset (0);
			setSubmenuImage (BaseImage.getImage (ResourcePath.STYLE_IBM_MENU, "submenu_indicator-toplevel"));
		}
		else {
			setBackground (BaseColor.DEFAULT_WHITE);
			setFont (BaseFont.DEFAULT);
			setForeground (BaseColor.DEFAULT_TEXT);
			setIconTextMargin (new Extent (0));
			setInsets (new Insets (2, 5, 10, 5));
			setLeftOffset (-4);
			setRolloverBackground (BaseColor.LIGHT_BLUE);
			setSubmenuImage (BaseImage.getImage (ResourcePath.STYLE_IBM_MENU, "submenu_indicator"));
		}
		
		// A null Message leaves the empty caption given to super("").
		_text = text;
		if (_text != null) {
			setText (_text.getTranslatedText());
		}
		
		setFocusTraversalParticipant (true);
	}	
	
	/**
	 * Acts only when the SUB_MENU_BORDER styled property reads "3", and otherwise changes nothing.
	 * In the rollover border only the branding-coloured side has a width, 3 pixels.
	 */
	public void applyUXStyle()
	{
		boolean isUXStyling = String.valueOf (3).equals (Application.getInstance().getStyledPropertyAsString (StyledProperty.SUB_MENU_BORDER));
		BaseColor borderColor = BaseColor.valueOf (BrandingUtility.getProperty(Branding.BRANDING_STYLE.getName()));
		
		if (isUXStyling) {
			setForeground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.MENU_FOREGROUND));
			setBorder (new BorderEx (3, BaseColor.DEFAULT_WHITE, 1, 0, BaseColor.DEFAULT_WHITE, 0, 0, BaseColor.DEFAULT_WHITE, 0, 0, BaseColor.DEFAULT_WHITE, 0));
			setRolloverBackground ((BaseColor) Application.getInstance ().getStyledProperty (StyledProperty.SELECTED_ITEM_BACKGROUND));
			setRolloverForeground ((BaseColor) Application.getInstance ().getStyledProperty (StyledProperty.SELECTED_ITEM_FOREGROUND));
			setRolloverBorder (new BorderEx (3, borderColor, 1, 0, BaseColor.GRAY242, 0, 0, BaseColor.GRAY242, 0, 0, BaseColor.GRAY242, 0));
			setOpenOption (0);
		}
	}

	public BaseMenu addMenu (Message text) {
		return addMenu (null, text);
	}
	
	/**
	 * Children are always non-banner, non-top-level menus, whatever this menu is.
	 */
	public BaseMenu addMenu (BaseImage icon, Message text) {
		BaseMenu m = new BaseMenu (text, false, false);
		if (icon != null) {
			m.setIcon (icon);
		}
		add (m);
		return m;
	}

	/**
	 * The item registers itself on the action, so later changes to the action reach it.
	 */
	public MenuItem addMenuItem (Action action) {
		BaseMenuItem mi = new BaseMenuItem (action, false);
		add (mi);
		return mi;
	}
	
	public MenuItem addMenuItem (Message text, BaseActionListener l) {
		BaseMenuItem mi = new BaseMenuItem (text, l, false);
		add (mi);
		return mi;
	}
	
	public void addSeparator() {
		addSeparator(false);
	}

	/**
	 * With isUXStyling the separator gets a GRAY10 top line and a zero-size bottom line.
	 */
	public void addSeparator (boolean isUXStyling) {
		Separator sep = new Separator();
		if (isUXStyling) {
			sep.setTopColor (BaseColor.GRAY10);
			sep.setBottomSize (new Extent (0));
		}
		add (sep);
	}

	@Override
	public void styleSheetChanged() {
		
		// Nothing to do.
	}

	/**
	 * Depth-first: a nested BaseMenu is searched fully before the next sibling, and the first
	 * BaseMenuItem whose getRef equals ref wins. Separators and other children are skipped; null
	 * means no match.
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
			else if (mi instanceof BaseMenuItem) {
				if (((BaseMenuItem) mi).getRef ().equals (ref)) {
					return (BaseMenuItem) mi;
				}
			}
		}
		return null;
	}

	/**
	 * A menu "Export" inside a menu "File" gives "File.Export". Non-menu parents, such as a bar,
	 * end the chain.
	 */
	public String getRef() {
		StringBuffer ref = new StringBuffer();
		Component parent = getParent();
		if (parent != null) {
			if (parent instanceof BaseMenu) {
				ref.append(((BaseMenu) parent).getRef());
			}
		}
		if (_text != null) {
			if (ref.length() > 0) {
				ref.append (".");
			}
			ref.append (_text.getUnTranslatedText());
		}
		return ref.toString();
	}

	public String toJson (String baseUrl) {
		
		StringBuffer json = new StringBuffer();
		
		json.append ("{");
		append (json, "title", getText ());
		// counter, not the loop position, decides the commas, because skipped children such as
		// separators must not leave a stray comma.
		MenuItem[] menuItems = getMenuItems();
		if (menuItems != null && menuItems.length > 0) {
			json.append (", \"menu\": [\n");
			int counter = 0;
			for (MenuItem mi : getMenuItems()) {
				if (mi instanceof BaseMenu || mi instanceof BaseMenuItem) {
					if (counter > 0) {
						json.append (",\n");
					}
					if (mi instanceof BaseMenu) {
						json.append (((BaseMenu) mi).toJson (baseUrl));
					}
					else {
						json.append (((BaseMenuItem) mi).toJson (baseUrl));
					}
					counter++;
				}
			}
			json.append ("]");
		}
		String tooltip = getToolTipText();
		if (tooltip != null && tooltip.trim().length() > 0) {
			json.append (", ");
			append (json, "tooltip", tooltip);
		}
		json.append ("}");
		return json.toString();
	}

	/**
	 * Writes one key/value pair with no leading comma; callers add separators.
	 */
	private static void append (StringBuffer json, String key, String value) {
		json.append ("\"");
		json.append (key);
		json.append ("\": \"");
		json.append (escape (value));
		json.append ("\"");
	}

	// Escapes characters that would otherwise end or break the JSON string value
	private static String escape (String value) {
		if (value == null) {
			return null;
		}
		return value.replace ("\\", "\\\\").replace ("\"", "\\\"").replace ("\n", "\\n").replace ("\r", "\\r");
	}
}
