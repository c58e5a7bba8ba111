/*
 * Decides whether the activate action is enabled, with one rule when it sits on a category form
 * and another when it sits on a category table. On a form it is enabled only outside edit mode,
 * for a category with a master data source and record state 2. On a table it is enabled only under
 * a discontinued row-level security view, when every selected category has a master data source.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyActivateAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

import java.util.Collection;

public class ActivateCategoryAction extends HierarchyActivateAction
{
	public ActivateCategoryAction()
	{
		super(Category.DEFINITION);
		// Passed to the superclass as its base rule; categories with record state 0 fail it.
		setBaseRule(Category.RECORD_STATE.isNotEqualTo(0));
	}

	public void resetState()
	{
		super.resetState();
		BaseForm form  = getForm();
		if(form != null){
			// from form
			setEnabled(false);
			if (FormMode.EDIT.equals(form.getMode()))
				return;
	
			Category category = (Category) form.getObject();
			DataSource dataSource = category.getDataSource();
			// A category with no data source leaves the action disabled.
			if(dataSource !=null){
				if(category.getDataSource().isMaster())
					if(category.getRecordState().equals(2))
						setEnabled(true);
			}
		}
		else
		{
			// from table
			if(getTable() != null && getTable() instanceof CategoryTable )
			{
				CategoryTable tab =  (CategoryTable)getTable();
				if (tab.getRowLevelSecurity()!=null)
				{
					if(tab.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED))
					{
						setEnabled(true);
						
						Collection<Persistent> objects = getTable().getSelectedObjects();
						// The action needs at least one selected row, and every selected category
						// must have a master data source. A missing data source counts as not
						// master on this path.
						if(objects.size()>=1)
						{
							for ( Persistent selectedObject : objects)
							{
								Category category = (Category)selectedObject;
								if(category.getDataSource() == null || !category.getDataSource().isMaster())
								{
									setEnabled(false);
									break;
								}
							}
						}
						else
							setEnabled(false);	
					}
					else
						setEnabled(false);
				}
			}
		}
	}
}
