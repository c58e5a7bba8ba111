/*
 * Builds an add/remove picker for large object sets in a three-column grid. On the left is a
 * paged, searchable table of candidates, in the middle are arrow buttons, and on the right is a
 * multi-select list of chosen objects. The table, buttons and list are built the first time the
 * control enters EDIT mode, from the query a subclass supplies through createChooseFromQuery. Add
 * moves the selected table objects into the list, remove drops the selected list entries, and each
 * selection change recomputes which of the two buttons is enabled. The control's value is the
 * list's contents as a List, and setting a value replaces the list wholesale.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.AddArrowButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.RemoveArrowButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseListBox;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.ContainerEx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;

public abstract class HighVolumeAddRemoveControl extends FormControl {
	private BaseTable _chooseFrom;
	private BaseListBox _list;
	private BaseButton _add;
	private BaseButton _remove;
	
    public HighVolumeAddRemoveControl(Message label, boolean required) {
        super(ControlType.ADD_REMOVE_TABLES, new BaseGrid(3), label, required);
        BaseGrid grid = (BaseGrid) getControl();
        // Column 1 is the 30-pixel button column and column 2 the 250-pixel list column. Column
        // 0's width is left to the grid.
        grid.setColumnWidth(1, new Extent(30));
        grid.setColumnWidth(2, new Extent(250));
        grid.setHeight(new Extent(250));
    }
    
    @Override
    public void setMode(FormMode mode) {
    	// The null check on _chooseFrom makes this run once, so later switches into EDIT add no
    	// second set of components. Until it runs, _list, _add and _remove are null, and
    	// getControlValue, setControlValue and resetEnablement all dereference them.
    	if (mode == FormMode.EDIT && _chooseFrom == null) {
            BaseGrid grid = (BaseGrid) getControl();
    		ObjectQuery<? extends Persistent> query = createChooseFromQuery();

    		_chooseFrom = createChooseFromTable(query);
    		// Only selection changes are acted on; the other table events are ignored.
    		_chooseFrom.addListener(new BaseTableListener() {
				
				@Override
				public void actionPerformed(BaseTableEvent e) {
					
				}

				@Override
				public void newObjectCreated(Persistent object) {					
				}

				@Override
				public void selectionChanged(BaseTableEvent e) {
					doChooseFromSelectionChanged();
				}

				@Override
				public void tableChanged(BaseTableEvent e) {
					
				}

				@Override
				public void tableStyleChanged(BaseTableEvent e) {
					
				}
    			
    		});
    		
    		// A fixed 217-pixel, blue-bordered box holds the table. Grid children are added in
    		// column order: table, buttons, list.
    		ContainerEx chooseFromContainer = new ContainerEx();
    		chooseFromContainer.setBorder(new Border(1, BaseColor.JALVOLIO_BLUE, Border.STYLE_SOLID));
    		chooseFromContainer.setBackground(BaseColor.DEFAULT_WHITE);
    		chooseFromContainer.setHeight(new Extent(217));
    		
    		chooseFromContainer.add(_chooseFrom);

    		GridLayoutData gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTHWEST);
            chooseFromContainer.setLayoutData(gld);
            grid.add(chooseFromContainer);
            
            Column buttons = createButtonColumn();
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTH);
            // Insets run left, top, right, bottom. The 80-pixel top inset lowers the arrow buttons
            // within the 250-pixel grid height.
            gld.setInsets(new Insets(10, 80, 10, 0));
            buttons.setLayoutData(gld);
            grid.add(buttons);
            
            Column listCol = new Column();
            // The heading is SELECTED_OBJECTS filled with the query entity's plural name, followed
            // by a colon. The list box names it through aria-labelledby, so screen readers
            // announce the list by this heading.
            BaseLabel l = new BaseLabel(Message.SELECTED_OBJECTS.args(query.getFrom().getPlural()).append(":"));

    		l.setFont(BaseFont.DEFAULT_BOLD);
    		ColumnLayoutData cld = new ColumnLayoutData();
    		cld.setAlignment(BaseAlignment.WEST);
    		cld.setInsets(new Insets(0, 0, 0, 5));
    		l.setLayoutData(cld);
    		listCol.add(l);
    		
    		_list = new BaseListBox();
    		// multiple selection
    		_list.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
    		_list.setHeight(new Extent(200));
    		_list.setWidth(new Extent(200));
    		_list.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(l));
    		listCol.add(_list);
    		
    		gld = new GridLayoutData();
    		gld.setAlignment(BaseAlignment.NORTHEAST);
    		listCol.setLayoutData(gld);
    		grid.add(listCol);
    		// Selecting in the list fires this listener, which re-evaluates whether remove is
    		// enabled.
    		_list.addActionListener(new BaseActionListener() {

    			@Override
    			public void actionPerformed(ActionEvent e) {
    				doListSelectionChanged();

    			}

    		});
    	}

    	super.setMode(mode);
    }
    
    private void doChooseFromSelectionChanged() {
    	resetEnablement();
    }

    private void doListSelectionChanged() {
    	resetEnablement();
    }

    private void resetEnablement() {
    	// Add is enabled exactly when at least one table row is selected, and remove exactly when
    	// at least one list entry is selected.
    	if (_chooseFrom.getSelectionCount() > 0) {
    		_add.setEnabled(true);		
    	} else {
    		_add.setEnabled(false);	
    	}
    	if (_list.getSelectedIndices().length > 0) {
    		_remove.setEnabled(true);
    	} else {
    		_remove.setEnabled(false);
    	}
    }

    private Column createButtonColumn() {
    	Column col = new Column();
    	
    	_add = new AddArrowButton();
    	_add.addActionListener(new BaseActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doAdd();				
			}
    		
    	});
    	col.add(_add);
    	
    	_remove = new RemoveArrowButton();
		// A 10-pixel top inset separates the remove button from the add button above it.
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 10, 0, 0));
		_remove.setLayoutData(cld);
    	_remove.addActionListener(new BaseActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doRemove();				
			}
    		
    	});
    	col.add(_remove);
    	
    	return col;
    }
    
    protected abstract ObjectQuery<? extends Persistent> createChooseFromQuery();

	/**
	 * Subclasses may override this. The default builds the entity's default table, applies the
	 * query's row-level security, and pages both the query and the table at 5 rows with at most 5
	 * page links. It strips data actions, the action bar, advanced search and options, and makes a
	 * row click only select. reset and showSearchFields run after this configuration.
	 */
	protected BaseTable createChooseFromTable(ObjectQuery<? extends Persistent> chooseFromQuery) {
		BaseTable chooseFrom = chooseFromQuery.getFrom().createDefaultTable();
		chooseFrom.setCellProvider(new MyTableCellProvider(chooseFrom));
		chooseFrom.setRowLevelSecurity(chooseFromQuery);
		chooseFromQuery.setPageSize(5);
		chooseFrom.setPageSize(5);
		chooseFrom.setMaxPageLinks(5);
		chooseFrom.removeAllDataActions();
		chooseFrom.setActionBarVisible(false);
		chooseFrom.setAdvanceSearchLinkVisible(false);
		chooseFrom.setOptionsVisible(false);
		chooseFrom.setRowSelectionAction(RowSelectionAction.JUST_SELECT);
        chooseFrom.reset();
        chooseFrom.showSearchFields();
        chooseFrom.setShouldDisplaySelectAllShowOptions(false);
        return chooseFrom;
	}

	@Override
    protected Object getControlValue() {
        // Copies the list model entries, in display order, into a new list returned to the caller.
        List value = new ArrayList();
        DefaultListModel listModel = (DefaultListModel) _list.getModel();
        int numItems = listModel.size();
        for (int i = 0; i < numItems; i++) {
            value.add(listModel.get(i));
        }
        return value;
    }

	@Override
	public Extent getWidth() {
		return null;
	}

	@Override
	protected void setControlValue(Object value) {
        // The list is cleared first, so null leaves it empty. A value that is not a Collection
        // throws IllegalArgumentException after the clear. Enablement is recomputed because the
        // previous list selection is gone.
        DefaultListModel listModel = (DefaultListModel) _list.getModel();
        listModel.removeAll();
        if (value != null) {
            if (!(value instanceof Collection)) {
                throw new IllegalArgumentException();
            }
            for (Object o : (Collection) value) {
                listModel.add(o);
            }
        }
        resetEnablement();		
	}

	@Override
	public void setWidth(Extent width) {
		//do nothing
	}
	
	private void doAdd() {
		List<Persistent> selectedObjects = new ArrayList<>();
		// When selections are not kept across pages, each row of each selection interval is
		// checked with isSelected before its object is taken. Those rows are then removed from the
		// table. Otherwise the table supplies its selected objects directly and no rows are
		// removed.
		if (!_chooseFrom.shouldPreserveSelectionsAcrossPages()) {
			for (TableRowInterval interval : _chooseFrom.getSelectionIntervals()) {
				int firstRow = interval.getFirstRow();
				int lastRow = interval.getLastRow();
				for (int i = firstRow; i <= lastRow; i++) {
					if (_chooseFrom.isSelected(i)) {
						selectedObjects.add(_chooseFrom.getObject(i));
					}
				}
			}
			_chooseFrom.removeRows(_chooseFrom.getSelectionIntervals());
		} else {
			selectedObjects = _chooseFrom.getSelectedObjects();
		}
		_chooseFrom.clearSelection();

		// add objects to the list
		DefaultListModel listModel = (DefaultListModel) _list.getModel();
		// Removing before adding means an object already in the list moves to the end instead of
		// appearing twice, as far as the model's remove matches it.
		for (Persistent object : selectedObjects) {
			listModel.remove(object);
			listModel.add(object);
		}
		resetEnablement();

	}
	
	private void doRemove() {
		// The selected values are captured before any removal. The selection is then cleared, so
		// resetEnablement sees nothing selected and disables remove.
		Object[] selectedValues = 	_list.getSelectedValues();
		DefaultListModel listModel = (DefaultListModel) _list.getModel();
		for (Object selectedValue : selectedValues) {
			listModel.remove(selectedValue);
		}
		_list.getSelectionModel().clearSelection();
		resetEnablement();
	}

	/**
	 * Disables hyperlink cells in the candidate table, so links render but cannot be activated
	 * inside the picker.
	 */
	private static final class MyTableCellProvider extends DefaultTableCellProvider {

		private MyTableCellProvider(BaseTable table) {
			super(table);
		}

		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute) {
			Component cell = super.createTableCell(table, row, attribute);
			if (cell instanceof Hyperlink || cell instanceof HyperlinkTableCell) {
				cell.setEnabled(false);
			}
			return cell;
		}
	}
}
