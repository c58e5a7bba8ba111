/*
 * Row marked with the ARIA tablist role that holds the tab buttons.
 */
package com.jalvolio.ui.tab;

import nextapp.echo2.app.Row;

/**
 * <code>Row</code> which contains tab buttons. 
 * 
*/
public class TabButtonRow 
extends Row {

    TabButtonRow(String style ) {
        setElementAttribute("role", "tablist");
    }
}
