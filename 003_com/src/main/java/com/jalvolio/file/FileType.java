/*
 * Download formats, each paired with a Message label used for display. getDelimiter gives the
 * separator for the text formats and null for the others, and toString returns the label
 * translated for the current setting.
 */
package com.jalvolio.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;

/**
 * The formats data can be downloaded in.
 */
public enum FileType
{
    EXCEL(MessageReport.EXCEL),
    CSV(MessageAdministration.CSV),
    PDF(MessageReport.PDF),
    /**
     * XML has no shared message constant and uses a literal label.
     */
    XML(new Message("XML")),
    TAB_DELIMITED(MessageAdministration.TAB_DELIMITED),
    PIPE_DELIMITED(MessageAdministration.PIPE_DELIMITED),
    SEMICOLON_DELIMITED(MessageAdministration.SEMICOLON_DELIMITED),
    FIXED_WIDTH(MessageAdministration.FIXED_WIDTH);

    private final Message _label;

    private FileType(Message label)
    {
        _label = label;
    }

    public Message getLabel()
    {
        return _label;
    }

    /**
     * @return the delimiter of a delimited text format, or null
     */
    public String getDelimiter()
    {
        switch (this) {
            case TAB_DELIMITED:
                return "\t";
            case PIPE_DELIMITED:
                return "|";
            case SEMICOLON_DELIMITED:
                return ";";
            // FIXED_WIDTH and CSV both get ",".
            case FIXED_WIDTH:
            case CSV:
                return ",";
            default:
                // EXCEL, PDF and XML return null, so callers must handle the null for formats that
                // are not delimited.
                return null;
        }
    }

    @Override
    public String toString()
    {
        // Translated at each call, so the displayed text follows the current translation and can
        // change between calls.
        return _label.getTranslatedText();
    }
}
