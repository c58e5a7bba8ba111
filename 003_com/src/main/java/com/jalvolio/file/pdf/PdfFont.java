/*
 * Holds the settings of one PDF font and builds the matching iText Font from FontFactory only when
 * it is first asked for. Every later call returns that same Font. The short constructor fills in
 * WinAnsi encoding and no embedding, which suits plain Latin text.
 */
package com.jalvolio.file.pdf;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;

/**
 * A PDF font described by name, size, style and color, and for fonts beyond Latin (Chinese,
 * Korean ...) by encoding and whether it is embedded. The iText font is made on first use.
 */
public class PdfFont
{
    private final String _name;
    private final float _size;
    private final int _style;
    private final Color _color;
    private final String _encoding;
    private final boolean _embedded;

    private Font _font;

    public PdfFont(String name, float size, int style, Color color)
    {
        // WINANSI and NOT_EMBEDDED are the iText settings for a standard Latin font whose glyphs
        // stay out of the PDF.
        this(name, size, style, color, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
    }

    public PdfFont(String name, float size, int style, Color color, String encoding, boolean embedded)
    {
        _name = name;
        _size = size;
        _style = style;
        _color = color;
        _encoding = encoding;
        _embedded = embedded;
    }

    /**
     * Synchronized, so two threads asking at once still create a single Font. The null check makes
     * every call after the first return the cached object.
     */
    public synchronized Font getFont()
    {
        if (_font == null)
        {
            _font = FontFactory.getFont(_name, _encoding, _embedded, _size, _style, _color);
        }
        return _font;
    }
}
