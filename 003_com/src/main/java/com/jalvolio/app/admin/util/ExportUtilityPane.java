package com.jalvolio.app.admin.util;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.NoteLabel;

import nextapp.echo2.app.Column;

/**
 * Shows the content of the Export application maintenance utility . 
 */
class ExportUtilityPane
extends Column{

    /**
     * Creates the export utility panel.
     */
    ExportUtilityPane() {
        super();
        // Shows only a placeholder note.
        add(new NoteLabel(Message.UNDER_CONSTRUCTION_SMALL_C));
    }
}
