/*
 * Deletes trusted attribute rules from a table, and resetState decides whether the action is
 * enabled. It is enabled when at least one row is selected, unless a selected rule trusts the
 * supplier approved attribute and one of the data sources resolved from its expression is named
 * "SLM".
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;
import java.util.List;

/**
 * Action for deleting a TrustedAttributeRule
 *
 */
public class DeleteTrustedAttributeRuleAction extends DeleteAction {
  /**
   * Construct the action.
   */
  public DeleteTrustedAttributeRuleAction() {
    super(TrustedAttributeRule.DEFINITION);
  }

  /**
   * Check if rule can be deleted.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void resetState() {
    super.resetState();
    // With no table attached, the state left by the base reset is kept.
    if (getTable() != null) {
      Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
      if (selectedObjects.size() < 1) {
        setEnabled(false);
      }
      else {
        //do we have something to select
        setEnabled(true);
        
        //is it an SLM rule for approved?
        for (Persistent object : selectedObjects) {
          TrustedAttributeRule attributeRule = (TrustedAttributeRule) object;
          // Rules are matched by comparing the trusted attribute with the attribute's name. Once
          // disabled, no later row enables the action again, because setEnabled(true) runs only
          // before the loop.
          if (Supplier.APPROVED.getName().equals(attributeRule.getTrustedAttribute())) {
            List<DataSource> dataSources = TrustedAttributeRuleHelper.getInstance()
                .getDataSources(attributeRule.getDataSourceExpression());

            //can't delete
            for (DataSource ds : dataSources) {
              if ("SLM".equals(ds.getName())) {
                setEnabled(false);
                break;
              }
            }
          }
        }
      }
    }
  }
}
