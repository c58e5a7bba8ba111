/*
 * Lays out report dashlets in a two-column grid and keeps the user's choice of reports and dashlet
 * sizes in the dashboard definition. The dashlets live in an insertion-ordered map keyed by report
 * ref, which gives both the reading order and the duplicate check. Every change (add, close,
 * maximize, resize) updates the map or a dashlet's size, then rebuilds the whole grid. Dashlets
 * call back into setClosed, setMaximized, setWide and setNarrow, and the closing and resizing
 * paths store the changes and commit the user's personal settings.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * A dashboard: the reports of a dashboard definition shown as dashlets, two narrow ones side by
 * side, a wide one across both columns, a maximized one alone. The reports and the size of each
 * dashlet are kept in the definition, as the user's own settings.
 */
public class Dashboard extends Column {

    private final DashboardDefinition _definition;
    /**
     * Keyed by report ref in insertion order. A definition listing the same ref twice keeps one
     * dashlet, at the position of the first.
     */
    private final Map<String, Dashlet> _dashletsByRef = new LinkedHashMap<String, Dashlet>();
    /**
     * When set, layoutDashlets shows only this dashlet. It is cleared when that dashlet is closed
     * or given a narrow or wide size.
     */
    private Dashlet _maximized;
    private final Grid _grid;

    public Dashboard(DashboardDefinition definition) {
        _definition = definition;
        setInsets(new Insets(10));
        setCellSpacing(new Extent(10));

        Row actions = new Row();
        BaseButton add = new BaseButton(MessageReport.ADD_CONTENT.append("..."));
        add.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "add"));
        add.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAddContent();
            }
        });
        actions.add(add);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.EAST);
        actions.setLayoutData(cld);
        add(actions);

        // Two columns: a narrow dashlet takes one cell, and a wide or maximized one spans both.
        _grid = new Grid(2);
        _grid.setWidth(new Extent(100, Extent.PERCENT));
        _grid.setInsets(new Insets(5));
        add(_grid);

        for (ReportDefinition report : definition.getReports()) {
            _dashletsByRef.put(report.getRef(), new Dashlet(this, report, false));
        }
        layoutDashlets();
    }

    public DashboardDefinition getDashboardDefinition() {
        return _definition;
    }

    /**
     * @return the dashlets, in the order of the dashboard's reports
     */
    public List<Dashlet> getDashlets() {
        // A copy, so changing the returned list does not change the dashboard.
        return new ArrayList<Dashlet>(_dashletsByRef.values());
    }

    private void doAddContent() {
        new AddDashletDialog(this, new MyReportsFolder(), SharedReportsFolder.getInstance()).setVisible(true);
    }

    /**
     * Adds a report to the dashboard (a report already on it is not added twice).
     *
     * @param save whether the dashboard's reports are saved as the user's setting
     */
    public void addReport(ReportDefinition report, boolean save) {
        // With save false the dashlet is shown, but nothing is stored or committed.
        if (_dashletsByRef.containsKey(report.getRef())) {
            return;
        }
        _dashletsByRef.put(report.getRef(), new Dashlet(this, report, false));
        if (save) {
            saveReports();
        }
        layoutDashlets();
    }

    /**
     * Takes the dashlet's report off the dashboard.
     */
    void setClosed(Dashlet dashlet) {
        _dashletsByRef.remove(dashlet.getReport().getRef());
        if (_maximized == dashlet) {
            _maximized = null;
        }
        // Stores the remaining reports and their sizes and commits them before the grid is
        // rebuilt.
        saveReports();
        layoutDashlets();
    }

    /**
     * Shows the dashlet alone, maximized, until it is restored.
     */
    void setMaximized(Dashlet dashlet) {
        _maximized = dashlet;
        // Unlike setSize, this stores nothing, and saveSizes skips dashlets whose size is
        // maximized.
        dashlet.setSize(Size.MAXIMIZED);
        layoutDashlets();
    }

    void setWide(Dashlet dashlet) {
        setSize(dashlet, Size.WIDE);
    }

    void setNarrow(Dashlet dashlet) {
        setSize(dashlet, Size.NARROW);
    }

    private void setSize(Dashlet dashlet, Size size) {
        // Resizing the maximized dashlet ends the maximized view, so the grid shows all dashlets
        // again.
        if (_maximized == dashlet) {
            _maximized = null;
        }
        dashlet.setSize(size);
        saveSizes();
        layoutDashlets();
    }

    /**
     * Places the dashlets: the maximized one alone, otherwise in reading order with a wide dashlet
     * taking a row of its own.
     */
    private void layoutDashlets() {
        _grid.removeAll();
        if (_maximized != null) {
            GridLayoutData gld = new GridLayoutData();
            gld.setColumnSpan(2);
            _maximized.setLayoutData(gld);
            _grid.add(_maximized);
            return;
        }
        // column is the cell the next narrow dashlet fills. Example: narrow A, wide B, narrow C
        // puts A in cell 0 with a filler beside it, B across the second row, and C in cell 0 of
        // the third row.
        int column = 0;
        for (Dashlet dashlet : _dashletsByRef.values()) {
            GridLayoutData gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTHWEST);
            if (dashlet.getSize().isNarrow()) {
                column = (column + 1) % 2;
            } else {
                if (column == 1) {
                    // the row has one narrow dashlet: the wide one starts a new row
                    Column filler = new Column();
                    _grid.add(filler);
                }
                gld.setColumnSpan(2);
                // After a wide dashlet the next one always starts a fresh row.
                column = 0;
            }
            dashlet.setLayoutData(gld);
            _grid.add(dashlet);
        }
    }

    private void saveReports() {
        List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
        for (Dashlet dashlet : _dashletsByRef.values()) {
            reports.add(dashlet.getReport());
        }
        _definition.setReports(reports);
        // Stores the reports as the user's personal value. The commit happens in saveSizes, which
        // must therefore run after this.
        _definition.setPersonalizedProperty(ReportDefinition.REPORTS, _definition.getValue(ReportDefinition.REPORTS));
        saveSizes();
    }

    /**
     * Stores the sizes as "ref=NARROW,ref=WIDE" (a maximized dashlet keeps the size it had).
     */
    private void saveSizes() {
        StringBuilder sizes = new StringBuilder();
        for (Map.Entry<String, Dashlet> entry : _dashletsByRef.entrySet()) {
            Size size = entry.getValue().getSize();
            if (size.isMaximized()) {
                continue;
            }
            if (sizes.length() > 0) {
                sizes.append(',');
            }
            // Example: ref r1 narrow and r2 wide give r1=NARROW,r2=WIDE; the comma goes only
            // between entries.
            sizes.append(entry.getKey()).append('=').append(size.isNarrow() ? "NARROW" : "WIDE");
        }
        _definition.setPersonalizedProperty(ReportDefinition.DASHLET_SIZES, sizes.toString());
        // Commits both the reports and the sizes set on the definition.
        PersonalGroup.getInstance().commit();
    }
}
