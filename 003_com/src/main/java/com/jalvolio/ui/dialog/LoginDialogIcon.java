/*
 * Shows an image with alt text beside the sign-in fields, taking its layout from the style sheet's
 * default style for this component.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;

/**
 * The picture beside the sign-in fields, laid out by the login dialog icon style of the style
 * sheet.
 */
public class LoginDialogIcon extends Icon {

    public LoginDialogIcon(BaseImage image, Message altText) {
        super(image, altText);
        setStyleName("default");
    }
}
