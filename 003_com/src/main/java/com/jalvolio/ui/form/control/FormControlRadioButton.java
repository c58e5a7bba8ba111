/*
 * A radio button that keeps a reference to the FormControl it belongs to, so a handler holding the
 * button can reach that control through getControl. Both constructors record the control and join
 * the given button group; the second also sets an aria-label from the alternate text.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;

/**
 * A radio button associated with a form control.
 */
public class FormControlRadioButton extends BaseRadioButton
{
	/** The control with which this radio button is associated. */
	private FormControl _ctrl;

	/**
	 * Constructor.
	 *
	 * @param ctrl The control with which this radio button is associated.
	 * @param buttonGroup The group of buttons with which this button will be associated.
	 */
	public FormControlRadioButton(FormControl ctrl, BaseButtonGroup buttonGroup)
	{
		_ctrl = ctrl;
		setGroup(buttonGroup);
	}

	/**
	 * Constructor.
	 *
	 * @param ctrl The control with which this radio button is associated.
	 * @param buttonGroup The group of buttons with which this button will be associated.
	 * @param altText The alternate text for the radio button
	 */
	public FormControlRadioButton(FormControl ctrl, BaseButtonGroup buttonGroup, String altText)
	{
		_ctrl = ctrl;
		// Gives the button an accessible name when it has no visible text of its own.
		setElementAttribute("aria-label", altText);
		setGroup(buttonGroup);
	}

	/**
	 * Returns the control with which this radio button is associated.
	 *
	 * @return The control with which this radio button is associated.
	 */
	public FormControl getControl()
	{
		return _ctrl;
	}
}
