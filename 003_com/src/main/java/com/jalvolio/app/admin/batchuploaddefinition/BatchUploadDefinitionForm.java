/*
 * Builds the editing form for a batch upload definition. The user picks a business object and a
 * processor, sets the layout flags (positional, fixed width, skip top rows) and a date format
 * parameter, and edits an ordered table of column definitions. Choosing a processor can swap in
 * that processor's own form class and load its default columns. Toggling fixed width or positional
 * adds or removes the label and width columns of the table. Applying renumbers the table rows into
 * column positions and validation checks labels, usages, the date format and the processor/object
 * pairing. Saving writes FieldTracking records for columns added, deleted or changed since the
 * last mode switch.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.app.admin.batchupload.GroupBatchProcessor;
import com.jalvolio.app.admin.batchupload.ReferenceBatchProcessor;
import com.jalvolio.app.admin.batchupload.action.BatchUploadAction;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.Implementation;
import com.jalvolio.model.Reference;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ObjectUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BatchUploadDefinitionForm extends BaseForm
{
	/**
	 * Owns the column definition table that every column method below reads and writes; its table
	 * is cast to BatchUploadColumnDefinitionTable throughout the form.
	 */
	private final BatchUploadColumnDefinitionGroup _batchUploadColumnDefinitionGroup;
	/**
	 * Option values are processor class names and labels are processor display names; code reads
	 * the value back as a String class name.
	 */
	private final SelectControl _processor;
	/**
	 * Option values are business object class names and labels their names, so getValue yields the
	 * class name passed to BusinessObjectDefinition.getInstance.
	 */
	protected SelectControl _businessObject;
	private final FormControl _positional;
	private final FormControl _skipTopRows;
	private final FormControl _fixedWidth;
	/**
	 * Hidden at construction and shown by doBusinessObjectChanged only when the chosen business
	 * object has a currency attribute.
	 */
	private FormControl _downloadCurrency;
	private TextFieldControl _dateFormatControl;
	private final CollapsableControlGroup _processorSpecificGroup;
	/**
	 * Snapshot of the column rows: one map per row, holding the row id under the key "ObjectId"
	 * plus each table attribute mapped to its value. Filled by saveCurrentFieldValues and consumed
	 * by insertTrackingForUpdate.
	 */
	private final List<HashMap<Object, Object>> _origValuesForColumnDefinitionList = new ArrayList<HashMap<Object, Object>>();
	private static final Logger s_log = Logger.getLogger(BatchUploadDefinitionForm.class.getName());

	public BatchUploadDefinitionForm()
	{
		super(BatchUploadDefinition.DEFINITION);
		setPrefersMaximized(true);

		addGroup(Message.BATCH_UPLOAD_DEFINITION_DETAILS, 1);
		addControl(BatchUploadDefinition.DEFINITION_NAME);
		addControl(BatchUploadDefinition.DESCRIPTION);

		_businessObject = new SelectControl(Message.BUSINESS_OBJECT, true);
		// Only business objects that are both allowed and updatable are offered.
		for (BusinessObjectDefinition bod : BatchUploadAction.getBatchUploadableObjects())
		{
			if (bod.isAllowed() && bod.isUpdatable())
			{
				_businessObject.addOption(bod.getClassName(), bod.getName());
			}
		}

		_processor = new SelectControl(BatchUploadDefinition.DEFINITION_TYPE.getFormLabel(), true);
		// Maps each processor display name to its class name, and the name list fixes the option
		// order; the same key object must be used for both so the lookup below finds the class.
		Map processorClassNamesByName = new HashMap();
		List processorNames = new ArrayList();
		for (BatchProcessor processor : BatchProcessorManager.getInstance().getProcessors())
		{
			if (processor.isEnabled())
			{
				BusinessObjectDefinition bod = processor.getBusinessObjectDefinition();
				if (bod == null)
				{
					// A processor without its own business object is listed only when the business
					// object select holds more than one option.
					if (_businessObject.getOptionCount() > 1)
					{
						processorClassNamesByName.put(processor.getName(), processor.getClass().getName());
						processorNames.add(processor.getName());
					}
				}
				else if (bod.isAllowed() && bod.isUpdatable())
				{
					processorClassNamesByName.put(processor.getName(), processor.getClass().getName());
					processorNames.add(processor.getName());
				}
			}
		}
		// Implementations registered in the database for the BatchProcessor interface are listed
		// after the built-in processors, keyed by a Message built from their name.
		ObjectList<Implementation> implList = Implementation.select().where(
				Implementation.INTERFACE_IMPLEMENTED.isEqualTo(BatchProcessor.class.getName())).execute();
		for (Implementation impl : implList)
		{
			processorClassNamesByName.put(new Message(impl.getName()), impl.getClassName());
			processorNames.add(new Message(impl.getName()));
		}

		// Sorts the display names alphabetically; the loop below casts every entry to Message, so
		// each key must be a Message.
		Collections.sort(processorNames);
		for (Message processorName : (List<Message>) processorNames)
		{
			String className = (String) processorClassNamesByName.get(processorName);
			_processor.addOption(className, processorName);
		}

		_processor.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doProcessorChanged();
			}
		});
		addControl(_processor);

		_businessObject.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Changing the business object clears the whole column table first, as the help
				// text warns, then refreshes the currency control's visibility.
				BatchUploadColumnDefinitionTable batchUploadColumnDefinitionTable = (BatchUploadColumnDefinitionTable) _batchUploadColumnDefinitionGroup
						.getTable();
				batchUploadColumnDefinitionTable.reset();
				doBusinessObjectChanged();
			}
		});
		_businessObject.setHelpText(MessageAdministration.THE_BUSINESS_OBJECT_THAT_WILL_BE_UPLOADED_CHANGING_THIS_VALUE_WILL_CAUSE_ALL_EXISTING_COLUMN_DEFINITIONS_TO_BE_CLEARED);
		addControl(BatchUploadDefinition.OBJECT_CLASS_NAME, _businessObject);

		// Hook runs here so subclass controls land between the business object select and the
		// positional flag.
		addSubclassControls();

		_positional = addControl(BatchUploadDefinition.POSITIONAL);
		_positional.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doPositionControlChanged();
			}
		});
		
		_fixedWidth = addControl(BatchUploadDefinition.FIXED_WIDTH);
		_fixedWidth.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doFixedWidthControlChanged();
			}
		});
		
		_skipTopRows = addControl(BatchUploadDefinition.SKIP_TOP_ROWS);
		_skipTopRows.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
			}
		});

		_downloadCurrency = addControl(BatchUploadDefinition.DOWNLOAD_CURRENCY);
		// Hidden until doBusinessObjectChanged finds a currency attribute.
		_downloadCurrency.setVisible(false);

		addControl(BatchUploadDefinition.DOWNLOAD_REFERENCE);

		// Subclasses may replace the date format field; the same parameters are written by
		// applyAdditionalParameterChanges and read back by setAdditionalParameter.
		addAdditionalParameterControl();

		// The processor-specific group is created only here, after both hooks above have run.
		_processorSpecificGroup = (CollapsableControlGroup) addGroup(MessageAdministration.PROCESSING_DETAILS, 1);
		_batchUploadColumnDefinitionGroup = new BatchUploadColumnDefinitionGroup(this);
		addGroup(_batchUploadColumnDefinitionGroup);

		// Related tab listing the definition's batch uploads, newest ID first.
		BatchUploadTab batchUploadTab = new BatchUploadTab(BatchUploadDefinition.BATCH_UPLOADS, BatchUpload.ID,
				SortDirection.DESCENDING);
		addRelatedTab(batchUploadTab);
	}

	/**
	 * Shows the download currency control only if the selected business object has at least one
	 * currency attribute. With no selection it is hidden, and null attributes are skipped.
	 */
	protected void doBusinessObjectChanged()
	{
		BusinessObjectDefinition<?> refBod = _businessObject.getValue() == null ? null : BusinessObjectDefinition
				.getInstance((String) _businessObject.getValue());
		boolean hasCurrencyAttribute = false;
		if(null != refBod){
			for(Attribute attr : refBod.getAttributes()){
				if(null != attr){
					if(attr.isCurrency()){
						hasCurrencyAttribute = true;
						break;
					}
				}
			}
		}
		_downloadCurrency.setVisible(refBod == null ? false : hasCurrencyAttribute);
	} 
	
	protected void addSubclassControls()
	{
		// This method exists so that subclasses can add controls in non-standard positions
	}

	/**
	 * Adds the date format field with the default yyyyMMdd. The override set is this method,
	 * applyAdditionalParameterChanges and setAdditionalParameter, which must agree on the
	 * parameter list layout.
	 */
	protected void addAdditionalParameterControl()
	{
		_dateFormatControl = new TextFieldControl(MessageAdministration.DATE_FORMAT);
		_dateFormatControl.setDefault("yyyyMMdd");
		addControl(_dateFormatControl);
	}

	/**
	 * Usable only after the constructor has created the group, so not from addSubclassControls or
	 * addAdditionalParameterControl, which run earlier.
	 */
	protected void addProcessorSpecificControl(FormControl ctrl)
	{
		_processorSpecificGroup.addControl(ctrl);
	}

	/**
	 * Convenience overloads default the usage to "update" and use the attribute's full name.
	 */
	protected void addColumn(String columnLabel, Attribute attribute)
	{
		addColumn(columnLabel, attribute, "update");
	}

	protected void addColumn(String columnLabel, Attribute attribute, String usage)
	{
		addColumn(columnLabel, attribute.getFullName(), usage);
	}

	protected void addColumn(String columnLabel, String attributeName)
	{
		addColumn(columnLabel, attributeName, "update");
	}

	/**
	 * Builds a fresh column definition and appends it as a table row; its position is assigned
	 * later by applyChanges from the row order.
	 */
	protected void addColumn(String columnLabel, String attributeName, String usage)
	{
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION
				.newInstance();
		column.setColumnUsage(usage);
		column.setAttributeName(attributeName);
		column.setColumnLabel(columnLabel);
		addColumn(_batchUploadColumnDefinitionGroup.getTable(), column);
	}

	/**
	 * Single point through which every added column reaches a table, including tables of another
	 * form during a form swap.
	 */
	protected void addColumn(BaseTable columnTable, BatchUploadColumnDefinition column)
	{
		columnTable.addObject(column);
	}

	/**
	 * Counts rows in the table, which may differ from the columns stored on the definition until
	 * applyChanges runs.
	 */
	protected int getColumnCount()
	{
		return (_batchUploadColumnDefinitionGroup.getTable()).getRowCount();
	}

	/**
	 * Resolves the selected processor class. If lookup fails, shows an error and returns without
	 * refreshing currency visibility. If the processor's form class differs from this one, stores
	 * the type and business object on the definition, replaces this form with the new one in edit
	 * mode, and loads the processor's default columns into the new form's table. Otherwise,
	 * defaults are reloaded here only for an unsaved definition with no stored columns.
	 */
	private void doProcessorChanged()
	{
		String processorClassName = (String) _processor.getValue();
		BatchUploadDefinition batchDefn = (BatchUploadDefinition) getObject();
		if (processorClassName != null)
		{
			BatchProcessor processor = null;
			try
			{
				processor = BatchProcessorManager.getInstance().getProcessor(processorClassName);
			}
			catch (RMException e)
			{
				new ErrorDialog(e).setVisible(true);
				return;
			}

			BatchUploadDefinitionForm newForm = processor.createUploadDefinitionForm();
			if (processor.getBusinessObjectDefinition() != null)
			{
				// A processor bound to one business object fixes and locks the business object
				// select.
				setBusinessObject(processor.getBusinessObjectDefinition());
			}
			// Compares by class name; for example, a processor whose createUploadDefinitionForm
			// returns a subclass of this form triggers the swap.
			if (!getClass().getName().equals(newForm.getClass().getName()))
			{
				// The processor has different type of form from the current one.
				// Replace tab to the form of the selected processor.
				batchDefn.setDefinitionType(processorClassName);
				if (processor.getBusinessObjectDefinition() != null)
				{
					batchDefn.setObjectClassName(processor.getBusinessObjectDefinition().getClassName());
					newForm.setBusinessObject(processor.getBusinessObjectDefinition());
				}
				replaceForm(newForm, true);
				newForm.setMode(FormMode.EDIT);
				// Reset the column definitions for the new form
				updateColumns(newForm._batchUploadColumnDefinitionGroup.getTable(), processor);
			}
			else if (!batchDefn.isSaved() && batchDefn.getColumnDefinitionCount() == 0)
			{
				// Updates only the columns for the current form
				updateColumns(_batchUploadColumnDefinitionGroup.getTable(), processor);
			}

		}
		doBusinessObjectChanged();
	}

	/**
	 * Selects every row and removes the selection to empty the table, then appends the processor's
	 * default columns in the order it returns them.
	 */
	private void updateColumns(BaseTable columnTable, BatchProcessor processor)
	{
		// delete old columns
		columnTable.selectAllRows(true);
		columnTable.removeRows(columnTable.getSelectionIntervals());
		// add default column definitions
		for (BatchUploadColumnDefinition column : processor.getDefaultColumns())
		{
			addColumn(columnTable, column);
		}
	}

	/**
	 * Sets and locks the business object select, then refreshes currency visibility; bod must not
	 * be null.
	 */
	protected void setBusinessObject(BusinessObjectDefinition bod)
	{
		_businessObject.setValue(bod.getClassName());
		_businessObject.setEditable(false);
		doBusinessObjectChanged();
	}

	protected void setPositional(boolean positional)
	{
		_positional.setValue(positional);
		_positional.setEditable(true);
	}

	/**
	 * Reads the checkbox before pushing control values into the object; on a validation error it
	 * shows a dialog and leaves the table as it is. A fixed-width definition is forced to
	 * positional. Positional layouts drop the label column and non-positional ones restore it,
	 * then the table is rebuilt.
	 */
	private void doPositionControlChanged()
	{
		CheckBoxControl positionControl = (CheckBoxControl) getControl(BatchUploadDefinition.POSITIONAL);
		Boolean isPositional = (Boolean) positionControl.getValue();
		try
		{
			// Calls BaseForm's applyChanges directly, so this class's column renumbering and
			// processor type update do not run on a toggle.
			super.applyChanges();
		}
		catch (ValidationException ve)
		{
			new ErrorDialog(ve).setVisible(true);
			return;
		}
		BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) getObject();
		if (batchUploadDefinition.isFixedWidth())
		{
			batchUploadDefinition.setPositional(true);
		}
		BatchUploadColumnDefinitionTable batchUploadColumnDefinitionTable = (BatchUploadColumnDefinitionTable) _batchUploadColumnDefinitionGroup
				.getTable();
		if (isPositional)
		{
			if (batchUploadColumnDefinitionTable.getColumn(BatchUploadColumnDefinition.COLUMN_LABEL) != null)
			{
				batchUploadColumnDefinitionTable.removeColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
			}
			for (int i = 0; i < batchUploadColumnDefinitionTable.getRowCount(); i++)
			{
				ObjectTableRow row = (ObjectTableRow) batchUploadColumnDefinitionTable.getRow(i);
				// Clears each row's label control entry so the rows match the table without a
				// label column.
				row.getControlsByAttribute().put(BatchUploadColumnDefinition.COLUMN_LABEL, null);
			}
		}
		else
		{
			if (batchUploadColumnDefinitionTable.getColumn(BatchUploadColumnDefinition.COLUMN_LABEL) == null)
			{
				batchUploadColumnDefinitionTable.addColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
			}
		}
		batchUploadColumnDefinitionTable.rebuild();
	}
	
	protected void setFixedWidth(boolean fixedWidth) 
	{
		_fixedWidth.setValue(fixedWidth);
		_fixedWidth.setEditable(true);
	}
	
	/**
	 * Turning fixed width on adds the width column, hides the positional flag and forces it true.
	 * Turning it off removes the width column, clears each row's width control, and shows the flag
	 * reset to false. Either way doPositionControlChanged then adjusts the label column, and the
	 * table is rebuilt again here.
	 */
	private void doFixedWidthControlChanged()
	{
		CheckBoxControl fixedWidthControl = (CheckBoxControl) getControl(BatchUploadDefinition.FIXED_WIDTH);
		Boolean isFixedWidth = (Boolean) fixedWidthControl.getValue();
		try
		{
			super.applyChanges();
		}
		catch (ValidationException ve)
		{
			new ErrorDialog(ve).setVisible(true);
			return;
		}
		BatchUploadColumnDefinitionTable batchUploadColumnDefinitionTable = (BatchUploadColumnDefinitionTable) _batchUploadColumnDefinitionGroup
				.getTable();
		
		if (isFixedWidth)
		{
			if (batchUploadColumnDefinitionTable.getColumn(BatchUploadColumnDefinition.COLUMN_WIDTH) == null)
			{
				batchUploadColumnDefinitionTable.addColumn(BatchUploadColumnDefinition.COLUMN_WIDTH);
			}
			// The checkbox value must be set before doPositionControlChanged runs, because that
			// method reads the checkbox rather than the object.
			_positional.setVisible(false);
			_positional.setValue(true);
			
			doPositionControlChanged();
		}
		else
		{
			if (batchUploadColumnDefinitionTable.getColumn(BatchUploadColumnDefinition.COLUMN_WIDTH) != null)
			{
				batchUploadColumnDefinitionTable.removeColumn(BatchUploadColumnDefinition.COLUMN_WIDTH);
			}
			for (int i = 0; i < batchUploadColumnDefinitionTable.getRowCount(); i++)
			{
				ObjectTableRow row = (ObjectTableRow) batchUploadColumnDefinitionTable.getRow(i);
				row.getControlsByAttribute().put(BatchUploadColumnDefinition.COLUMN_WIDTH, null);
			}
			_positional.setVisible(true);
			_positional.setValue(false);
			doPositionControlChanged();
		}
		batchUploadColumnDefinitionTable.rebuild();
	}

	/**
	 * 
	 * @see com.jalvolio.ui.form.BaseForm#applyChanges()
	 */
	@Override
	public void applyChanges() throws ValidationException
	{
		// BaseForm copies control values first; then the processor type is stored and the
		// definition's column list is rebuilt from the table rows.
		super.applyChanges();

		BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) getObject();

		String batchProcessorClassName = (String) _processor.getValue();
		batchUploadDefinition.setDefinitionType(batchProcessorClassName);
		// Detaches every existing column before clearing the list, so columns removed from the
		// table no longer point at this definition.
		for (BatchUploadColumnDefinition batchUploadColumnDefinition : batchUploadDefinition.getColumnDefinitions())
		{
			batchUploadColumnDefinition.setBatchUploadDefinition(null);
		}
		batchUploadDefinition.removeAllColumnDefinitions();

		// Positions start at 1 and follow the current row order; for example, three rows get
		// positions 1, 2 and 3 whatever they held before. Each row is linked in both directions.
		int columnPosition = 1;
		BatchUploadColumnDefinitionTable batchUploadColumnDefinitionTable = (BatchUploadColumnDefinitionTable) _batchUploadColumnDefinitionGroup
				.getTable();
		BatchUploadColumnDefinition batchUploadColumnDefinition = null;
		for (int i = 0; i < batchUploadColumnDefinitionTable.getRowCount(); i++)
		{
			batchUploadColumnDefinition = (BatchUploadColumnDefinition) batchUploadColumnDefinitionTable.getObject(i);
			batchUploadColumnDefinition.setValue(BatchUploadColumnDefinition.COLUMN_POSITION,
					Integer.valueOf(columnPosition++));
			batchUploadDefinition.addColumnDefinition(batchUploadColumnDefinition);
			batchUploadColumnDefinition.setBatchUploadDefinition(batchUploadDefinition);
		}

		// Hook for subclasses that store parameters other than the date format.
		applyAdditionalParameterChanges();
	}

	/**
	 * 
	 * @see com.jalvolio.ui.form.BaseForm#saveChanges()
	 */
	@Override
	@Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
	public void saveChanges() throws ValidationException, PersistenceException, RMException
	{
		// Requires an existing transaction (MANDATORY) and names every Throwable for rollback.
		// Form values and renumbered columns are applied before the base save, then column
		// trackings are written; a tracking failure is rethrown as RMRuntimeException.
		applyChanges();
		super.saveChanges();

		try
		{
			_batchUploadColumnDefinitionGroup.saveTrackingsForColumnDefinitions();
		}
		catch (Exception e)
		{
			throw new RMRuntimeException(
					"Error while saving the Log History for Batch Upload Column Definitions Data");
		}
	}

	/**
	 * The date format is stored as the only additional parameter. An empty control stores a single
	 * space, so the list always has exactly one entry, which setAdditionalParameter reads back
	 * from index 0.
	 */
	protected void applyAdditionalParameterChanges()
	{
		BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) getObject();
		List parameters = new ArrayList();
		if (_dateFormatControl.getValue() != null)
		{
			parameters.add(_dateFormatControl.getValue().toString());
		}
		else
		{
			parameters.add(" ");
		}
		batchUploadDefinition.setAdditionalParametersList(parameters);
	}

	/**
	 * 
	 * @see com.jalvolio.ui.form.BaseForm#validateUniqueness()
	 */
	@Override
	protected void validateUniqueness() throws ValidationException
	{
		// Labels are required and must be unique only for delimited definitions, meaning neither
		// positional nor fixed width. The comparison is exact, so "Name" and "name" both pass.
		super.validateUniqueness();
		// Ensures column labels are unique
		BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) _object;
		if (!batchUploadDefinition.isPositional() && !batchUploadDefinition.isFixedWidth())
		{
			List columnLabels = new ArrayList();
			for (BatchUploadColumnDefinition batchUploadColumnDefinition : batchUploadDefinition
					.getColumnDefinitions())
			{
				String columnLabel = batchUploadColumnDefinition.getColumnLabel();
				// For a missing label, the error names the attribute's column label if the
				// business object defines that attribute, otherwise the raw attribute name, or
				// NONE when no attribute is set.
				if (columnLabel == null)
				{
					String attributeName = batchUploadColumnDefinition.getAttributeName();
					Object attributeLabel = attributeName != null ? attributeName : Message.NONE;
					if (attributeName != null && batchUploadDefinition.getObjectClassName() != null)
					{
						BusinessObjectDefinition bo = BusinessObjectDefinition
								.getInstance(batchUploadDefinition.getObjectClassName());
						Attribute attribute = bo.getAttribute(attributeName);
						attributeLabel = attribute != null ? attribute.getColumnLabel() : attributeName;
					}
					throw new ValidationException(Message.COLUMN_LABEL_IS_REQUIRED_FOR_EVERY_COLUMN_PLEASE_SPECIFY_LABEL_FOR_ATTRIBUTE
							.args(attributeLabel));
				}
				if (columnLabels.contains(columnLabel))
				{
					throw new ValidationException(Message.COLUMN_LABEL_SHOULD_BE_UNIQUE_IN_THIS_DEFINITION);
				}
				columnLabels.add(columnLabel);
			}
		}
	}

	/**
	 * 
	 * @see com.jalvolio.ui.form.BaseForm#validateObject()
	 */
	@Override
	protected void validateObject() throws ValidationException
	{
		// Every "lookup" or "update" column must name an attribute, and at least one "update"
		// column must exist. Other usage values need no attribute; for example, a definition with
		// only lookup columns fails with the update message.
		super.validateObject();
		BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) _object;
		boolean updateFound = false;
		for (BatchUploadColumnDefinition batchUploadColumnDefinition : batchUploadDefinition
				.getColumnDefinitions())
		{
			if ((batchUploadColumnDefinition.getColumnUsage()
					.equals("lookup") || batchUploadColumnDefinition
					.getColumnUsage().equals("update"))
					&& batchUploadColumnDefinition.getAttributeName() == null)
			{
				throw new ValidationException(
						Message.ATTRIBUTE_SHOULD_BE_SPECIFIED_FOR_LOOKUP_AND_UPDATE_COLUMN_DEFINITIONS);
			}
			else if (batchUploadColumnDefinition.getColumnUsage().equals("update"))
			{
				updateFound = true;
			}
		}
		if (!updateFound)
		{
			throw new ValidationException(Message.AT_LEAST_ONE_COLUMN_DEFINITION_SHOULD_BE_SPECIFIED_FOR_UPDATE);
		}
	}

	/**
	 * 
	 * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
	 */
	@Override
	public void setObject(Persistent object)
	{
		// Selects the stored processor class if it is an option. Otherwise it selects the class of
		// whatever processor the manager resolves for that name, and leaves the selection
		// unchanged if none is found.
		super.setObject(object);
		BatchUploadDefinition batchDefn = (BatchUploadDefinition) object;
		String batchProcessorClassName = batchDefn.getDefinitionType();
		if (batchProcessorClassName != null)
		{
			if (_processor.containsOption(batchProcessorClassName))
			{
				_processor.setValue(batchProcessorClassName);
			}
			else
			{
				// try to find class name of registered implementation and set it to the processor control
				try
				{
					String registeredImplementation = BatchProcessorManager.getInstance()
							.getProcessor(batchProcessorClassName).getClass().getName();
					_processor.setValue(registeredImplementation);
				}
				catch (RMException e)
				{
					// cannot find any implementation
				}
			}
		}

		// Saved definitions lock the processor and adapt the table to their layout: fixed width
		// drops the label column and adds the width column, positional only drops the label
		// column. They then load the date format.
		if (batchDefn.isSaved())
		{
			_processor.setEditable(false);
			if (batchDefn.isFixedWidth())
			{
				BatchUploadColumnDefinitionTable table = (BatchUploadColumnDefinitionTable) _batchUploadColumnDefinitionGroup
						.getTable();
				if (table.getColumn(BatchUploadColumnDefinition.COLUMN_LABEL) != null)
				{
					table.removeColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
				}
				table.addColumn(BatchUploadColumnDefinition.COLUMN_WIDTH);
			    table.rebuild();
			}
			else if (batchDefn.isPositional())
			{
				BatchUploadColumnDefinitionTable table = (BatchUploadColumnDefinitionTable) _batchUploadColumnDefinitionGroup
						.getTable();
				if (table.getColumn(BatchUploadColumnDefinition.COLUMN_LABEL) != null)
				{
					table.removeColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
				}
				table.rebuild();
			}
			setAdditionalParameter(batchDefn);
		}
		else
		{
			try
			{
				// Only an unsaved definition with an empty table and a processor gets defaults,
				// laid out as delimited; getProcessor failures are shown in a dialog.
				if (getColumnCount() == 0 && batchDefn.getProcessor() != null)
				{
					setPositional(false);
					BatchProcessor processor = batchDefn.getProcessor();
					for (BatchUploadColumnDefinition column : processor.getDefaultColumns())
					{
						addColumn(_batchUploadColumnDefinitionGroup.getTable(), column);
					}
				}
			}
			catch (RMException e)
			{
				new ErrorDialog(e).setVisible(true);
			}
		}

		// Runs in every case. For a saved definition whose form class matches, it only reapplies a
		// processor-bound business object and the currency visibility.
		doProcessorChanged();

	}

	/**
	 * Loads the first additional parameter into the date format field, or null when there are
	 * none. A stored single space comes back as a space, which validateControls treats as no
	 * format.
	 */
	protected void setAdditionalParameter(BatchUploadDefinition batchDefn)
	{
		List parameters = batchDefn.getAdditionalParametersList();
		_dateFormatControl
				.setValue(parameters != null && parameters.size() > 0 ? (String) parameters.get(0) : null);
	}

	protected TextFieldControl getDateFormatControl()
	{
		return _dateFormatControl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalvolio.ui.form.BaseForm#validateControls()
	 */
	@Override
	public void validateControls() throws ValidationException
	{
		// A non-blank date format is upper-cased and must appear in DateFormat.getValidValues();
		// for example, "yyyyMMdd" is checked as "YYYYMMDD".
		super.validateControls();

		String dateFormat = (String) _dateFormatControl.getValue();
		if (dateFormat != null && dateFormat.trim().length() > 0)
		{
			if (!DateFormat.getValidValues().contains(dateFormat.toUpperCase()))
			{
				_dateFormatControl.setErrorMessage(Message.INCORRECT_DATE_FORMAT);
				// The message is set on the control as well as thrown.
				throw new ValidationException(Message.INCORRECT_DATE_FORMAT);
			}
		}
		if (_businessObject != null)
		{
			Object bobName = _businessObject.getValue();
			// Matching is by class name suffix: a business object whose class name ends in
			// "AdfGroup" requires a processor class name ending in "GroupBatchProcessor". With no
			// processor selected the check passes.
			if (bobName != null && bobName.toString().endsWith(AdfGroup.class.getSimpleName()))
			{
				Object processorName = _processor.getValue();
				if (processorName != null
						&& !processorName.toString().endsWith(GroupBatchProcessor.class.getSimpleName()))
				{
					throw new ValidationException(MessageAdministration.GROUP_OBJECT_PROCESSOR_SELECTION_ERROR);
				}
			}
		}
		if (_businessObject != null)
		{
			Object bobName = _businessObject.getValue();
			// Likewise, class names ending in "Reference" require a processor whose class name
			// ends in "ReferenceBatchProcessor".
			if (bobName != null && bobName.toString().endsWith(Reference.class.getSimpleName()))
			{
				Object processorName = _processor.getValue();
				if (processorName != null
						&& !processorName.toString().endsWith(ReferenceBatchProcessor.class.getSimpleName()))
				{
					throw new ValidationException(
							MessageAdministration.REFERENCE_OBJECT_PROCESSOR_SELECTION_ERROR);
				}
			}
		}

	}

	protected SelectControl getBatchDefinitionProcessorControl()
	{
		return _processor;
	}

	public String getBatchDefinitionProcessorControlValue()
	{
		// Null-safe accessor for the selected processor class name.
		return _processor == null ? null : (String) _processor.getValue();
	}

	/**
	 * Table group for the column definitions, edited inline in FORM_EDIT mode; it also keeps the
	 * value snapshot used for change tracking.
	 */
	private class BatchUploadColumnDefinitionGroup extends TableControlGroup
	{
		public BatchUploadColumnDefinitionGroup(BaseForm form)
		{
			super(form, BatchUploadColumnDefinition.DEFINITION,
					BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION, false);
			setTableEditMode(TableMode.FORM_EDIT);
		}

		/**
		 * @see com.jalvolio.ui.form.group.TableControlGroup#getTitle(com.jalvolio.or.Persistent)
		 */
		@Override
		protected Message getTitle(Persistent object)
		{
			return Message.BATCH_UPLOAD_COLUMN_DEFINITIONS;
		}

		/**
		 * @see com.jalvolio.ui.form.group.TableControlGroup#createTable()
		 */
		@Override
		protected BaseTable createTable()
		{
			// The table created by the superclass must be a BatchUploadColumnDefinitionTable; it
			// gets a back-reference to this form, and its search, options and query controls are
			// hidden.
			BatchUploadColumnDefinitionTable table = (BatchUploadColumnDefinitionTable) super.createTable();
			table.setBatchUploadDefinitionForm((BatchUploadDefinitionForm) getForm());
			table.setSearchVisible(false);
			table.setOptionsVisible(false);
			table.setQueriesVisible(false);
			table.setPageSize(0);
			return table;
		}

		/**
		 * @see com.jalvolio.ui.form.group.TableControlGroup#populateTable()
		 */
		@Override
		protected void populateTable()
		{
			// Copies the definition's columns and sorts them by ascending COLUMN_POSITION, so the
			// rows appear in stored order, the same order applyChanges renumbers from.
			BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) getObject();
			ObjectList<BatchUploadColumnDefinition> batchUploadColumnDefinitionsList = new DefaultObjectList<BatchUploadColumnDefinition>(
					batchUploadDefinition.getColumnDefinitions());
			List<OrderBy> orderByValues = new ArrayList<OrderBy>();
			orderByValues.add(new OrderBy(BatchUploadColumnDefinition.COLUMN_POSITION));
			batchUploadColumnDefinitionsList.sort(orderByValues);

			BaseTable batchUploadColumnDefinitionTable = getTable();
			batchUploadColumnDefinitionTable.setObjects(batchUploadColumnDefinitionsList);
		}

		/**
		 * 
		 * @see com.jalvolio.ui.form.group.AbstractControlGroup#setMode(com.jalvolio.ui.form.FormMode)
		 */
		@Override
		public void setMode(FormMode mode)
		{
			// The snapshot is taken before the mode changes, so the values shown before editing
			// are kept for comparison on save.
			saveCurrentFieldValues();
			super.setMode(mode);
		}

		/**
		 * Replaces the snapshot with one map per current row, holding its id under "ObjectId" and
		 * the value of each table attribute.
		 */
		public void saveCurrentFieldValues()
		{
			_origValuesForColumnDefinitionList.clear();
			Map<Object, Object> _origValuesForColumnDefinitionMap = null;
			if (getObject() != null && _batchUploadColumnDefinitionGroup.getTable() != null)
			{
				BatchUploadColumnDefinition batchUploadColumnDefinition = null;
				for (int i = 0; i < _batchUploadColumnDefinitionGroup.getTable().getRowCount(); i++)
				{
					batchUploadColumnDefinition = (BatchUploadColumnDefinition) _batchUploadColumnDefinitionGroup
							.getTable().getObject(i);
					_origValuesForColumnDefinitionMap = new HashMap<Object, Object>();
					_origValuesForColumnDefinitionMap.put("ObjectId", batchUploadColumnDefinition.getId());
					for (Attribute attribute : _batchUploadColumnDefinitionGroup.getTable().getAttributes())
					{
						_origValuesForColumnDefinitionMap.put(attribute,
								batchUploadColumnDefinition.getValue(attribute));
					}
					_origValuesForColumnDefinitionList.add((HashMap<Object, Object>) _origValuesForColumnDefinitionMap);
				}
			}
		}

		/**
		 * Saves trackings for inserted, deleted and updated columns.
		 * 
		 * @throws ValidationException
		 * @throws PersistenceException
		 * @throws RMException
		 */
		public void saveTrackingsForColumnDefinitions() throws ValidationException, PersistenceException,
				RMException
		{
			boolean updating = false;
			// Trackings are written only when the group's object is null or already saved.
			if ((getObject() == null) || getObject().isSaved() == true)
			{
				updating = true;
			}

			insertTracking(updating);
		}

		protected void insertTracking(boolean updating) throws PersistenceException
		{
			if (updating)
			{
				insertTrackingForInsertAndDelete();
				insertTrackingForUpdate();
			}
		}

		/**
		 * Inserts Field Trackings for Insert and Delete.
		 * 
		 * @throws PersistenceException
		 */
		private void insertTrackingForInsertAndDelete() throws PersistenceException
		{
			// These counts are passed to getDescriptionForTraking, whose result does not depend on
			// them.
			int batchUploadColDefInsertSize = _batchUploadColumnDefinitionGroup.getTable()
					.getPendingInserts().size();
			int batchUploadColDefDeleteSize = _batchUploadColumnDefinitionGroup.getTable()
					.getPendingDeletes().size();

			FieldTracking fieldTracking = null;
			Message field = null;
			Message desc = null;
			String description = "";

			if (_batchUploadColumnDefinitionGroup.getTable().getPendingInserts() != null)
			{
				if (_batchUploadColumnDefinitionGroup.getTable().getPendingInserts().size() > 0)
				{
					for (Persistent persistentObj : _batchUploadColumnDefinitionGroup.getTable()
							.getPendingInserts())
					{
						// Each pending insert gets its own tracking: field ADDED with the
						// definition name, old and new values NONE, and a description of the
						// definition name, the column's display text in parentheses and ADDED.
						description = "";
						BatchUploadColumnDefinition batchUploadColumnDefinition = (BatchUploadColumnDefinition) persistentObj;

						description = description + " (" + batchUploadColumnDefinition.toDisplay() + ") ";

						desc = getDescriptionForTraking(
								batchUploadColDefInsertSize,
								new Message(BatchUploadColumnDefinition.DEFINITION.getName().toString()
										+ description + " " + Message.ADDED.toString()));
						field = Message.ADDED.args(BatchUploadColumnDefinition.DEFINITION.getName()
								.append(" "));

						fieldTracking = FieldTracking.createTrackingForUpdate(getObject(), field,
								Message.NONE, Message.NONE, desc);
						PersistenceService.getInstance().saveOrUpdate(fieldTracking);
					}
				}
			}

			description = "";
			if (_batchUploadColumnDefinitionGroup.getTable().getPendingDeletes() != null)
			{
				if (_batchUploadColumnDefinitionGroup.getTable().getPendingDeletes().size() > 0)
				{
					description = description + "{ ";
					for (Persistent persistentObj : _batchUploadColumnDefinitionGroup.getTable()
							.getPendingDeletes())
					{
						// Each pending delete is tracked the same way with DELETED.
						description = "";
						BatchUploadColumnDefinition batchUploadColumnDefinition = (BatchUploadColumnDefinition) persistentObj;

						description = description + " (" + batchUploadColumnDefinition.toDisplay() + ") ";

						desc = getDescriptionForTraking(
								batchUploadColDefDeleteSize,
								new Message(BatchUploadColumnDefinition.DEFINITION.getName().toString()
										+ description + " " + Message.DELETED.toString()));
						field = Message.DELETED.args(BatchUploadColumnDefinition.DEFINITION.getName()
								.append(" "));

						fieldTracking = FieldTracking.createTrackingForUpdate(getObject(), field,
								Message.NONE, Message.NONE, desc);
						PersistenceService.getInstance().saveOrUpdate(fieldTracking);
					}
				}
			}
		}

		/**
		 * Returns Description for tracking based on no. of objects.
		 */
		private Message getDescriptionForTraking(int size, Message objectMessage)
		{
			Message desc = null;
			if (size == 1)
			{
				desc = objectMessage;
			}
			else
			{
				desc = objectMessage;
			}
			return desc;
		}

		/**
		 * Inserts Field Trackings for the modified Batch Upload Column Definition Details.
		 * 
		 * @throws PersistenceException
		 */
		@SuppressWarnings("unchecked")
		protected void insertTrackingForUpdate() throws PersistenceException
		{
			PersistenceService ps = PersistenceService.getInstance();
			if (_batchUploadColumnDefinitionGroup.getTable() != null
					&& _batchUploadColumnDefinitionGroup.getTable().getRowCount() > 0)
			{
				BatchUploadColumnDefinition batchUploadColumnDefinition = null;
				for (int i = 0; i < _batchUploadColumnDefinitionGroup.getTable().getRowCount(); i++)
				{
					batchUploadColumnDefinition = (BatchUploadColumnDefinition) _batchUploadColumnDefinitionGroup
							.getTable().getObject(i);
					if (batchUploadColumnDefinition == null || batchUploadColumnDefinition.isSaved())
					{
						for (Map<Object, Object> _origValuesForColumnDefinitionMap : _origValuesForColumnDefinitionList)
						{
							if (batchUploadColumnDefinition.getId().equals(
									_origValuesForColumnDefinitionMap.get("ObjectId")))
							{
								for (Attribute attribute : _batchUploadColumnDefinitionGroup.getTable()
										.getAttributes())
								{
									_batchUploadColumnDefinitionGroup.getTable().getValueAt(i, attribute);
									if (attribute != null
											&& _origValuesForColumnDefinitionMap.containsKey(attribute))
									{
										Object oldValue = _origValuesForColumnDefinitionMap.get(attribute);
										Object newValue = null;
										newValue = _batchUploadColumnDefinitionGroup.getTable().getValueAt(i,
												attribute);
										// Timestamp.equals rejects plain Date objects, so a
										// Timestamp snapshot value is turned into a Date of the
										// same millisecond before comparing with a Date from the
										// table.
										if(oldValue instanceof Timestamp && newValue instanceof Date) {
											// Timestamp.getTime() already includes the milliseconds
											long milliseconds = ((Timestamp) oldValue).getTime();
											oldValue = new Date(milliseconds);
										}
										if (!ObjectUtil.equals(oldValue, newValue))
										{
											if (s_log.isDebugEnabled())
											{
												s_log.debug("Detected changed field: " + attribute);
											}
											// For select controls only the new value is converted
											// to its display text; the old value stays as stored
											// in the snapshot.
											if (_batchUploadColumnDefinitionGroup.getTable().getControl(i,
													attribute) instanceof SelectControl)
											{
												SelectControl select = (SelectControl) _batchUploadColumnDefinitionGroup
														.getTable().getControl(i, attribute);
												oldValue = _origValuesForColumnDefinitionMap.get(attribute);
												newValue = select.getDisplayValue(newValue);
											}
											FieldTracking tracking = FieldTracking.createTrackingForUpdate(
													getObject(), attribute.getFormLabel(), oldValue, newValue,
													Message.NONE);
											ps.saveOrUpdate(tracking);
										}
									}
								}
							}
						}
					}
				}
				// Commits the trackings written here, then empties the snapshot so a later save
				// compares against the next snapshot.
				ps.commit();
				_origValuesForColumnDefinitionList
						.removeAll(_origValuesForColumnDefinitionList);
			}
		}
	}
}
