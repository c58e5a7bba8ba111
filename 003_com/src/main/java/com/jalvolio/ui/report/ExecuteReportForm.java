/*
 * Builds and runs one report on screen. It shows a collapsible group of filter controls, optional
 * chart-style and currency selectors, and run buttons, with a results column and status labels
 * below them. The constructor gathers the filters and merges equivalent filters of a composite
 * report's sub-reports. It then creates or reuses a control per filter, fills default values from
 * the bound object or the filter definitions, and may run the report at once. Every run passes
 * through doRunReport, which turns control values into a where expression and a top-N limit,
 * builds a chart, table, custom or drill-down view, and records timing, caching and statistics.
 * The last where, top-N and cache flag are kept so refresh and bulk update can re-run the report
 * with the same criteria.
 */
package com.jalvolio.ui.report;

import com.jalvolio.app.IStoreApplication;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ReportStats;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.CompositeReportDefinition;
import com.jalvolio.report.CompositeReportExpression;
import com.jalvolio.report.RelatedTabReportDefinition;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.report.filter.AttributeReportFilter;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.filter.ReportFilterType;
import com.jalvolio.report.filter.TopResultsReportFilter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DownloadTableToExcelAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.chart.OtherKeyValue;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.chart.AbstractReportChart;
import com.jalvolio.ui.report.chart.ReportChartFactory;
import com.jalvolio.ui.report.composite.CompositeDrilldownReport;
import com.jalvolio.ui.report.custom.CustomReportView;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;
import com.jalvolio.ui.report.filtercontrol.TopResultsFilterControl;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.table.ReportTableFactory;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Works on one ReportDefinition held in _report, which setReport and notifyReportSaved can swap
 * after construction. Filter controls are tied to filters only through _filterMap, so every method
 * that reads criteria goes through that map.
 */
public class ExecuteReportForm extends PlainForm {

    /**
     * Used to log persistence failures from execution-time and statistics updates, which are not
     * passed on to the user.
     */
    private static final Logger s_log = Logger.getLogger(ExecuteReportForm.class.getName());

    /**
     * File name under which the exported report definition is uploaded into the job's attachment
     * directory when the report is emailed as a job.
     */
    public static final String REPORT_XML_FILENAME = "report.xml";

    private ReportDefinition _report;
    /**
     * Decides thresholds, which buttons appear, whether criteria are hidden, whether the report
     * runs on construction, and whether cache, timing and stats bookkeeping apply.
     */
    private ReportMode _mode;
    /**
     * Style requested by the caller or by refresh; getReportStyle can override it with the
     * chart-style selector.
     */
    private ReportStyle _reportStyle;
    private Size _size;

    /**
     * Optional object the report is opened for; it supplies filter defaults and a title prefix,
     * and its presence makes the report run immediately.
     */
    private Persistent _object;

    private CollapsableControlGroup _criteria;

    private SelectControl _style;

    /**
     * Keys are the filters shown on the form and values their controls. When a caller passes a
     * map, that very map is used and its controls are reused instead of created.
     */
    private Map<ReportFilter, ReportFilterControl> _filterMap = new HashMap<ReportFilter, ReportFilterControl>();
    /**
     * Filled only for composite reports: maps each shown filter to every sub-report filter it
     * stands for, so one control value can be turned into one expression per sub-report.
     */
    private Map<ReportFilter, List<ReportFilter>> _compositeFilterMap = new HashMap<ReportFilter, List<ReportFilter>>();

    private ReportView _view;

    /**
     * The four fields below are set at each run that passes the column-count check; refresh
     * re-runs with them and getTitle reads the top-N value.
     */
    private int _lastTopResults;
    private Expression _lastWhere;
    private boolean _lastIgnoreCacheSettings;
    private boolean _executedOnce;

    private BaseLabel _executionMessages;
    private Column _results;
    private BaseLabel _executionTime;
    private BaseLabel _noRecordsFound;
    private BaseLabel _cacheStatus;

    /**
     * Set once at the end of the constructor; callers read it through isExecuteImmediate.
     */
    private boolean _executeImmediate = false;

    private ReportCurrencyControl _currencyControl;
    /**
     * Reason of the last filter whose control could not be built; while set, the run buttons are
     * disabled and every public run throws it.
     */
    private Message _filterError;

    public ExecuteReportForm(ReportDefinition report, ReportMode mode, ReportStyle reportStyle, Size size) {
        this(report, mode, reportStyle, size, null);
    }

    public ExecuteReportForm(ReportDefinition report, ReportMode mode, ReportStyle reportStyle, Size size, Persistent object) {
        this(report, mode, reportStyle, size, object, null);
    }

