/*
 * Builds the row across the top of a dashlet: a report-style icon, the title, a wide filler and,
 * when controls are enabled, edit, minimize, restore, maximize and close icons in that order.
 * Dashlet.refresh calls refresh with the current style, size and title. That refresh replaces the
 * style icon, sets which window icons are visible for the size and rebuilds the table download
 * icons. Clicks on the window icons go back to the Dashlet, and the edit icon opens a report
 * editor dialog.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.module.report.EditReportDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class DashletTitleBar extends Row {

    private Dashlet _dashlet;

    private Icon _icon;
    private DashletTitle _title;
    private Icon _edit;
    private DashletRestoreIcon _restore;
    private DashletMinimizeIcon _minimize;
    private DashletMaximizeIcon _maximize;
    private DashletCloseIcon _close;

    DashletTitleBar(Dashlet dashlet, boolean showDashletControls) {

        _dashlet = dashlet;

        setBackground(BaseColor.IBM_BLUE);

        _title = new DashletTitle();
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 2, 0, 2));
        _title.setLayoutData(rld);
        add(_title);

        // The filler's 2000-pixel width pushes the icons that follow it to the right end of the
        // row.
        Label filler = new BaseLabel(Message.BLANK);
        rld = new RowLayoutData();
        rld.setWidth(new Extent(2000));
        filler.setLayoutData(rld);
        add(filler);

        // Controls are built only when the dashlet shows no specific object. Without them _edit,
        // _restore and the other icon fields stay null, which refresh and addAction check before
        // touching them.
        if (showDashletControls) {

            _edit = new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, dashlet.getReport().getDefaultStyle().getIconName() + "-edit"), MessageReport.EDIT_THIS_REPORT);
            _edit.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doEdit();
                }
            });
            rld = new RowLayoutData();
            rld.setInsets(new Insets(0, 0, 10, 0));
            _edit.setLayoutData(rld);

            // Initial visibility follows the same rules as refresh: edit is hidden for narrow
            // dashlets or when report creation is not allowed. Refresh recomputes it later.
            if (dashlet.getSize().isNarrow()) {
                _edit.setVisible(false);
            } else {
                // Hide the edit icon from users who may not create reports.
                if (!new CreateReportAction().isAllowed()) {
                    _edit.setVisible(false);
                }
            }

            add(_edit);

            _minimize = new DashletMinimizeIcon(dashlet);
            if (dashlet.getSize().isNarrow()) {
                _minimize.setVisible(false);
            }
            rld = new RowLayoutData();
            rld.setInsets(new Insets(6, 1, 1, 1));
            _minimize.setLayoutData(rld);
            add(_minimize);

            _restore = new DashletRestoreIcon(dashlet);
            // Restore starts hidden; refresh shows it only for maximized sizes.
            _restore.setVisible(false);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(1, 1, 1, 1));
            _restore.setLayoutData(rld);
            add(_restore);

            _maximize = new DashletMaximizeIcon(dashlet);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(1, 1, 1, 1));
            _maximize.setLayoutData(rld);
            add(_maximize);

            _close = new DashletCloseIcon(dashlet);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(1, 1, 1, 1));
            _close.setLayoutData(rld);
            add(_close);

        }

   }
    
    /**
     * Inserts at index 3, and after refresh the first three children are the style icon, title and
     * filler, so each action icon lands just before the edit icon. Each later insert at 3 pushes
     * earlier ones right: adding CSV, then PDF, then Excel leaves them in the order Excel, PDF,
     * CSV. Does nothing when controls were not built.
     */
    private void addAction(Action action) {
        if ( _edit != null) {
            Button icon = new ActionIcon(action);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(0, 0, 5, 0));
            icon.setLayoutData(rld);
            add(icon, 3);
        }
    }

    private void doEdit() {
        EditReportDialog dialog = new EditReportDialog(_dashlet.getReport());
        dialog.setVisible(true);
    }

    void refresh(ReportStyle style, Size size, Message title) {

        // The old style icon is removed before the new one goes in at index 0. This keeps only one
        // style icon at the front, and the children after it keep their relative order.
        if (_icon != null) {
            remove(_icon);
        }
        _icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, style.getIconName()));
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 2, 0, 0));
        _icon.setLayoutData(rld);
        add(_icon, 0);

        _title.setText(title);

        // Visibility depends on size: maximized shows only restore, narrow shows only maximize,
        // and wide shows minimize and maximize. Close is not changed here and stays visible.
        if (_restore != null) {
            if (size.isMaximized()) {
                _restore.setVisible(true);
                _maximize.setVisible(false);
                _minimize.setVisible(false);
            } else if (size.isNarrow()) {
                _restore.setVisible(false);
                _maximize.setVisible(true);
                _minimize.setVisible(false);
            } else {
                _restore.setVisible(false);
                _maximize.setVisible(true);
                _minimize.setVisible(true);
            }
        }

        
        if ( _edit != null ) {
            // Edit is shown only for wide sizes when CreateReportAction allows it, so it is also
            // hidden while maximized.
            if ( size.isWide() && new CreateReportAction().isAllowed() ) {
                _edit.setVisible(true);
            }
            else {
                _edit.setVisible(false);
            }
        }

        // Old action icons are removed first so repeated refreshes do not pile up duplicate
        // download icons. They are collected in a list and then removed, rather than removed
        // inside the loop over the children.
        List<Component> actionIconsToRemove = new ArrayList<Component>();
        for ( Component c : this.getComponents() ) {
            if ( c instanceof ActionIcon ) {
                actionIconsToRemove.add(c);
            }
        }
        for ( Component c : actionIconsToRemove ) {
            this.remove(c);
        }
        
        // For wide or maximized table views, the table's own action bar is hidden and its CSV, PDF
        // and Excel downloads move into the title bar. Narrow sizes get no download icons.
        if ( !size.isNarrow() ) {
            if ( _dashlet.getView() instanceof BaseTable ) {
                BaseTable table = (BaseTable)_dashlet.getView();
                table.setActionBarVisible(false);
                addAction(table.getDownloadTableToCSVAction());
                addAction(table.getDownloadTableToPDFAction());
                addAction(table.getDownloadTableToExcelAction());
            }
        }
        
    }

    /**
     * Needs a title bar built with controls, since _maximize is null otherwise. A later refresh
     * makes maximize visible again for narrow and wide sizes.
     */
    public void setMaximizable(boolean maximizable) {
        _maximize.setVisible(maximizable);
    }

}
