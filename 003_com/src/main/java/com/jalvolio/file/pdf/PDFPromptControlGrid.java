/*
 * Holds the paper size and orientation controls in one grid and hands their current choices to the
 * caller as typed values: a page Rectangle from the size control and an orientation string from
 * the other.
 */
package com.jalvolio.file.pdf;

import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.misc.BaseAlignment;
import com.lowagie.text.Rectangle;

/**
 * The paper size and orientation choices shown before a PDF download.
 */
public class PDFPromptControlGrid extends ControlGrid
{
    private final PDFPaperSizeControl _paperSize = new PDFPaperSizeControl();
    private final PDFPaperOrientationControl _orientation = new PDFPaperOrientationControl();

    public PDFPromptControlGrid()
    {
        super(1, BaseAlignment.EAST);
        addControl(_paperSize);
        addControl(_orientation);
    }

    /**
     * @return the chosen page size, in portrait orientation
     */
    public Rectangle getPaperSize()
    {
        // The cast holds because every option of PDFPaperSizeControl is an iText page size
        // Rectangle.
        return (Rectangle) _paperSize.getValue();
    }

    /**
     * @return "portrait" or "landscape"
     */
    public String getPDFOrientation()
    {
        // The string cast relies on the orientation control's option values being strings.
        return (String) _orientation.getValue();
    }
}
