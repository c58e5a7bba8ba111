/*
 * Shows a table of objects that point back to the form's object inside a collapsible group, and
 * keeps the table's mode, title and contents in step with the form. The table is either supplied
 * or built lazily from a business object definition on the first restore, and that restore also
 * runs the subclass query to fill it. setObject drops a definition-built table so that the next
 * restore rebuilds it for the new object. The group listens to its table to refresh the title, and
 * it hands validation, apply and save to the table when one exists.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;

/**
 * A control group which displays a table populated with objects with a back
 * reference to the form's object.
 * 
 */
public class TableControlGroup extends CollapsableControlGroup implements BaseTableListener
{

	/**
	 * Definition used to build the table; when it is null, createTable falls back to the table
	 * already held.
	 */
	private BusinessObjectDefinition<? extends Persistent> _bod;

	private Attribute _backReference;
	
	private BaseTable _table;

	/**
	 * Table mode used in any form mode other than VIEW; setTableEditMode accepts only the five
	 * form modes it checks.
	 */
	private TableMode _tableEditMode = TableMode.FORM_INSERT_DELETE;

	/**
	 * Table mode used in VIEW form mode; only FORM_VIEW or FORM_VIEW_DO_NOTHING is accepted.
	 */
	private TableMode _tableViewMode = TableMode.FORM_VIEW;
	
	/**
	 * Constructor.
	 */
	public TableControlGroup(Message title, BaseTable table)
	{
		this(null, title, table, false);
	}

	/**
	 * Constructor.
	 */
	public TableControlGroup(BaseForm form, Message title, 
	BaseTable table)
	{
		this(form, title, table, false);
	}
	
	protected TableControlGroup(BusinessObjectDefinition<? extends Persistent> bod, 
	Attribute backReference, boolean initiallyCollapsed)
	{
	    this(null, bod, backReference, initiallyCollapsed);
	}

	/**
	 * Leaves the table null with a blank title, so the first setRestored builds and populates it
	 * from the definition.
	 */
	protected TableControlGroup(BaseForm form, BusinessObjectDefinition<? extends Persistent> bod, 
	Attribute backReference, boolean initiallyCollapsed)
	{
	    super(form, Message.BLANK, 1, BaseAlignment.WEST, initiallyCollapsed);
		_bod = bod;
		_backReference = backReference;
	}
	
	public TableControlGroup(Message title, BaseTable table, boolean initiallyCollapsed)
	{
		this(null, title, table, initiallyCollapsed);
	}
	
	/**
	 * Takes the definition from the given table, installs the table as the only control and
	 * restores at once unless collapsed; since the table is already set, that restore neither
	 * creates nor queries a table.
	 */
	public TableControlGroup(BaseForm form, Message title, BaseTable table, boolean initiallyCollapsed)
	{
	    super(form, title, 1, BaseAlignment.WEST, initiallyCollapsed);
		_table = table;
		_bod = _table.getBusinessObjectDefinition();
		
		setTable(table);
		if (!initiallyCollapsed)
		{
			setRestored();
		}
	}
	
	public void setTableEditMode(TableMode tableEditMode)
	{
		// Validate table mode
		if (tableEditMode != TableMode.FORM_INSERT_DELETE && 
		tableEditMode != TableMode.FORM_ADD_REMOVE && 
		tableEditMode != TableMode.FORM_EDIT && 
		tableEditMode != TableMode.FORM_VIEW && 
		tableEditMode != TableMode.FORM_VIEW_DO_NOTHING)
		{
			throw new RMRuntimeException("Invalid table mode specified: " + tableEditMode);
		}
		
		_tableEditMode = tableEditMode;
	}

	public void setTableViewMode(TableMode tableViewMode)
	{
		// Validate table mode
		if (tableViewMode != TableMode.FORM_VIEW && 
		tableViewMode != TableMode.FORM_VIEW_DO_NOTHING)
		{
			throw new RMRuntimeException("Invalid table mode specified: " + tableViewMode);
		}
		
		_tableViewMode = tableViewMode;
	}
	
	@Override
	protected void initControls() 
	{
	}

