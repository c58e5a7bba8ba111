/*
 * Provides a dialog where the user enters a name or code, runs a remote sourcing event search and
 * picks one result from a table. The search button calls doSearch, which checks that at least one
 * criterion is filled and asks SourcingEventHelper for matching events. It loads the events into
 * SourcingEventTable and hands the table the same criteria, so its header sorts re-query with
 * them. A selection listener keeps OK enabled only while a row is selected, and callers read the
 * choice through getSelectedSourcingEvent.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class SourcingEventDialog extends BaseDialog {
    
    /**
     * Results grid; its sort() re-runs the remote search with the criteria given to it through
     * setSortCriteria.
     */
    SourcingEventTable    _sourcingEventTable = new SourcingEventTable();
    /**
     * Supplies the name and code text fields that validateSearchCriteria and doSearch read by
     * attribute.
     */
    SourcingEventSearchForm _sourcingForm =new SourcingEventSearchForm();

    public SourcingEventDialog(Message title) {
        // The dialog is 900 by 500 and offers OK, Cancel and Clear buttons; OK is disabled further
        // down until a row is selected.
        super(title, 900, 500, true, Buttons.OK_CANCEL_CLEAR);
        _sourcingEventTable.setActionBarVisible(false);
        _sourcingEventTable.setPagingBarVisible(true);
        _sourcingEventTable.setMultiSelectMode(false);
        _sourcingEventTable.setMode(TableMode.EXPLORER);
        _sourcingEventTable.setOptionsVisible(false);
        // A single-select explorer table with paging and no action bar or options, so at most one
        // event can be picked. The page size comes from the shared table preference, which
        // formatURL also sends as the rows parameter.
        _sourcingEventTable.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        
        //search button
        BaseButton search  =new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
        // Clicking search runs doSearch, which may only show a message dialog instead of loading
        // rows.
        search.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                        doSearch();
            }
        });
        
        Column col = new Column();
        //form row
        Row formRow = new Row();
        RowLayoutData formLayoutData = new RowLayoutData();
        // The form takes the full row width with a 5 px top inset, and the search button sits at
        // the east side with a 10 px left inset.
        formLayoutData.setWidth(new Extent(100, Extent.PERCENT));
        formLayoutData.setInsets(new Insets(0, 5, 0, 0));
        _sourcingForm.setLayoutData(formLayoutData);
        formRow.add(_sourcingForm);
        
        RowLayoutData buttonLayoutData = new RowLayoutData();
        buttonLayoutData.setAlignment(BaseAlignment.EAST);
        buttonLayoutData.setInsets(new Insets(10, 0, 0, 0));
        search.setLayoutData(buttonLayoutData);
        formRow.add(search);
        col.add(formRow);
        
        // table and label
        
        CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(MessagePGM.MATCHING_SOURCING_EVENTS);
        ColumnLayoutData labelLayoutData = new ColumnLayoutData();
        labelLayoutData.setInsets(new Insets(0, 10, 10, 0));
        tableLabel.setLayoutData(labelLayoutData);
        col.add(tableLabel);
        
        //sourcing event table
        ColumnLayoutData tableLayoutData = new ColumnLayoutData();
        tableLayoutData.setInsets(new Insets(10, 0, 0, 0));
        _sourcingEventTable.setLayoutData(tableLayoutData);
        col.add(_sourcingEventTable);
        setContent(col);
        // OK starts disabled because nothing is selected yet; the listener below sets it again on
        // each selection change.
        setOkButtonEnabled(false);
        _sourcingEventTable.addListener(new SourcingTableListener() {
            @Override
            public void selectionChanged(BaseTableEvent e) {
                // Any positive selection count enables OK, and a count of zero disables it.
                if (_sourcingEventTable.getSelectionCount() > 0) {
                    setOkButtonEnabled(true);
                } else {
                    setOkButtonEnabled(false);
                }
            }
        });
    }
    
    /**
     * Returns the selected row cast to SourcingEvent; the cast relies on the table being built
     * over SourcingEvent.DEFINITION.
     */
    public SourcingEvent getSelectedSourcingEvent() {
        return (SourcingEvent) _sourcingEventTable.getSelectedObject();
    }
    
    @SuppressWarnings("unchecked")
    private boolean validateSearchCriteria(){
        String nameCriteria =(String) _sourcingForm.getControl(SourcingEvent.NAME).getValue();
        if(nameCriteria!=null && nameCriteria.trim().length()!=0){
            return true;
        }
        
        String codeCriteria =(String) _sourcingForm.getControl(SourcingEvent.CODE).getValue();
        if(codeCriteria!=null && codeCriteria.trim().length()!=0){
            return true;
        }
        return false;
    }
    
/**
 * Validates the criteria, queries the helper and updates the table. Every outcome other than a
 * non-empty list ends with a message dialog.
 */
private void doSearch() {
    
    boolean toProceed = validateSearchCriteria();
    if (!toProceed) {
        new MessageDialog(MessagePGM.SOURCING_EVENT_SEARCH, MessagePGM.PLEASE_ENTER_NAME_OR_CODE_TO_INITIATE_THE_SEARCH, Buttons.OK).setVisible(true);
        return;
     }

        // The values are read again and passed to the helper untrimmed.
        final String nameParam =(String) _sourcingForm.getControl(SourcingEvent.NAME).getValue();
        final String codeParam=(String) _sourcingForm.getControl(SourcingEvent.CODE).getValue();
        

        try {
            DefaultObjectList<SourcingEvent> sourcingEvents = SourcingEventHelper.getInstance().getSourcingEvents(nameParam,codeParam);
            if (sourcingEvents == null) { // SourcingEventHelper will return null if Sourcing application is down
                new MessageDialog(MessagePGM.SOURCING_EVENT_SEARCH, MessagePGM.SOURCING_APPLICATION_IS_NOT_RUNNING, Buttons.OK).setVisible(true);
                return;
            }
            
            if (sourcingEvents.size() == 0) {
                // Clears earlier results so that a stale list is not left under the no-records
                // message.
                _sourcingEventTable.reset();
                new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
            } else {
                _sourcingEventTable.setObjects(sourcingEvents);
                // The criteria are stored only on a non-empty result, so header sorts keep using
                // the last search that returned rows.
                _sourcingEventTable.setSortCriteria(nameParam, codeParam);
            }
        } catch (RMException e) {
            // The RMException text is passed into the localized error message as its single
            // argument.
            new MessageDialog(Message.ERROR, MessagePGM.SOURCING_SEARCH_SERVICES_EXCEPTION.args(new Object[]{e.getMessage()}), Buttons.OK).setVisible(true);
        }
    }
}
