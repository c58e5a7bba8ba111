/*
 * Builds a style sheet that starts with everything the Anduin sheet sets up, then adds this look's
 * header row, menu bar and tab text styles and registers its colours. One shared instance is
 * created when the class loads and is handed out by getInstance. The protected constructor still
 * lets other sheets extend it.
 */
package com.jalvolio.ui.style.gladden;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.app.ApplicationHeaderRow;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.anduin.AnduinStyleSheet;
import com.jalvolio.ui.style.gladden.app.ApplicationHeaderRowStyle;
import com.jalvolio.ui.style.gladden.menu.MenuBarStyle;
import com.jalvolio.ui.style.gladden.tab.TabButtonMiddleStyle;
import com.jalvolio.ui.tab.TabButtonMiddle;

/**
 * The basic look: the Anduin styles with a plain light header and menu bar and image tabs for
 * the applications; modules show their sub-modules as folders rather than in a tree.
 */
public class GladdenStyleSheet extends AnduinStyleSheet {

    /**
     * Created eagerly while the class loads, so its styles are built once and shared by every
     * caller.
     */
    private static final GladdenStyleSheet s_instance = new GladdenStyleSheet();

    protected GladdenStyleSheet() {
        // The parent constructor fills the inherited styles first, so the styles added below are
        // in place after them.
        super();
        addStyle(ApplicationHeaderRow.class, "default", new ApplicationHeaderRowStyle());
        addStyle(BaseMenuBar.class, "default", new MenuBarStyle());
        // Tab parts choose their style by name: "ts" gets the selected variant and "tus" the
        // unselected one, the same names the tab edge buttons set on themselves.
        addStyle(TabButtonMiddle.class, "ts", new TabButtonMiddleStyle(true));
        addStyle(TabButtonMiddle.class, "tus", new TabButtonMiddleStyle(false));

        // Each styled property gets this look's colour. Application tabs use white text on
        // LIGHTGRAY3, while the selected tab and the form tabs use the default text colour or
        // GRAY.
        register(StyledProperty.FORM_BACKGROUND, BaseColor.GLADDEN_OFF_WHITE);
        register(StyledProperty.BRANDING_COLOR, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.HEADER_BACKGROUND, BaseColor.LIGHTGRAY3);
        register(StyledProperty.HEADER_FOREGROUND, BaseColor.DEFAULT_TEXT);
        register(StyledProperty.HEADER_ROLLOVER_BACKGROUND, BaseColor.GAINSBORO);
        register(StyledProperty.HEADER_ROLLOVER_FOREGROUND, BaseColor.DEFAULT_BLACK);
        register(StyledProperty.TITLE_BAR_BACKGROUND, BaseColor.LIGHTGRAY3);
        register(StyledProperty.TITLE_BAR_FOREGROUND, BaseColor.DEFAULT_TEXT);
        register(StyledProperty.APP_TAB_BACKGROUND, BaseColor.LIGHTGRAY3);
        register(StyledProperty.APP_TAB_FOREGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.SELECTED_APP_TAB_FOREGROUND, BaseColor.DEFAULT_TEXT);
        register(StyledProperty.FORM_TAB_BACKGROUND, BaseColor.GLADDEN_OFF_WHITE);
        register(StyledProperty.FORM_TAB_FOREGROUND, BaseColor.GRAY);
        register(StyledProperty.SELECTED_FORM_TAB_FOREGROUND, BaseColor.DEFAULT_TEXT);
        register(StyledProperty.SEARCH_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.SEARCH_FOREGROUND, BaseColor.DEFAULT_TEXT);
        register(StyledProperty.MENU_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.MENU_FOREGROUND, BaseColor.DEFAULT_TEXT);
        register(StyledProperty.SELECTED_ITEM_BACKGROUND, BaseColor.ROLLOVER_SELECTION);
        register(StyledProperty.SELECTED_ITEM_FOREGROUND, BaseColor.DEFAULT_TEXT);
    }

    public static GladdenStyleSheet getInstance() {
        return s_instance;
    }

    @Override
    public String toString() {
        // A fixed short name, used wherever the sheet is turned into a string.
        return "Gladden";
    }

    @Override
    public Message getDisplayName() {
        // The user-facing name comes from a shared message constant rather than from the string
        // above.
        return MessageAdministration.BASIC_SKIN;
    }
}