	@Override
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		
		// VIEW refreshes the title and switches the table to its view mode, and CONFIGURATION
		// hides the whole group. Any other mode restores a collapsed group and applies the edit
		// mode, and only EDIT also hides the table options.
		switch (mode)
		{
			case VIEW:
				setTitle(getTitle(getObject()));
				if (_table != null)
				{
					_table.setMode(_tableViewMode);
				}
				break;
			case CONFIGURATION:
				setVisible(false);
				break;
			default :
				if (isCollapsed())
				{
					setRestored();
				}
				if (_table != null)
				{
					_table.setMode(_tableEditMode);
				}
				if (_table != null && mode.equals(FormMode.EDIT))
				{
					_table.setOptionsVisible(false);
				}
		}
	}

	@Override
	public void setObject(Persistent object)
	{
	    super.setObject(object);
	    // The collapsed state is read before the controls are cleared, so the group comes back in
	    // the same state for the new object.
	    boolean wasCollapsed = isCollapsed();
		removeAllControls();
		// With a definition the old table is dropped so setRestored rebuilds it for the new
		// object; without one the held table is kept.
		_table = _bod == null ? _table : null;
		updateTitle();
		if (!wasCollapsed) {
			setRestored();
		}
		else
		{
			setCollapsed();
		}
	}
	
	@Override
	public void setRestored()
	{
		// Only a table created here is queried, so restoring an existing table does not reload its
		// rows.
		boolean populateTable = false;
		if (_table == null)
		{
			_table = createTable();
			addControl(_table);
			populateTable = true;
		}
		
		super.setRestored();

		// Population runs after the superclass restore, once the new table has been added as a
		// control.
		if (populateTable)
		{
			populateTable();
		}
		_table.setAdvanceSearchLinkVisible(false);
	}
	
	protected void populateTable()
	{
			// Clears earlier queries and asks the subclass for a query on the form's object. A
			// query that is unnamed, or named Undefined in any case, is named after the plural of
			// its source. The query is then applied as row-level security and the default query is
			// run.
			_table.removeAllQueries();

			Persistent object = getObject();
			ObjectQuery<? extends Persistent> query = getQuery(object);
			if (query.getName() == null || 
					query.getName().equalsIgnoreCase("Undefined"))
			{
				query.setName(Message.ALL_OBJECTS.args(query.getFrom().getPlural()));
			}
			_table.setRowLevelSecurity(query);
			_table.executeDefaultQuery();
	}
	
	/**
	 * Gets the table.
	 * 
	 * @return BaseTable
	 */
	public BaseTable getTable()
	{
		return _table;
	}
	
	/**
	 * Sets the table.
	 * 
	 * @param table
	 */
	public void setTable(BaseTable table)
	{
		removeAllControls();
		_table = table;
		addControl(table);
	}
	
	/**
	 * Creates the table from the business object definition, or returns the
	 * given table if there is no definition.
	 * 
	 * @return BaseTable
	 */
	protected BaseTable createTable()
	{
		if (_bod == null && _table != null)
		{
			return _table;
		}
		BaseTable table = null;	
		if (getObject() != null)
		{
			table = _bod.createTable(getObject());
		}	
		else
		{
			table = _bod.createDefaultTable();
		}
		// FORM_EDIT uses a page size of 0; every other mode uses the preference default.
		if (_tableEditMode == TableMode.FORM_EDIT)
		{
			table.setPageSize(0);
		}
		else
		{
			table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
		}
		// With no form mode yet, or in VIEW, the table gets the view mode; otherwise it gets the
		// edit mode.
		if (getMode() != null && getMode() != FormMode.VIEW)
		{
			table.setMode(_tableEditMode);
		}
		else
		{
			table.setMode(_tableViewMode);
		}
		table.removeAllQueries();
		if (_backReference != null)
		{
			// Gives the back reference attribute the form's object as its default on this table.
			table.setDefault(_backReference, getObject());
		}
		// Registering this group is what lets tableChanged refresh the title.
		table.addListener(this);
		// Edit-all stays disabled unless there is a form whose object has been saved.
		if (getForm() == null || getForm().getObject() == null || !getForm().getObject().isSaved())
		{
			table.setEditAllApplicable(false);
		}
		return table;
	}

	public void doInsert()
	{
		// Restoring first makes sure a table exists before the insert is passed to it.
		setRestored();
		_table.doInsert();
	}
	

	/**
	 * Method will be implemented by subclasses
	 * 
	 * @return the query used to populate the table
	 */
	protected ObjectQuery<? extends Persistent> getQuery(Persistent object)
	{
		// Any subclass that lets populateTable run must override this.
		throw new UnsupportedOperationException("Subclasses are supposed to override this");
	}

	protected Message getTitle(Persistent object)
	{
		// By default the current title is kept; subclasses can derive one from the object.
		return getTitle();
	}

	@Override
	public void tableChanged(BaseTableEvent e)
	{
		// Event types that change the table's content
		switch (e.getType())
		{
			// Types 1 to 4 refresh the title; every other type is ignored.
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				updateTitle();
				break;
		}
	}
	
	@Override
	public void tableStyleChanged(BaseTableEvent e)
	{
	}
	
	@Override
	public void newObjectCreated(Persistent object)
	{
	}
	
  /**
   * @see com.jalvolio.ui.table.BaseTableListener#selectionChanged(com.jalvolio.ui.table.BaseTableEvent)
   */
  @Override
  public void selectionChanged(BaseTableEvent e)
  {
  }

  /**
   * @see com.jalvolio.ui.table.BaseTableListener#actionPerformed(com.jalvolio.ui.table.BaseTableEvent)
   */
  @Override
  public void actionPerformed(BaseTableEvent e)
  {
  }

	@Override
	public void convertToCurrency(Currency currency)
	{
		super.convertToCurrency(currency);
	}
	
	private void updateTitle()
	{
		setTitle(getTitle(getObject()));
	}

  @Override
  public void validateControls() throws ValidationException
  {
			if (_table != null)
			{
			  _table.validateControls();
			}
  }

  @Override
  public void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException
  {
    // The flag is ignored; only the table's own validation runs, and nothing is checked while no
    // table exists.
    validateControls();
  }

	/**
	 * Never reported as empty.
	 * 
	 */
  @Override
  public boolean isEmpty() 
  {
    return false;
  }
	
	@Override
	public void applyChanges(Persistent object)
	{
	  // The object argument is not used; changes go through the table, and a group that was never
	  // restored has nothing to apply.
	  if (_table != null)
	  {
		_table.applyChanges();
	  }      
	}

	@Override
	public void saveOrUpdate(Persistent object) throws PersistenceException 
	{
	  if (_table != null)
	  {
		_table.saveOrUpdate();
	  }      
	}

}
