/*
 * Builds the header cell for a table's row-selection column. The selector is either a plain
 * select-all checkbox or a RowSelector menu bar: the menu offers select and clear actions for the
 * current page or for all pages, plus row display modes, and it is used when the table preserves
 * selections across pages. The constructor lays out a row holding the selector and an optional
 * label, then calls update. update makes visibility and checked state match the table and shows or
 * hides a spacer for the search fields. actionPerformed handles both checkbox clicks and menu
 * picks. RowSelector shares this cell's table and writes itself back into _rowSelector through
 * newInstance.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.RowDisplayMode;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;

import echopointng.MenuItem;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;

public class SelectAllHeaderCell
extends Column
implements BaseActionListener {
	
	/**
	 * Table whose selection this cell drives and reads; the nested RowSelector reads it through
	 * the cell as well.
	 */
	private BaseTable _table;
	/**
	 * Holds either a BaseCheckBox or a RowSelector, chosen once in the constructor; every method
	 * branches on instanceof, and menu actions and RowSelector.newInstance replace it.
	 */
	private Component _rowSelector;
	/**
	 * Spacer created on the first update that finds search fields showing, inserted at index 0 so
	 * it sits above the selector row; after that it is only shown or hidden.
	 */
	private Column _searchPlaceholder;
	/**
	 * When true the selector stays visible even if the table is not in multi-select mode; update
	 * checks it again on every call.
	 */
	private boolean _forceDisplayOfRowSelector = false;

	protected SelectAllHeaderCell(BaseTable table) {
		this(table, null);
	}
	
	
	protected SelectAllHeaderCell(BaseTable table, Message columnLabel) {
		this(table, columnLabel, false);
	}

    protected SelectAllHeaderCell(BaseTable table, Message columnLabel, boolean forceDisplayOfRowSelector) {
		super();
		this._table = table;
		this._forceDisplayOfRowSelector = forceDisplayOfRowSelector;
		
		setStyleName("default");

		// Preserving selections across pages needs the menu's page/all-pages choices, so only then
		// is a RowSelector used; otherwise a select-all checkbox with this cell as listener.
		if (table.shouldPreserveSelectionsAcrossPages()) {
            _rowSelector = new RowSelector(this);
		}
		else {
	        this._rowSelector = new BaseCheckBox(Message.SELECT_ALL.getTranslatedText());
	        ((BaseCheckBox)_rowSelector).setHeight(new Extent(100, Extent.PERCENT));
	        ((BaseCheckBox)_rowSelector).addActionListener(this);
		}
        
        // Same visibility rule as update, applied before the first layout.
        if (!forceDisplayOfRowSelector && !table.isMultiSelectMode()) {
        	_rowSelector.setVisible(false);
        }

		SelectAllHeaderCellRow row = new SelectAllHeaderCellRow();
		RowLayoutData rld = new RowLayoutData();
		
		// The checkbox sits left-aligned with a small inset; the menu bar is centered with zero
		// insets.
		if (this._rowSelector instanceof BaseCheckBox) {
			row.setAlignment(BaseAlignment.WEST);
			rld.setInsets(new Insets(2, 3, 0, 0));
			rld.setAlignment(BaseAlignment.WEST);
		}
		else {
			rld.setInsets(new Insets(0, 0, 0, 0));
			rld.setAlignment(BaseAlignment.CENTERED);
		}
		
		this._rowSelector.setLayoutData(rld);
		row.add(this._rowSelector);
		
		
		if (columnLabel != null) {
			BaseLabel l = new BaseLabel(columnLabel);
			l.setFont(BaseFont.TABLE_HEADER);
			l.setHeight(new Extent(100, Extent.PERCENT));
			l.setLineWrap(false);
			rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 3, 0, 0));
			rld.setAlignment(BaseAlignment.WEST);
			l.setLayoutData(rld);
			row.add(l);
			
			// Links the selector to the label's client render id so the label text describes the
			// control.
			this._rowSelector.setElementAttribute("aria-describedby", RenderIdentifierUtil.getClientRenderId(l));
		}
		
		/*
		 * Select all header element should have the role "columnheader"
		 */
		row.setElementAttribute("role", "columnheader");

		// Centered and stretched to full height so the selector row fills the header cell.
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		cld.setHeight(new Extent(100, Extent.PERCENT));
		row.setLayoutData(cld);
		
		add(row);
		
		TableLayoutData tld = new TableLayoutData();
		tld.setInsets(new Insets(2, 0, 0, 0));
		tld.setAlignment(BaseAlignment.CENTERED);
		tld.setBackgroundImage(
			BackgroundImage.createRepeatingImage(BaseImage.getImage(ResourcePath.STYLE_IBM_TABLE, "columnHeader"))
		);
        setLayoutData(tld);
        
        // Called last because it needs the selector and the row already in place.
        update();
	    
	}	
	    
	/**
	 * Checkbox branch: when checked, it selects rows 0..rowCount-1 (10 rows gives 0..9). When
	 * unchecked, it clears the selection. If the table returns false, the box flips back to its
	 * previous state. With zero rows nothing is selected and the box stays checked.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (_rowSelector instanceof BaseCheckBox) {
			BaseCheckBox cbx = (BaseCheckBox)_rowSelector;
            if (cbx.isSelected()) {     	
            	if (_table.getRowCount() > 0) {
	            	if (!_table.setSelectionInterval(0,_table.getRowCount()-1)) {
	            		cbx.setSelected(false);
	            	}
            	}                	
            } else {
            	if (!_table.clearSelection()) {
            		cbx.setSelected(true);
            	}     
            }
		}
		else {
			
			// Menu branch: the source must be a BaseMenuItem, and its message is matched by
			// reference (==) against the known constants. A message that matches none of them
			// changes nothing, but the selector is still rebuilt.
			BaseMenuItem mi = (BaseMenuItem)e.getSource();
			Message msg = mi.getMessage();
            if (msg == MessageCommon.SELECT_ALL_ROWS_ON_THIS_PAGE) {
	            _table.selectAllRows(false);
            }
            else if (msg == MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES) {
	            _table.selectAllRows(true);
            }
            else if (msg == MessageCommon.CLEAR_SELECTIONS_ON_THIS_PAGE) {
	            _table.clearSelection(false);
            }            
            else if (msg == MessageCommon.CLEAR_SELECTIONS_ON_ALL_PAGES) {
                _table.clearSelection(true);
            }
            else if (msg == RowDisplayMode.SHOW_ALL.getDisplay()) {
                _table.setRowDisplayMode(RowDisplayMode.SHOW_ALL);
            }
            else if (msg == RowDisplayMode.SHOW_SELECTED.getDisplay()) {
                _table.setRowDisplayMode(RowDisplayMode.SHOW_SELECTED);
            }
            else if (msg == RowDisplayMode.SHOW_UNSELECTED.getDisplay()) {
                _table.setRowDisplayMode(RowDisplayMode.SHOW_UNSELECTED);
            }

            // Swaps in a fresh RowSelector so the display-mode check icons reflect the new mode;
            // the new layout data sets only centered alignment.
            Component parent = _rowSelector.getParent();
            parent.remove(_rowSelector);
            _rowSelector = new RowSelector(SelectAllHeaderCell.this);
            RowLayoutData rld = new RowLayoutData();
            rld.setAlignment(BaseAlignment.CENTERED);
            _rowSelector.setLayoutData(rld);
            parent.add(_rowSelector);
		}
	}
	
	/**
	 * Only affects the checkbox variant; with a menu selector nothing happens.
	 */
	public void uncheckHeaderCheckBox() {
        if (_rowSelector instanceof BaseCheckBox) {
            ((BaseCheckBox)_rowSelector).setSelected(false);
        }
	}
	
	
	/**
	 * Re-syncs with the table. The checkbox is only ever unchecked here, when no selection
	 * intervals remain, and never checked. A RowSelector instead refreshes its display-mode icons.
	 */
	public void update() {
        if (!_forceDisplayOfRowSelector && !_table.isMultiSelectMode()) {
            _rowSelector.setVisible(false);
        }
        else {
            _rowSelector.setVisible(true);

            if (_rowSelector instanceof BaseCheckBox) {
        		if (_table.getSelectionIntervals().size() == 0) {
            		((BaseCheckBox)_rowSelector).setSelected(false);
            	}            	      	
            }
            else {
                ((RowSelector)_rowSelector).setSelectedItem(_table);
            }
        }
		
		if (_table.isSearchFieldsShowing()) {
			if (_searchPlaceholder == null) {
				_searchPlaceholder = new Column();
				ColumnLayoutData cld = new ColumnLayoutData();
				int height = 22;
				
				// Base spacer height is 22, or 25 when the current request comes from Internet
				// Explorer; a null RequestContext keeps 22.
				if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
					height += 3;
				}
				
				cld.setHeight(new Extent(height));
				_searchPlaceholder.setLayoutData(cld);
				add(_searchPlaceholder, 0);
			}
			else {
				_searchPlaceholder.setVisible(true);
			}
		}
		else if (_searchPlaceholder != null) {
			_searchPlaceholder.setVisible(false);
		}
	}


    protected BaseTable getTable() {
        return this._table;
    }


    /**
     * Checkbox: the current checked state. Menu: true only for the two select-all messages, so
     * clear and display-mode picks return false.
     */
    protected boolean isSelectAllEvent(ActionEvent e) {
        boolean isSelectAll = false;
        
        if (this._rowSelector instanceof BaseCheckBox) {
            isSelectAll = ((BaseCheckBox)_rowSelector).isSelected();
        }
        else {
            BaseMenuItem mi = (BaseMenuItem)e.getSource();
            Message msg = mi.getMessage();
            if (msg == MessageCommon.SELECT_ALL_ROWS_ON_THIS_PAGE 
                    || msg == MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES) {
                isSelectAll = true;
            }
        }

        return isSelectAll;
    }
    
       

	/**
	 * Menu bar with one icon-only root menu whose items all report to the cell. It offers select
	 * and clear for the current page, and for all pages only when selections are preserved across
	 * pages. It adds the three display-mode items after a separator only when the table shows
	 * those options.
	 */
	private static final class RowSelector
    extends BaseMenuBar {
        
        private SelectAllHeaderCell _cell;
        /**
         * The three display-mode items stay null unless the table shows display-mode options;
         * setSelectedItem guards with the same check.
         */
        private MenuItem _showAll;
        private MenuItem _showSelected;
        private MenuItem _showUnselected;

        
        private RowSelector(SelectAllHeaderCell cell) {
            super(false);
            this._cell = cell;

            setBorder(new Border(0, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));
            setHeight(new Extent(30));
            BaseMenu root = new BaseMenu(new Message(""), false, true);
            root.setHeight(new Extent(30));
            root.setKeepAlive(false);
            root.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "task"));        
            add(root);
            // Selection items get the 16x16 "blank" icon, the same size as the placeholder later
            // given to unchecked display-mode items.
            addMenuItem(root, MessageCommon.SELECT_ALL_ROWS_ON_THIS_PAGE, cell, "blank");
            if (this._cell._table.shouldPreserveSelectionsAcrossPages()) {
                addMenuItem(root, MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES, cell, "blank");
            }
            addMenuItem(root, MessageCommon.CLEAR_SELECTIONS_ON_THIS_PAGE, cell, "blank");
            if (this._cell._table.shouldPreserveSelectionsAcrossPages()) {
                addMenuItem(root, MessageCommon.CLEAR_SELECTIONS_ON_ALL_PAGES, cell, "blank");
            }
            
            if (cell._table.shouldDisplaySelectAllShowOptions()) {
            	root.addSeparator();
                _showAll = addMenuItem(root, RowDisplayMode.SHOW_ALL.getDisplay(), cell, null);
                _showSelected = addMenuItem(root, RowDisplayMode.SHOW_SELECTED.getDisplay(), cell, null);
                _showUnselected = addMenuItem(root, RowDisplayMode.SHOW_UNSELECTED.getDisplay(), cell, null);
                // Marks the table's current display mode as soon as the items exist.
                setSelectedItem(cell._table);
            }
            

        }


        /**
         * Adds the item with the given listener; an icon is set only for a non-null name, always
         * at 16x16.
         */
        private MenuItem addMenuItem(BaseMenu root, Message text, BaseActionListener listener, String iconName) {
            MenuItem mi = root.addMenuItem(text, listener);
            if (iconName != null) {
                mi.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath(iconName), null, new Extent(16), new Extent(16)));
            }

            return mi;
        }
        
        
        /**
         * Returns early when display-mode options are hidden, because the item fields are null
         * then. Otherwise the current mode's item gets the check icon and the other two get 16x16
         * blanks; any other mode leaves the icons unchanged.
         */
        private void setSelectedItem(BaseTable table) {
        	if (!table.shouldDisplaySelectAllShowOptions()) {
        		return;
        	}
        	
        	switch (table.getRowDisplayMode()) {
        	case SHOW_ALL:
        		this._showAll.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("check")));
        		this._showSelected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
        		this._showUnselected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
        		break;
        	case SHOW_SELECTED:
        		this._showAll.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
        		this._showSelected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("check")));
        		this._showUnselected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
        		break;
        	case SHOW_UNSELECTED:
        		this._showAll.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
        		this._showSelected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
        		this._showUnselected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("check")));
        		break;
        	default:
        		break;
        	}
        }

        
        /**
         * Builds a new RowSelector for the same cell and stores it in the cell's _rowSelector, so
         * later actions and update calls work on it.
         */
        @Override
        public BaseMenuBar newInstance() {
            RowSelector rowSelector = new RowSelector(_cell);
            _cell._rowSelector = rowSelector;
            return rowSelector;
        }

    }
}
