/*
 * Immutable, serializable pixel dimensions, given either as one of three named presets or as a
 * custom width and height. Equality and hashing go by the preset's untranslated name when either
 * side has one, and otherwise by width and height. toString gives the text shown in lists.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * The size of a chart or dashlet in pixels: one of the presets NARROW, WIDE and MAXIMIZED, or a
 * custom width and height.
 */
public class Size implements Serializable
{
    /**
     * Presets are NARROW 400x250, WIDE 820x350 and MAXIMIZED 1000x550.
     */
    public static final Size NARROW = new Size(400, 250, Message.NARROW);
    public static final Size WIDE = new Size(820, 350, Message.WIDE);
    public static final Size MAXIMIZED = new Size(1000, 550, Message.MAXIMIZED);

    private final int _width;
    private final int _height;
    /** The name of a preset; null for a custom size. */
    private final Message _name;

    public Size(int width, int height)
    {
        this(width, height, null);
    }

    /**
     * Private, so only the presets carry a name; every public instance is a custom size.
     */
    private Size(int width, int height, Message name)
    {
        _width = width;
        _height = height;
        _name = name;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public boolean isNarrow()
    {
        return equals(NARROW);
    }

    public boolean isWide()
    {
        return equals(WIDE);
    }

    public boolean isMaximized()
    {
        return equals(MAXIMIZED);
    }

    /**
     * A preset is equal only to itself (also after being read back from storage); custom sizes
     * are equal when width and height are.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Size))
        {
            return false;
        }
        Size that = (Size) o;
        // A named size never equals a custom one with the same numbers. For example, new Size(400,
        // 250).isNarrow() is false.
        if (_name != null || that._name != null)
        {
            return _name != null && that._name != null
                    && _name.getUnTranslatedText().equals(that._name.getUnTranslatedText());
        }
        return _width == that._width && _height == that._height;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: presets hash by name, and custom sizes by 31 * width + height.
        // For example, 400x250 hashes to 12650.
        return _name != null ? _name.getUnTranslatedText().hashCode() : 31 * _width + _height;
    }

    /**
     * The preset's name, or "width x height" for a custom size; this is what a list shows.
     */
    @Override
    public String toString()
    {
        if (_name != null)
        {
            return _name.getTranslatedText();
        }
        // Custom sizes read like "400 x 250".
        return _width + " x " + _height;
    }
}
