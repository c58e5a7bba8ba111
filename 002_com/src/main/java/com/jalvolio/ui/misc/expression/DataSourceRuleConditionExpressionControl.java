/*
 * Sets up an ExpressionTableControl for the given business object and mode, then gives its
 * expression editor a DataSourceSupplierAttributeTreeNodeChildFactory for the attribute choices.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributeTreeNodeChildFactory;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Expression table control for the condition of a data source rule: its attribute choices come
 * from the data source supplier attributes.
 */
public class DataSourceRuleConditionExpressionControl extends ExpressionTableControl
{
	public DataSourceRuleConditionExpressionControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode mode)
	{
		super(bod, mode);
		// Set after super so that it replaces any child factory the parent constructor installed.
		getExpressionEditor().setChildFactory(new DataSourceSupplierAttributeTreeNodeChildFactory(false, true));
	}
}
