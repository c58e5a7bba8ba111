/*
 * Makes a BaseTable with queries, search, quick search, the advanced search link and options all
 * hidden, leaving only the rows the program adds.
 */
package com.jalvolio.ui.table;

/**
 * A plain table of rows added by the program (BaseTableRow), not bound to a business object: no
 * queries, search, options, action bar or paging; all rows are shown.
 */
public class BasicTable extends BaseTable {

    public BasicTable() {
        super();
        setQueriesVisible(false);
        setSearchVisible(false);
        setQuickSearchVisible(false);
        setAdvanceSearchLinkVisible(false);
        setOptionsVisible(false);
    }
}
