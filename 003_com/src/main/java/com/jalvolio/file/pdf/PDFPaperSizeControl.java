/*
 * Offers nine paper sizes as a select control and starts on Letter, so a PDF download has a size
 * even when the user changes nothing. Each option is keyed by an iText page size Rectangle and
 * labeled with a report message.
 */
package com.jalvolio.file.pdf;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.ui.form.control.SelectControl;
import com.lowagie.text.PageSize;

/**
 * Chooses the paper size of a PDF download; the value is the page size (a Rectangle), Letter at
 * first.
 */
public class PDFPaperSizeControl extends SelectControl
{
    public PDFPaperSizeControl()
    {
        super(MessageReport.PAPER_SIZE, true);
        // Options appear in the order added, the North American sizes first and then A0 down to
        // A4. The option value is the Rectangle itself, which is why PDFPromptControlGrid can cast
        // getValue back to a Rectangle.
        addOption(PageSize.LETTER, MessageReport.PAPER_SIZE_LETTER);
        addOption(PageSize.LEGAL, MessageReport.PAPER_SIZE_LEGAL);
        addOption(PageSize.LEDGER, MessageReport.PAPER_SIZE_LEDGER);
        addOption(PageSize.EXECUTIVE, MessageReport.PAPER_SIZE_Executive);
        addOption(PageSize.A0, MessageReport.PAPER_SIZE_A0);
        addOption(PageSize.A1, MessageReport.PAPER_SIZE_A1);
        addOption(PageSize.A2, MessageReport.PAPER_SIZE_A2);
        addOption(PageSize.A3, MessageReport.PAPER_SIZE_A3);
        addOption(PageSize.A4, MessageReport.PAPER_SIZE_A4);
        // Called after the options are added, this makes the first option the starting choice.
        setValue(PageSize.LETTER);
    }
}
