/*
 * Adds a user action that opens a dialog with an SQL text area, an execute button and a results
 * column. Each run clears the results. Statements starting with select or with go through the
 * query path, and their rows are rendered in a grid capped at MAX_ROWS. Any other statement goes
 * through the update path and shows the changed row count. Runtime failures on either path open an
 * error dialog instead of ending the action.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextArea;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Menu action opening the query tool: a dialog running an SQL statement against the database and
 * showing the rows a query returns (or the number of rows another statement changed). Offered in
 * development mode, to users allowed this action, when SQL access is enabled.
 */
public class ViewQueryToolAction extends DataAction {

    /** At most this many rows are shown. */
    private static final int MAX_ROWS = 500;

    public ViewQueryToolAction() {
        // The menu label ends in "..." while the dialog title, set in QueryToolDialog, is the
        // plain QUERY_TOOL message.
        super(ApplicationUser.DEFINITION, MessageAdministration.QUERY_TOOL.append("..."), MessageAdministration.QUERY_TOOL_DESCRIPTION,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "query"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new dialog is made each time, so no SQL text or results carry over between openings.
        new QueryToolDialog().setVisible(true);
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }

    /**
     * The query tool.
     */
    private static final class QueryToolDialog extends BaseDialog {

        private final BaseTextArea _sql = new BaseTextArea();
        private final Column _results = new Column();

        private QueryToolDialog() {
            super(MessageAdministration.QUERY_TOOL, 900, 600, false, Buttons.CLOSE);
            Column content = new Column();
            content.setInsets(new Insets(10));
            content.setCellSpacing(new Extent(10));
            _sql.setWidth(new Extent(100, Extent.PERCENT));
            _sql.setHeight(new Extent(100));
            content.add(_sql);
            BaseButton execute = new BaseButton(Message.EXECUTE_QUERY);
            execute.setIconName("start");
            execute.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doExecute();
                }
            });
            content.add(execute);
            content.add(_results);
            setContent(content);
        }

        private void doExecute() {
            // Results are cleared first, so an empty statement or a failing one leaves the area
            // blank rather than showing the previous run.
            _results.removeAll();
            String sql = _sql.getText() == null ? "" : _sql.getText().trim();
            if (sql.length() == 0) {
                return;
            }
            try {
                // The test is by prefix after trimming and lower-casing, so "SELECT" and "  with"
                // count as queries. Anything else, including a comment placed before a select,
                // goes to executeUpdate.
                if (sql.toLowerCase().startsWith("select") || sql.toLowerCase().startsWith("with")) {
                    showRows(JDBCUtil.executeQuery(sql));
                } else {
                    int count = JDBCUtil.executeUpdate(sql);
                    _results.add(new BaseLabel(Message.NO_OF_ROWS_UPDATED_SUCCESSFULLY.append(" " + count)));
                }
            } catch (RuntimeException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }

        private void showRows(ResultSet rs) {
            int columns = rs.getColumnCount();
            // A grid with one cell per column lays out the header labels and then each row's
            // values, wrapping after every row.
            Grid grid = new Grid(columns);
            grid.setInsets(new Insets(4, 2));
            for (String name : rs.getColumnNames()) {
                grid.add(new BaseLabel(name));
            }
            int shown = 0;
            for (Row row : rs) {
                // The counter is tested before it counts the row, so rows 0 to 499 are shown and
                // the loop stops on reaching the 501st; any later rows are skipped.
                if (shown++ >= MAX_ROWS) {
                    break;
                }
                for (int i = 0; i < columns; i++) {
                    Object value = row.getValue(i);
                    // Null values show as empty cells, so they cannot be told apart from empty
                    // strings.
                    grid.add(new BaseLabel(value == null ? "" : value.toString()));
                }
            }
            // The summary passes the total row count and the number shown: 1200 and 500 for a
            // result of 1200 rows, or 30 and 30 for a result of 30 rows.
            _results.add(new BaseLabel(MessageAdministration.QUERY_TOOL_ROWS.args(rs.getRowCount(), Math.min(rs.getRowCount(), MAX_ROWS))));
            _results.add(grid);
        }
    }
}
