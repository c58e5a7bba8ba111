/*
 * Wraps a radio button as a form control whose value is a Boolean selection state. Constructors
 * chain down to two base constructors that create the button, store an optional name and set the
 * accessibility role and label. Only the four-argument one puts the button into a button group.
 * Values are read and written as Booleans and displayed as a yes or no message.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.RadioButton;

public class RadioButtonControl
  extends FormControl
{
  /**
   * Returned by getName; null unless a name is passed in.
   */
  private String _name;
  private RadioButton _radioButton;

  public RadioButtonControl ()
  {
    // The casts pick the Message overloads among the constructors, which would otherwise be
    // ambiguous with a null argument.
    this((Message)null);
  }

  public RadioButtonControl (BaseButtonGroup buttonGroup)
  {
    this(null, buttonGroup);
  }

  public RadioButtonControl (Message label)
  {
    this(label, (String)null);
  }

  public RadioButtonControl (Message label, BaseButtonGroup buttonGroup)
  {
    this(label, null, buttonGroup);
  }

  public RadioButtonControl (Message label, String name)
  {
    this(label, name, false);
  }

  public RadioButtonControl (Message label, String name, BaseButtonGroup buttonGroup)
  {
    this(label, name, false, buttonGroup);
  }

  /**
   * Leaves the button outside any group, so its selection does not deselect other buttons.
   */
  public RadioButtonControl (Message label, String name, boolean required)
  {
    super(ControlType.RADIO_BUTTON,
          new BaseRadioButton(),
          label,
          required);

    _name = name;
    _radioButton = (BaseRadioButton)getControl();
    // Sets the role attribute and, when there is a label, an aria-label holding its translated
    // text.
    _radioButton.setElementAttribute("role", "radio");
    if(label != null)
    {
      _radioButton.setElementAttribute("aria-label", label.getTranslatedText());
    }
  }

  public RadioButtonControl (Message label, String name, boolean required, BaseButtonGroup buttonGroup)
  {
    super(ControlType.RADIO_BUTTON,
          new BaseRadioButton(),
          label,
          required);

    _name = name;
    _radioButton = (BaseRadioButton)getControl();
    // A null group leaves the button ungrouped, the same as the three-argument constructor.
    if (buttonGroup != null)
    {
      _radioButton.setGroup(buttonGroup);
    }
    _radioButton.setElementAttribute("role", "radio");
    if(label != null)
    {
      _radioButton.setElementAttribute("aria-label", label.getTranslatedText());
    }
  }

  @Override
  protected void setControlValue(Object value)
  {
    // Null clears the selection; any value other than a Boolean raises an exception naming the
    // label and the value's class.
    if (value != null)
    {
      if (!(value instanceof Boolean))
      {
        throw new RMRuntimeException("RadioButtonControl(" + getLabel() + ") given something other than a Boolean: " +
                                     value + " (" + value.getClass().getName() + ")");
      }
      _radioButton.setSelected(((Boolean)value).booleanValue());
    }
    else
    {
      _radioButton.setSelected(false);
    }
  }

  @Override
  protected Object getControlValue()
  {
    // Never returns null: an unselected button gives FALSE.
    return new Boolean(_radioButton.isSelected());
  }

  @Override
  public void setWidth(Extent width)
  {
    _radioButton.setWidth(width);
  }

  @Override
  public Extent getWidth()
  {
    return _radioButton.getWidth();
  }

  @Override
  public String getName()
  {
    return _name;
  }

  @Override
  public Message getDisplayValue(Object value)
  {
    // Only a Boolean true displays as yes; null, false and values of any other type all display as
    // no.
    if (value != null && value instanceof Boolean && ((Boolean)value).booleanValue() == true)
    {
      return Message.YES_BIG_Y;
    }
    else
    {
      return Message.NO_BIG_N;
    }
  }



}
