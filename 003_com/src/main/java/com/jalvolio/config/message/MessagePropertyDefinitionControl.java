/*
 * Builds a form control that shows one edit button per configurable message, laid out
 * horizontally, and each button opens an EditMessageDialog for its own message and anchor
 * definition. The control has no value or width of its own: the value and width overrides store
 * nothing and return null, so the buttons are its only content.
 */
package com.jalvolio.config.message;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.ButtonGroupControl;

import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

class MessagePropertyDefinitionControl extends ButtonGroupControl {

	MessagePropertyDefinitionControl(Message label, List<ConfigurableMessage> configurableMessages) {
		super(label, false, void.class, ButtonGroupControl.Style.BUTTON);
		for (ConfigurableMessage msg : configurableMessages) {
			Message buttonLabel = Message.EDIT;
			// With a single message the plain EDIT label is enough; with two or more, each button
			// names its message's short name so the buttons can be told apart.
			if (configurableMessages.size() > 1) {
				buttonLabel = Message.EDIT_HYPHEN_OBJECTS.args(msg.getShortName());
			}
			EditButton editButton = new EditButton(buttonLabel, msg.getMessage(), msg.getAnchor());
			addChoice(editButton);
		}
		setHorizontalOrientation(2);
	}


	private static final class EditButton extends BaseButton implements BaseActionListener {

		private Message _label;
		private Message _msg;
		private BusinessObjectDefinition<? extends Persistent> _anchor;
		
		
		private EditButton(Message label, Message msg, BusinessObjectDefinition<? extends Persistent> anchor) {
			// The caption shows the label with "..." appended, while the plain label is kept and
			// passed on to the dialog.
			super(label.append("..."));
			_label = label;
			_msg = msg;
			_anchor = anchor;
			addActionListener(this);
		}
		
		
		@Override
		public void actionPerformed(ActionEvent e) {
			new EditMessageDialog(_label, _msg, _anchor).setVisible(true);
		}
		
	}

	@Override
	protected void setControlValue(Object value) {
		
	}

	@Override
	protected Object getControlValue() {
		return null;
	}

	@Override
	public void setWidth(Extent width) {
		
	}

	@Override
	public Extent getWidth() {
		return null;
	}
	
}
