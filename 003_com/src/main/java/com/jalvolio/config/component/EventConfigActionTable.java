/*
 * Edits the actions of an event configuration as table rows, one per action, with columns for
 * target, property, category, sub-category and value. Rows come from an object list, from a list
 * of actions, or are added empty on insert, and are removed by selection on delete. Each row
 * builds one editor control per attribute on first request and caches it. Changing the target
 * resets the property editor. Changing the property resets the value editor and shows or hides the
 * category pickers, and changing the category reloads the sub-category options. getActions
 * validates every row, calls applyChanges, and returns the row objects in row order.
 */
package com.jalvolio.config.component;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.eventconfig.EventConfigPropertySelectionMode;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Reference;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.ComponentValueCellEditor;
import com.jalvolio.ui.misc.expression.PropertyCellEditor;
import com.jalvolio.ui.misc.expression.TargetCellEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class EventConfigActionTable extends BaseTable
{
	private BaseForm _baseForm;
	private Group _group;
	/**
	 * Holds the list last given to setActions, or the list created by getActions; getActions
	 * clears and refills this same list, so a list passed to setActions is overwritten in place.
	 */
	private List<EventConfigAction> _actions;
	private ConfigurableForm _form;
	@SuppressWarnings("unused")
	private FormControl _ctrl;
	private String _eventType;
	
	private static final Logger s_log = Logger.getLogger(EventConfigActionTable.class.getName());
	
	
	/**
	 * Columns are added in display order. The table starts in form-edit mode, the only mode in
	 * which rows create controls.
	 */
	public EventConfigActionTable(BaseForm baseForm, ConfigurableForm form, Group group, FormControl ctrl, String eventType)
	{
		super(EventConfigAction.DEFINITION);
		
		_baseForm = baseForm;
		_form = form;
		_ctrl = ctrl;
		_group = group;
		_eventType = eventType;
		
		addColumn(EventConfigAction.TARGET_REF);
		addColumn(EventConfigAction.PROPERTY);
		addColumn(EventConfigAction.CATEGORY);
		addColumn(EventConfigAction.SUB_CATEGORY);
		addColumn(EventConfigAction.VALUE);
		
		setQueriesVisible(false);
		setSearchVisible(false);
		setQuickSearchVisible(false);
		setPagingBarVisible(false);
		setActionBarVisible(false);
		
		setMode(TableMode.FORM_EDIT);
	}
	
	
	/**
	 * Validates every existing row first; on failure it shows the error and adds no row. Pending
	 * edits are applied before the new row with default values is appended, and the method always
	 * returns null.
	 */
	@Override
	public BaseForm doInsert()
	{
		try
		{
			validateControls();
		}
		catch (ValidationException e)
		{
			new ErrorDialog(e).setVisible(true);
			return null;
		}
		
		applyChanges();
		
		Persistent newObject = createNewObject();
		setDefaults(newObject);
		
		TableRow row = null;
		
		row = new EventConfigActionTableRow<Persistent>(this, newObject);

		addRow(row);
		
		return null;
	}
	
	@Override
	public void doDelete() throws ValidationException, PersistenceException
	{
		// Removes the selected row intervals from the table only; nothing is persisted here.
		List<TableRowInterval> intervals = getSelectionIntervals();
		removeRows(intervals);
	}
	
	/**
	 * Appends a row per object without removing rows already present.
	 */
	@Override
	public void setObjects(ObjectList<? extends Persistent> ol)
	{
		for (Persistent object : ol)
		{
			TableRow row = new EventConfigActionTableRow<Persistent>(this, object);
			addRow(row);
		}
	}
	
	/**
	 * A ValidationException from any row is thrown before applyChanges runs, so the row objects
	 * stay unchanged; the returned list is the shared _actions field.
	 */
	public List<EventConfigAction> getActions() throws ValidationException
	{
		validateControls();
		
		applyChanges();
		
		if (_actions == null)
		{
			_actions = new ArrayList<EventConfigAction>();
		}
		else
		{
			_actions.clear();
		}
		
		int numRows = getRowCount();
		for (int i = 0; i < numRows; i++)
		{
			// The cast holds because every row this table adds is an EventConfigActionTableRow.
			EventConfigActionTableRow row = (EventConfigActionTableRow) getRow(i);
			_actions.add((EventConfigAction) row.getObject());
		}
		
		return _actions;
	}
	
	/**
	 * Stops at the first row whose controls throw, so later rows are not checked.
	 */
	@Override
	public void validateControls() throws ValidationException
	{
		int numRows = getRowCount();
		for (int i = 0; i < numRows; i++)
		{
			EventConfigActionTableRow row = (EventConfigActionTableRow) getRow(i);
			row.validateControls();
		}
	}
	
	/**
	 * A null list only clears the field and adds no rows; existing rows are never removed here.
	 */
	public void setActions(List<EventConfigAction> actions)
	{
		_actions = actions;
		
		if (_actions != null)
		{
			for (EventConfigAction object : actions)
			{
				EventConfigActionTableRow row = new EventConfigActionTableRow<EventConfigAction>(this, object);
				addRow(row);
			}
		}
	}
	
	
	/**
	 * Binds one action object to a table row; its controls are cached per attribute in the row's
	 * control map.
	 */
	public class EventConfigActionTableRow<E extends Persistent> extends ObjectTableRow<E>
	{
		private EventConfigActionTableRow(BaseTable table, E object)
		{
			super(table, table.getAttributes(), object);
		}
		
		
		/**
		 * Returns null outside form-edit mode. Otherwise it returns the cached control, or builds
		 * one for the attribute, sets it to edit mode, marks it required and caches it, so the
		 * change handlers below always reach the same instances.
		 */
		@Override
		public Component getControl(Attribute attribute)
		{
			FormControl ctrl = null;

			if (getTableMode() == TableMode.FORM_EDIT)
			{
				ctrl = (FormControl) getControlsByAttribute().get(attribute);

				if (ctrl == null)
				{
					// The stored value seeds the value, category, sub-category and default
					// controls; the target and property editors instead resolve their value
					// through getGroupOrField.
					Object value = ((Persistent) getObject()).getValue(attribute);
					
					if (attribute == EventConfigAction.TARGET_REF)
					{
						ctrl = new TargetCellEditor(_baseForm, Message.TARGET);
						ctrl.setLabel(Message.TARGET);
						ctrl.addActionListener(new BaseActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								doTargetChanged();
							}
						});
						
						Configurable target = ((EventConfigAction) getObject()).getGroupOrField(_baseForm);
						ctrl.setValue(target);
					}
					else if (attribute == EventConfigAction.PROPERTY)
					{
						ctrl = new PropertyCellEditor(EventConfigPropertySelectionMode.ACTION, Message.PROPERTY);
						ctrl.setLabel(Message.PROPERTY);
						ctrl.addActionListener(new BaseActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								doPropertyChanged();
							}
						});
						
						Configurable target = ((EventConfigAction) getObject()).getGroupOrField(_baseForm);
						((PropertyCellEditor)ctrl).reset(target);
						ConfigurableProperty property = ((EventConfigAction) getObject()).getConfigurableProperty(target);
						// The three validation variants collapse to VALIDATION_VALUES for display;
						// on write-back, applyChanges may replace the property name with the value
						// editor's validation type.
						if (property == FormControl.VALIDATION_REFERENCE_CATEGORY || property == FormControl.VALIDATION_QUERY || property == FormControl.VALIDATION_SQL)
						{
							property = FormControl.VALIDATION_VALUES;
						}
						ctrl.setValue(property);
					}
					else if (attribute == EventConfigAction.VALUE)
					{
						ctrl = new ComponentValueCellEditor(_group, EventConfigPropertySelectionMode.ACTION);
						ctrl.setLabel(Message.VALUE);
						Configurable target = ((EventConfigAction) getObject()).getGroupOrField(_baseForm);
						ConfigurableProperty property = ((EventConfigAction) getObject()).getConfigurableProperty(target);
						((ComponentValueCellEditor)ctrl).reset(property, target, value);
					}
					else if (attribute == EventConfigAction.CATEGORY)
					{
						ctrl = new SelectControl(EventConfigAction.CATEGORY.getFormLabel(), false);
						ctrl.setNullText(Message.N_A);
						
						// Distinct category codes from reference data, sorted; each option's code
						// is the category text, and its label is built from a message of that
						// text.
						AttributeQuery query = Reference.select(Reference.CATEGORY).orderBy(Reference.CATEGORY);
						query.setDistinct(true);
						for (Object category : query.execute())
						{
							String codeValue = category.toString();
							((SelectControl) ctrl).addOption(codeValue, StringUtil.createLabel(new Message(category.toString())));
						}
						
						ctrl.addActionListener(new BaseActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								doCategoryChanged();
							}
						});
						
						Configurable target = ((EventConfigAction) getObject()).getGroupOrField(_baseForm);
						ConfigurableProperty property = ((EventConfigAction) getObject()).getConfigurableProperty(target);
						// Category pickers show only for REFERENCE_VALUE; since applyChanges skips
						// hidden controls, a hidden category is never written back.
						if (property != null && property == FormControl.REFERENCE_VALUE)
						{
							ctrl.setVisible(true);
						}
						else
						{
							ctrl.setVisible(false);
						}
						
						ctrl.setValue(value);
					}
					else if (attribute == EventConfigAction.SUB_CATEGORY)
					{
						ctrl = new SelectControl(EventConfigAction.SUB_CATEGORY.getFormLabel(), false);
						
						Configurable target = ((EventConfigAction) getObject()).getGroupOrField(_baseForm);
						ConfigurableProperty property = ((EventConfigAction) getObject()).getConfigurableProperty(target);
						if (property != null && property == FormControl.REFERENCE_VALUE)
						{
							ctrl.setVisible(true);
						}
						else
						{
							ctrl.setVisible(false);
						}
						
						// Sub-category options are loaded only when the action already has a
						// category; otherwise the list stays empty until a category is chosen.
						String category = ((EventConfigAction)getObject()).getCategory();
						if (category != null)
						{
							populateSubCategoryControl(category, (SelectControl)ctrl);
						}

						ctrl.setValue(value);
					}
					else
					{
						// Any other attribute falls back to the attribute's default control.
						ctrl = attribute.createDefaultControl();
						ctrl.setValue(value);
					}

					ctrl.setMode(FormMode.EDIT);

					ctrl.setRequired(true);
					
					getControlsByAttribute().put(attribute, ctrl);
				}
			}

			return ctrl;
		}
		
		
		/**
		 * Clearing the category empties the sub-category list. Choosing one resets the
		 * sub-category selection before reloading, so a code from the old category cannot remain
		 * selected.
		 */
		protected void doCategoryChanged()
		{
			SelectControl categoryControl = (SelectControl)getControl(EventConfigAction.CATEGORY);
			SelectControl subcategoryControl = (SelectControl)getControl(EventConfigAction.SUB_CATEGORY);
			
			String category = (String)categoryControl.getValue();
			if (category == null)
			{
				// Category not selected so remove all subcategories
				subcategoryControl.removeAllOptions();
			}
			else
			{
				subcategoryControl.setValue(null);
				populateSubCategoryControl(category, subcategoryControl);
			}
		}
		
		/**
		 * A null selection is ignored and leaves the other editors untouched. A Configurable
		 * resets the property choices and hides both category pickers, since no property is
		 * selected yet; any other object throws.
		 */
		protected void doTargetChanged()
		{
			TargetCellEditor targetCellEditor = getTargetCellEditor();
			Object obj = targetCellEditor.getSelectedValue();
			
			if (obj == null)
			{
				return;
			}
			
			if (obj instanceof Configurable)
			{
				PropertyCellEditor propertyEditor = getPropertyCellEditor();
				propertyEditor.reset((Configurable)obj);
				
				getControl(EventConfigAction.CATEGORY).setVisible(false);
				getControl(EventConfigAction.SUB_CATEGORY).setVisible(false);
			}
			else
				throw new RMRuntimeException("Selected Object is not valid");
		}
		
		/**
		 * The value editor is reset with a null value, discarding the previous value. Category
		 * pickers are then shown only when the chosen property is REFERENCE_VALUE.
		 */
		private void doPropertyChanged()
		{
			//Populating value cell editor for this type of property
			TargetCellEditor targetCellEditor = getTargetCellEditor();
			Configurable target = (Configurable)targetCellEditor.getSelectedValue();
			
			PropertyCellEditor editor = getPropertyCellEditor();
			Object object = editor.getValue();
			
			ComponentValueCellEditor valueCellEditor = getValueCellEditor();
			valueCellEditor.reset((ConfigurableProperty)object, target, null);
			
			//Category selection is only shown for reference values
			if (ObjectUtil.equals(object, FormControl.REFERENCE_VALUE))
			{
				getControl(EventConfigAction.CATEGORY).setVisible(true);
				getControl(EventConfigAction.SUB_CATEGORY).setVisible(true);
			}
			else
			{
				getControl(EventConfigAction.CATEGORY).setVisible(false);
				getControl(EventConfigAction.SUB_CATEGORY).setVisible(false);
			}
		}
		
		
		/**
		 * If the category has no reference map, only a warning is logged and existing options are
		 * kept. Otherwise options are replaced with one per code, in the map's key order.
		 */
		private void populateSubCategoryControl(String category, SelectControl control)
		{
			Map<String, Reference> map = Reference.getReferenceMap(category);
			
			if (map == null)
			{
				s_log.warn("No reference data found for " + category + "!");
			}
			else
			{
				control.removeAllOptions();
				for (String codeValue : map.keySet())
				{
					control.addOption(codeValue, new Message(codeValue));
				}
			}
		}
		
		
		/**
		 * These accessors go through getControl, so they create the control if needed and return
		 * null outside form-edit mode.
		 */
		protected TargetCellEditor getTargetCellEditor()
		{
			return (TargetCellEditor) getControl(EventConfigAction.TARGET_REF);
		}

		
		protected PropertyCellEditor getPropertyCellEditor()
		{
			return (PropertyCellEditor) getControl(EventConfigAction.PROPERTY);
		}
		
		
		protected ComponentValueCellEditor getValueCellEditor()
		{
			return (ComponentValueCellEditor) getControl(EventConfigAction.VALUE);
		}
		

		/**
		 * Copies values only from controls that exist, are visible and are editable; all other
		 * attributes keep their current object values.
		 */
		@Override
		public void applyChanges()
		{
			for (Attribute attribute : getAttributes())
			{
				FormControl control = (FormControl) getControlsByAttribute().get(attribute);

				if (control != null && control.isVisible() && control.isEditable())
				{
					Object value = control.getValue();
					
					if (attribute == EventConfigAction.TARGET_REF)
					{
						if (value != null)
						{
							// The target is stored as the Configurable's reference, not the object
							// itself.
							getObject().setValue(attribute, ((Configurable)value).getRef());
						}
						else
						{
							getObject().setValue(attribute, null);
						}
					}
					else if (attribute == EventConfigAction.PROPERTY)
					{
						if (value != null)
						{
							if (value instanceof ConfigurableProperty)
							{
								String propertyName = ((ConfigurableProperty)value).getName();
								
								if (value instanceof ValidationValuesProperty)
								{
									// For a ValidationValuesProperty, the value editor's
									// validation type, when set, is stored in place of the
									// property name.
									String validationType = getValueCellEditor().getValidationType();
									if (validationType != null)
									{
										propertyName = validationType;
									}
								}
								getObject().setValue(attribute, propertyName);
							}
							else
							{
								getObject().setValue(attribute, value.toString());
							}
						}
						else
						{
							getObject().setValue(attribute, null);
						}
					}
					else if (attribute == EventConfigAction.VALUE)
					{
						// Unlike target and property, a null value leaves the stored value
						// unchanged. Non-null values are converted to text by type, checked in the
						// order shown. For example, a Date becomes its epoch milliseconds as a
						// decimal string, and a CurrencyAmount becomes only its amount, without
						// the currency.
						if (value != null)
						{
							if (value instanceof Expression)
							{
								getObject().setValue(attribute, ((Expression)value).toXML());
							}
							else if (value instanceof PersistentProxy)
							{
								getObject().setValue(attribute, ((PersistentProxy)value).getKey().toString());
							}
							else if (value instanceof RuntimeParameter)
							{
								getObject().setValue(attribute, ((RuntimeParameter)value).getName());
							}
							else if (value instanceof Persistent)
							{
								getObject().setValue(attribute, ((Persistent)value).getPrimaryKey().toString());
							}
							else if (value instanceof Date)
							{
								getObject().setValue(attribute, String.valueOf(((Date)value).getTime()));
							}
							else if (value instanceof CurrencyAmount)
							{
								getObject().setValue(attribute, ((CurrencyAmount)value).getAmount().toString());
							}
							else if (value instanceof HyperlinkAction)
							{
								getObject().setValue(attribute, ((HyperlinkAction)value).toXML());
							}
							else
							{
								getObject().setValue(attribute, value.toString());
							}
						}
					}
					else
					{
						// Other attributes are stored as the raw control value without conversion.
						getObject().setValue(attribute, value);
					}
				}
			}
		}
	}

}
