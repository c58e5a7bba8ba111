/*
 * Builds the state form: one general information group holding the name, short name and country,
 * followed by a related tab of the state's cities.
 */
package com.jalvolio.app.state;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.State;
import com.jalvolio.ui.form.BaseForm;

/**
 * StateForm: the state, its country and its cities.
 */
public class StateForm extends BaseForm {

	public StateForm() {
		super(State.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		addControl(State.NAME);
		addControl(State.SHORT_NAME);
		addControl(State.COUNTRY);
		addRelatedTab(State.CITIES);
	}
}
