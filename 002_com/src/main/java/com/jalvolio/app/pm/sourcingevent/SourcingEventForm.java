/*
 * Shows a sourcing event's name, status and type under a details group, followed by an award group
 * with no controls. Delete and edit are hidden, and a generated sourcing id is assigned on save.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

import java.util.Random;

public class SourcingEventForm extends BaseForm {

    public SourcingEventForm() {
        
        super(SourcingEvent.DEFINITION);
        addGroup(MessagePGM.SOURCING_EVENT_DETAILS);
        addControl(SourcingEvent.NAME);
        addControl(SourcingEvent.STATUS);
        addControl(SourcingEvent.EVENT_TYPE);
        addGroup(MessagePGM.AWARD);
    }
    
    
    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
       
        // Both actions are hidden after the base class binds the object, and this repeats each
        // time an object is set.
        getDeleteAction().setVisible(false);    // Delete action not enabled for sourcing event
        getEditAction().setVisible(false);      // We do not support edit operation for sourcing event
    }
    
   @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException { // insert a dummy row   
        // Assigns a random sourcing id from 0 to 9999 as text before the base save persists the
        // object. The bound object must be a SourcingEvent or the cast fails.
        Random randomGenerator = new Random();
        int randomInt = randomGenerator.nextInt(10000);
        SourcingEvent event=(SourcingEvent)(this.getObject());
        event.setSourcingId(String.valueOf(randomInt));
        super.saveChanges();   
    }

}
