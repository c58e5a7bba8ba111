/*
 * Declares the font set an implementation must supply, with one getter for each text role, each
 * returning a BaseFont. The roles cover the default font in several sizes and styles, labels,
 * dialogs, menus, messages, tabs, table text, window titles and install messages. Every getter
 * must be implemented, so a new role means changing each implementation.
 */
package com.jalvolio.ui.misc;

public interface IFont {
    public BaseFont getChartTitleFont();
    
    /**
     * Variants of the default font by size and by bold, italic or underline style.
     */
    public BaseFont getDefaultFont();
    public BaseFont getDefaultSmallerFont();
    public BaseFont getDefaultSmallerBoldFont();
    public BaseFont getDefaultSmallerItalicFont();
    public BaseFont getDefaultBigFont();
    public BaseFont getDefaultBiggerFont();
    public BaseFont getDefaultBoldFont();
    public BaseFont getDefaultBoldItalicFont();
    public BaseFont getDefaultBoldUnderlinedFont();
    public BaseFont getDefaultItalicFont();
    public BaseFont getDefaultUnderlinedFont();
    
    public BaseFont getDialogFont();
    public BaseFont getLabelBigFont();
    public BaseFont getLabelBiggerFont();
    public BaseFont getLabelBiggerItalicFont();
    public BaseFont getLabelBiggerUnderlinedFont();
    public BaseFont getLabelBoldFont();
    public BaseFont getLabelEvenBiggerFont();
    public BaseFont getLabelEvenBiggerUnderlinedFont();
    
    public BaseFont getMenuFont();
    public BaseFont getMessageFont();
    
    public BaseFont getSearchResultsFont();
    public BaseFont getTabFont();
    /**
     * Table text has plain, bold and link variants beside the header font.
     */
    public BaseFont getTableDataFont();
    public BaseFont getTableDataBoldFont();
    public BaseFont getTableDataLinkFont();
    public BaseFont getTableHeaderFont();
    public BaseFont getWindowTitleFont();
    public BaseFont getWindowTitleUnderlinedFont();
    
    public BaseFont getTEMInstallMsgBoldBigger();
    public BaseFont getTEMInstallMsgBold();
    public BaseFont getTEMInstallMsgItalic();
    public BaseFont getTEMInstallMsgBig();
    public BaseFont getTEMInstallMsg();
}