    public ExecuteReportForm(ReportDefinition report, ReportMode mode, ReportStyle reportStyle, Size size, Persistent object, Map<ReportFilter, ReportFilterControl> filterControl) {
        // A supplied map replaces the empty default, and later code then takes controls from it
        // rather than creating them.
        if (filterControl != null)
            _filterMap = filterControl;
        // force wide width
        if (mode != ReportMode.DASHLET) {
            // Outside dashlets the size argument is overridden: bar, pie and line charts get
            // Size.MAXIMIZED and KPI charts Size.WIDE; other styles keep the passed size.
            switch (reportStyle) {
                case BAR_CHART:
                case PIE_CHART:
                case LINE_CHART:
                    size = Size.MAXIMIZED;
                    break;
                case KPI_CHART:
                    size = Size.WIDE;
                    break;
            }
        }

        _report = report;
        _mode = mode;
        _reportStyle = reportStyle;
        _size = size;
        _object = object;

        setPrefersMaximized(true);
        // The threshold is set here so it is in force for a run from the constructor, and it is
        // set again at the start of every run.
        if (mode == ReportMode.JOB) {
            report.setThreshold(ApplicationProperties.JOB_REPORT_THRESHOLD);
        } else {
            report.setThreshold(ApplicationProperties.INTERACTIVE_REPORT_THRESHOLD);
        }

        // search criteria
        if (_mode == ReportMode.UTILITY)
            _criteria = (CollapsableControlGroup)addGroup(MessageAdministration.SEARCH_CRITERIA, 2);
        else
            _criteria = (CollapsableControlGroup)addGroup(Message.REPORT_CRITERIA, 2);

        // Collects the filters in display order; for composites it also fills _compositeFilterMap
        // as it goes.
        List<ReportFilter> filters = new ArrayList<ReportFilter>();

        // Composite reports start from the supplied map's filters, if any, then match each
        // sub-report filter against those already listed. For example, two sub-reports filtering
        // on the same attribute with the same label yield one shown filter, and
        // _compositeFilterMap maps it to both sub-report filters.
        if (report instanceof CompositeReportDefinition) {
            if (!_filterMap.isEmpty()) {
                filters.addAll(_filterMap.keySet());
            }
            for (ReportDefinition r : report.getReports()) {
                for (ReportFilter filter : r.getFilters()) {
                    ReportFilter alreadyRepresentedFilter = getAlreadyRepresentedFilter(filters, filter);
                    if (alreadyRepresentedFilter == null) {
                        filters.add(filter);
                        alreadyRepresentedFilter = filter;
                    }
                    List<ReportFilter> compositeFilters = _compositeFilterMap.get(alreadyRepresentedFilter);
                    if (compositeFilters == null) {
                        compositeFilters = new ArrayList<ReportFilter>();
                        _compositeFilterMap.put(alreadyRepresentedFilter, compositeFilters);
                    }
                    compositeFilters.add(filter);
                }
            }
        } else {
            if (_filterMap.isEmpty())
                filters = report.getFilters();
            else
                filters.addAll(_filterMap.keySet());
        }

        // A series attribute shown as a select, or referring to a business object, gets an extra
        // multi-value filter on the series. It is added only when no equivalent filter is already
        // listed.
        if (_report.getSeries() != null) {
            if (_report.getSeries().getDefaultControlType() == ControlType.SELECT || _report.getSeries().getType() instanceof BusinessObjectDefinition) {
                AttributeReportFilter filter = new AttributeReportFilter(_report, _report.getFrom(), _report.getSeries(), false);
                ReportFilter alreadyRepresentedFilter = getAlreadyRepresentedFilter(filters, filter);
                if (alreadyRepresentedFilter == null) {
                    filter.setType(ReportFilterType.MULTI_VALUE);
                    filters.add(filter);
                }
            }
        }

        // Captured before the loop because the loop puts each control into _filterMap. Testing the
        // map inside the loop would switch to reading controls from it after the first filter and
        // get null for the rest.
        boolean isFilterMapEmpty = _filterMap.isEmpty();
        for (ReportFilter filter : filters) {
            ReportFilterControl ctrl = null;
            if (isFilterMapEmpty) {
                // When a control cannot be created, a red read-only text field shows the reason
                // and the filter is left out of _filterMap. The reason is kept, and if several
                // filters fail, the last reason wins.
                try {
                    ctrl = filter.createControl();
                } catch (ReportException e) {
                    TextFieldControl error = new TextFieldControl(filter.getLabel(), false);
                    error.setEditable(false);
                    error.setValue(e.getReason());
                    error.getViewModeComponent().setForeground(BaseColor.DEFAULT_RED);
                    addControl(error);
                    startNewRow(false);
                    _filterError = e.getReason();
                    continue;
                }
            } else {
                ctrl = _filterMap.get(filter);
            }

            // Re-putting a reused control is harmless; for new controls this is where the map is
            // filled.
            _filterMap.put(filter, ctrl);
            addControl(ctrl);

            if (filter.getType() == ReportFilterType.MULTI_VALUE) {
                startNewRow(true);
            } else {
                startNewRow(false);
            }
        }

        // The style selector appears only for chart reports whose default style is not KPI. Bar is
        // offered without a series or for a non-date category, line for a date category, and pie
        // only with no series and a non-date category. For example, a date category with no series
        // offers bar and line.
        if (report instanceof ChartReportDefinition && report.getDefaultStyle() != ReportStyle.KPI_CHART) {
            ChartReportDefinition chartDefn = (ChartReportDefinition)report;
            _style = new SelectControl(Message.STYLE, true);
            _style.setDisplayNullOption(false);
            if (report.getSeries() == null || !report.getCategory().isDate()) {
                _style.addOption(ReportStyle.BAR_CHART);
            }
            if (report.getCategory().isDate()) {
                _style.addOption(ReportStyle.LINE_CHART);
            }
            if (report.getSeries() == null && report.getCategory() != null && !report.getCategory().isDate()) {
                _style.addOption(ReportStyle.PIE_CHART);
            }
            _style.setValue(chartDefn.getDefaultStyle());
            // A single option gives the user no choice, so the selector is only placed on the form
            // when it has two or more options.
            if (_style.getOptionCount() > 1) {
                addControl(_style);
            }
            startNewRow();
        }

        // The currency selector is added only when the report sums currency amounts and more than
        // one currency is in use.
        if (report.aggregatesCurrencies() && !Currency.isSingleCurrency()) {
            _currencyControl = new ReportCurrencyControl();
            addControl(_currencyControl);
            startNewRow(false);
        }

        // Built after the filter loop so createButtonRow already knows whether a filter error
        // occurred and can disable the run buttons.
        Row buttonRow = createButtonRow();
        addControl(buttonRow);

        validate();

        // results
        _executionMessages = new NoteLabel("");
        // Red label for errors and report execution messages; hidden until a run shows something
        // in it.
        _executionMessages.setForeground(BaseColor.DEFAULT_RED);
        _executionMessages.setVisible(false);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        cld.setInsets(new Insets(15, 0, 0, 10));
        _executionMessages.setLayoutData(cld);
        add(_executionMessages);

        // Holds whatever a run produces: the view, the download prompt or the submit-as-job
        // prompt.
        _results = new Column();
        add(_results);

        Font statusFont = BaseFont.DEFAULT_SMALLER_ITALIC;
        Color fg = BaseColor.DEFAULT_LIGHT_GRAY;

        _executionTime = new NoteLabel(Message.BLANK);
        _executionTime.setFont(statusFont);
        _executionTime.setForeground(fg);
        _executionTime.setLineWrap(false);
        _executionTime.setVisible(false);
        cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        _executionTime.setLayoutData(cld);
        add(_executionTime);

        // Shown instead of the results only when a chart run yields zero rows.
        _noRecordsFound = new NoteLabel(Message.NO_RECORDS_FOUND);
        _noRecordsFound.setFont(BaseFont.LABEL_BOLD);
        _noRecordsFound.setLineWrap(false);
        _noRecordsFound.setVisible(false);
        ColumnLayoutData cldt = new ColumnLayoutData();
        cldt.setAlignment(BaseAlignment.NORTH);
        _noRecordsFound.setLayoutData(cldt);
        add(_noRecordsFound);

        // In TEST mode with caching enabled the cache label starts with a note that caching is not
        // used; otherwise it starts blank.
        Message cacheStatus = Message.BLANK;
        if (mode == ReportMode.TEST && report.isCachingEnabled()) {
            cacheStatus = MessageReport.NOTE_REPORT_CACHING_WILL_NOT_BE_USED_WHILE_TESTING_REPORTS;
        }
        _cacheStatus = new BaseLabel(cacheStatus);
        _cacheStatus.setFont(statusFont);
        _cacheStatus.setForeground(fg);
        _cacheStatus.setVisible(false);
        cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        _cacheStatus.setLayoutData(cld);
        add(_cacheStatus);

        setMode(FormMode.EDIT);

        // set default values
        Map<ReportFilter, Expression> filterDefaults = getFilterDefaults();

        // Defaults derived from the bound object take priority over the filter definitions'
        // defaults, and either is applied only to a control that has no value yet. Values already
        // present in a supplied map are therefore kept.
        for (ReportFilter filter : _filterMap.keySet()) {
            Expression defaultValue = null;

            if (object != null) {
                // For SQL reports only single-key objects are matched: a filter whose name equals
                // the key column mapping, ignoring case, gets an equality on the primary key. For
                // example, key column account_id and filter ACCOUNT_ID give attribute = the
                // object's key.
                if (report.getDefaultStyle() == ReportStyle.SQL) {
                    if (object.getDefinition().getKeyCount() == 1) {
                        String keyColumn = object.getDefinition().getKeyAttribute().getMapping();
                        String filterName = filter.getName();
                        if (filterName.equalsIgnoreCase(keyColumn)) {
                            defaultValue = filter.getAttribute().isEqualTo(object.getPrimaryKey());
                        }
                    }
                } else {
                    // Three cases, tried in order. If the attribute's type is the object's
                    // definition, it is compared with the object itself. If the report queries the
                    // object's definition, it is compared with the object's own value for that
                    // attribute. If it is a path through the object's type, it is compared with
                    // the value reached by walking the rest of the path.
                    if (filter instanceof AttributeReportFilter && filter.getAttribute() != null) {
                        Attribute attribute = filter.getAttribute();
                        if (attribute.getType() == object.getDefinition()) {
                            defaultValue = new Expression(attribute, filter.getOperator(), object);
                        } else if (report.getFrom() == object.getDefinition()) {
                            defaultValue = new Expression(attribute, filter.getOperator(), object.getValue(attribute));
                        } else if (attribute instanceof AttributePath && attributeReferencesType((AttributePath)attribute, object.getDefinition())) {
                            defaultValue = new Expression(attribute, filter.getOperator(), getRelativeValue((AttributePath)attribute, object));
                        }
                    }
                }
            }

            if (defaultValue == null) {
                defaultValue = filterDefaults.get(filter);
            }
            if (defaultValue != null) {
                ReportFilterControl ctrl = _filterMap.get(filter);
                if (ctrl.getValue() == null)
                    ctrl.setValue(defaultValue);
            }
        }

        // arrange initial form layout
        if (_filterError == null && ((_filterMap.isEmpty() && _currencyControl == null && _style == null) || mode == ReportMode.DASHLET || mode == ReportMode.COMPOSITE_DRILLDOWN || report instanceof RelatedTabReportDefinition)) {
            // Criteria are hidden when there is nothing to edit, or in dashlet, composite
            // drill-down or related-tab views. They stay visible whenever a filter error occurred,
            // so the red error field can be seen.
            _criteria.setVisible(false);
        }

        // Decides whether to run now. For example, NORMAL mode with no object, filters present,
        // not KPI and a report not marked execute-immediate gives false, so the user must press
        // run. A dashlet or a bound object gives true unless a filter error, drill-down or job
        // mode applies first.
        if (_filterError != null) {
            _executeImmediate = false;
        } else if (mode == ReportMode.COMPOSITE_DRILLDOWN) {
            _executeImmediate = false;
        } else if (mode == ReportMode.JOB) {
            _executeImmediate = false;
        } else if (mode != ReportMode.DASHLET && object == null) {
            if (_filterMap.isEmpty()) {
                _executeImmediate = true;
            } else if (report.getDefaultStyle() == ReportStyle.KPI_CHART) {
                _executeImmediate = true;
            } else if (mode == ReportMode.NORMAL && report.isExecuteImmediate()) {
                _executeImmediate = true;
            }
        } else {
            _executeImmediate = true;
        }

        // The constructor run collapses the criteria, and TEST and JOB modes ignore cache
        // settings. Errors go to the execution-message label through the private doRunReport, so
        // construction does not fail on them.
        if (_executeImmediate) {
            boolean ignoreCacheSettings = mode == ReportMode.TEST || mode == ReportMode.JOB;
            doRunReport(true, ignoreCacheSettings);
        }
    }

