/*
 * MutableStyle base whose helpers resolve an image name against the resource path of the runtime
 * class. They wrap the image either as a BaseImage or as a fill image. The three fill image
 * helpers differ only in the BackgroundImage factory they call, and all of them go through
 * getImage.
 */
package com.jalvolio.ui.style.anduin;

import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.MutableStyle;

/**
 * Base of the style classes. Images named by a style are looked up in the package of the style's
 * own class, so a style of another look (a subclass in another package) finds its own images.
 */
public class AnduinStyle extends MutableStyle {

    /**
     * The image of the given name beside this style's class.
     */
    protected BaseImage getImage(String name) {
        // Passing this rather than a class literal makes the lookup follow the subclass; for
        // example, ApplicationHeaderRowStyle looks up "header-bg" under its own app package path.
        return BaseImage.getImage(ResourcePath.getPath(this), name);
    }

    /**
     * The image of the given name beside this style's class, shown once.
     */
    protected FillImage getBackgroundImage(String name) {
        return BackgroundImage.createBackgroundImage(getImage(name));
    }

    /**
     * The image of the given name beside this style's class, repeated across the width.
     */
    protected FillImage getHorizontalBackgroundImage(String name) {
        return BackgroundImage.createHorizontalBackgroundImage(getImage(name));
    }

    /**
     * The image of the given name beside this style's class, repeated down the height.
     */
    protected FillImage getVerticalBackgroundImage(String name) {
        return BackgroundImage.createVerticalBackgroundImage(getImage(name));
    }
}
