/*
 * Builds the labelled centre button of a tab, with line wrapping and centred text, styled "ts" or
 * "tus" and marked aria-selected to match the selected flag. TabButton adds the tab role, the aria
 * hints and the focus settings after construction.
 */
package com.jalvolio.ui.tab;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.misc.BaseAlignment;

/**
 * Middle portion of a tab button.
 * 
*/
public class TabButtonMiddle 
extends LocaleButton {

    TabButtonMiddle(boolean tabSelected, Message label) {
        super(label);

        setLineWrap(true);
        setAlignment(BaseAlignment.CENTERED);

        if (tabSelected) {
            setStyleName("ts");
            setElementAttribute("aria-selected", "true");
        } else {
            setStyleName("tus");
            setElementAttribute("aria-selected", "false");
        }
        
    }
    
    protected void logActivity() {
    	super.logActivity();
    }
}
