package com.jalvolio.app.mdm.country;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.State;
import com.jalvolio.ui.form.BaseForm;

/**
 * State form for MDM countries
 * 
 */
public class StateForm extends BaseForm {
  
  /**
   * State form for MDM.
   */
  public StateForm() {
    // Short name and name share the first row, and country goes on a row of its own.
    super(State.DEFINITION);
    addGroup(Message.GENERAL_INFO);
    addControl(State.SHORT_NAME);
    addControl(State.NAME);
    startNewRow();
    addControl(State.COUNTRY);
  }
}
