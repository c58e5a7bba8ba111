/*
 * Results table for sourcing events, whose header sort runs a new remote search instead of
 * reordering the loaded rows. The dialog stores the current name and code through setSortCriteria.
 * sort() passes them to SourcingEventHelper together with the clicked column and an alternating
 * direction, then replaces the table contents with the result.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;

public class SourcingEventTable extends BaseTable {
       
    /**
     * The next direction to request. It is shared by all columns, so clicking a different column
     * continues the same alternation.
     */
    private SortDirection sortDirection = SortDirection.ASCENDING;
    private String _nameCriteria;
    private String _codeCriteria;

    public SourcingEventTable() {
        super(SourcingEvent.DEFINITION);
        addColumn(SourcingEvent.NAME);
        addColumn(SourcingEvent.CODE);
        addColumn(SourcingEvent.EVENT_TYPE);
        addColumn(SourcingEvent.STATUS);
        addColumn(SourcingEvent.BUSINESS_UNIT_NAME);
        removeDeleteAction();
    }
    
    
    /**
     * For example, the first click sends ASC and stores DESCENDING, and the second click sends
     * DESC and stores ASCENDING. A null attribute returns before the direction flips.
     */
    public void sort(Attribute attribute) {
        
        if (attribute == null) {
            return;
        }
        
        String sortingOrder = null;
        if (sortDirection.equals(SortDirection.DESCENDING)) {
            sortingOrder= "DESC";
            sortDirection=SortDirection.ASCENDING;
        } else {
            sortingOrder= "ASC";
            sortDirection=SortDirection.DESCENDING;
        }

        try {
            
            DefaultObjectList<SourcingEvent> sourcingEvents = SourcingEventHelper.getInstance().sortSourcingEvents(attribute.getName(),sortingOrder,_nameCriteria,_codeCriteria);
            // After a connection failure the table keeps its current rows, and the direction stays
            // flipped.
            if (sourcingEvents == null) { // SourcingEventHelper will return null if Sourcing application is down
                new MessageDialog(MessagePGM.SOURCING_EVENT_SEARCH, MessagePGM.SOURCING_APPLICATION_IS_NOT_RUNNING, Buttons.OK).setVisible(true);
                return;
            }
            if(sourcingEvents.size() ==0){
                // An empty result clears the table before the message is shown.
                reset();
                new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
            }
            if(sourcingEvents.size() >0){
                setObjects(sourcingEvents);
            }
        } catch (RMException e) {
           
            new MessageDialog(Message.ERROR, MessagePGM.SOURCING_SEARCH_SERVICES_EXCEPTION.args(new Object[]{e.getMessage()}), Buttons.OK).setVisible(true);
        }
       
    }
    /**
     * Called by the dialog after a non-empty search. Until then both values stay null, so a sort
     * builds a URL without name or code parameters.
     */
    public void setSortCriteria(String name, String code) {
        this._nameCriteria=name;
        this._codeCriteria=code;
        
    }
    


}
