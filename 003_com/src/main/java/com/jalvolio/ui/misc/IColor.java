/*
 * Declares the color palette an implementation must supply, with one getter for each named color
 * role, each returning a BaseColor. The roles cover button and control states, disabled states,
 * hyperlinks, tables, tabs, windows, menus and a set of plain named shades. Every getter has to be
 * implemented, so adding a method here requires adding it to each implementation.
 */
package com.jalvolio.ui.misc;

public interface IColor {
    public BaseColor getBlack2();
    public BaseColor getBlack3();
    public BaseColor getBlue2();
    public BaseColor getBlue3();
    public BaseColor getBlue4();
    /**
     * Separate getters for normal, disabled, pressed and rollover button states let an
     * implementation color each state on its own.
     */
    public BaseColor getButtonColor();
    public BaseColor getButtonBorderColor();
    public BaseColor getButtonDisabledColor();
    public BaseColor getButtonDisabledBorderColor();
    public BaseColor getButtonPressedColor();
    public BaseColor getButtonRolloverBorderColor();
    
    public BaseColor getChartTitleColor();
    public BaseColor getControlBorderColor();

    public BaseColor getDarkBlue();
    public BaseColor getDarkGray();
    public BaseColor getDarkGreen();

    public BaseColor getDefaultBlackColor();
    public BaseColor getDefaultBlueColor();
    
    public BaseColor getDefaultDarkGrayColor();
    public BaseColor getDefaultGreenColor();
    
    public BaseColor getDefaultLightGrayColor();
    public BaseColor getDefaultMagentaColor();
    public BaseColor getDefaultRedColor();
    public BaseColor getDefaultTextColor();
    
    public BaseColor getDefaultTextInverseColor();

    public BaseColor getDefaultWhiteColor();
    public BaseColor getDefaultYellowColor();
    /**
     * Disabled colors come as background, border and foreground, so a disabled control can be
     * styled fully from these three.
     */
    public BaseColor getDisabledBackgroundColor();
    public BaseColor getDisabledBorderColor();
    public BaseColor getDisabledForegroundColor();
    public BaseColor getMelnenixGray();
    public BaseColor getMelnenixPurple();

    public BaseColor getForestGreen();
    public BaseColor getGainsboro();
    
    public BaseColor getGladdedOffWhite();

    public BaseColor getGray();
    public BaseColor getGray3();
    public BaseColor getGray4();
    public BaseColor getGray5();
    public BaseColor getGray6();
    
    public BaseColor getGray10();
    
    public BaseColor getGray32();
    public BaseColor getGray64();
    public BaseColor getGray70();
    
    public BaseColor getGray242();
    
    /**
     * The normal and rollover link colors are separate, so a link can change color on hover; a
     * further subtle variant follows.
     */
    public BaseColor getHyperlinkColor();
    public BaseColor getHyperlinkRolloverColor();
    public BaseColor getIBMBlueColor();
    public BaseColor getIBMUXBlueColor();

    public BaseColor getMelnenixBlueColor();
    public BaseColor getMelnenixSearchColor();
    public BaseColor getMelnenixMenuColor();
    
    public BaseColor getLightBlue();
    public BaseColor getLightGray2();
    public BaseColor getLightGray3();
    public BaseColor getLightGray4();
    public BaseColor getLightGray5();
    public BaseColor getLightGray6();
    public BaseColor getLightGreen();
    public BaseColor getLightPink();
    public BaseColor getLightPink1();
    public BaseColor getLightYellow();
    public BaseColor getMenuColor();
    public BaseColor getMacOSXColor();
    public BaseColor getPageBackgroundColor();
    public BaseColor getJalvolioBlueColor();
    public BaseColor getRolloverSelectionColor();
    
    public BaseColor getSplitPaneSeparatorColor();
    public BaseColor getSubtleHyperlinkColor();
    
    /**
     * Table borders are split into general, internal, external and header roles, so each edge kind
     * can differ.
     */
    public BaseColor getTableBorderColor();
    public BaseColor getTableInternalBorderColor();
    public BaseColor getTableExternalBorderColor();
    
    public BaseColor getTableDataColor();
    
    public BaseColor getTableHeaderBorderColor();

    public BaseColor getTableSelectedRowColor();
    
    /**
     * Tab colors cover the selected fill, the outline, and the unselected state with and without
     * disabling.
     */
    public BaseColor getTabColor();
    public BaseColor getTabOutlineColor();
    public BaseColor getTabUnselectedColor();
    public BaseColor getTabUnselectedDisabledColor();
    
    public BaseColor getTanColor();
    public BaseColor getTEMJalvolioBlueColor();
    public BaseColor getTEMTabColor();

    public BaseColor getWhite2();
    public BaseColor getWhite3();
    public BaseColor getWhite4();
    public BaseColor getWindowsXPColor();

    public BaseColor getWindowTitleColor();
    public BaseColor getWorkflowStepColor();
	
	public BaseColor getMenuBackgroundColor();
}
