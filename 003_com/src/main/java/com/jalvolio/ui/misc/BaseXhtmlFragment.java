/*
 * An XhtmlFragment subclass that passes the given fragment string straight to its parent.
 */
package com.jalvolio.ui.misc;

import echopointng.xhtml.XhtmlFragment;

public class BaseXhtmlFragment extends XhtmlFragment
{
    public BaseXhtmlFragment(String fragment)
    {
        super(fragment);
    }

}
