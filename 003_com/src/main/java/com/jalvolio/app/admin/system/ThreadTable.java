/*
 * Builds an administration table of the JVM's current threads, re-reading the thread list from
 * ThreadUtil on every refresh and ordering it with ThreadInfoComparator. Each row stores the same
 * ThreadInfo once per column, and getControl renders that value by column position. Column 0 shows
 * the thread name above an indented stack trace. Column 1 shows a three-column grid of JVM and OS
 * usage, each as a label, a progress bar and the percentage.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.thread.ThreadInfo;
import com.jalvolio.thread.ThreadInfoComparator;
import com.jalvolio.thread.ThreadUtil;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseProgressBar;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * A table of the current system threads with thread information.
 */
class ThreadTable
extends BaseTable {

    /**
     * Create a new <tt>ThreadTable</tt>.
     */
    ThreadTable() {
        addColumn(MessageAdministration.THREAD);
        addColumn(MessageAdministration.CPU_USAGE);
        setQueriesVisible(false);
        setSearchable(false);
        setActionBarVisible(true);
        getRefreshTableAction();
        // Fills the rows at construction time, so the table shows data before any refresh action
        // is used.
        refresh();
    }

    @Override
    public void refresh() {
        List<BaseTableRow> rows = new ArrayList<>();
        List<ThreadInfo> threads = ThreadUtil.getThreadInfo();
        Collections.sort(threads, new ThreadInfoComparator());

        for (ThreadInfo threadInfo : threads) {
            BaseTableRow row = new BaseTableRow(this);
            // The same ThreadInfo is stored for both columns, so getControl can read the whole
            // object whichever column it renders.
            row.addValue(threadInfo);
            row.addValue(threadInfo);
            rows.add(row);
        }

        // Replaces all rows at once, so threads that ended since the last refresh disappear.
        setRows(rows);
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#getControl(int, com.jalvolio.metadata.Attribute)
     */
    @Override
    public Component getControl(int row, Attribute attribute) {
        Component ctrl = null;
        int column = getColumnIndex(attribute);
        // Column 0 is the THREAD column added first in the constructor; any other index is treated
        // as CPU usage.
        if (column == 0) {
            ThreadInfo threadInfo = (ThreadInfo) getValueAt(row, attribute);
            ctrl = getStackTraceColumn(threadInfo);
        } else {
            ThreadInfo threadInfo = (ThreadInfo) getValueAt(row, attribute);
            // Three grid columns match the three components addProgressBar adds, so each call
            // fills exactly one grid row.
            BaseGrid grid = new BaseGrid(3);
            addProgressBar(grid, MessageAdministration.JVM, threadInfo.getAppUtilization());
            addProgressBar(grid, MessageAdministration.OS, threadInfo.getSystemUtilization());
            ctrl = grid;
        }

        return ctrl;
    }

    /**
     * Adds a progress bar to a grid.
     * 
     * @param grid The grid to which the progress bar should be added.
     * @param label The label for the progress bar.
     * @param pct The progress value, expressed as a percentage.
     */
    private static void addProgressBar(BaseGrid grid, Message label, int pct) {
        BaseLabel l = new BaseLabel(label.append(":"));
        grid.add(l);

        BaseProgressBar bar = new BaseProgressBar(label);
        bar.setValue(pct);
        GridLayoutData gld = new GridLayoutData();
        // Echo2 Insets take left, top, right, bottom, so this pads the bar by 10 pixels on the
        // left and right only.
        gld.setInsets(new Insets(10, 0, 10, 0));
        bar.setLayoutData(gld);
        grid.add(bar);

        // A value of 42 is shown as "(42%)" beside its bar.
        l = new BaseLabel("(" + pct + "%)");
        grid.add(l);
    }

    /**
     * Gets the stack trace column.
     * 
     * @param threadInfo The <code>ThreadInfo</code> object to obtain the data from.
     * @return the stack trace column.
     */
    private Component getStackTraceColumn(ThreadInfo threadInfo) {
        Column col = new Column();
        BaseLabel l = new NoteLabel(threadInfo.getName());
        col.add(l);

        for (StackTraceElement element : threadInfo.getStackTrace()) {
            // Builds a line such as "at java.lang.Thread.run(Thread.java:750)", in the form of a
            // printed Java stack trace.
            StringBuffer sb = new StringBuffer();
            sb.append("at ");
            sb.append(element.getClassName());
            sb.append(".");
            sb.append(element.getMethodName());
            sb.append("(");
            sb.append(element.getFileName());

            int lineNum = element.getLineNumber();
            // StackTraceElement reports a negative line number when none is available, so the
            // ":number" part is left out instead of showing a negative value.
            if (lineNum >= 0) {
                sb.append(":");
                sb.append(lineNum);
            }

            sb.append(")");

            l = new NoteLabel(sb.toString());
            l.setForeground(BaseColor.DEFAULT_DARK_GRAY);

            ColumnLayoutData cld = new ColumnLayoutData();
            // The 20-pixel left inset indents every frame under the thread name label.
            cld.setInsets(new Insets(20, 0, 0, 0));
            l.setLayoutData(cld);

            col.add(l);
        }

        return col;
    }
}
