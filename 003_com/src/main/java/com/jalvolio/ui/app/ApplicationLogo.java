/*
 * Header image that shows the logo at the given width and height with the given alternative text,
 * and gives it the style named default.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;

/**
 * The product logo in the application header, laid out by the logo style of the style sheet.
 */
public class ApplicationLogo extends Icon {

    public ApplicationLogo(BaseImage image, Message altText, int width, int height) {
        super(image, altText, width, height);
        setStyleName("default");
    }
}
