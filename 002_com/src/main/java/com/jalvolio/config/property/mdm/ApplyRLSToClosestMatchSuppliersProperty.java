/*
 * Declares a checkbox property whose default is "false", placed under the Virtual Supplier Master
 * category.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Supplier;

public class ApplyRLSToClosestMatchSuppliersProperty extends PropertyDefinition {
  public ApplyRLSToClosestMatchSuppliersProperty() {
    super("LOTS.mdm.APPLY_RLS_TOCLOSESTMATCH", "false", true);
    setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
    // The group title is the matching-algorithm message filled with the supplier definition name,
    // followed by " - " and that name again.
    setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(
        " - ").append(Supplier.DEFINITION.getName()));
    setLabel(MessageVSM.APPLY_RLS_TO_CLOSETMATCH_SUPPLIER);
    setDescription(MessageVSM.APPLY_RLS_TO_CLOSETMATCH_SUPPLIER);
    setControlType(ControlType.CHECKBOX);

  }
}
