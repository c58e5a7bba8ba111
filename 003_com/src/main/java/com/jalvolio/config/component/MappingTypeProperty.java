/*
 * Configures an attribute's mapping type as a select of five MappingType values, each with its
 * label, and turns the stored text back into a MappingType, with a missing value read as UNMAPPED.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class MappingTypeProperty extends ConfigurableProperty
{
  public MappingTypeProperty() 
  {
    super("attribute", "mappingType");
  }

  public FormControl createControl(Group group, Configurable configurable)
  {
    SelectControl ctrl = new SelectControl(Message.MAPPING_TYPE, false);
    ctrl.addOption(MappingType.DERIVED, MappingType.getMappingTypeLabelsByType(MappingType.DERIVED));
    ctrl.addOption(MappingType.DIRECT, MappingType.getMappingTypeLabelsByType(MappingType.DIRECT));
    ctrl.addOption(MappingType.MANY_TO_ONE, MappingType.getMappingTypeLabelsByType(MappingType.MANY_TO_ONE));
    ctrl.addOption(MappingType.ONE_TO_MANY, MappingType.getMappingTypeLabelsByType(MappingType.ONE_TO_MANY));
    ctrl.addOption(MappingType.UNMAPPED, MappingType.getMappingTypeLabelsByType(MappingType.UNMAPPED));
    // A stored value that is not one of the five listed options is appended to the list.
    ctrl.setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);

    return ctrl;
  }

  /**
   * currentValue is ignored; null stored text yields UNMAPPED and any other text goes through
   * MappingType.decode.
   */
  public Object toValue(AdfConfiguredProperty configured, Object currentValue)
  {
    String value = configured.getValue();
    if (value == null)
      return MappingType.UNMAPPED;
    return MappingType.decode(value);
  }
}
