/*
 * Builds one dashboard panel that shows a report: the constructor picks a size, builds a title bar
 * and then, through refresh, an ExecuteReportForm that renders the report. The current style and
 * size are kept here and passed to both the form and the title bar on every refresh. Title-bar
 * icons call maximize, minimize, restore and close, which pass the size change or closing to the
 * owning Dashboard. setSize applies a new size while keeping the current style.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.ReportMode;
import com.jalvolio.ui.report.ReportView;

import java.util.StringTokenizer;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class Dashlet extends Column {

    /**
     * Style and size last applied by refresh; setSize reuses _style so only the size changes.
     */
    private ReportStyle _style;
    private Size _size;

    private ReportDefinition _report;
    private DashletTitleBar _titleBar;

    private Dashboard _dashboard;
    private ExecuteReportForm _form;

    /**
     * Object passed to the form; when it is non-null the title bar is built without its edit and
     * window controls.
     */
    private Persistent _object;

    public Dashlet(Dashboard dashboard, ReportDefinition reportDefinition, boolean preview) {
        this(dashboard, reportDefinition, preview, null);
    }
    
    public Dashlet(Dashboard dashboard, ReportDefinition reportDefinition, boolean preview, Persistent object) {
        super();

        _dashboard = dashboard;

        _report = reportDefinition;
        _object = object;

        // Set size based on dashboard configuration
        if (dashboard != null) {
            String sizeConfig = dashboard.getDashboardDefinition().getDashletSizes();

            if (sizeConfig != null) {
                // The config is a comma-separated list of ref=SIZE entries, and the first entry
                // whose text starts with this report's ref followed by '=' wins. So ref "sales"
                // matches "sales=narrow" but not "salesEU=narrow". Tokens are not trimmed, so "
                // sales=narrow" with a leading space does not match.
                for (StringTokenizer st = new StringTokenizer(sizeConfig, ","); st.hasMoreElements(); ) {
                    String cfg = st.nextToken();
                    if (cfg.startsWith(reportDefinition.getRef() + "=")) {
                        int i = cfg.indexOf("=");
                        String sz = cfg.substring(i + 1);
                        // Any value other than NARROW, in any letter case, gives WIDE, so
                        // "sales=maximized" yields WIDE.
                        if (sz.equalsIgnoreCase("NARROW")) {
                            _size = Size.NARROW;
                        } else {
                            _size = Size.WIDE;
                        }
                        break;
                    }
                }
            }
        }

        // If the dashboard configuration does not determine the size, fall back to the report's default size.
        if (_size == null) {
            _size = reportDefinition.getDefaultSize();
        }

        // All previews are NARROW
        if (preview) {
            _size = Size.NARROW;
        } else {
            // A non-preview dashlet never starts maximized: a null size or a maximized default
            // falls back to WIDE.
            if (_size == null || _size.isMaximized()) {
                _size = Size.WIDE;
            }
        }

        // _size must be set before this point because the title bar constructor reads getSize() to
        // decide which icons start visible.
        boolean showDashletControls = (object == null);
        // The title bar is created even for previews, so refresh still has one to update, but it
        // is only added to the column outside preview.
        _titleBar = new DashletTitleBar(this, showDashletControls);
        if (!preview) {
            add(_titleBar);
            setBorder(new Border(1, BaseColor.TABLE_BORDER, Border.STYLE_SOLID));
        }
        setBackground(BaseColor.DEFAULT_WHITE);

        refresh(reportDefinition.getDefaultStyle(), _size);
    }

    ReportDefinition getReport() {
        return _report;
    }

    /**
     * Creates the form on the first call and reuses it afterwards. The form must exist before the
     * title bar refresh, because that refresh reads the form's view through getView.
     */
    private void refresh(ReportStyle style, Size size) {

        // Create form if not yet created.
        if (_form == null) {
        	_form = new ExecuteReportForm(_report, ReportMode.DASHLET, style, size, _object);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(10, 10, 10, 10));
            cld.setHeight(new Extent(100, Extent.PERCENT));
            cld.setAlignment(BaseAlignment.CENTERED);
            _form.setLayoutData(cld);
            add(_form);
        } else {
        	_form.refresh(style, size);
        }

        if (_titleBar != null) {
            Message title = _form.getTitle(size);
            _titleBar.refresh(style, size, title);
        }

        _style = style;
        _size = size;
    }

    void setSize(Size size) {
        // Keep the current style, change only the size.
        refresh(_style, size);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    void maximize() {
        // Wide goes to maximized, while narrow or already maximized goes to wide, so a narrow
        // dashlet needs two clicks to reach maximized.
        if (getSize().isWide()) {
            _dashboard.setMaximized(this);
        }
        else {
            _dashboard.setWide(this);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    void minimize() {
        // Steps down one size: maximized goes to wide through restore, and wide goes to narrow. A
        // narrow dashlet is left as it is.
        if (getSize().isMaximized()) {
            restore();
        } else if (getSize().isWide()) {
            _dashboard.setNarrow(this);
        }
    }

    void restore() {
        // Only a maximized dashlet may be restored and any other size throws. The restore icon is
        // made visible only for maximized sizes.
        if (!getSize().isMaximized()) {
            throw new RMRuntimeException();
        }
        _dashboard.setWide(this);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    void close() {
        _dashboard.setClosed(this);
    }

    Size getSize() {
        return _size;
    }

    /**
     * Relies on _form, which the constructor always creates through refresh.
     */
    ReportView getView() {
        return _form.getView();
    }

}
