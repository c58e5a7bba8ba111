/*
 * Static helpers for PDF output; the private constructor keeps the class from being instantiated.
 */
package com.jalvolio.file.pdf;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.FontSelector;

/**
 * Helpers for writing PDF files.
 */
public class PDFFileUtil
{
    private PDFFileUtil()
    {
    }

    /**
     * @return the text as a phrase in which each character is set in the first font of the
     * selector that has it, so that text of any script shows; no text gives an empty phrase
     */
    public static Phrase processString(FontSelector selector, String text)
    {
        // Null is replaced by an empty string before the selector runs.
        return selector.process(text == null ? "" : text);
    }
}
