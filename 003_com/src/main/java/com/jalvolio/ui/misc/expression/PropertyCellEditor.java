package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.component.eventconfig.EventConfigProperty;
import com.jalvolio.config.component.eventconfig.EventConfigPropertyFactory;
import com.jalvolio.config.component.eventconfig.EventConfigPropertySelectionMode;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.List;

/**
 * Select control listing the event-configuration properties of a Configurable, filtered by a
 * selection mode.
 */
public class PropertyCellEditor extends SelectControl
{
  /**
   * Determines the selection mode to be used.
   */
  private EventConfigPropertySelectionMode _selectionMode;

  /**
   * Constructor
   */
  public PropertyCellEditor()
  {
    // A null selection mode falls back to CONDITION in initialize.
    this(null);
  }

  /**
   * Constructor
   *
   * @param selectionMode Selection mode
   */
  public PropertyCellEditor(EventConfigPropertySelectionMode selectionMode)
  {
    super();

    // Call common init
    initialize(selectionMode);
  }

  /**
   * Constructor
   *
   * @param selectionMode Selection mode
   * @param accessibleLabel Accessible label
   */
  public PropertyCellEditor(EventConfigPropertySelectionMode selectionMode,
    Message accessibleLabel)
  {
    super(accessibleLabel);

    // Call common init
    initialize(selectionMode);
  }

  /**
   * Common initialization
   *
   * @param selectionMode Selection mode
   */
  private void initialize(EventConfigPropertySelectionMode selectionMode)
  {
    // Do not display the null option
    setDisplayNullOption(false);

    // In edit mode
    setMode(FormMode.EDIT);

    // A null mode is replaced here, so the selection mode field is never null after construction.
    if (selectionMode == null)
    {
      // If we don't have the selection mode, use the CONDITION selection mode
      _selectionMode = EventConfigPropertySelectionMode.CONDITION;
    }
    else
    {
      // Save the selection mode
      _selectionMode = selectionMode;
    }
  }

  /**
   * Resets the contents of this control.
   *
   * @param configurable configurable object
   */
  public void reset(Configurable configurable)
  {
    // Remove all properties
    removeAllOptions();

    // A null configurable leaves the list empty, because the options were already removed above.
    if (configurable == null)
    {
      return;
    }

    // Get the EventConfigPropertyFactory instance
    EventConfigPropertyFactory propertyFactory = EventConfigPropertyFactory.getInstance();

    // Get the properties that match the selection mode
    List<EventConfigProperty> properties = propertyFactory.getProperties(_selectionMode,
      configurable);

    if (properties != null)
    {
      for (EventConfigProperty property : properties)
      {
        // The option value is the configurable-specific property, and the label is the property's
        // display name.
        addOption(property.getConfigurableProperty(configurable), property.getDisplayName());
      }
    }
  }
}
