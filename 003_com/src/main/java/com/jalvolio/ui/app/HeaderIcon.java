/*
 * Header icon built from an image and a tooltip message and given the style named default.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;

/**
 * An icon in the application header, laid out by the header icon style of the style sheet.
 */
public class HeaderIcon extends Icon {

    public HeaderIcon(BaseImage image, Message tooltip) {
        super(image, tooltip);
        setStyleName("default");
    }
}
