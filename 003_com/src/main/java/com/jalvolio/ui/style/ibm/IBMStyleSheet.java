/*
 * Defines the skin labelled IBM as a singleton stylesheet built on the Windows stylesheet.
 * Construction runs in a fixed order: the parent constructor, then component styles registered by
 * component class and style name, then three form and property-sheet colours, then
 * registerLookAndFeel for the branding, header, tab, search and menu palette. Callers reach the
 * one shared instance through getInstance, and getDisplayName and toString give its localised and
 * fixed labels.
 */
package com.jalvolio.ui.style.ibm;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.app.ApplicationHeaderRow;
import com.jalvolio.ui.app.HeaderText;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.LoginDialogIcon;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.form.group.CollapseIcon;
import com.jalvolio.ui.form.group.RestoreIcon;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.explorer.ExplorerTreePaneIcon;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.ibm.app.ApplicationHeaderRowStyle;
import com.jalvolio.ui.style.ibm.app.ApplicationHeaderStyle;
import com.jalvolio.ui.style.ibm.app.HeaderTextStyle;
import com.jalvolio.ui.style.ibm.app.LoginDialogIconStyle;
import com.jalvolio.ui.style.ibm.bar.BaseBarStyle;
import com.jalvolio.ui.style.ibm.button.ButtonStyle;
import com.jalvolio.ui.style.ibm.group.CollapsableControlGroupLabelStyle;
import com.jalvolio.ui.style.ibm.group.CollapsableControlGroupTitleStyle;
import com.jalvolio.ui.style.ibm.group.CollapseIconStyle;
import com.jalvolio.ui.style.ibm.group.RestoreIconStyle;
import com.jalvolio.ui.style.ibm.menu.MenuBarStyle;
import com.jalvolio.ui.style.ibm.menu.MenuItemStyle;
import com.jalvolio.ui.style.ibm.menu.MenuOptionsStyle;
import com.jalvolio.ui.style.ibm.menu.MenuStyle;
import com.jalvolio.ui.style.ibm.misc.ExplorerTreePaneIconStyle;
import com.jalvolio.ui.style.ibm.tab.TabButtonIconStyle;
import com.jalvolio.ui.style.ibm.tab.TabButtonLeftStyle;
import com.jalvolio.ui.style.ibm.tab.TabButtonMiddleStyle;
import com.jalvolio.ui.style.ibm.tab.TabButtonRightStyle;
import com.jalvolio.ui.style.ibm.tab.TabButtonRowStyle;
import com.jalvolio.ui.style.ibm.table.AscendingIndicatorStyle;
import com.jalvolio.ui.style.ibm.table.DescendingIndicatorStyle;
import com.jalvolio.ui.style.ibm.table.SelectAllHeaderCellRowStyle;
import com.jalvolio.ui.style.ibm.table.TableHeaderCellRowStyle;
import com.jalvolio.ui.style.ibm.window.WindowStyle;
import com.jalvolio.ui.style.windows.WindowsStyleSheet;
import com.jalvolio.ui.tab.TabButtonIcon;
import com.jalvolio.ui.tab.TabButtonLeft;
import com.jalvolio.ui.tab.TabButtonMiddle;
import com.jalvolio.ui.tab.TabButtonRight;
import com.jalvolio.ui.tab.TabButtonRow;
import com.jalvolio.ui.table.cell.AscendingIndicator;
import com.jalvolio.ui.table.cell.DescendingIndicator;
import com.jalvolio.ui.table.cell.SelectAllHeaderCellRow;
import com.jalvolio.ui.table.cell.TableHeaderCellRow;
import com.jalvolio.ui.window.BaseWindow;

/**
 * Styles are keyed by class and name, so one component class such as BaseMenu or TabButtonLeft can
 * carry several styles side by side, chosen by name.
 */
public class IBMStyleSheet extends WindowsStyleSheet {

    /** Singleton instance. */
    private final static IBMStyleSheet s_instance = new IBMStyleSheet();

