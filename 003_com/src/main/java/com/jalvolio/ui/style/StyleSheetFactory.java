/*
 * Holds one shared list of selectable Anduin-based style sheets, built once in the private
 * constructor with the Gladden sheet first and the IBM sheet second. Callers can get that list,
 * the IBM sheet as the default, or a sheet looked up by name.
 */
package com.jalvolio.ui.style;

import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.general.StyleSheetPreference;
import com.jalvolio.ui.style.anduin.AnduinStyleSheet;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.ui.style.ibm.IBMStyleSheet;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.StyleSheet;

public class StyleSheetFactory {

    private static final StyleSheetFactory s_instance = new StyleSheetFactory();

    private ArrayList<AnduinStyleSheet> _styleSheets = new ArrayList<AnduinStyleSheet>();

    private StyleSheet _default = IBMStyleSheet.getInstance();

	public static final Preference PREFERENCE_DEFAULT = new StyleSheetPreference();

    private StyleSheetFactory() {
		_styleSheets.add(GladdenStyleSheet.getInstance());
		_styleSheets.add(IBMStyleSheet.getInstance());
		_default = IBMStyleSheet.getInstance();
    }

    public static StyleSheetFactory getInstance() {
		return s_instance;
    }

	public List<AnduinStyleSheet> getStyleSheets() {
		return _styleSheets;
    }

    public StyleSheet getDefaultStyleSheet() {
		return _default;
    }

    /**
     * Compares each listed sheet's toString() with the given name in list order and returns the
     * first match; an unknown or null name yields null.
     */
    public StyleSheet getStyleSheet(String styleSheetName) {
		for (StyleSheet styleSheet : _styleSheets) {
			if (styleSheet.toString().equals(styleSheetName)) {
				return styleSheet;
		    }
		}
		return null;
    }
}
