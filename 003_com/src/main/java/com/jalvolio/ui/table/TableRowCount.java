/*
 * Shows which rows of a BaseTable's current page are displayed out of the table's total,
 * optionally inside a base title with square brackets. The constructor renders the text once and
 * then registers with the table. After that, each tableChanged event rebuilds the text and copies
 * it into the aria-label. The other listener callbacks do nothing.
 */
package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.StringUtil;

class TableRowCount extends BaseLabel 
implements BaseTableListener {

	private BaseTable _table;
	/**
	 * Optional prefix. When null, the label shows only the range or the no-records message,
	 * without brackets.
	 */
	private String _baseTitle;
	
	TableRowCount(BaseTable table) {
		this(table, null);
	}
	
	/**
	 * Construct {@link TableRowCount}.
	 */
	TableRowCount(BaseTable table, String baseTitle) {
		super(Message.BLANK);
		_table = table;
		_baseTitle = baseTitle;
		setFont(BaseFont.LABEL_BOLD);
		setLineWrap(false);
		// Renders the initial text directly, so the label is correct before the table fires any
		// event.
		tableChanged(new BaseTableEvent(table));
		table.addListener(this);
		
		//add focus participant property
		setFocusTraversalParticipant(true);
	}

	/**
	 * @see com.jalvolio.ui.table.BaseTableListener#tableChanged(com.jalvolio.ui.table.BaseTableEvent)
	 */
	public void tableChanged(BaseTableEvent e) {
        int pageSize = _table.getPageSize();
        int page = _table.getPage();
        // With page 0 the first row is 1. For example, pageSize 20 and page 2 give 41, and 15 rows
        // on the page make lastRowOnPage 55.
        int firstRowOnPage = pageSize * page + 1;
        int lastRowOnPage = firstRowOnPage + _table.getRowCount() - 1;

        int totalRowCount = _table.getTotalRowCount();
        
        StringBuffer title = new StringBuffer();
        if (_baseTitle != null) {
        	title.append(_baseTitle).append(" [");
        }
        
        // An empty page shows the no-records message instead of a range. The bracket opened after
        // the base title is still closed.
        if (_table.getRowCount() == 0) {
        	title.append(Message.NO_RECORDS_FOUND);
            if (_baseTitle != null) {
            	title.append("]");
            }
            setText(new Message(title.toString()));
        } else {
        	// The three numbered placeholders are filled, in order, by the formatted numbers
        	// passed to Message. For example, 41, 55 and a total of 137 read "41 - 55 of 137".
        	title.append("{0}").append(" - ").append("{1}").append(" of ").append("{2}");
            if (_baseTitle != null) {
            	title.append("]");
            }
            setText(new Message(title.toString(), StringUtil.formatNumber(firstRowOnPage), 
            		StringUtil.formatNumber(lastRowOnPage), StringUtil.formatNumber(totalRowCount)));
        }
	
		//add aria-label message
		setElementAttribute("aria-label", this.getText());
	}

	/**
	 * @see com.jalvolio.ui.table.BaseTableListener#selectionChanged(com.jalvolio.ui.table.BaseTableEvent)
	 */
	public void selectionChanged(BaseTableEvent e) {

	}

	/**
	 * @see com.jalvolio.ui.table.BaseTableListener#tableStyleChanged(com.jalvolio.ui.table.BaseTableEvent)
	 */
	public void tableStyleChanged(BaseTableEvent e) {
		
	}
	
	/**
	 * @see com.jalvolio.ui.table.BaseTableListener#newObjectCreated(com.jalvolio.or.Persistent)
	 */
	public void newObjectCreated(Persistent object) {
	
	}
	
	/**
	 * @see com.jalvolio.ui.table.BaseTableListener#actionPerformed(com.jalvolio.ui.table.BaseTableEvent)
	 */
	public void actionPerformed(BaseTableEvent e) {
		
	}
	
}
