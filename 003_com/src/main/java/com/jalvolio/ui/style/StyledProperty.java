package com.jalvolio.ui.style;

/**
 * Keys for values a style sheet keeps in its registry style; each constant is stored under its
 * toString() name, so renaming one breaks lookups by that name.
 */
public enum StyledProperty {
    /** Color of even table rows. */
    EVEN_ROW,
    /** Color of odd table rows. */
    ODD_ROW,
    /** Color of background of content panes containers in the GUI. */
    FORM_BACKGROUND,
    /** Color of icons, labels in Property Sheets. */
    PROPERTY_SHEET_TITLE_FOREGROUND,
    /** Color of background of Property Sheets. */
    PROPERTY_SHEET_TITLE_BACKGROUND,
    /** Branding color. */
    BRANDING_COLOR,
    /** Color of background in top toolbar. */
    HEADER_BACKGROUND,
    /** Color of foreground in top toolbar. */
    HEADER_FOREGROUND,
    /** Color of background when hovering over an icon in top toolbar. */
    HEADER_ROLLOVER_BACKGROUND,
    /** Color of foreground (text in labels) when hovering over an icon in top toolbar. */
    HEADER_ROLLOVER_FOREGROUND,    
    /** Background color of title bar. */
    TITLE_BAR_BACKGROUND,
    /**
     * Foreground color of the title bar, set against TITLE_BAR_BACKGROUND.
     */
    TITLE_BAR_FOREGROUND,
    /** The tab can start slightly to the right or to the left. */
    GENERAL_TAB_LEFT_INSET,
    /** Background color of entire tab. */
    APP_TAB_BACKGROUND,
    /** Foreground color (text in tab) for an tab. */
    APP_TAB_FOREGROUND,
    /** Color of tiny area between an tab. */
    APP_TAB_SEPARATOR,
    /** Color of text in a tab that is active. */
    SELECTED_APP_TAB_FOREGROUND,
    /** Color of border around a tab that is active. */
    SELECTED_APP_TAB_BORDER,
    /** Background color of entire form tab. */
    FORM_TAB_BACKGROUND,
    /** Foreground color (text in tab) for a form tab. */
    FORM_TAB_FOREGROUND,
    /** Color of tiny area between a form tab. */
    FORM_TAB_SEPARATOR,
    /** Color of text in a form tab that is active. */
    SELECTED_FORM_TAB_FOREGROUND,
    /** Color of border around a form tab that is active. */
    SELECTED_FORM_TAB_BORDER,
    /** Color of background behind text boxes and like in search areas. */
    SEARCH_BACKGROUND,
    /** Color of foreground of text elements in search areas. */
    SEARCH_FOREGROUND,
    /** Color of background of menu bar and menu items. */
    MENU_BACKGROUND,
    /** Color of text and icons of menu bar and menu items. */
    MENU_FOREGROUND,
    /** Color of border around menu items. */
    MENU_BORDER,
    /** Color of border around sub menu items. */
    SUB_MENU_BORDER,    
    /** Color of background of selected item in menu. */
    SELECTED_ITEM_BACKGROUND,
    /** Color of foreground (icons in menu items) of selected item in menu. */
    SELECTED_ITEM_FOREGROUND,
    /** Where the logo in the toolbar will be placed. */
    ALIGN_HEADER_LOGO;
}
