/*
 * Gives Echo2's Alignment nine ready-made combinations of horizontal and vertical values, plus two
 * that set only the horizontal value. The constants are shared instances, and the public
 * constructor still allows any other pair of Alignment constants.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Alignment;

/**
 * Alignment constants named after compass points: the horizontal part gives west/east, the
 * vertical part north/south; CENTERED is centred both ways.
 */
public class BaseAlignment extends Alignment {

    /**
     * Each constant pairs a horizontal value (LEFT, CENTER or RIGHT) with a vertical one (TOP,
     * CENTER or BOTTOM); CENTER is used on both axes.
     */
    public static final BaseAlignment NORTHWEST = new BaseAlignment(LEFT, TOP);
    public static final BaseAlignment NORTH = new BaseAlignment(CENTER, TOP);
    public static final BaseAlignment NORTHEAST = new BaseAlignment(RIGHT, TOP);
    public static final BaseAlignment WEST = new BaseAlignment(LEFT, CENTER);
    public static final BaseAlignment CENTERED = new BaseAlignment(CENTER, CENTER);
    public static final BaseAlignment EAST = new BaseAlignment(RIGHT, CENTER);
    public static final BaseAlignment SOUTHWEST = new BaseAlignment(LEFT, BOTTOM);
    public static final BaseAlignment SOUTH = new BaseAlignment(CENTER, BOTTOM);
    public static final BaseAlignment SOUTHEAST = new BaseAlignment(RIGHT, BOTTOM);

    /** Horizontal only: left, with the vertical alignment left to the default. */
    public static final BaseAlignment ALIGN_LEFT = new BaseAlignment(LEFT, DEFAULT);
    /** Horizontal only: right, with the vertical alignment left to the default. */
    public static final BaseAlignment ALIGN_RIGHT = new BaseAlignment(RIGHT, DEFAULT);

    /**
     * Takes Alignment's own constants, so new BaseAlignment(LEFT, TOP) gives the same settings as
     * NORTHWEST.
     */
    public BaseAlignment(int horizontal, int vertical) {
        super(horizontal, vertical);
    }
}
