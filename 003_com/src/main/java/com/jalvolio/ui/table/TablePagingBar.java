/*
 * Builds the paging bar under a table: zero-based page numbers become a left row of first,
 * previous, numbered, next and last links, with a row count and an optional options menu on the
 * right. refresh rebuilds the left row from the table's page size, page count and current page. It
 * shows a window of at most _maxPageLinks numbered links around the current page, and each link
 * calls back into the table to change page. The bar registers as a table listener, but its
 * callbacks are empty, so the left row changes only when refresh is called.
 */
package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.misc.BaseBar;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class TablePagingBar extends Column implements BaseTableListener {

    /**
     * Top inset shared by the links and the row count so they line up.
     */
    private static final int TOP_INSET = 5;

    private BaseTable _table;
    private BaseBar _bar;
    private Hyperlink _first;
    private Hyperlink _last;
    private Hyperlink _previous;
    private Hyperlink _next;
    private BaseMenuBar _optionsMenuBar;
    /**
     * Upper bound on numbered page links; first, previous, next, last and the ... markers come in
     * addition.
     */
    private int _maxPageLinks = 11;

    /**
     * Construct a new table paging bar for the given table.
     */
    TablePagingBar(BaseTable table) {
        _table = table;

        _bar = new BaseBar("default");
        setStyleName("default");

        // Row count goes in first, at right index 0, so the options menu can later take index 1.
        addRowCount();
        
        _first = new Hyperlink(Message.FIRST, MessageCommon.FIRST_PAGE);
        _first.setInsets(new Insets(0, TOP_INSET, 0, 0));
        // Created hidden; refresh adds these links to the left row and shows them only when there
        // is more than one page.
        _first.setVisible(false);
        _first.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _table.firstPage();
            }
        });
        _bar.addLeft(_first);

        _previous = new Hyperlink(Message.PREVIOUS, MessageCommon.PREVIOUS_PAGE);
        _previous.setInsets(new Insets(5, TOP_INSET, 0, 0));
        _previous.setVisible(false);
        _previous.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _table.previousPage();
            }
        });
        _bar.addLeft(_previous);

        _next = new Hyperlink(Message.NEXT, MessageCommon.NEXT_PAGE);
        _next.setInsets(new Insets(5, TOP_INSET, 0, 0));
        _next.setVisible(false);
        _next.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _table.nextPage();
            }
        });
        _bar.addLeft(_next);
        
        _last = new Hyperlink(Message.LAST, MessageCommon.LAST_PAGE);
        _last.setInsets(new Insets(5, TOP_INSET, 0, 0));
        _last.setVisible(false);
        _last.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _table.lastPage();
            }
        });
        _bar.addLeft(_last);

        add(_bar);

        // Builds the initial page links from the table's current state.
        refresh();

        _table.addListener(this);
    }

    /**
     * Set the maximum number of page links to show. The first, previous, next
     * and last links are shown in addition to these.
     */
    void setMaxPageLinks(int maxPageLinks) {
        // Takes effect on the next refresh.
        _maxPageLinks = maxPageLinks;
    }

    private void addRowCount() {
        TableRowCount title = new TableRowCount(_table);
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, TOP_INSET, 5, 0));
        title.setLayoutData(rld);
        _bar.addRight(title, 0);
    }

    /**
     * Table events are ignored here; none of these callbacks rebuilds the page links.
     */
    @Override
    public void tableChanged(BaseTableEvent e) {}

    @Override
    public void selectionChanged(BaseTableEvent e) {}

    @Override
    public void tableStyleChanged(BaseTableEvent e) {}

    @Override
    public void newObjectCreated(Persistent object) {}

    @Override
    public void actionPerformed(BaseTableEvent e) {}

    /**
     * Clears the left row first, so with a page size below 1 or at most one page the bar shows no
     * paging links at all, not even first and last.
     */
    public void refresh() {
        int tablePageSize = _table.getPageSize();
        int tablePageCount = _table.getPageCount();
        Row leftRow = _bar.getLeftRow();
        leftRow.removeAll();
        if (tablePageSize < 1 || tablePageCount <= 1) {
            return;
        }
        int currentPage = _table.getPage();

        // Determine the range of pages to show.
        int pagesToShow = Math.min(tablePageCount, _maxPageLinks);
        int beginningPage = 0;
        int endingPage = pagesToShow - 1;
        // Example: 20 pages, 11 links, current page 15 centers to 10..20, which is clipped to end
        // at 19 and slides back to 9..19, shown as 10 to 20 after a leading .... At current page 3
        // it stays 0..10 with a trailing ....
        if (tablePageCount > _maxPageLinks) {
            if (currentPage > pagesToShow / 2) {
                // Center the range on the current page.
                beginningPage = currentPage - pagesToShow / 2;
                endingPage = beginningPage + pagesToShow - 1;
            }
            if (endingPage > tablePageCount - 1) {
                // Keep the range from running past the last page.
                endingPage = tablePageCount - 1;
                beginningPage = endingPage - pagesToShow + 1;
            }
        }

        leftRow.add(_first);
        leftRow.add(_previous);
        if (beginningPage > 0) {
            leftRow.add(new Hyperlink(new Message("..."), new Insets(5, TOP_INSET, 0, 0), false, MessageCommon.MORE_PREVIOUS_PAGES));
        }
        for (int i = beginningPage; i <= endingPage; i++) {
            PageLink pageLink = new PageLink(_table, i);
            // The current page's link is disabled so it cannot be clicked.
            if (i == currentPage) {
                pageLink.setEnabled(false);
            } else {
                pageLink.setEnabled(true);
            }
            leftRow.add(pageLink);
        }
        if (endingPage < tablePageCount - 1) {
            leftRow.add(new Hyperlink(new Message("..."), new Insets(5, TOP_INSET, 0, 0), false, MessageCommon.MORE_NEXT_PAGES));
        }
        leftRow.add(_next);
        leftRow.add(_last);

        _first.setVisible(true);
        _previous.setVisible(true);
        _next.setVisible(true);
        _last.setVisible(true);
        // On page 0 first and previous are disabled, on the last page next and last are; a page in
        // between enables all four.
        if (currentPage == 0) {
            _first.setEnabled(false);
            _previous.setEnabled(false);
            _next.setEnabled(true);
            _last.setEnabled(true);
        } else if (currentPage == tablePageCount - 1) {
            _first.setEnabled(true);
            _previous.setEnabled(true);
            _next.setEnabled(false);
            _last.setEnabled(false);
        } else {
            _first.setEnabled(true);
            _previous.setEnabled(true);
            _next.setEnabled(true);
            _last.setEnabled(true);
        }
    }

    // Link to a single page of the table.
    private static class PageLink extends Hyperlink implements BaseActionListener {

        private BaseTable _table;
        private int _page;

        PageLink(BaseTable table, int page) {
            // Label and tooltip show the one-based number; the stored page and setPage use the
            // zero-based index.
            super(new Message(page + 1 + ""), MessageCommon.PAGE.args(page + 1));
            _table = table;
            _page = page;
            addActionListener(this);
            setInsets(new Insets(5, TOP_INSET, 0, 0));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            _table.setPage(_page);
        }
    }

    /**
     * Fetches the menu from the table and puts it at right index 1, just after the row count.
     */
    public void reloadOptionsMenuBar() {
        _optionsMenuBar = _table.getOptionsMenuBar();
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(0, 4, 0, 0));
        _optionsMenuBar.setLayoutData(rld);
        _bar.addRight(_optionsMenuBar, 1);
    }

    /**
     * Set the options menu bar.
     */
    void setOptionsMenuBar(OptionsMenuBar optionsMenuBar) {
        // Only stores the reference and adds nothing to the bar; removeOptionsMenuBar checks this
        // field before acting.
        this._optionsMenuBar = optionsMenuBar;
        
    }

    /**
     * Remove the options menu bar, keeping the row count.
     */
    public void removeOptionsMenuBar() {
        // Clears the whole right side and adds a new row count; the menu field keeps its value
        // afterwards.
        if (_bar != null && _optionsMenuBar != null) {
            _bar.removeAllFromRight();
            addRowCount();
        }
    }
}
