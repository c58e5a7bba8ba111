/*
 * Runs one query's SQL through JDBC and fills the table with its rows. search(promptValues) turns
 * the prompts into a parameterised statement with resolvePrompts, which walks the SQL with a
 * regular expression and lets addParameters and toParameter choose the placeholders and bound
 * values. The three-argument search runs the statement, fixes the columns on first use and builds
 * one row per result row. The prompt values of the last search are kept, so refresh and searches
 * coming from the base table rerun the same statement.
 */
package com.jalvolio.ui.table.sql;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.PromptConfiguration;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.JDBCUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table showing the rows of a SQL-based query. Each "[name]" prompt of the SQL becomes a statement
 * parameter ("?") bound to the value given to search(promptValues) (runtime parameters "[@...]" to
 * their current value): a list gives one parameter per element ("?, ?"), an object its key, a
 * message its text, a date a timestamp. The columns are those configured on the query, or else the
 * columns of the result.
 */
public class SQLTable extends BaseTable {
    private static final Logger s_log = Logger.getLogger(SQLTable.class.getName());

    /**
     * Matches a bracketed name with no brackets inside, group 1 being the name; in "[a [b]]" only
     * "[b]" matches.
     */
    private static final Pattern PROMPT_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]");

    private final ObjectQuery<? extends Persistent> _query;
    /**
     * Copy of the values of the last search(promptValues), reused by refresh and by searches
     * routed from the base table; empty before the first search.
     */
    private Map<String, Object> _promptValues = new HashMap<String, Object>();
    /**
     * The visible columns in table order; each row's values are added in this order, so it must
     * match the columns given to addColumn.
     */
    private List<QueryColumn> _columns;
    private String _lastSQLRun;
    private List<Object> _lastParameters = new ArrayList<Object>();
    /**
     * Once true, later searches keep the columns already added and ignore the ones passed in.
     */
    private boolean _columnsAdded;

    public SQLTable(ObjectQuery<? extends Persistent> query) {
        super(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        _query = query;
        // Hides the query list and the search and option controls of the base table, keeping only
        // the action and paging bars.
        setQueriesVisible(false);
        setSearchVisible(false);
        setQuickSearchVisible(false);
        setOptionsVisible(false);
        setActionBarVisible(true);
        setPagingBarVisible(true);
        // _query is assigned above because getPromptConfigurations reads it; the link shows only
        // when the SQL has at least one prompt not starting with "@".
        setAdvanceSearchLinkVisible(!getPromptConfigurations().isEmpty());
        // A query whose name is Message.UNDEFINED keeps the table's default title.
        if (query.getName() != Message.UNDEFINED) {
            setTitle(query.getName());
        }
        // The return values are unused; these getters are called only for what they do to the
        // table.
        getRefreshTableAction();
        getDownloadTableToExcelAction();
        // Configured columns are added now; when there are none, the first search takes them from
        // the result set.
        List<QueryColumn> columns = query.getColumns();
        if (columns != null && !columns.isEmpty()) {
            addColumns(columns);
        }
    }

    /**
     * @return the query the table shows
     */
    public ObjectQuery<? extends Persistent> getQuery() {
        return _query;
    }

    /**
     * @return the configuration of each prompt of the SQL the user fills in (runtime parameters
     *         left out), in the order they appear; a prompt without configuration gets a default one
     */
    public List<PromptConfiguration> getPromptConfigurations() {
        List<PromptConfiguration> configs = new ArrayList<PromptConfiguration>();
        for (QueryPrompt prompt : _query.getPrompts()) {
            // Runtime parameters are resolved when the SQL runs, so the user is not asked for
            // them.
            if (prompt.getName().startsWith("@")) {
                continue;
            }
            PromptConfiguration config = prompt.getConfiguration();
            configs.add(config != null ? config : new PromptConfiguration(prompt.getName()));
        }
        return configs;
    }

    /**
     * @return the SQL last run, its prompts replaced by parameters (see getLastParameters)
     */
    public String getLastSQLRun() {
        return _lastSQLRun;
    }

    /**
     * @return the values of the parameters of the SQL last run, in order
     */
    public List<Object> getLastParameters() {
        // Returns a copy, so callers cannot change the recorded parameters.
        return new ArrayList<Object>(_lastParameters);
    }

    /**
     * Runs the query's SQL with the prompts bound to the values given (by prompt name).
     */
    public void search(Map<String, Object> promptValues) {
        // Copied so later changes to the caller's map do not affect refresh; null becomes an empty
        // map, which binds every user prompt to null.
        _promptValues = promptValues != null ? new HashMap<String, Object>(promptValues) : new HashMap<String, Object>();
        List<Object> parameters = new ArrayList<Object>();
        String sql;
        try {
            sql = resolvePrompts(_query.getSQL(), _promptValues, parameters);
        } catch (RMException e) {
            // A failure while resolving the prompts is shown to the user and nothing is run, so
            // the table keeps its current rows.
            new ErrorDialog(e).setVisible(true);
            return;
        }
        search(sql, parameters, _query.getColumns());
    }

    /**
     * Runs the SQL given, without parameters, and shows its rows in the columns given (all the
     * columns of the result when none are given).
     */
    public void search(String sql, List<QueryColumn> columns) {
        search(sql, new ArrayList<Object>(), columns);
    }

    /**
     * Runs the SQL given with the values of its parameters ("?") and shows its rows in the columns
     * given (all the columns of the result when none are given).
     */
    public void search(String sql, List<Object> parameters, List<QueryColumn> columns) {
        // Without parameters the plain form of executeQuery is used; an empty list and null are
        // treated alike.
        ResultSet rs = parameters == null || parameters.isEmpty()
                ? JDBCUtil.executeQuery(sql)
                : JDBCUtil.executeQuery(sql, parameters.toArray());
        // Recorded only after executeQuery returns, so a failing run leaves the previous SQL and
        // parameters in place.
        _lastSQLRun = sql;
        _lastParameters = parameters == null ? new ArrayList<Object>() : new ArrayList<Object>(parameters);
        if (!_columnsAdded) {
            if (columns != null && !columns.isEmpty()) {
                addColumns(columns);
            } else {
                // Without configured columns every result column is shown, labelled with its own
                // name.
                List<QueryColumn> resultColumns = new ArrayList<QueryColumn>();
                for (String name : rs.getColumnNames()) {
                    resultColumns.add(new QueryColumn(name));
                }
                addColumns(resultColumns);
            }
        }
        validate();
        List<TableRow> rows = new ArrayList<TableRow>();
        for (int r = 0; r < rs.getRowCount(); r++) {
            BaseTableRow row = new BaseTableRow(this);
            for (QueryColumn column : _columns) {
                // A configured column missing from the result gives null in every row instead of
                // failing.
                Object value = rs.containsColumn(column.getColumnName()) ? rs.getValue(r, column.getColumnName()) : null;
                // Formatting is applied only to non-null values, so null cells stay null.
                if (value != null && column.getFormat() != null) {
                    value = column.getFormat().getFormattedValue(value);
                }
                row.addValue(value);
            }
            rows.add(row);
        }
        setRows(rows, _query);
    }

    /**
     * Runs the SQL again with the prompt values of the last search.
     */
    @Override
    public void refresh() {
        // The page is remembered before the search and set again afterwards, only when it is above
        // 0; on page 2, for example, a refresh reloads the rows and returns to page 2.
        int page = getPage();
        search(_promptValues);
        if (page > 0) {
            setPage(page);
        }
    }

    /**
     * A search through the table's query (query list, sorting) runs the SQL again.
     */
    @Override
    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
        // The table's own query, a null query or any SQL-based query reruns this table's SQL with
        // the stored prompt values, and forceRefresh plays no part in that case.
        if (query == null || query == _query || query.isSQLBased()) {
            search(_promptValues);
        } else {
            super.search(query, forceRefresh);
        }
    }

    private void addColumns(List<QueryColumn> columns) {
        // Replaces any earlier column list rather than adding to it.
        _columns = new ArrayList<QueryColumn>();
        for (QueryColumn column : columns) {
            // Hidden columns are left out of both _columns and the table, which keeps the two
            // aligned.
            if (!column.isVisible()) {
                continue;
            }
            _columns.add(column);
            // Without a label, the column name is shown.
            Message label = column.getLabel() != null ? column.getLabel() : new Message(column.getColumnName());
            addColumn(column.getColumnName(), label);
        }
        _columnsAdded = true;
    }

    /**
     * @param parameters receives the values of the parameters, in order
     * @return the SQL with each "[name]" prompt replaced by parameters for its value
     */
    public static String resolvePrompts(String sql, Map<String, Object> promptValues, List<Object> parameters) throws RMException {
        if (sql == null) {
            // Unchecked, so search(promptValues) does not catch it and it reaches that method's
            // caller.
            throw new RMRuntimeException("The query has no SQL");
        }
        Matcher m = PROMPT_PATTERN.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Spaces around the name are ignored, so "[ id ]" looks up "id".
            String name = m.group(1).trim();
            Object value;
            if (name.startsWith("@")) {
                value = RuntimeParameter.resolve(name);
            } else {
                // A prompt without a value is bound to null.
                value = promptValues.get(name);
            }
            // quoteReplacement stops appendReplacement from reading "$" or "\" as group
            // references. For example, "x IN ([ids])" with ids [3, 5] becomes "x IN (?, ?)" and
            // adds 3 and 5 to parameters.
            m.appendReplacement(sb, Matcher.quoteReplacement(addParameters(value, parameters)));
        }
        // Copies the SQL after the last prompt, or all of it when there are no prompts.
        m.appendTail(sb);
        if (s_log.isDebugEnabled()) {
            s_log.debug("SQL with prompts as parameters: " + sb + " " + parameters);
        }
        return sb.toString();
    }

    /**
     * Adds the value (each element of a list) to the parameters.
     *
     * @return the placeholders of the value: "?", or "?, ?" for a list of two
     */
    private static String addParameters(Object value, List<Object> parameters) {
        // Only a non-empty collection expands, and its elements recurse, so nested collections
        // flatten into one placeholder list: [[1, 2], 3] gives "?, ?, ?".
        if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Iterator<?> i = ((Collection<?>) value).iterator(); i.hasNext();) {
                sb.append(addParameters(i.next(), parameters));
                if (i.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
        // An empty collection arrives here and becomes a single "?" bound to null, since
        // toParameter maps collections to null.
        parameters.add(toParameter(value));
        return "?";
    }

    private static Object toParameter(Object value) {
        if (value instanceof Collection) {
            return null;
        }
        // Persistent objects are bound by primary key and messages by their untranslated text.
        if (value instanceof Persistent) {
            return ((Persistent) value).getPrimaryKey();
        }
        if (value instanceof Message) {
            return ((Message) value).getUnTranslatedText();
        }
        // Only a plain java.util.Date becomes a Timestamp, which keeps its time of day; SQL dates
        // and timestamps pass through unchanged.
        if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)) {
            return new Timestamp(((Date) value).getTime());
        }
        return value;
    }
}