    /**
     * True when any attribute along the path has exactly the given type, compared by reference.
     */
    private static boolean attributeReferencesType(AttributePath attribute, Type type) {
        for (Attribute anAttribute : attribute.getAttributes()) {
            if (anAttribute.getType() == type)
                return true;
        }
        return false;
    }

    /**
     * Skips path attributes up to and including the first whose type is the object's definition,
     * then reads each later attribute from the value before it. For example, with path [b of type
     * T, c, d] and an object of type T, c is read from the object and d from that result. A
     * non-Persistent intermediate value, null included, throws RMRuntimeException. If no attribute
     * matches, the result is null.
     */
    private static Object getRelativeValue(AttributePath attribute, Persistent object) {
        boolean ignore = true;
        Persistent parent = object;
        Object value = null;
        for (Attribute anAttribute : attribute.getAttributes()) {
            if (ignore) {
                if (anAttribute.getType() == object.getDefinition())
                    ignore = false;
                continue;
            }
            if (parent == null) {
                if (value instanceof Persistent) {
                    parent = (Persistent)value;
                } else {
                    throw new RMRuntimeException();
                }
            }
            value = parent.getValue(anAttribute);
            parent = null;
        }
        return value;
    }

    /**
     * UTILITY mode gets a search button and a bulk-update button; other modes get run and
     * run-and-hide, which differ only in collapsing the criteria after a successful run.
     */
    private Row createButtonRow() {
        Row buttonRow = new Row();

        BaseButton runReport;
        if (_mode == ReportMode.UTILITY) {
            runReport = new BaseButton(Message.SEARCH.append("..."));
        } else {
            runReport = new BaseButton(Message.RUN_REPORT);
        }
        runReport.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "run"));
        runReport.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only TEST mode bypasses the cache from the buttons; JOB mode bypasses it just
                // for the constructor run.
                boolean ignoreCacheSettings = false;
                if (_mode == ReportMode.TEST)
                    ignoreCacheSettings = true;
                doRunReport(false, ignoreCacheSettings);
            }

        });

        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(0, 5, 5, 0));
        runReport.setLayoutData(rld);
        buttonRow.add(runReport);
        // A stored filter error would make every run throw, so the button is disabled up front.
        if (_filterError != null)
            runReport.setEnabled(false);
        if (_mode != ReportMode.UTILITY) {
            BaseButton runAndHide = new BaseButton(Message.RUN_REPORT_AND_HIDE);
            runAndHide.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "run"));
            runAndHide.addActionListener(new BaseActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    boolean ignoreCacheSettings = false;
                    if (_mode == ReportMode.TEST)
                        ignoreCacheSettings = true;

                    doRunReport(true, ignoreCacheSettings);
                }

            });

            rld = new RowLayoutData();
            rld.setInsets(new Insets(0, 5, 5, 0));
            runAndHide.setLayoutData(rld);
            buttonRow.add(runAndHide);
            if (_filterError != null)
                runAndHide.setEnabled(false);
        } else {
            BaseButton bulkUpdate = new BaseButton(Message.BULK_UPDATE.append("..."));
            bulkUpdate.setIconName("bulk-update");
            bulkUpdate.addActionListener(new BaseActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doBulkUpdate();
                }

            });

            rld = new RowLayoutData();
            rld.setInsets(new Insets(0, 5, 5, 0));
            bulkUpdate.setLayoutData(rld);
            buttonRow.add(bulkUpdate);
        }

        return buttonRow;
    }

    /**
     * Builds a where clause for bulk update and opens the dialog, re-running the report after any
     * close that is not a cancel.
     */
    private void doBulkUpdate() {
        Expression where = null;

        ReportView view = getView();
        try {
            // Requires a previous run, since the selection comes from the current view.
            if (view == null)
                throw new ValidationException(new Message("Please run this report before attempting to bulk update."));
            if (view instanceof BaseTable) {
                BaseTable table = (BaseTable)view;
                Attribute keyAttribute = _report.getFrom().getKeyAttribute();
                List selectedKeys = new ArrayList();
                // Walks each selection interval and re-checks isSelected per row, collecting the
                // key values of the rows' objects.
                for (TableRowInterval interval : table.getSelectionIntervals()) {
                    for (int i = interval.getFirstRow(); i <= interval.getLastRow(); i++) {
                        if (table.isSelected(i))
                            selectedKeys.add(table.getObject(i).getValue(keyAttribute));
                    }
                }
                // With at least one selected row the update is limited to those keys, for example
                // key IN (3, 7, 8).
                if (!selectedKeys.isEmpty()) {
                    where = keyAttribute.isContainedIn(selectedKeys);
                }
            }
            // With no selection or a non-table view the whole current criteria apply; a missing
            // required filter raises a ValidationException shown in the message dialog.
            if (where == null)
                where = getWhere();
            BulkUpdateDialog dialog = new BulkUpdateDialog(_report, where);
            dialog.addListener(new DialogListener() {

                @Override
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled())
                        refresh();
                }

            });
            dialog.setVisible(true);
        } catch (ValidationException e) {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
        }
    }

    /**
     * For composites, each report-level filter's default is mapped onto the equivalent shown
     * filter; a later match overwrites an earlier one. Such an entry is kept even when its value
     * is null, and containsKey then stops the fallback below. The remaining shown filters get
     * their own non-null defaults.
     */
    private Map<ReportFilter, Expression> getFilterDefaults() {
        Map<ReportFilter, Expression> filterDefaults = new HashMap<ReportFilter, Expression>();
        if (_report instanceof CompositeReportDefinition) {
            List<ReportFilter> compositeFilters = _report.getFilters();
            List<ReportFilter> alreadyRepresentedFilters = new ArrayList<ReportFilter>();
            for (ReportFilter filter : _filterMap.keySet()) {
                alreadyRepresentedFilters.add(filter);
            }
            if (compositeFilters != null) {
                for (ReportFilter compositeFilter : compositeFilters) {
                    Expression defaultValue = getFilterDefault(compositeFilter);
                    ReportFilter alreadyRepresented = getAlreadyRepresentedFilter(alreadyRepresentedFilters, compositeFilter);
                    if (alreadyRepresented != null) {
                        filterDefaults.put(alreadyRepresented, defaultValue);
                    }
                }
            }
        }

        for (ReportFilter filter : _filterMap.keySet()) {
            if (!filterDefaults.containsKey(filter)) {
                Expression defaultValue = getFilterDefault(filter);
                if (defaultValue != null) {
                    filterDefaults.put(filter, defaultValue);
                }
            }
        }
        return filterDefaults;
    }

    private Expression getFilterDefault(ReportFilter filter) {
        Expression defaultValue = null;
        // The ref is restored right after reading the default, so the cleared value is only seen
        // by getDefault.
        if (_mode == ReportMode.TEST) {
            String ref = filter.getRef();
            // ensure filter defaults using @ref are not used
            filter.setRef(null);
            defaultValue = filter.getDefault();
            filter.setRef(ref);
        } else {
            defaultValue = filter.getDefault();
        }
        return defaultValue;
    }

    /**
     * Returns the first listed filter equivalent to the given one, or null. Two filters without
     * attributes always match, and one with and one without never do. Identical, equal or
     * same-typed attributes match only with equal labels. Otherwise, when either is a path, the
     * rightmost attributes are compared and labels must again be equal. For example, two date
     * attributes labelled Created and Closed share a type but do not match.
     */
    public static ReportFilter getAlreadyRepresentedFilter(List<ReportFilter> alreadyRepresentedFilters, ReportFilter filter) {
        Attribute attribute = filter.getAttribute();
        for (ReportFilter representedFilter : alreadyRepresentedFilters) {
            Attribute anAttribute = representedFilter.getAttribute();
            if (attribute == null && anAttribute == null) {
                return representedFilter;
            } else {
                if (attribute == null || anAttribute == null) {
                    // do nothing - continue to next rep filter
                } else if (attribute == anAttribute || attribute.equals(anAttribute) || (attribute.getType() == anAttribute.getType())) {
                    // we must make sure both attributes represent the same concept.. so we look at the columnLabel, which describes what the value actually represents
                    if (filter.getLabel().equals(representedFilter.getLabel())) {
                        return representedFilter;
                    }
                } else {
                    // Reached only when the attributes differ in identity, equality and type, so
                    // two same-typed attributes whose labels differ never get this
                    // rightmost-attribute check.
                    if ((attribute instanceof AttributePath) || (anAttribute instanceof AttributePath)) {
                        // if the rightmost attributes are equals lets consider this filter done
                        Attribute right = attribute;
                        Attribute aRight = anAttribute;
                        if (right instanceof AttributePath)
                            right = ((AttributePath)right).getRight();
                        if (aRight instanceof AttributePath)
                            aRight = ((AttributePath)aRight).getRight();
                        if ((right == aRight) || right.equals(aRight)) {
                            if (filter.getLabel().equals(representedFilter.getLabel())) {
                                return representedFilter;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public ReportDefinition getReport() {
        return _report;
    }

    /**
     * Rebuilds the control map by filter name so the old controls serve the new filter instances.
     * New filters with no same-named old filter get no control, and _compositeFilterMap is left as
     * it was.
     */
    public void setReport(ReportDefinition report) {
        _report = report;
        // set new filter instances on the map so next time form is loaded the controls are in sync
        Map<ReportFilter, ReportFilterControl> newFilterMap = new HashMap<ReportFilter, ReportFilterControl>();
        for (ReportFilter newFilter : report.getFilters()) {
            String name = newFilter.getName();
            for (ReportFilter oldFilter : _filterMap.keySet()) {
                if (oldFilter.getName().equals(name)) {
                    newFilterMap.put(newFilter, _filterMap.get(oldFilter));
                    break;
                }
            }
        }
        _filterMap = newFilterMap;
    }

    /**
     * Collapses the criteria only after a successful run and turns every failure into a message in
     * the execution-message label. The specific report exceptions are caught before the general
     * ReportException handler.
     */
    private void doRunReport(boolean collapseCriteria, boolean ignoreCacheSettings) {
        try {
            doRunReport(ignoreCacheSettings);
            if (collapseCriteria) {
                _criteria.setCollapsed();
            }
        } // The filter values are incorrect
        catch (ValidationException e) {
            showError(e);
        } catch (ReportCurrencyException e) {
            Currency from = Currency.getInstance(e.getFromCurrencyCode());
            Currency to = Currency.getInstance(e.getToCurrencyCode());
            showError(MessageReport.INSUFFICIENT_EXCHANGE_RATES_ERROR.args(from.toString(), to.toString()));
        } // The query produced too many results
        catch (ReportThresholdException e) {
            // For example, a count above the interactive limit but within the job limit offers
            // emailing a tabular, composite or SQL report as a job. The same count for a chart is
            // an error citing the interactive limit, and any count above the job limit is an error
            // citing the job limit.
            long count = e.getCount();
            ReportStyle reportStyle = getReportStyle();
            if (count <= ApplicationProperties.JOB_REPORT_THRESHOLD) {
                if (reportStyle == ReportStyle.TABULAR || reportStyle == ReportStyle.COMPOSITE || reportStyle == ReportStyle.SQL) {
                    showSubmitAsJobPrompt(count);
                } else {
                    showError(MessageReport.THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_JOB_THRESHOLD_LIMIT.args(count, ApplicationProperties.INTERACTIVE_REPORT_THRESHOLD));
                }
            } else {
                showError(MessageReport.THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_JOB_THRESHOLD_LIMIT.args(count, ApplicationProperties.JOB_REPORT_THRESHOLD));
            }
        } // Some other error
        catch (ReportException e) {
            showError(e);
        }
    }

    /**
     * Throws the stored filter error before reading any criteria. Currency conversion is set or
     * cleared on every run, so a choice from an earlier run does not carry over once the selector
     * is emptied.
     */
    public void doRunReport(boolean ignoreCacheSettings) throws ValidationException, ReportThresholdException, ReportException {
        if (_filterError != null) {
            throw new ReportException(_filterError);
        }
        // May throw ValidationException for a missing required filter before anything is shown or
        // reset.
        Expression where = getWhere();
        int topResults = getTopResults();

        if (_currencyControl != null && _currencyControl.getValue() != null) {
            _report.setForceCurrencyConversionTo(((Currency)_currencyControl.getValue()).getCurrencyCode());
        } else {
            _report.setForceCurrencyConversionTo(null);
        }

        doRunReport(where, topResults, ignoreCacheSettings);
    }

    private void showError(RMException e) {
        Message reason = e.getReason();
        // Falls back to the exception's string form when it carries no reason message.
        if (reason == null) {
            reason = new Message("" + e);
        }
        showError(reason);
    }

    private void showError(Message reason) {
        _executionMessages.setText(reason);
        _executionMessages.setVisible(true);
    }

    private void showExecutionMessage(Message execMsg) {
        _executionMessages.setText(execMsg);
        _executionMessages.setVisible(true);
    }

    /**
     * Replaces the results with the row-count message and a link that emails the report. The link
     * hides itself when clicked so the job is submitted only once from it.
     */
    private void showSubmitAsJobPrompt(long count) {
        Column col = new Column();
        Message msg = MessageReport.THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_INTERACTIVE_THRESHOLD_LIMIT.args(count, ApplicationProperties.INTERACTIVE_REPORT_THRESHOLD);
        BaseLabel l = new NoteLabel(msg);
        l.setLineWrap(true);
        col.add(l);

        Hyperlink submitAsJob = new Hyperlink(MessageReport.EMAIL_ME_THE_REPORT);
        submitAsJob.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ((Component)e.getSource()).setVisible(false);
                submitReportAsJob();
            }

        });
        col.add(submitAsJob);

        _results.removeAll();
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        cld.setInsets(new Insets(15, 0, 0, 0));
        col.setLayoutData(cld);
        _results.add(col);
    }

    /**
     * Refused while no single account is current. Otherwise the job gets the report ref, csv
     * format, and one parameter per filter. Expression values go under the attribute's column
     * label or, for top-N controls, under the control name. Other values, with null as an empty
     * string, are stringified under the column label when the control has an attribute.
     */
    private void submitReportAsJob() {
        if (Application.getInstance().getApplicationAccountId() == null) {
            new MessageDialog(Message.ERROR, MessageReport.SORRY_REPORTS_CANNOT_BE_SUBMITTED_AS_A_JOB_WHILE_DISPLAYING_ALL_DATASETS.args(ApplicationAccount.DEFINITION.getPlural()), Buttons.OK).setVisible(true);
            return;
        }

        Job job = Job.createJob("com.jalvolio.report.job.ReportSubscriptionJob");
        job.addParameter(Message.REPORT.getUnTranslatedText(), getReport().getRef());
        job.addParameter("Format", "csv");
        for (ReportFilter filter : getReport().getFilters()) {
            ReportFilterControl ctrl = _filterMap.get(filter);
            Object value = ctrl.getValue();
            if ((value != null) & (value instanceof Expression)) {
                if (ctrl.getAttribute() != null) {
                    job.addParameter(ctrl.getAttribute().getColumnLabel().toString(), null, (Expression)value);
                } else if (ctrl instanceof TopResultsFilterControl) {
                    job.addParameter(ctrl.getName(), null, (Expression)value);
                }
            } else {
                if (value == null)
                    value = "";
                // stringize the condition into the parameter
                if (ctrl.getAttribute() != null)
                    job.addParameter(ctrl.getAttribute().getColumnLabel().toString(), value.toString());
            }
        }
        // The current user is subscribed so the job's output is emailed to them.
        JobNotification subscriber = JobNotification.DEFINITION.newInstance();
        subscriber.setUser(Application.getInstance().getApplicationUser());
        // email subscription
        job.addSubscriber(subscriber);
        try {
            job.submit();
            // create the attachment
            if (_report.getName() == null || _report.getName() == MessageReport.UNTITLED)
                _report.setName(MessageReport.UNTITLED);
            XMLDocument doc = new XMLDocument(_report.export());
            String directory = AttachmentUtil.getActualAttachmentDirectory(job);
            // String.getBytes without a charset encodes with the platform default charset.
            ByteArrayInputStream bais = new ByteArrayInputStream(doc.toXML().getBytes());
            FileManager.uploadFile(directory, REPORT_XML_FILENAME, bais);

            new MessageDialog(MessageReport.REPORT_SUBMITTED, MessageReport.REPORT_SUBMITTED_CONFIRMATION_MESSAGE, Buttons.OK).setVisible(true);
        } catch (RMException e) {
            (new ErrorDialog(e)).setVisible(true);
        }
    }

    public void doRunReport(Expression where, int topResults, boolean ignoreCacheSettings) throws ReportThresholdException, ReportException {
        doRunReport(where, topResults, ignoreCacheSettings, null, null);
    }

    /**
     * Main run. The threshold is reset and the column limit checked first, so a rejected report
     * keeps the previous last-run state and view. Then the criteria are recorded, the status
     * labels hidden and the old view detached before the new one is built.
     */
    public void doRunReport(Expression where, int topResults, boolean ignoreCacheSettings, List<String> reportRefs, Message title) throws ReportThresholdException, ReportException {
        if (_mode == ReportMode.JOB)
            _report.setThreshold(ApplicationProperties.JOB_REPORT_THRESHOLD);
        else
            _report.setThreshold(ApplicationProperties.INTERACTIVE_REPORT_THRESHOLD);
        if (_report.getColumns() != null && _report.getColumns().size() > ApplicationProperties.REPORT_COLUMN_THRESHOLD) {
            throw new ReportException(MessageReport.REPORT_COLUMN_EXCEEDS_THRESHOLD.args(ApplicationProperties.REPORT_COLUMN_THRESHOLD));
        }
        long t0 = System.currentTimeMillis();
        _lastWhere = where;
        _lastTopResults = topResults;
        _lastIgnoreCacheSettings = ignoreCacheSettings;
        _executedOnce = true;

        _executionMessages.setVisible(false);
        _executionTime.setVisible(false);
        _cacheStatus.setVisible(false);
        _noRecordsFound.setVisible(false);

        // Cleared before the run and filled afterwards with the exchange rates the run used.
        if (_currencyControl != null)
            _currencyControl.updateCurrencies(new HashMap<>()); // reset

        if (_view != null && ((Component)_view).getParent() != null) {
            ((Component)_view).getParent().remove((Component)_view);
        }

        ReportStyle reportStyle = getReportStyle();

        _view = null;
        Component c = null;
        int rowsProcessed = -1;
        // rowsProcessed stays -1 for custom and drill-down views, which later makes the timing
        // text omit a row count.
        switch (reportStyle) {
            case BAR_CHART:
            case PIE_CHART:
            case LINE_CHART:
            case KPI_CHART:
            case DASHBOARD: {
                AbstractReportChart chart = createChart(where, topResults, ignoreCacheSettings, reportStyle, _size);
                // An "other" bucket counts as the keys it groups. For example, 10 key values with
                // one Other grouping 25 keys give 10 + 25 - 1 = 34; only the first Other found is
                // counted.
                rowsProcessed = chart.getKeyValues().size();

                for (KeyValue keyValue : chart.getKeyValues()) {
                    if (keyValue instanceof OtherKeyValue) {
                        rowsProcessed += ((OtherKeyValue)keyValue).getKeys().size();
                        rowsProcessed--;
                        break;
                    }
                }
                c = chart;
                break;
            }
            case CUSTOM:
                c = createCustomReport(where, topResults);
                break;
            case SQL:
            case TABULAR:
            case COMPOSITE: {
                BaseTable table = createTable(where, topResults, ignoreCacheSettings, _size);
                rowsProcessed = table.getTotalRowCount();
                c = table;

                // Interactive, unpaged tables with more rows than the download threshold are not
                // shown. A prompt holding the table for export is shown instead, and since the
                // prompt is not a ReportView, _view ends up null and caching and execution-time
                // updates are skipped.
                boolean reportModeIsInteractive = _mode != ReportMode.JOB;
                boolean noPaging = table.getPageSize() < 1;
                boolean totalRowCountExceedsViewInBrowserThreshold = rowsProcessed > ApplicationProperties.DOWNLOAD_THRESHOLD;
                if (reportModeIsInteractive && noPaging && totalRowCountExceedsViewInBrowserThreshold) {
                    c = new DownloadToExcelPrompt(table);
                    showError(MessageReport.REPORT_EXCEEDS_CONFIGURED_THRESHOLD.args(table.getTotalRowCount(), ApplicationProperties.DOWNLOAD_THRESHOLD));
                }
                break;
            }
            case COMPOSITE_DRILLDOWN:
                c = new CompositeDrilldownReport(_report, where, topResults, ignoreCacheSettings, _size, reportRefs, title);
                break;
            default:
                throw new RMRuntimeException();
        }

        // Filled after the run with the exchange rates the report reports as used.
        if (_currencyControl != null)
            _currencyControl.updateCurrencies(_report.getExchangeRatesUsed());

        // check for any execution messages
        if (!_report.getExecutionMessages().isEmpty()) {
            // Joins all execution messages with newlines into one message for the red label.
            MessageBuffer mb = new MessageBuffer();
            for (Message execMsg : _report.getExecutionMessages()) {
                if (mb.length() > 0)
                    mb.append("\n");
                mb.append(execMsg);
            }
            showExecutionMessage(mb.toMessage());
        }

        // Only ReportView components become the current view; refresh, bulk update and caching
        // depend on it.
        if (c instanceof ReportView)
            _view = (ReportView)c;
        else
            _view = null;
        _results.removeAll();
        // A chart with zero rows is replaced by the no-records label; tables and other views are
        // added even when empty.
        if (c instanceof AbstractReportChart && rowsProcessed == 0) {
            _noRecordsFound.setVisible(true);
        } else {
            _results.add(c);
        }

        long t1 = System.currentTimeMillis();
        long duration = t1 - t0;

        // Execution time is stored only outside TEST and dashlet modes and only for views computed
        // fresh rather than taken from cache. Persistence failures are logged and do not stop the
        // run.
        if (_mode != ReportMode.TEST && _mode != ReportMode.DASHLET && _view != null && !_view.isFetchedFromCache()) {
            try {
                boolean insert = _report.getFolder() instanceof MyReportsFolder;
                _report.updateExecutionTime(duration, true, insert);
            } catch (PersistenceException e) {
                s_log.error(e);
            }
        }

        // Only freshly computed views are cached, so a view served from cache is not cached again.
        if (_report.isCachingEnabled()) {
            if (_view != null && !_view.isFetchedFromCache()) {
                ReportCacheManager.getInstance().cache(_report, _view);
            }
        }

        // The choice uses the report's default style, not the style shown; custom, composite and
        // drill-down reports never show timing.
        switch (_report.getDefaultStyle()) {
            case CUSTOM:
            case COMPOSITE:
            case COMPOSITE_DRILLDOWN:
                break;
            default:
                // dashlets in the store application do not show the duration info
                if (Application.getInstance() instanceof IStoreApplication && _mode == ReportMode.DASHLET) {
                    break;
                }

                // Under one second uses the less-than-one-second messages. Otherwise, for example,
                // 2345 ms becomes 2.345 seconds before formatting; the row count is included only
                // when known, not -1.
                if (duration < 1000) {
                    if (rowsProcessed == -1)
                        _executionTime.setText(MessageReport.EXECUTED_IN_LESS_THAN_ONE_SECOND);
                    else
                        _executionTime.setText(MessageReport.PROCESSED_X_ROWS_IN_LESS_THAN_ONE_SECOND.args(rowsProcessed));
                } else {
                    String seconds = Format.getNumberFormatter(1).getFormattedValue(duration / 1000.0d);
                    if (rowsProcessed == -1)
                        _executionTime.setText(MessageReport.EXECUTED_IN_X_SECONDS.args(seconds));
                    else
                        _executionTime.setText(MessageReport.PROCESSED_X_ROWS_IN_Y_SECONDS.args(rowsProcessed, seconds));
                }
                _executionTime.setVisible(true);
                break;
        }
        // Shows when the cached result was produced, formatted as a date with time.
        if (_view != null && _view.isFetchedFromCache()) {
            String date = Format.DATE_WITH_TIME.getFormattedValue(_view.getCachedDate());
            _cacheStatus.setText(MessageReport.FETCHED_FROM_CACHE_AS_OF.args(date));
            _cacheStatus.setVisible(true);
        }

        // The cached average for this report ref is dropped before a new stats record is written.
        if (_report.showOrUpdateStat()) {
            _report.getReportAverageMap().remove(_report.getRef());
            updateReportStats(duration, rowsProcessed);
        }
    }

    /**
     * Refreshes the current view with the given style and size.
     *
     * @param style
     * @param size
     */
    public void refresh(ReportStyle style, Size size) {
        // The new view replaces the old one in place only when the old one is attached. Style and
        // size are stored even when there is no view yet, so the next run uses them.
        if (_view != null) {
            ReportView newView = _view.refresh(style, size);
            if (((Component)_view).getParent() != null) {
                ComponentUtil.replaceComponent((Component)_view, (Component)newView);
            }
            _view = newView;
        }
        _reportStyle = style;
        _size = size;
    }

    /**
     * The chart-style selector overrides the stored style only for non-KPI charts outside dashlets
     * whose selector exists and is visible.
     */
    public ReportStyle getReportStyle() {
        ReportStyle reportStyle = _reportStyle;
        if (reportStyle != ReportStyle.KPI_CHART && // not a KPI
                _report instanceof ChartReportDefinition && // and is a chart
                _mode != ReportMode.DASHLET && // and we are not showing it in a dashlet
                _style != null && _style.isVisible()) // and the style choice is shown
                reportStyle = (ReportStyle)_style.getValue(); // then use the style specified
        return reportStyle;
    }

    /**
     * Finds the control by the ref's suffix from the last dot. For example, ref sales.region gives
     * .region, which also matches summary.region. The first match in the map's iteration order
     * wins; no match throws RMRuntimeException.
     */
    public Expression getFilterValue(ReportFilter filter) {
        // alternative instances of the same filter may be used in the display - lets find it in use by 'ref' name...
        String filterRef = filter.getRef();
        int index = filterRef.lastIndexOf(".");
        String refSuffix = filterRef.substring(index);

        for (ReportFilter aFilter : _filterMap.keySet()) {
            if (aFilter.getRef().endsWith(refSuffix)) {
                return (Expression)_filterMap.get(aFilter).getValue();
            }
        }
        throw new RMRuntimeException();
    }

    /**
     * Covers every shown filter, with null for controls that have no value.
     */
    public Map<ReportFilter, Expression> getFilterValuesByFilter() {
        Map<ReportFilter, Expression> filterValuesByFilter = new HashMap<ReportFilter, Expression>();

        for (ReportFilter filter : _filterMap.keySet()) {
            Expression value = (Expression)_filterMap.get(filter).getValue();
            filterValuesByFilter.put(filter, value);
        }

        return filterValuesByFilter;
    }

    /**
     * Dashlets use a white background, other modes the tab color. A click on the chart opens a
     * drill-down table.
     */
    private AbstractReportChart createChart(Expression where, int topResults, boolean ignoreCacheSettings, ReportStyle reportStyle, Size size) throws ReportException {
        Color bg = BaseColor.TAB;
        if (_mode == ReportMode.DASHLET)
            bg = BaseColor.DEFAULT_WHITE;
        AbstractReportChart chart = ReportChartFactory.getInstance().createChart((ChartReportDefinition)_report, where, topResults, reportStyle, size, bg, ignoreCacheSettings);
        chart.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doChartClicked(e);
            }

        });
        return chart;
    }

    private Component createCustomReport(Expression where, int topResults) throws ReportException {
        return new CustomReportView(_report, where, topResults);
    }

    private BaseTable createTable(Expression where, int topResults, boolean ignoreCacheSettings, Size size) throws ReportException {
        return ReportTableFactory.getInstance().createReportTable((TabularReportDefinition)_report, where, topResults, size, ignoreCacheSettings);
    }

    /**
     * An Other bucket with more than 1000 keys is refused. Otherwise a drill-down query is built
     * from the chart's where and the clicked key, made distinct when the report returns distinct
     * rows, and shown in a 20-row paged table with totals.
     */
    private void doChartClicked(ActionEvent e) {
        AbstractReportChart reportChart = (AbstractReportChart)e.getSource();
        KeyValue keyValue = reportChart.getLastKeyValueClicked();
        if (keyValue instanceof OtherKeyValue) {
            int numKeys = ((OtherKeyValue)keyValue).size();
            if (numKeys > 1000) {
                new MessageDialog(Message.ERROR, MessageReport.SORRY_TOO_MANY_VALUES_TO_DRILLDOWN_ON, Buttons.OK).setVisible(true);
                return;
            }
        }

        ObjectQuery<? extends Persistent> query = ((ChartReportDefinition)_report).createDrillDownQuery(reportChart.getWhere(), keyValue);
        if (getReport() != null && getReport().isReturnDistinct()) {
            query.setDistinct(true);
        }
        BaseTable table = query.getFrom().createDefaultTable();
        table.setPageSize(20);
        table.setQueriesVisible(false);
        table.setRowLevelSecurity(query);
        table.executeDefaultQuery();
        table.setTitleVisible(false);
        table.setTotalsVisible(true);

        TableDialog dialog = new TableDialog(table);
        dialog.setTitle(query.getName());
        dialog.setVisible(true);

        Application app = Application.getInstance();
        // Store applications show the drill-down dialog maximized.
        if (app != null && app instanceof IStoreApplication) {
            dialog.setMaximized(true);
        }
    }

    /**
     * Walks up the ancestors to the nearest ExecuteReportDialog and passes the saved report on;
     * with none found, only _report changes.
     */
    public void notifyReportSaved(ReportDefinition report) {
        _report = report;

        // notify the enclosing dialog
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof ExecuteReportDialog) {
                ((ExecuteReportDialog)parent).notifyReportSaved(_report);
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Does nothing before the first run; errors open an error dialog instead of the
     * execution-message label.
     */
    void refresh() {
        // re-run the report using last criteria

        if (_executedOnce) {
            try {
                doRunReport(_lastWhere, _lastTopResults, _lastIgnoreCacheSettings);
            } catch (ReportException e) {
                (new ErrorDialog(e)).setVisible(true);
                return;
            }
        }
    }

    @Override
    public Message getTitle() {
        return getTitle(Size.WIDE);
    }

    /**
     * With a bound object, dashlets show just the report name and other modes prefix the object's
     * text, as in "Acme - Sales". Without one, narrow sizes prefer the short name, falling back to
     * the name and then Untitled. A positive top-N from the last run adds a suffix: -1 from
     * getTopResults and 0 before any run add none.
     */
    public Message getTitle(Size size) {
        if (_object != null) {
            if (_mode == ReportMode.DASHLET)
                return _report.getName();

            // prefix the title with the report object
            Message title = new Message(_object.toString() + " - ");
            title = title.append(_report.getName());
            return title;
        } else {
            Message title = null;

            if (size.isNarrow())
                title = _report.getShortName();
            if (title == null)
                title = _report.getName();
            if (title == null)
                title = MessageReport.UNTITLED;

            if (_lastTopResults > 0)
                title = title.append(" (").append(Message.TOP_N.args(_lastTopResults)).append(")");

            // check for multitenancy
            if (_mode != ReportMode.DASHLET) {
                if (Application.getInstance().getApplicationAccountId() == null) {
                    title = title.append(" [").append(Message.ALL_OBJECTS.args(ApplicationAccount.DEFINITION.getPlural())).append("]");
                } else if (Application.getInstance().getApplicationAccountIds().size() > 1) {
                    title = title.append(" [" + Application.getInstance().getApplicationAccount().getCompanyName() + "]");
                }
            }
            return title;
        }
    }

    public ReportView getView() {
        return _view;
    }

    /**
     * Starts from the report's own where; for composites, from each sub-report's where keyed by
     * ref. Each control's error is cleared first. The first required filter found empty gets an
     * error and stops with ValidationException, in map iteration order.
     */
    Expression getWhere() throws ValidationException {
        Expression where = _report.getWhere();

        Map<String, Expression> expressionsByReportRef = null;
        if (_report instanceof CompositeReportDefinition) {
            expressionsByReportRef = new HashMap<String, Expression>();
            for (ReportDefinition r : _report.getReports()) {
                expressionsByReportRef.put(r.getRef(), r.getWhere());
            }
        }

        for (ReportFilter filter : _filterMap.keySet()) {
            ReportFilterControl ctrl = _filterMap.get(filter);
            ctrl.clearErrorMessage();

            Expression subExpr = null;
            Map<String, Expression> subExpressionsByReportRef = null;

            if (_report instanceof CompositeReportDefinition) {
                subExpressionsByReportRef = new HashMap<String, Expression>();
                // After this loop subExpr holds the expression for the last mapped sub-report
                // filter, and the required check below tests that value.
                for (ReportFilter f : _compositeFilterMap.get(filter)) {
                    subExpr = ctrl.getExpression(f.getAttribute());
                    subExpressionsByReportRef.put(f.getReport().getRef(), subExpr);
                }
            } else {
                subExpr = (Expression)ctrl.getValue();
            }

            // do not include Top N condition if there's a value - we handle Top N separately
            if (filter instanceof TopResultsReportFilter) {
                // Placed after the error clear and value read, so top-N controls are cleared but
                // never required or added to the where.
                continue;
            }

            // check for required filters
            if (subExpr == null) {
                if (filter.isRequired()) {
                    ctrl.setErrorMessage(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(filter.getLabel()));
                    throw new ValidationException(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(filter.getLabel()));
                }
                // not required so continue
                continue;
            }

            // Each sub-report's where is ANDed with the control's expression for that sub-report's
            // attribute. For example, refs A and B with A's where x, control giving y for A and
            // null for B, give A: x AND y and leave B unchanged.
            if (_report instanceof CompositeReportDefinition) {
                for (String ref : subExpressionsByReportRef.keySet()) {
                    where = expressionsByReportRef.get(ref);
                    subExpr = subExpressionsByReportRef.get(ref);
                    if (subExpr != null) {
                        if (where == null) {
                            where = subExpr;
                        } else {
                            where = where.and(subExpr);
                        }
                    }
                    expressionsByReportRef.put(ref, where);
                }
            } else {
                if (subExpr != null) {
                    if (where == null)
                        where = subExpr;
                    else
                        where = where.and(subExpr);
                }
            }
        }

        // Composites return the per-sub-report expressions wrapped together rather than one
        // combined where.
        if (_report instanceof CompositeReportDefinition) {
            where = new CompositeReportExpression(expressionsByReportRef);
        }
        return where;
    }

    /**
     * Uses the first top-results filter with a value, parsing the expression's right side as an
     * int; for example, a right side of 25 gives 25. Composites use the last mapped sub-filter's
     * expression. Returns -1 when no such filter has a value.
     */
    private int getTopResults() {
        for (ReportFilter filter : _filterMap.keySet()) {
            if (filter instanceof TopResultsReportFilter) {
                ReportFilterControl ctrl = _filterMap.get(filter);

                Expression subExpr = null;

                if (_report instanceof CompositeReportDefinition) {
                    for (ReportFilter f : _compositeFilterMap.get(filter)) {
                        subExpr = ctrl.getExpression(f.getAttribute());
                    }
                } else {
                    subExpr = (Expression)ctrl.getValue();
                }

                if (subExpr != null) {
                    return Integer.parseInt(subExpr.getRight().toString());
                }
            }
        }
        return -1;
    }

    public boolean isExecutedOnce() {
        return _executedOnce;
    }

    public boolean isExecuteImmediate() {
        return _executeImmediate;
    }

    public boolean hasFilterError() {
        return _filterError != null;
    }

    /**
     * Stands in for a table too large to view; it keeps the table so it can still be exported.
     */
    private final static class DownloadToExcelPrompt extends Column {

        private BaseTable _table;

        private DownloadToExcelPrompt(BaseTable table) {
            _table = table;

            BaseLabel l = new BaseLabel(MessageReport.THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_EXCEEDS_THE_CONFIGURED_THRESHOLD_FOR_VIEWING_THE_REPORT);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.WEST);
            l.setLayoutData(cld);
            add(l);

            Hyperlink download = new Hyperlink(Message.DOWNLOAD_TO_EXCEL);
            download.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ((Component)e.getSource()).setVisible(false);
                    // The link hides itself, then exports the held table.
                    new DownloadTableToExcelAction(_table).doAction();
                }

            });
            cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.WEST);
            download.setLayoutData(cld);
            add(download);

            cld = new ColumnLayoutData();
            cld.setInsets(new Insets(15, 0, 0, 0));
            setLayoutData(cld);
        }

    }

    /**
     * Records the execution stats of the report and then deletes older stats.
     */
    private void updateReportStats(long duration, int rowsProcessed) {
        // Writes one stats record with duration, current date, rows processed (-1 when unknown),
        // report ref and current user. It commits the record, then prunes old records for the same
        // ref; persistence failures are logged only.
        try {
            ApplicationUser user = Application.getInstance().getApplicationUser();

            ReportStats reportStats = ReportStats.DEFINITION.newInstance();
            reportStats.setExecutionTime(duration);
            reportStats.setExecutionDate(new Date());
            reportStats.setRecordsRetrieved(rowsProcessed);
            reportStats.setRef(_report.getRef());
            reportStats.setUser(user);
            reportStats.commit();

            deleteStats();
        } catch (PersistenceException e) {
            s_log.error(e);
        }
    }

    /**
     * Pruning runs only for Oracle, DB2 and MySQL; other dialects keep every record.
     */
    private void deleteStats() {
        String sql = "";

        if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            // Rows are numbered newest first by id, and ids numbered above 50 are deleted, keeping
            // the 50 newest for this ref.
            sql = "DELETE from report_stats WHERE report_stats_id IN (SELECT report_stats_id FROM (SELECT rownum r, report_stats_id FROM (SELECT report_stats_id FROM REPORT_STATS WHERE report_ref =? ORDER BY report_stats_id DESC)) WHERE r > ?)";
            JDBCUtil.executeUpdate(sql, _report.getRef(), 50);
        } else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
            // Selects up to 100 ids after skipping the 50 newest. For example, with 120 records,
            // positions 51 to 120 are selected.
            sql = "select report_stats_id from report_stats WHERE report_ref = ? order by report_stats_id desc limit ?,100";
            List<String> reportStatsIdList = new ArrayList<String>();
            ResultSet rs = JDBCUtil.executeQuery(sql, _report.getRef(), 50);
            for (int i = 0; i < rs.getRowCount(); i++) {
                reportStatsIdList.add(rs.getRow(i).getString(0));
            }

            sql = "DELETE FROM report_stats WHERE report_stats_id in (?)";
            // a list is no value of a parameter: the ids are bound one at a time
            for (String reportStatsId : reportStatsIdList) {
                JDBCUtil.executeUpdate(sql, reportStatsId);
            }
        }
    }
}
