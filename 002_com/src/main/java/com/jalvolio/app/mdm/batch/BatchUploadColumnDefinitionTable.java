/*
 * Extends the admin column-definition table so that, for batch processors in HR batch upload
 * selection mode or for organization batch processors, columns mapped to multi-valued attributes
 * offer the collection-specific column usage choices. In edit mode each row's attribute control
 * gets a listener that rebuilds that row's column-usage select, while in view mode the usage cell
 * text is replaced by the collection usage label. Both paths get the processor from the parent
 * form's processor control and decide through isCollection, which checks a fixed attribute list
 * and walks attribute paths leftwards.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.gateway.org.OrganizationBatchProcessor;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.BatchUploadColumnDefinition;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class BatchUploadColumnDefinitionTable extends com.jalvolio.app.admin.batchuploaddefinition.BatchUploadColumnDefinitionTable {

	/**
	 * Runs per rendered cell; only the attribute-name cell in edit mode and the column-usage cell
	 * in view mode are changed, all other cells are left as the parent rendered them.
	 */
	protected void updateMyTableCell(final Component component, final BaseTable table, final int row,  Attribute attribute)
	{
		if (attribute == BatchUploadColumnDefinition.ATTRIBUTE_NAME && table.getMode() == TableMode.FORM_EDIT)
		{
			if (component instanceof AttributeControl)
			{
				((AttributeControl)component).addActionListener(new BaseActionListener() {

					public void actionPerformed(ActionEvent e) {
						
						attributeChange(row, (AttributeControl)e.getSource(), true);						
					}});
				// Runs once at render with isAction false, so only rows whose attribute is a
				// collection get their options switched now; non-collection rows keep the usage
				// options they were created with until the user picks an attribute.
				attributeChange(row, (AttributeControl)component, false);
			}
		}
		else if (attribute == BatchUploadColumnDefinition.COLUMN_USAGE && table.getMode() == TableMode.FORM_VIEW
				&& component instanceof TableCell)
		{
			boolean isCollection = false;
			try
			{
				Persistent object = table.getObject(row);
				Object value = object.getValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
				if (value != null)
				{
					// The row stores the attribute as a name string, so the object class from the
					// parent form is needed to turn it back into an Attribute.
					com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm batchForm = ((BatchUploadColumnDefinitionTable)table).getBatchUploadDefinitionForm();
					String processorClassName = batchForm.getBatchDefinitionProcessorControlValue();
					String objClassName = (String) batchForm.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue();
					Attribute attr = BusinessObjectDefinition.getInstance(objClassName).getAttribute(value.toString());
					isCollection = isCollection(attr, BatchProcessorManager.getInstance().getProcessor(processorClassName));
					if (isCollection)
					{
						value =  object.getValue(attribute);
						// An empty stored usage is not translated and the cell keeps the parent's
						// text.
						if (value != null && !StringUtil.isEmptyString(value.toString()))
						{
							SelectControl usageControl = (SelectControl) BatchUploadColumnDefinition.COLLECTION_COLUMN_USAGE.createControl(ControlType.SELECT);
							((TableCell)component).setText(usageControl.getDisplayValue(value).getTranslatedText());
						}
					}
				}
			}
			catch (RMException e)
			{
				((TableCell)component).setText(e.getMessage());
			}			
		}
		
	}

	/**
	 * Chooses the usage option set and fallback: collection attributes get the collection usages
	 * with "replace", other attributes get the regular usages with "update", but the latter only
	 * on a user action with an attribute chosen. When neither applies, defaultValue stays null and
	 * the select is not touched.
	 */
	private void attributeChange(int row, AttributeControl attrControl, boolean isAction)
	{
		SelectControl usageControl = (SelectControl)((ObjectTableRow)getRow(row)).getControlsByAttribute().get(BatchUploadColumnDefinition.COLUMN_USAGE);
		BatchUploadColumnDefinition value = (BatchUploadColumnDefinition)((ObjectTableRow)getRow(row)).getObject();
		Attribute attr = (Attribute)attrControl.getValue();
		String defaultValue = null;		
		List<ValidationValue> validationValues = null;
		
		try 
		{
			String processorClassName = getBatchUploadDefinitionForm().getBatchDefinitionProcessorControlValue();
			boolean isCollection = isCollection(attr, BatchProcessorManager.getInstance().getProcessor(processorClassName));
			if (isCollection)
			{
				if (usageControl != null)
				{
					validationValues = BatchUploadColumnDefinition.COLLECTION_COLUMN_USAGE.getValidationValues();
					defaultValue = "replace";				
				}
			}
			else if(attr != null  && isAction && usageControl != null)
			{
				validationValues = BatchUploadColumnDefinition.COLUMN_USAGE.getValidationValues();
				defaultValue = "update";
			}	
		} 
		catch (RMException e) 
		{
			// On lookup failure the error is shown and the select keeps its current options.
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		if (defaultValue != null)
		{
			// An empty selection forces a reset. The loop notes whether the row's stored usage is
			// among the new values and whether the select lacks any new value, stopping once both
			// are true; options are replaced only when something differs, keeping the stored usage
			// if it is still valid and otherwise using the default.
			boolean optionsChanged = usageControl.getValue() == null;
			boolean validValue = false;
			
			for (ValidationValue vv : validationValues)
			{
				if (!validValue&& ObjectUtil.equals(vv.getValue(), value.getColumnUsage())) 
					validValue = true;
				
				if(!optionsChanged && !usageControl.containsOption(vv.getValue()))
					optionsChanged = true;
				
				if(optionsChanged && validValue)
					break;
			}
			
			if (optionsChanged)
			{
				usageControl.setValidationValues(validationValues);
				usageControl.setValue(validValue ? value.getColumnUsage() : defaultValue);
			}
		}
	}

	/**
	 * Attributes always treated as collections for these processors; lookups use List.contains, so
	 * matching relies on Attribute equality.
	 */
	private static final List<Attribute> _collections = Arrays.asList(new Attribute [] {
		ApplicationUser.ASSIGNED_CATEGORIES,
		ApplicationUser.ASSIGNED_GROUPS,
		ApplicationUser.ASSIGNED_ROLES,
		ApplicationUser.applications().assignedRoles(),
		ApplicationUser.applications().assignedGroups(),
		ApplicationUser.applications().businessUnits(),
		ApplicationUser.applications().associatedOrganizations(),
		ApplicationUser.applications().moduleVisibility(),
		Organization.organizationDetail().assignedOrganizationApplications(),
		Organization.organizationDetail().assignedOrganizationModules()
	});

	
	/**
	 * Returns false for other processors. A path ending in COUNT is a single number, not a
	 * collection; otherwise a path counts as a collection if a non-root left part does, found by
	 * recursing leftwards, e.g. a path whose left part is ApplicationUser.ASSIGNED_ROLES yields
	 * true.
	 */
	private boolean isCollection(Attribute attribute, BatchProcessor processor) throws RMException
	{
		if (attribute != null
				&& (AttributeSelectionMode.HR_BATCH_UPLOAD == processor.getAttributeSelectionMode() 
						|| processor instanceof OrganizationBatchProcessor))
		{
			if (_collections.contains(attribute))
				return true;
			else if (attribute instanceof AttributePath)
			{
				if (attribute instanceof AttributePath )
				{
					if ((((AttributePath)attribute).getRight() == AttributeOperator.COUNT))
						return false;
					else if (((AttributePath)attribute).getLeft() != null  
							&& !((AttributePath)attribute).getLeft().isRoot())
						return isCollection(((AttributePath)attribute).getLeft(), processor);
				}
			}
		}
		
		return false;
	}
	
	
	

}
