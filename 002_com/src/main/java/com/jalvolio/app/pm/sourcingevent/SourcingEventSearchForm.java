/*
 * Search form with name and code text fields kept in edit mode, plus a hidden rows-per-page select
 * preset to "20".
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SelectControl;

public class SourcingEventSearchForm extends PlainForm {

    public SourcingEventSearchForm() {
        
        // Group for the criteria fields that SourcingEventDialog reads through getControl with
        // these same attributes.
        addGroup(MessagePGM.ENTER_SEARCH_CRITERIA, 1);
        addControl(SourcingEvent.NAME, ControlType.TEXT_FIELD);
        addControl(SourcingEvent.CODE, ControlType.TEXT_FIELD);
        
        // Added in edit mode with value "20" but hidden, so the user never sees it.
        SelectControl recordsPerPage = new SelectControl(new Message("Rows per page"), false);
        recordsPerPage.addOption("20", new Message("2"));
        recordsPerPage.addOption("30", new Message("3"));
        recordsPerPage.addOption("40", new Message("4"));
        recordsPerPage.setMode(FormMode.EDIT);
        recordsPerPage.setValue("20");
        recordsPerPage.setVisible(false);
        addControl(recordsPerPage);

        // Edit mode at form level keeps the text fields editable so that criteria can be typed.
        setMode(FormMode.EDIT);
        
    }

}
