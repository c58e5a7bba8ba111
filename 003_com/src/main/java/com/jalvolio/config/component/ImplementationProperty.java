/*
 * Defines a string-valued configurable property edited in a text area that also carries
 * instructions and a validator, which ImplementationDialog shows and runs on the text. Its control
 * is an ImplementationControl built on a minimal form bound to the given group and configurable,
 * labelled with this property's label.
 */
package com.jalvolio.config.component;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;

public class ImplementationProperty extends StringProperty
{
  private Message _instructions;
  private ImplementationValidator _validator;

  public ImplementationProperty(String componentType, String name, Message instructions, ImplementationValidator validator)
  {
    // Falls back to the generic implementation label when none is given.
    this(componentType, name, instructions, validator, Message.IMPLEMENTATION);
  }

  public ImplementationProperty(String componentType, String name, Message instructions, ImplementationValidator validator, Message label)
  {
    super(componentType, name, label, ControlType.TEXT_AREA);
    _instructions = instructions;
    _validator = validator;
  }

  public FormControl createControl(Group group, Configurable configurable)
  {
    ImplementationControl ctrl = new ImplementationControl(new MyForm(group, configurable), configurable, this);
    ctrl.setLabel(getLabel());
    return ctrl;
  }

  public Message getInstructions()
  {
    return _instructions;
  }

  public ImplementationValidator getValidator()
  {
    return _validator;
  }

  /**
   * Shows the label's translated text rather than the property name.
   */
  public String toString()
  {
    return getLabel().getTranslatedText();
  }

  /**
   * Minimal form that only hands the group and configurable to the control: tracking is off,
   * editable properties are null, and the revert prompts and setRef throw
   * UnsupportedOperationException.
   */
  private static final class MyForm extends ConfigurableForm
  {
    private MyForm(Group group, Configurable configurable)
    {
      super(null, group, configurable, false, false, false, false, false);
    }

    protected boolean shouldEnableTracking()
    {
      return false;
    }

    protected List<? extends ConfigurableProperty> getEditableProperties()
    {
      return null;
    }

    protected Message getRevertPrompt()
    {
      throw new UnsupportedOperationException();
    }

    protected Message getRevertRecursivelyPrompt()
    {
      throw new UnsupportedOperationException();
    }

    protected void setRef(Configurable configurable)
    {
      throw new UnsupportedOperationException();
    }
  }
}
