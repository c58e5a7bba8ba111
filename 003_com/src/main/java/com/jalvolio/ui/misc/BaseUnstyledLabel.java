/*
 * EchoPointNG label whose text is also given to screen readers as an ARIA note.
 */
package com.jalvolio.ui.misc;

import echopointng.LabelEx;

/**
 * Label that takes no style from the style sheet, for labels whose look is set entirely in code
 * (such as colour swatches).
 */
public class BaseUnstyledLabel extends LabelEx
{
    public BaseUnstyledLabel(String text)
    {
        super(text);
        // The text is repeated as the aria-label, so assistive technology reads the same words as
        // the visible text.
        setElementAttribute("role", "note");
        setElementAttribute("aria-label", text);
    }
}
