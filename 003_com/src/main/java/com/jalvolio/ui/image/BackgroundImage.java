/*
 * Wraps Echo2's FillImage so that callers pick a placement by factory method instead of passing
 * offsets and a repeat constant. Each factory fixes the repeat mode, and only the pixel-offset
 * variant sets a position.
 */
package com.jalvolio.ui.image;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ImageReference;

/**
 * A fill image with factory methods for the usual ways of laying an image behind a component.
 */
public class BackgroundImage extends FillImage {

    /**
     * Null offsets leave the position to FillImage; repeat must be one of FillImage's repeat
     * constants, such as NO_REPEAT or REPEAT.
     */
    public BackgroundImage(ImageReference image, Extent horizontalOffset, Extent verticalOffset, int repeat) {
        super(image, horizontalOffset, verticalOffset, repeat);
    }

    /**
     * The image once, in the top left corner.
     */
    public static BackgroundImage createBackgroundImage(ImageReference image) {
        return new BackgroundImage(image, null, null, NO_REPEAT);
    }

    /**
     * The image once, the given number of pixels right of and below the top left corner.
     */
    public static BackgroundImage createBackgroundImage(ImageReference image, int x, int y) {
        // Extent(int) is a pixel extent, so x = 10 and y = 20 place the image 10 pixels in from
        // the left and 20 down from the top.
        return new BackgroundImage(image, new Extent(x), new Extent(y), NO_REPEAT);
    }

    /**
     * The image repeated across the width, as for a bar or a gradient.
     */
    public static BackgroundImage createHorizontalBackgroundImage(ImageReference image) {
        return new BackgroundImage(image, null, null, REPEAT_HORIZONTAL);
    }

    /**
     * The image repeated down the height.
     */
    public static BackgroundImage createVerticalBackgroundImage(ImageReference image) {
        return new BackgroundImage(image, null, null, REPEAT_VERTICAL);
    }

    /**
     * The image tiled in both directions.
     */
    public static BackgroundImage createRepeatingImage(ImageReference image) {
        return new BackgroundImage(image, null, null, REPEAT);
    }
}
