/*
 * Builds menu entries that show a Message's translated text, run a listener on click and can
 * mirror an Action. The item registers with the action, and propertyChange copies the action's
 * text, enabled and icon changes. Every click also rebuilds the enclosing BaseMenuBar through
 * newInstance. getRef gives each item a dotted path, and toJson emits a link that carries that
 * path as a menu query parameter.
 */
package com.jalvolio.ui.menu;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.LocaleListener;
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
import com.jalvolio.util.StringUtil;

import echopointng.BorderEx;
import echopointng.MenuItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class BaseMenuItem extends MenuItem implements LocaleListener, StyleSheetListener, PropertyChangeListener  {
	
	/**
	 * Untranslated caption source, used for refs and locale changes.
	 */
	private Message _text;
	
	/**
	 * Constructor for subclasses that sets only caption, icon and role, with none of the styling
	 * below. text must not be null, since it is translated at once.
	 */
	protected BaseMenuItem (Message text, BaseImage icon) {
		super (text.getTranslatedText(), icon); 
		_text = text;
		setElementAttribute ("role", "menuitem");
		setFocusTraversalParticipant (true);
	}
	
	/**
	 * The action doubles as the click listener, and registering on it lets propertyChange follow
	 * the action.
	 */
	public BaseMenuItem (Action action, boolean topLevel) {
		this (action.getText (), action, topLevel);
		action.addListener (this);
	}

	public BaseMenuItem (Message text, BaseActionListener l, boolean topLevel) {
		
		super ("");
		
		setAlignment (BaseAlignment.WEST);
		setBackground (BaseColor.DEFAULT_WHITE);
		setBorder (new Border (0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setFont (BaseFont.DEFAULT);
		setForeground (BaseColor.DEFAULT_TEXT);
		setInsets (new Insets (2, 5, 10, 5));
		setOutsets (new Insets (0, 0, 0, 0));
		setRolloverBackground (BaseColor.LIGHT_BLUE);
		setRolloverBorder (new Border (0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setRolloverForeground(BaseColor.DEFAULT_TEXT);
		setIconTextMargin (new Extent (4));
		
		_text = text;
		setText (_text.getTranslatedText());
		addActionListener (l);
		setElementAttribute ("role", "menuitem");
		setElementAttribute ("aria-label", text.getTranslatedText());
		setFocusTraversalParticipant (true);
		// Added after l, so a click also rebuilds the enclosing menu bar.
		addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent e) {
				refresh ();
			}
		});
	}

	/**
	 * Same rule as BaseMenu.applyUXStyle, except the open option is left unchanged.
	 */
	public void applyUXStyle () {
				
		boolean isUXStyling = String.valueOf (3).equals (Application.getInstance().getStyledPropertyAsString (StyledProperty.SUB_MENU_BORDER));
		BaseColor borderColor = BaseColor.valueOf (BrandingUtility.getProperty(Branding.BRANDING_STYLE.getName()));
		
		if (isUXStyling) {
			setForeground ((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.MENU_FOREGROUND));
			setBorder (new BorderEx (3, BaseColor.DEFAULT_WHITE, 1, 0, BaseColor.DEFAULT_WHITE, 0, 0, BaseColor.DEFAULT_WHITE, 0, 0, BaseColor.DEFAULT_WHITE, 0));
			setRolloverBackground ((BaseColor) Application.getInstance ().getStyledProperty (StyledProperty.SELECTED_ITEM_BACKGROUND));
			setRolloverForeground ((BaseColor) Application.getInstance ().getStyledProperty (StyledProperty.SELECTED_ITEM_FOREGROUND));
			setRolloverBorder (new BorderEx (3, borderColor, 1, 0, BaseColor.GRAY242, 0, 0, BaseColor.GRAY242, 0, 0, BaseColor.GRAY242, 0));
		}
	}

	// Replaces the enclosing menu bar with a fresh instance at the same position
	private void refresh() {
			
		// Walks up to a BaseMenuBar or the root. An item outside any bar, or a bar without a
		// parent, changes nothing.
		Component parent = getParent(); 
		while (! (parent == null || parent instanceof BaseMenuBar)) {
			parent = parent.getParent (); 
		}
		if (parent instanceof BaseMenuBar) {
			BaseMenuBar mb = (BaseMenuBar) parent;
			parent = mb.getParent();
			if (parent != null) {
				// The index is read before removal, so the new bar returns to the same slot with
				// the old layout data.
				int index = parent.indexOf (mb);
				parent.remove (mb);
				BaseMenuBar newMb = mb.newInstance();
				newMb.setLayoutData (mb.getLayoutData());
				parent.add (newMb, index);
			}
		}
	}
	
	@Override
	public void styleSheetChanged() {
		
		// Nothing to do.
	}

	@Override
	public void localeChanged() {
		if (_text != null) {
			setText (_text.toString());
		}
	}

	/**
	 * The new value must be a Message for "text", a Boolean for "enabled" and a BaseImage for
	 * "icon"; other property names are ignored.
	 */
	@Override
	public void propertyChange (PropertyChangeEvent e) {
		if (e.getPropertyName().equals ("text")) {
			setText (((Message) e.getNewValue()).getTranslatedText());
		}
		else if (e.getPropertyName().equals ("enabled")) {
			setEnabled ((Boolean) e.getNewValue());
		}
		else if (e.getPropertyName().equals ("icon")) {
			setIcon ((BaseImage) e.getNewValue());
		}
	}

	/**
	 * An item "Save As..." inside menus "File" then "Export" gives "File.Export.Save As".
	 */
	public String getRef() {
		StringBuffer ref = new StringBuffer();
		Component parent = getParent();
		if (parent != null) {
			if (parent instanceof BaseMenu) {
				ref.append(((BaseMenu) parent).getRef());
			}
			else if (parent instanceof BaseMenuItem) {
				ref.append(((BaseMenuItem) parent).getRef());
			}
		}
		if (ref.length() > 0) {
			ref.append (".");
		}
		ref.append (StringUtil.replace (_text.getUnTranslatedText(), "...", ""));
		return ref.toString();
	}

	public Message getMessage() {
		return _text;
	}

	public String toJson (String baseUrl) {
		
		StringBuffer json = new StringBuffer();
		
		json.append ("{");
		append (json, "title", getText ());
		// With ref "File.Save As" and base URL "/app", the href is "/app?menu=File.Save+As", since
		// URLEncoder turns spaces into plus signs. UTF-8 is a charset every Java runtime supports,
		// so the catch is not expected to run.
		try {
			json.append (", ");
			append (json, "href", baseUrl + "?menu=" + URLEncoder.encode (getRef (), "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
			throw new RMRuntimeException (e);
		}
		String tooltip = getToolTipText();
		if (tooltip != null && tooltip.trim().length() > 0) {
			json.append (", ");
			append (json, "tooltip", tooltip);
		}
		json.append ("}");
		return json.toString();
	}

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
