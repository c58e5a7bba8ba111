/*
 * Builds the toolbar that sits above a table. The left side holds a named-query pulldown with its
 * label, and a quick-search link and an advanced-search link split by a pipe. The right side holds
 * data action buttons and icons, and a hidden note row below holds search instructions. The owning
 * table drives it: it adds and removes actions, calls updateNamedQueries when its queries change,
 * and calls updateSearchLinks when search fields open or close. It also calls setTableMode to
 * show, hide or stub out actions for each mode. Picking a query calls back into the table to run
 * it, and actions are matched for lookup, removal and mode changes through getAction.
 */
package com.jalvolio.ui.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.pdf.DownloadTableToPDFAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.DownloadTableToCSVAction;
import com.jalvolio.ui.action.DownloadTableToExcelAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.RefreshTableAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.misc.BaseBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ClassUtil;

import java.util.ArrayList;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class TableActionBar extends Column {

    /**
     * Owning table; each of the three link and pulldown listeners calls into it.
     */
    private BaseTable _table;
    private BaseBar _bar;
    private BaseLabel _view;
    private SelectControl _queries;
    private Hyperlink _quickSearch;
    private BaseLabel _pipe;
    private BaseLabel _searchDesc;
    private Hyperlink _advancedSearch;
    /**
     * Text restored on the quick link after updateSearchLinks has set it to Reset results; doQuery
     * and setSearchVisible restore it too.
     */
    private Message _quickSearchText = Message.SEARCH;
    /**
     * Default advanced link text, restored the same way; setAdvancedSearchText replaces it.
     */
    private Message _advancedSearchText = Message.ADVANCED_SEARCH;
    /**
     * Remembers setQueriesVisible so updateNamedQueries does not re-show a pulldown the caller
     * hid.
     */
    private boolean _queriesVisible = true;
    /**
     * Remembers setAdvancedSearchVisible for updateSearchLinks, which otherwise re-shows the
     * advanced link and pipe in the plain searchable state.
     */
    private boolean _showAdvancedSearch = true;

    /**
     * Construct a new table action bar for the given table.
     */
    TableActionBar(BaseTable table) {
        _table = table;

        _bar = new BaseBar("default");
        setStyleName("default");

        _view = new BaseLabel(Message.VIEW);
        _view.setFont(BaseFont.LABEL_BOLD);
        // Starts hidden; updateNamedQueries shows it only once at least one query exists.
        _view.setVisible(false);
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 5, 0));
        _view.setLayoutData(rld);
        _bar.addLeft(_view);

        // The table title is built into the label here; setTitle later changes only the
        // placeholder text.
        _queries = new SelectControl(Message.TABLE_QUERIES.args(table.getTitle()), false, true);
        _queries.setLabelVisible(false);
        _queries.setNullText(Message.SEARCH_COLON_OBJECT.args(table.getTitle()).append("..."));
        _queries.setMode(FormMode.EDIT);
        // Hidden like its label until updateNamedQueries finds a query.
        _queries.setVisible(false);
        _queries.associateLabel(_view, false);
        // Fires on a selection change; doQuery ignores a cleared selection.
        _queries.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doQuery();
            }
        });
        rld = new RowLayoutData();
        rld.setInsets(new Insets(0, 0, 5, 0));
        _queries.setLayoutData(rld);
        _bar.addLeft(_queries);

        _quickSearch = new Hyperlink(_quickSearchText);
        _quickSearch.setFont(BaseFont.DEFAULT);
        _quickSearch.setForeground(BaseColor.DEFAULT_BLACK);
        _quickSearch.setRolloverEnabled(true);
        _quickSearch.setRolloverForeground(BaseColor.JALVOLIO_BLUE);
        _quickSearch.setLineWrap(false);
        _quickSearch.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggles the table's quick search fields, then moves focus back to this link.
                _table.toggleQuickSearch();
                Application.getInstance().setFocusedComponent(_quickSearch, true);
            }
        });

        _advancedSearch = new Hyperlink(_advancedSearchText);
        _advancedSearch.setFont(BaseFont.DEFAULT);
        _advancedSearch.setForeground(BaseColor.DEFAULT_BLACK);
        _advancedSearch.setRolloverEnabled(true);
        _advancedSearch.setRolloverForeground(BaseColor.JALVOLIO_BLUE);
        _advancedSearch.setLineWrap(false);
        _advancedSearch.setLineWrap(false);
        _advancedSearch.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _table.toggleAdvancedSearch();
                Application.getInstance().setFocusedComponent(_advancedSearch, true);
            }
        });

        Row searchRow = new Row();
        searchRow.add(_quickSearch);
        // Separator between the two links; it is hidden whenever the advanced link is hidden on
        // its own.
        _pipe = new BaseLabel("|");
        _pipe.setForeground(BaseColor.DEFAULT_DARK_GRAY);
        rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 5, 0));
        _pipe.setLayoutData(rld);
        searchRow.add(_pipe);
        searchRow.add(_advancedSearch);
        _bar.addLeft(searchRow);

        Row searchDescRow = new Row();
        _searchDesc = new NoteLabel(MessageCommon.TO_SEARCH_ENTER_THE_CRITERIA_INTO_THE_NECESSARY_FIELD_S_LEAVE_CURSOR_IN_THE_FIELD_AND_PRESS_ENTER);
        _searchDesc.setForeground(BaseColor.DEFAULT_BLUE);
        _searchDesc.setFont(BaseFont.DEFAULT_ITALIC);
        // Created hidden and never shown by this class; the owner reaches it through
        // getSearchDescription.
        _searchDesc.setVisible(false);
        rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 10, 10, 10));
        _searchDesc.setLayoutData(rld);
        searchDescRow.add(_searchDesc);

        add(_bar);
        add(searchDescRow);

        // Must run last, after _view and _queries exist, since it fills and shows them from the
        // table's queries.
        updateNamedQueries();

    }

    /**
     * Only the pulldown placeholder follows the new title; the label text built in the constructor
     * keeps the old one.
     */
    void setTitle(Message title) {
        _queries.setNullText(Message.SEARCH_COLON_OBJECT.args(title).append("..."));
    }

    /**
     * Runs the chosen named query on the table, closes any open search fields and puts back the
     * quick link text that may read Reset results; a null selection does nothing.
     */
    private void doQuery() {
        Message queryName = (Message) _queries.getValue();
        if (queryName != null) {
            _table.executeQuery(queryName);
            _table.hideSearchFields();
            _quickSearch.setText(_quickSearchText);
        }
    }

    /**
     * Wraps a bare action in an ActionButton so it follows the button ordering rule below.
     */
    void addDataAction(Action action) {
        addDataAction(new ActionButton(action));
    }

    void addDataAction(Component c) {
        initRenderId(c);
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        c.setLayoutData(rld);
        // Example: a right row of [Save button, print icon, help icon] gets a new button at index
        // 1, between Save and the first icon; non-button components go to the end.
        if (c instanceof BaseButton) {
            // Buttons are inserted before the first action icon, if any.
            Row right = _bar.getRightRow();
            int index = 0;
            for (Component child : right.getComponents()) {
                if (child instanceof ActionIcon) {
                    break;
                }
                index++;
            }
            _bar.addRight(c, index);
        } else {
            _bar.addRight(c);
        }
    }

    /**
     * Render id is the table ref plus an action part: the DataAction ref, else the action's simple
     * class name for any other ActionButton, else the text of a plain Button; other components get
     * the table ref alone. ActionButton is tested first, so its text is never used.
     */
    private void initRenderId(Component c) {
        StringBuffer renderId = new StringBuffer();
        renderId.append(_table.getRef());
        if (c instanceof ActionButton) {
            Action action = ((ActionButton) c).getAction();
            if (action instanceof DataAction) {
                renderId.append(((DataAction) action).getRef());
            } else {
                renderId.append(ClassUtil.getSimpleName(action));
            }
        } else if (c instanceof Button) {
            renderId.append(((Button) c).getText());
        }
        RenderIdentifierUtil.setRenderId(c, new Message(renderId.toString()));
    }

    /**
     * An action counts as present when a child carries the same instance, or an action of the same
     * class as the given one or a superclass of it. Asking with a subclass instance therefore
     * finds a registered parent-class action. A null action returns false; the right row is
     * searched before the left.
     */
    boolean hasDataAction(Action action) {
        for (Component c : _bar.getRightRow().getComponents()) {
            if (getAction(c) != null && action != null && (getAction(c) == action || getAction(c).getClass().isAssignableFrom(action.getClass()))) {
                return true;
            }
        }
        for (Component c : _bar.getLeftRow().getComponents()) {
            if (getAction(c) != null && action != null && (getAction(c) == action || getAction(c).getClass().isAssignableFrom(action.getClass()))) {
                return true;
            }
        }
        return false;
    }

    void removeAllDataActions() {
        // Clears the whole right row, including children added by addDataAction that carry no
        // action.
        _bar.removeAllFromRight();
    }

    /**
     * Removes at most one match from each row, using the same matching rule as hasDataAction.
     */
    void removeDataAction(Action action) {
        removeDataAction(action, _bar.getRightRow());
        removeDataAction(action, _bar.getLeftRow());
    }

    private void removeDataAction(Action action, Row row) {
        for (Component c : row.getComponents()) {
            if (getAction(c) != null && action != null && (getAction(c) == action || getAction(c).getClass().isAssignableFrom(action.getClass()))) {
                row.remove(c);
                break;
            }
        }
    }

    /**
     * Syncs the pulldown with the table's queries in two passes: add each name not yet an option,
     * then drop options whose code is not among the table's names. The removal pass starts at
     * index 1, so the option at index 0 is never checked.
     */
    public void updateNamedQueries() {
        ArrayList<Message> validQueryNames = new ArrayList<Message>();
        for (ObjectQuery<? extends Persistent> query : _table.getQueries()) {
            validQueryNames.add(query.getName());
            if (!_queries.containsOption(query.getName())) {
                _queries.addOption(query.getName());
            }
        }
        int numOptions = _queries.getOptionCount();
        for (int i = 1; i < numOptions; i++) {
            // Rebuilds a Message from the option code so contains compares it with the table's
            // names by Message equality.
            Message queryName = new Message(((SelectOption) _queries.getOption(i)).getCode().toString());
            if (!validQueryNames.contains(queryName)) {
                // The next option shifts into i, so i and numOptions step back. Example: options
                // [x, A, B, C] with B stale: B goes at 2, i returns to 1 then 2, now C, and the
                // loop ends with numOptions 3.
                _queries.removeOption(i);
                i--;
                numOptions--;
            }
        }

        // With no options, label and pulldown are hidden whatever _queriesVisible says. Otherwise
        // they show only if the caller has not hidden them, and the selection follows the table's
        // current query, with null clearing it.
        if (_queries.getOptionCount() == 0) {
            _view.setVisible(false);
            _queries.setVisible(false);
        } else {
            if (_queriesVisible) {
                _view.setVisible(true);
                _queries.setVisible(true);
                _bar.autoAdjustControlWidth(true);
            }
            if (_table.getCurrentQuery() == null) {
                _queries.setValue(null);
            } else {
                _queries.setValue(_table.getCurrentQuery().getName());
            }
        }
    }

    /**
     * Show or hide the quick and advanced search links.
     */
    void setSearchVisible(boolean visible) {
        _quickSearch.setVisible(visible);
        _advancedSearch.setVisible(visible);
        _pipe.setVisible(visible);
        // Showing restores both default texts in case a link still reads Reset results, and
        // ignores _showAdvancedSearch.
        if (visible) {
            _quickSearch.setText(_quickSearchText);
            _advancedSearch.setText(_advancedSearchText);
        }
    }

    /**
     * Render the named queries pulldown and query label associated with it as
     * visible or invisible.
     */
    void setQueriesVisible(boolean visible) {
        // Stored first so a later updateNamedQueries keeps the same choice; autoAdjustControlWidth
        // receives the same flag.
        _queriesVisible = visible;
        _view.setVisible(visible);
        _queries.setVisible(visible);
        _bar.autoAdjustControlWidth(visible);
    }

    /**
     * Only the right row's children are touched: a child carrying an action is shown or hidden
     * through its Action, any other child directly. numActions is read once, which holds because
     * replaceWithStub swaps a child in place without changing the count.
     */
    void setTableMode(TableMode tableMode) {
        Row rightRow = _bar.getRightRow();
        int numActions = rightRow.getComponentCount();
        switch (tableMode) {
            case NORMAL:
            case EXPLORER:
                for (int i = 0; i < numActions; i++) {
                    Component c = rightRow.getComponent(i);
                    Action action = getAction(c);
                    if (action != null) {
                        action.setVisible(true);
                    } else {
                        c.setVisible(true);
                    }
                }
                break;
            // Form modes hide the Excel, PDF and CSV export actions and refresh, and show every
            // other child.
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
            case FORM_EDIT:
                for (int i = 0; i < numActions; i++) {
                    Component c = rightRow.getComponent(i);
                    Action action = getAction(c);
                    if (action != null) {
                        if (!(action instanceof DownloadTableToExcelAction) &&
                                !(action instanceof DownloadTableToPDFAction) &&
                                !(action instanceof DownloadTableToCSVAction) &&
                                !(action instanceof RefreshTableAction)) {
                            action.setVisible(true);
                        } else {
                            action.setVisible(false);
                        }
                    } else {
                        c.setVisible(true);
                    }
                }
                break;
            // Read-only form view keeps only Excel, PDF and refresh; CSV export, other actions and
            // non-action children are hidden.
            case FORM_VIEW:
                for (int i = 0; i < numActions; i++) {
                    Component c = rightRow.getComponent(i);
                    Action action = getAction(c);
                    if (action != null) {
                        if (action instanceof DownloadTableToExcelAction ||
                                action instanceof DownloadTableToPDFAction ||
                                action instanceof RefreshTableAction) {
                            action.setVisible(true);
                        } else {
                            action.setVisible(false);
                        }
                    } else {
                        c.setVisible(false);
                    }
                }
                break;
            case POPUP_LIST:
                for (int i = 0; i < numActions; i++) {
                    Component c = rightRow.getComponent(i);
                    Action action = getAction(c);
                    if (action != null) {
                        // Only an allowed insert action stays visible.
                        if (action instanceof InsertAction && ((InsertAction) action).isAllowed()) {
                            action.setVisible(true);
                        } else {
                            action.setVisible(false);
                        }
                    } else {
                        // Non-action children are hidden in the popup list as well.
                        c.setVisible(false);
                    }
                }
                break;
            // Hides search links and pulldown, hides the listed export, insert, delete and refresh
            // actions, and swaps other actions and plain BaseButtons for stubs; remaining children
            // are hidden. CSV export is not listed, so it becomes a stub.
            case CONFIGURATION:
                setSearchVisible(false);
                setQueriesVisible(false);
                for (int i = 0; i < numActions; i++) {
                    Component c = rightRow.getComponent(i);
                    Action action = getAction(c);
                    if (action != null) {
                        if (action instanceof DownloadTableToExcelAction ||
                                action instanceof DownloadTableToPDFAction ||
                                action instanceof InsertAction ||
                                action instanceof DeleteAction ||
                                action instanceof RefreshTableAction) {
                            action.setVisible(false);
                        } else {
                            replaceWithStub(c);
                        }
                    } else if (c instanceof BaseButton) {
                        replaceWithStub(c);
                    } else {
                        c.setVisible(false);
                    }
                }
                break;
            default:
                // Any mode not handled above throws.
                throw new RMRuntimeException();
        }
    }

    /**
     * Builds a BaseButton with the same text and icon, taken from the action if the child has one,
     * else from the BaseButton itself; any other child throws. The stub only opens a notice dialog
     * and goes back at the original index, so order and count stay the same; the child must have a
     * parent.
     */
    private static void replaceWithStub(Component c) {
        Action action = getAction(c);
        Message text = null;
        ImageReference icon = null;
        if (action == null) {
            if (c instanceof BaseButton) {
                text = new Message(((BaseButton) c).getText());
                icon = ((BaseButton) c).getIcon();
            } else {
                throw new RMRuntimeException();
            }
        } else {
            text = action.getText();
            icon = action.getIcon();
        }
        BaseButton stub = new BaseButton(text);
        stub.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new MessageDialog(Message.CONFIGURATION_MODE, Message.THIS_BUTTON_IS_NON_FUNCTIONAL_IN_CONFIGURATION_MODE, Buttons.OK).setVisible(true);
            }
        });
        stub.setIcon(icon);
        Component parent = c.getParent();
        int index = parent.indexOf(c);
        parent.remove(index);
        parent.add(stub, index);
    }

    /**
     * Only ActionIcon and ActionButton children yield an action; callers treat every other child
     * as a plain component.
     */
    private static Action getAction(Component c) {
        if (c instanceof ActionIcon) {
            return ((ActionIcon) c).getAction();
        } else if (c instanceof ActionButton) {
            return ((ActionButton) c).getAction();
        }
        return null;
    }

    /**
     * These edit the pulldown directly; the next updateNamedQueries drops any name the table does
     * not report, except at index 0.
     */
    void addQuery(Message name) {
        _queries.addOption(name);
    }

    void removeQuery(Message name) {
        _queries.removeOption(name);
    }

    void removeAllQueries() {
        _queries.removeAllOptions();
    }

    void setSelectedQuery(Message name) {
        _queries.setValue(name);
    }

    void setAdvancedSearchText(Message label) {
        _advancedSearch.setText(label);
        // Stored so updateSearchLinks, setSearchVisible and doQuery restore this label instead of
        // the default.
        _advancedSearchText = label;
    }

    void setAdvancedSearchVisible(boolean visible) {
        _advancedSearch.setVisible(visible);
        _showAdvancedSearch = visible;
        // The pipe is hidden and shown along with the advanced link.
        _pipe.setVisible(visible);
    }

    /**
     * Picks one of four states, checked in this order: quick search fields open, advanced search
     * open, searchable with nothing open, not searchable. In an open state the open link reads
     * Reset results, and the other link and the pipe are hidden.
     */
    void updateSearchLinks() {
        if (_table.isSearchFieldsShowing()) {
            _quickSearch.setVisible(true);
            _quickSearch.setText(Message.RESET_RESULTS);
            _advancedSearch.setVisible(false);
            _pipe.setVisible(false);
        } else if (_table.isAdvancedSearchShowing()) {
            _quickSearch.setVisible(false);
            _advancedSearch.setVisible(true);
            _advancedSearch.setText(Message.RESET_RESULTS);
            _pipe.setVisible(false);
        } else if (_table.isSearchable()) {
            _quickSearch.setVisible(true);
            _quickSearch.setText(_quickSearchText);
            // Returning to the plain state clears every header search control, so earlier criteria
            // do not remain in the fields.
            for (TableHeaderCell headerCell : _table.getHeaderCells()) {
                FormControl control = headerCell.getSearchControl();
                if (control != null) {
                    control.setValue(null);
                }
            }
            // The advanced link and pipe reappear only when setAdvancedSearchVisible has not
            // turned them off.
            if (_showAdvancedSearch) {
                _advancedSearch.setVisible(true);
                _advancedSearch.setText(_advancedSearchText);
                _pipe.setVisible(true);
            } else {
                _pipe.setVisible(false);
            }
        } else {
            _quickSearch.setVisible(false);
            _advancedSearch.setVisible(false);
            _pipe.setVisible(false);
        }
    }

    BaseLabel getSearchDescription() {
        return _searchDesc;
    }

}
