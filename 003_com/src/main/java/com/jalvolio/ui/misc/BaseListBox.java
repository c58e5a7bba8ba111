/*
 * A list box whose element gets the listbox role attribute.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.ListBox;

public class BaseListBox extends ListBox
{
    public BaseListBox()
    {
        setElementAttribute("role","listbox");
    }
}
