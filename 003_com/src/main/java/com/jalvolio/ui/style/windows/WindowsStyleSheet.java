/*
 * Builds a style sheet on the Anduin styles and only registers colours, adding no styles of its
 * own. One shared instance is created when the class loads and is handed out by getInstance. The
 * protected constructor still lets other sheets extend it.
 */
package com.jalvolio.ui.style.windows;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.anduin.AnduinStyleSheet;

/**
 * The Anduin styles in the colours of the Windows desktop: light forms, alternating white and
 * pale rows, and the desktop's blue for title bars and tabs. Other looks build on it.
 */
public class WindowsStyleSheet extends AnduinStyleSheet {

    /**
     * Created eagerly while the class loads, so every caller shares the same sheet.
     */
    private static final WindowsStyleSheet s_instance = new WindowsStyleSheet();

    protected WindowsStyleSheet() {
        // The parent constructor runs first, so the register calls below come after everything it
        // sets up.
        super();
        // Table rows alternate between WHITE_2 for even rows and plain white for odd rows.
        register(StyledProperty.EVEN_ROW, BaseColor.WHITE_2);
        register(StyledProperty.ODD_ROW, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.FORM_BACKGROUND, BaseColor.WINDOWS_XP);
        register(StyledProperty.PROPERTY_SHEET_TITLE_BACKGROUND, BaseColor.WINDOWS_XP);
        register(StyledProperty.PROPERTY_SHEET_TITLE_FOREGROUND, BaseColor.DEFAULT_BLACK);
        // Title bars and the header share DARK_BLUE with white text. Forms, property sheet titles
        // and both kinds of tab use WINDOWS_XP with black text.
        register(StyledProperty.TITLE_BAR_BACKGROUND, BaseColor.DARK_BLUE);
        register(StyledProperty.TITLE_BAR_FOREGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.HEADER_BACKGROUND, BaseColor.DARK_BLUE);
        register(StyledProperty.HEADER_FOREGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.APP_TAB_BACKGROUND, BaseColor.WINDOWS_XP);
        register(StyledProperty.APP_TAB_FOREGROUND, BaseColor.DEFAULT_BLACK);
        register(StyledProperty.FORM_TAB_BACKGROUND, BaseColor.WINDOWS_XP);
        register(StyledProperty.FORM_TAB_FOREGROUND, BaseColor.DEFAULT_BLACK);
        register(StyledProperty.MENU_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.MENU_FOREGROUND, BaseColor.DEFAULT_BLACK);
    }

    public static WindowsStyleSheet getInstance() {
        return s_instance;
    }

    @Override
    public String toString() {
        return "Windows";
    }

    @Override
    public Message getDisplayName() {
        // The display name is a new Message built from a literal each time it is called, unlike
        // GladdenStyleSheet, which returns a shared message constant.
        return new Message("Windows");
    }
}