    /**
     * Default constructor.
     */
    protected IBMStyleSheet() {

        // The parent constructor runs first, so everything the Windows stylesheet registers is in
        // place before the entries below are added.
        super();

        addStyle(ApplicationHeader.class, "default", new ApplicationHeaderStyle());
        addStyle(ApplicationHeaderRow.class, "default", new ApplicationHeaderRowStyle());
        addStyle(BaseBar.class, "default", new BaseBarStyle());
        addStyle(BaseWindow.class, "default", new WindowStyle());
        addStyle(HeaderText.class, "default", new HeaderTextStyle());
        addStyle(LoginDialogIcon.class, "default", new LoginDialogIconStyle());
        addStyle(BaseButton.class, "default", new ButtonStyle());
        addStyle(BaseMenuBar.class, "default", new MenuBarStyle());
        // Menus get three styles: default and mtl both use MenuStyle and differ only in its flag,
        // false versus true, while mo uses the separate MenuOptionsStyle.
        addStyle(BaseMenu.class, "default", new MenuStyle(false));
        addStyle(BaseMenu.class, "mtl", new MenuStyle(true));
        addStyle(BaseMenu.class, "mo", new MenuOptionsStyle());
        // Menu items follow the same pattern, with the flag false under default and true under
        // mitl.
        addStyle(BaseMenuItem.class, "default", new MenuItemStyle(false));
        addStyle(BaseMenuItem.class, "mitl", new MenuItemStyle(true));
        addStyle(AscendingIndicator.class, "default", new AscendingIndicatorStyle());
        addStyle(DescendingIndicator.class, "default", new DescendingIndicatorStyle());
        addStyle(ExplorerTreePaneIcon.class, "default", new ExplorerTreePaneIconStyle());
        addStyle(CollapsableControlGroupLabel.class, "default", new CollapsableControlGroupLabelStyle());
        addStyle(CollapsableControlGroupTitle.class, "default", new CollapsableControlGroupTitleStyle());
        addStyle(CollapseIcon.class, "default", new CollapseIconStyle());
        addStyle(RestoreIcon.class, "default", new RestoreIconStyle());
        addStyle(SelectAllHeaderCellRow.class, "default", new SelectAllHeaderCellRowStyle());

        // Table header cell rows get no default entry here; both names share one style class and
        // differ only in alignment, west for thcl and east for thcr.
        addStyle(TableHeaderCellRow.class, "thcl", new TableHeaderCellRowStyle(BaseAlignment.WEST));
        addStyle(TableHeaderCellRow.class, "thcr", new TableHeaderCellRowStyle(BaseAlignment.EAST));

        // Each tab button part is registered twice with the same style class, passing true under
        // ts and false under tus, so the flag is fixed when the style object is built and not when
        // it is applied.
        addStyle(TabButtonLeft.class, "ts", new TabButtonLeftStyle(true));
        addStyle(TabButtonLeft.class, "tus", new TabButtonLeftStyle(false));
        addStyle(TabButtonIcon.class, "ts", new TabButtonIconStyle(true));
        addStyle(TabButtonIcon.class, "tus", new TabButtonIconStyle(false));
        addStyle(TabButtonMiddle.class, "ts", new TabButtonMiddleStyle(true));
        addStyle(TabButtonMiddle.class, "tus", new TabButtonMiddleStyle(false));
        addStyle(TabButtonRight.class, "ts", new TabButtonRightStyle(true));
        addStyle(TabButtonRight.class, "tus", new TabButtonRightStyle(false));
        // Tab button rows pass the style name itself, tbra or tbrs, to the style's constructor
        // instead of a flag.
        addStyle(TabButtonRow.class, "tbra", new TabButtonRowStyle("tbra"));
        addStyle(TabButtonRow.class, "tbrs", new TabButtonRowStyle("tbrs"));

        // Initial default color scheme assignments
        register(StyledProperty.FORM_BACKGROUND, BaseColor.TAB);
        register(StyledProperty.PROPERTY_SHEET_TITLE_BACKGROUND, BaseColor.GRAY3);
        register(StyledProperty.PROPERTY_SHEET_TITLE_FOREGROUND, BaseColor.DEFAULT_BLACK);

        // Called last, so the palette is registered after the form colours above. Because this
        // overridable method runs inside the constructor, an override in a subclass runs before
        // that subclass's own field initialisers have run.
        registerLookAndFeel();
    }

