/*
 * Form control made of a single clickable icon whose action calls the subclass's doPopup. The
 * control value is only held in a field and never displayed. The constructor fixes EDIT mode
 * through super.setMode, because this class's setMode ignores every mode passed to it.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BaseImage;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

public abstract class IconControl extends FormControl {
	private Object _value;
	private ActionIcon _actionIcon;

	public IconControl(BaseImage image, Message tooltip) {
		super(ControlType.IMAGE, new Row(), null, false);
		_actionIcon = new ActionIcon(new PopupAction(null, tooltip, image));
		((Row) getControl()).add(_actionIcon);
		super.setMode(FormMode.EDIT);
	}
	
	@Override
	public void setLabel(Message label) {
		super.setLabel(label);
		// Refreshes the icon's attributes with the new label and the action's description (the
		// tooltip). This is skipped while _actionIcon is still unassigned.
		if (_actionIcon != null) {
			_actionIcon.setAttributes(label, _actionIcon.getAction().getDescription());
		}
	}
	
    @Override
    public void setMode(FormMode mode) {
    }

	@Override
	protected Object getControlValue() {
		return _value;
	}

	@Override
	public Extent getWidth() {
		return null;
	}

	@Override
	protected void setControlValue(Object value) {
		_value = value;
	}

	@Override
	public void setWidth(Extent width) {
		//do nothing
	}
	
	protected abstract void doPopup();
	
	private class PopupAction extends AbstractAction {

        private PopupAction(Message text, Message description, BaseImage image) {
            super(text, description, image);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	doPopup();
        }
    }

}
