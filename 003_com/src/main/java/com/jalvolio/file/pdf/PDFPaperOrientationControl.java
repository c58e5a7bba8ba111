/*
 * A select control that offers the two page orientations for PDF downloads, each with its
 * translated label.
 */
package com.jalvolio.file.pdf;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Chooses the orientation of the pages of a PDF download: "portrait" (at first) or "landscape".
 */
public class PDFPaperOrientationControl extends SelectControl
{
    /**
     * Option values the control holds as its value; code that reads the choice compares against
     * these.
     */
    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";

    public PDFPaperOrientationControl()
    {
        super(MessageReport.PAPER_ORIENTATION, true);
        addOption(PORTRAIT, MessageReport.PAPER_ORIENTATION_PORTRAIT);
        addOption(LANDSCAPE, MessageReport.PAPER_ORIENTATION_LANDSCAPE);
        // Portrait is preselected until the user picks otherwise.
        setValue(PORTRAIT);
    }
}
