/*
 * Builds the edit form for a search index record in three groups: general index details, the
 * recurring and current job links with their statuses, and an SQL text area. Each time a record is
 * bound through setObject, a gray note beside the recurring job shows that job's schedule, or a
 * blank message when the index has no recurring job.
 */
package com.jalvolio.app.admin.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import nextapp.echo2.app.Extent;

public class SearchForm extends BaseForm {
    private BaseLabel _recurringDescription;

    public SearchForm() {
        super(SearchIndex.DEFINITION);

        addGroup(Message.GENERAL_INFO);
        addControl(SearchIndex.ENTITY_TYPE);
        addControl(SearchIndex.CREATION_DATE);
        addControl(SearchIndex.STATUS);
        addControl(SearchIndex.MODIFICATION_DATE);
        addControl(SearchIndex.PERCENT_COMPLETE);
        addControl(SearchIndex.INCREMENTAL_UPDATE);
        addControl(SearchIndex.ROW_COUNT);

        addGroup(Message.JOB);
        addControl(SearchIndex.RECURRING_JOB);
        addControl(SearchIndex.recurringJob().status());
        // Kept in a field because setObject rewrites its text on every bind; the label has no
        // attribute of its own, so the base form never fills it.
        _recurringDescription = new NoteLabel(Message.BLANK);
        _recurringDescription.setForeground(BaseColor.GRAY);
        addControl(_recurringDescription);

        // Puts the current job and its status on a fresh row below the recurring job fields
        // instead of continuing that row.
        startNewRow(true);
        addControl(SearchIndex.JOB);
        addControl(SearchIndex.job().status());

        addGroup(Message.SQL, 1);
        // The returned control is cast to TextAreaControl so its height can be set to 300 and its
        // label hidden.
        TextAreaControl ctrl = (TextAreaControl)addControl(SearchIndex.SQL, ControlType.TEXT_AREA);
        ctrl.setHeight(new Extent(300));
        ctrl.setLabelVisible(false);
    }

    public void setObject(Persistent object){
        super.setObject(object);
        // Runs after super.setObject so the bound controls are filled first; the cast means any
        // object that is not a SearchIndex fails here with a ClassCastException.
        SearchIndex searchIndex = (SearchIndex)object;
        Job recurringJob = searchIndex.getRecurringJob();
        if(recurringJob == null){
            _recurringDescription.setText(Message.BLANK);
        } else {
            _recurringDescription.setText(recurringJob.getSchedule().toString());
        }
    }
}