    /**
     * Registers the palette entries keyed by StyledProperty. register is called with colours,
     * plain integers and null alike.
     */
    protected void registerLookAndFeel() {
        // The branding colour is the same one used below for the app tab and form tab backgrounds.
        register(StyledProperty.BRANDING_COLOR, BaseColor.MELNENIX_BLUE);

        // Header and title bar share one pair, GRAY32 background with GAINSBORO text; only the
        // header gets rollover colours, GRAY64 with white text.
        register(StyledProperty.HEADER_BACKGROUND, BaseColor.GRAY32);
        register(StyledProperty.HEADER_FOREGROUND, BaseColor.GAINSBORO);
        register(StyledProperty.HEADER_ROLLOVER_BACKGROUND, BaseColor.GRAY64);
        register(StyledProperty.HEADER_ROLLOVER_FOREGROUND, BaseColor.DEFAULT_WHITE);

        register(StyledProperty.TITLE_BAR_BACKGROUND, BaseColor.GRAY32);
        register(StyledProperty.TITLE_BAR_FOREGROUND, BaseColor.GAINSBORO);

        register(StyledProperty.GENERAL_TAB_LEFT_INSET, 5);
        register(StyledProperty.APP_TAB_BACKGROUND, BaseColor.MELNENIX_BLUE);
        register(StyledProperty.APP_TAB_FOREGROUND, BaseColor.DEFAULT_WHITE);
        // The app and form tab separators and selected-tab borders get null rather than a colour,
        // as do the menu and sub-menu borders further down.
        register(StyledProperty.APP_TAB_SEPARATOR, null);
        register(StyledProperty.SELECTED_APP_TAB_FOREGROUND, BaseColor.DEFAULT_BLACK);
        register(StyledProperty.SELECTED_APP_TAB_BORDER, null);

        register(StyledProperty.FORM_TAB_BACKGROUND, BaseColor.MELNENIX_BLUE);
        register(StyledProperty.FORM_TAB_FOREGROUND, BaseColor.GAINSBORO);
        register(StyledProperty.FORM_TAB_SEPARATOR, null);
        register(StyledProperty.SELECTED_FORM_TAB_FOREGROUND, BaseColor.DEFAULT_BLACK);
        register(StyledProperty.SELECTED_FORM_TAB_BORDER, null);

        register(StyledProperty.SEARCH_BACKGROUND, BaseColor.MELNENIX_SEARCH);
        register(StyledProperty.SEARCH_FOREGROUND, BaseColor.GAINSBORO);

        register(StyledProperty.MENU_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.MENU_FOREGROUND, BaseColor.DEFAULT_BLACK);
        register(StyledProperty.MENU_BORDER, null);
        register(StyledProperty.SUB_MENU_BORDER, null);
        register(StyledProperty.SELECTED_ITEM_BACKGROUND, BaseColor.MELNENIX_MENU);
        register(StyledProperty.SELECTED_ITEM_FOREGROUND, BaseColor.DEFAULT_BLACK);

        // Like the general tab left inset above, the header logo alignment is the plain integer 5,
        // not a colour.
        register(StyledProperty.ALIGN_HEADER_LOGO, 5);
    }

    /**
     * Returns the shared instance of this <code>StyleSheet</code>.
     * 
     * @return the shared instance
     */
    public static IBMStyleSheet getInstance() {
        // Always returns the instance created when the class is initialised. The protected
        // constructor lets subclasses build their own objects, but this method never returns them.
        return s_instance;
    }

    /**
     * The localised name for this skin is the shared advanced-skin message, not text built from
     * toString.
     */
    @Override
    public Message getDisplayName() {
        return MessageAdministration.ADVANCED_SKIN;
    }
    
    /**
     * Returns the fixed label IBM whatever the stylesheet's registrations are.
     */
    @Override
    public String toString() {
        return "IBM";
    }

}
