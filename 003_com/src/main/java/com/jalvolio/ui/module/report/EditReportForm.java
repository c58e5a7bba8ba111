/*
 * Drives a report designer form in which the user picks a business object, then a report style,
 * then fills in the control groups that style needs, and finally tests the result. The working
 * definition lives in _report; the constructor clones an existing report into it, and style or
 * business-object changes may replace it with a new definition of the matching class. Control flow
 * always runs doBusinessObjectSelected, then doStyleChanged, then one of doStyleChangedTabular,
 * doStyleChangedChart or doStyleChangedCustom, each of which rebuilds its group's controls from
 * _report. doTestReport copies control values back into _report through the update methods and
 * opens an execution dialog in test mode.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.app.report.CreateSQLReportAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.component.GroupByControl;
import com.jalvolio.config.component.OrderByTableControl;
import com.jalvolio.config.component.QueryColumnsControl;
import com.jalvolio.config.component.SQLControl;
import com.jalvolio.config.component.TotalByControl;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.CompositeReportDefinition;
import com.jalvolio.report.CustomChartReport;
import com.jalvolio.report.CustomReportDefinition;
import com.jalvolio.report.CustomSQLReportDefinition;
import com.jalvolio.report.CustomTabularReportDefinition;
import com.jalvolio.report.GroupByInfo;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.SQLReportBusinessObjectDefinition;
import com.jalvolio.report.SQLReportDefinition;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.filter.ReportFilterType;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.PopupCollectionDialog;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.report.ExecuteReportDialog;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.ReportMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Numbered collapsible groups are shown or hidden per style, and their titles are renumbered so
 * the visible steps stay consecutive.
 */
public class EditReportForm
	extends PlainForm
{
	private static final Logger s_log = Logger.getLogger( EditReportForm.class.getName() );

	/**
	 * True only when the constructor received an existing report. While it is false, each style or
	 * advanced-type change calls setBase(false) on the new definition. While it is true, the
	 * grouping checks skip attributes the original report already used.
	 */
	private boolean _saved; // saved report yet?
	/**
	 * Null until a style is applied for a new report. It is reset to null when the chosen business
	 * object differs from the report's own, or when switching to tabular from an SQL or composite
	 * definition.
	 */
	private ReportDefinition _report;

	private SelectControl _businessObject;

	/**
	 * In design mode only _advanced is created and the other five stay null, which is why
	 * getReportStyle tests Mode.isDesign() before reading any of them.
	 */
	private BaseRadioButton _advanced;
	private BaseRadioButton _barchart;
	private BaseRadioButton _kpichart;
	private BaseRadioButton _linechart;
	private BaseRadioButton _pie;
	private BaseRadioButton _tabular;

	/**
	 * Holds a ReportStyle value; it stays null until doStyleChangedCustom has run once, and
	 * getReportStyle falls back to the report's style in that case.
	 */
	private FormControl _advancedType;
	private FormControl _amount; // chart only
	private FormControl _amountLabel;
	private FormControl _columns;
	private FormControl _kpiType; // KPI only
	private FormControl _category;
	private FormControl _categoryLabel;
	private FormControl _kpiBenchmark; // KPI only
	private FormControl _kpiMin; // KPI only
	private FormControl _kpiMax; // KPI only
	private FormControl _kpiRedThreshold; // KPI only
	private FormControl _kpiGreenThreshold; // KPI only
	private FormControl _operator;
	private FormControl _pageSize;
	private FormControl _series; // chart only
	private FormControl _sqlText; // SQL only
	private FormControl _reports; // composite only
	private FormControl _displayCompositeTotal; // composite only

	/**
	 * Shared by the tabular and advanced layouts; whichever of doStyleChangedTabular or
	 * doStyleChangedCustom ran last owns the current instance.
	 */
	private QueryColumnsControl _columnConfig;

	private FormControl _implementation; // custom only

	private GroupByControl _groupBy;

	private ReportFilterTable _promptsTable;

	private ExpressionEditor _expressionEditor;

	private OrderByTableControl _orderBy;

	private TotalByControl _totalBy;

	/**
	 * Shows why a crosstab cannot be offered; resetCrosstabControls makes it visible exactly when
	 * the crosstab check boxes are hidden.
	 */
	private BaseLabel	_crosstabNotPossibleLabel;

	/**
	 * Which columns form the crosstab is decided by position, not stored: if _crosstabAmount is
	 * visible the last two columns are category and amount, otherwise the last column is the
	 * category. getNonCrosstabColumns, updateTabularReport and getCrosstabCategory all depend on
	 * this visibility.
	 */
	private BaseCheckBox _crosstabCategory;
	private BaseCheckBox _crosstabCount;
	private BaseCheckBox _crosstabAmount;

	// Groups of controls to be loaded or changed together
	private CollapsableControlGroup _styleGroup;
	private CollapsableControlGroup _chartGroup;
	private CollapsableControlGroup _columnsGroup;
	private CollapsableControlGroup _customGroup;
	private CollapsableControlGroup _groupByGroup;
	private CollapsableControlGroup _crosstabGroup;
	private CollapsableControlGroup _criteriaGroup;
	private CollapsableControlGroup _orderByGroup;
	private CollapsableControlGroup _totalingGroup;
	private CollapsableControlGroup _promptsGroup;

	private BaseButton _runReport;

	/**
	 * Snapshots taken from the cloned report at construction; assertValidCategory,
	 * assertValidSeries and assertValidGroupBy compare against them so unchanged choices on a
	 * saved report are not re-checked.
	 */
	private Attribute _origCategory;
	private Attribute _origSeries;
	private Map<Attribute, GroupByInfo> _origGroupBy;

	EditReportForm()
	{
		this( null );
	}

	/**
	 * Passing null starts a new report; otherwise the form edits a clone of the given definition
	 * rather than the passed instance.
	 */
	EditReportForm( ReportDefinition report )
	{
		if ( report == null )
		{
			_saved = false;
			setTitle( Message.CREATE_A_NEW_REPORT, "new24" );
		}
		else
		{
			_saved = true;
			report = (ReportDefinition)report.clone();
			_report = report;

			setTitle( MessageReport.EDIT_REPORT.args( report.getName() ) );

			_origCategory = report.getCategory();
			_origSeries = report.getSeries();
			_origGroupBy = report.getGroupBy();
		}

		// The groups are added in this order, which fixes their order on the form; they all start
		// hidden except the business object group, and later steps only fill and show them.
		addBusinessObjectGroup();
		addStyleGroup();
		addChartGroup();
		addColumnsGroup();
		addCustomGroup();
		addGroupByGroup();
		addCrosstabGroup();
		addTotalingGroup();
		addOrderByGroup();
		addCriteriaGroup(); // where
		addPromptsGroup();

		// Only new reports get the test button. For an edited report _runReport stays null, and
		// the null checks in doStyleChanged then skip placing it.
		if ( report == null )
		{
			_runReport = new BaseButton( Message.TEST_REPORT );
			_runReport.setIcon( BaseImage.getImage( ResourcePath.IMAGE_REPORT, "run" ) );

			_runReport.addActionListener( new BaseActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					doTestReport();
				}
			});

			// the select business object should be NA if in
			//  design mode
			if (Mode.isDesign())
			{
				// Design mode has no business object choice, so the value is forced to null and
				// doBusinessObjectSelected takes its design branch, which shows the style group
				// with only the advanced option.
				_businessObject.setNullText(Message.N_A);
				_businessObject.setValue(null);
				doBusinessObjectSelected();
			}
		}
		else
		{
			// An SQL report has no business object to choose, so the select stays null and
			// doBusinessObjectSelected reads the from of the report instead.
			if (!(report instanceof SQLReportDefinition))
			{
				_businessObject.setValue(report.getFrom());
			}
			doBusinessObjectSelected();
		}

		setMode( FormMode.EDIT );
		setPrefersMaximized( true );
	}

	/**
	 * Offers every top-level, allowed business object definition sorted by the comparator. A
	 * trailing "more" entry opens a popup list of the same definitions through
	 * BusinessObjectSelectControl instead of selecting a value.
	 */
	private void addBusinessObjectGroup()
	{
		addGroup( new Message("1. ").append(MessageReport.SELECT_BUSINESS_OBJECT), 1);

		ArrayList<BusinessObjectDefinition> businessObjectDefinitions =
			new ArrayList<BusinessObjectDefinition>();

		for ( Type type : MetadataManager.getInstance().getTypes() )
		{
			if ( type instanceof BusinessObjectDefinition )
			{
				BusinessObjectDefinition bod = (BusinessObjectDefinition)type;
				if ( bod.isTopLevel() && bod.isAllowed() )
				{
					businessObjectDefinitions.add( bod );
				}
			}
		}

		// The same sorted list backs both the select options and the popup, so both show the
		// definitions in one order.
		Collections.sort(businessObjectDefinitions, new BusinessObjectDefinitionComparator());

		_businessObject =
			new BusinessObjectSelectControl(businessObjectDefinitions);

		for (BusinessObjectDefinition bod : businessObjectDefinitions)
		{
			_businessObject.addOption( bod, bod.getName() );
		}

		_businessObject.addOption( Message.MORE_DOT_DOT_DOT );

		// For an SQL report the select shows N/A, and when SQL access is turned off it is made
		// read-only so the report cannot be moved to a business object.
		if (_report != null && _report instanceof SQLReportDefinition)
		{
			_businessObject.setNullText(Message.N_A);
			if (!SystemProperties.SQL_ACCESS_ENABLED)
			{
				_businessObject.setEditable(false);
			}
		}
		else
		{
			if (_report != null)
			{
				// use from of the report but it must be a valid type
				_businessObject.setValue(_report.getFrom());
			}

			_businessObject.setNullText(Message.SELECT);
		}

		_businessObject.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doBusinessObjectSelected();
			}
		} );

		addControl( _businessObject );
	}

	/**
	 * Builds a six-column grid of radio buttons in one button group, so exactly one style can be
	 * selected; every button routes to doStyleChanged.
	 */
	private void addStyleGroup()
	{
		_styleGroup = (CollapsableControlGroup)addGroup( new Message("2. ").append(MessageReport.SELECT_FORMAT), 1);
		_styleGroup.setVisible(false);
		_styleGroup.setInsets(new Insets(0, 0, 0, 0));

		BaseGrid grid = new BaseGrid(6);
		grid.setWidth(new Extent(99, Extent.PERCENT));
		BaseButtonGroup reportFormatRbgroup = new BaseButtonGroup();

		if ( !Mode.isDesign() )
		{
			_tabular = new BaseRadioButton( reportFormatRbgroup, Message.TABULAR, BaseImage.getImage( ResourcePath.IMAGE_REPORT, "tabular48" ) );
			_tabular.addActionListener( new BaseActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					doStyleChanged();
				}
			} );
			grid.add(_tabular);

			_pie = new BaseRadioButton( reportFormatRbgroup, Message.PIE_CHART, BaseImage.getImage( ResourcePath.IMAGE_REPORT, "piechart48" ) );
			_pie.addActionListener( new BaseActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					doStyleChanged();
				}
			} );
			grid.add(_pie);

			_barchart = new BaseRadioButton( reportFormatRbgroup, Message.BAR_CHART, BaseImage.getImage( ResourcePath.IMAGE_REPORT, "barchart48" ) );
			_barchart.addActionListener( new BaseActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					doStyleChanged();
				}
			} );
			grid.add(_barchart);

			_linechart = new BaseRadioButton( reportFormatRbgroup, Message.LINE_CHART, BaseImage.getImage( ResourcePath.IMAGE_REPORT, "linechart48" ) );
			_linechart.addActionListener( new BaseActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					doStyleChanged();
				}
			} );
			grid.add(_linechart);

			_kpichart = new BaseRadioButton( reportFormatRbgroup, Message.KPI, BaseImage.getImage( ResourcePath.IMAGE_REPORT, "kpi48" ) );
			_kpichart.addActionListener( new BaseActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					doStyleChanged();
				}
			} );
			grid.add(_kpichart);
		}

		_advanced = new BaseRadioButton( reportFormatRbgroup, MessageReport.ADVANCED_STYLE, BaseImage.getImage( ResourcePath.IMAGE_REPORT, "custom48" ) );
		_advanced.addActionListener( new BaseActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				doStyleChanged();
			}
		} );
		grid.add(_advanced);

		// Initial selection: design mode picks advanced, an existing report picks the button for
		// its default style, and a new report starts as tabular.
		if ( Mode.isDesign() )
		{
			_advanced.setSelected(true);
		}
		else if ( _report != null )
		{
			switch ( _report.getDefaultStyle() )
			{
				case BAR_CHART :
					_barchart.setSelected(true);
					break;

				// All four advanced styles share the one advanced button; the specific style is
				// chosen later in _advancedType within the custom group.
				case COMPOSITE :
				case COMPOSITE_DRILLDOWN :
				case CUSTOM :
				case SQL :
					_advanced.setSelected(true);
					break;

				case KPI_CHART :
					_kpichart.setSelected(true);
					break;

				case LINE_CHART :
					_linechart.setSelected(true);
					break;

				case PIE_CHART :
					_pie.setSelected(true);
					break;

				case TABULAR :
					_tabular.setSelected(true);
					break;

				// Any style not listed here, for example DASHBOARD, makes the form fail to build.
				default :
					throw new RMRuntimeException();
			}

			// Disabling the whole grid stops an SQL report from being switched to another style
			// while SQL access is off.
			if (!SystemProperties.SQL_ACCESS_ENABLED && _report.getDefaultStyle() == ReportStyle.SQL)
			{
				grid.setEnabled(false);
			}
		}
		else
		{
			_tabular.setSelected(true);
		}

		addControl( grid );
	}

	private void addChartGroup()
	{
		// Chart, columns and custom groups all carry step number 3 because at most one of them is
		// visible for any style.
		_chartGroup = (CollapsableControlGroup)addGroup( new Message("3. ").append( MessageReport.SPECIFY_GROUPING ), 2);
		_chartGroup.setVisible(false);
	}

	private void addColumnsGroup()
	{
		_columnsGroup = (CollapsableControlGroup)addGroup( new Message("3. ").append( MessageReport.SELECT_COLUMNS ), 1);
		_columnsGroup.setVisible(false);
	}

	private void addCustomGroup()
	{
		_customGroup = (CollapsableControlGroup)addGroup( new Message("3. ").append( MessageReport.CONFIGURE_ADVANCED_REPORT ), 2);
		_customGroup.setVisible(false);
	}

	private void addGroupByGroup()
	{
		_groupByGroup = (CollapsableControlGroup)addGroup( new Message("4. ").append( MessageReport.ADD_GROUPING_OPTIONAL), 1);
		_groupByGroup.setVisible(false);
	}

	private void addCrosstabGroup()
	{
		_crosstabGroup = (CollapsableControlGroup)addGroup( new Message("5. ").append(MessageReport.ADD_CROSSTAB_OPTIONAL), 1);
		_crosstabGroup.setVisible(false);
	}

	private void addCriteriaGroup()
	{
		// Criteria and prompts start as steps 8 and 9 for the tabular layout; the chart and custom
		// layouts retitle them.
		_criteriaGroup = (CollapsableControlGroup)addGroup( new Message("8. ").append(MessageReport.ADD_CRITERIA_NON_PROMPTED), 1);
		_criteriaGroup.setVisible(false);
	}

	private void addOrderByGroup()
	{
		_orderByGroup = (CollapsableControlGroup)addGroup( new Message("7. ").append(MessageReport.ADD_SORTING), 1);
		_orderByGroup.setVisible(false);
	}

	private void addTotalingGroup()
	{
		_totalingGroup = (CollapsableControlGroup)addGroup( new Message("6. ").append(MessageReport.ADD_SUBTOTALS_OPTIONAL), 2);
		_totalingGroup.setVisible(false);
	}

	private void addPromptsGroup()
	{
		_promptsGroup = (CollapsableControlGroup)addGroup( new Message("9. ").append( MessageReport.ADD_PROMPTS ), 1);
		_promptsGroup.setVisible(false);
	}

	/**
	 * Resets every dependent group so controls bound to the previous business object do not
	 * survive. The custom group is not cleared here; doStyleChangedCustom clears it itself when it
	 * rebuilds.
	 */
	private void doBusinessObjectSelected()
	{
		BusinessObjectDefinition<? extends Persistent> from = (BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();

		_businessObject.clearErrorMessage();

		// these will be recreated when the report style is changed
		_chartGroup.removeAllControls();
		_columnsGroup.removeAllControls();
		_groupByGroup.removeAllControls();
		_crosstabGroup.removeAllControls();
		_criteriaGroup.removeAllControls();
		_orderByGroup.removeAllControls();
		_totalingGroup.removeAllControls();
		_promptsGroup.removeAllControls();

		// Nulling these makes doStyleChanged build a fresh expression editor and prompts table for
		// the new business object instead of reusing ones built for the old one.
		_expressionEditor = null;
		_promptsTable = null;

		// if sql is selected, we won't have a from
		// get it from the report
		if (from == null && _report != null && _report instanceof SQLReportDefinition)
		{
			from = _report.getFrom();
		}

		// Design mode always continues to the style step, even without a business object.
		if ( Mode.isDesign() )
		{
			_styleGroup.setVisible(true);
			_styleGroup.setRestored();
			doStyleChanged(); // force it to appear
		}
		else if ( from == null )
		{
			_styleGroup.setVisible(false);
			_chartGroup.setVisible(false);
			_columnsGroup.setVisible(false);
			_groupByGroup.setVisible(false);
			_crosstabGroup.setVisible(false);
			_criteriaGroup.setVisible(false);
			_orderByGroup.setVisible(false);
			_totalingGroup.setVisible(false);
			_promptsGroup.setVisible(false);
		}
		else
		{
			// Compared by reference; picking a different business object discards the working
			// definition so doStyleChanged creates one for the new from.
			if ( _report != null && _report.getFrom() != from )
			{
				_report = null;
			}

			_styleGroup.setVisible(true);
			_styleGroup.setRestored();
			doStyleChanged(); // force it to appear
		}
	}

	/**
	 * Runs three passes over the selected style. The first makes sure _report has the class the
	 * style needs and builds that style's controls. The second shows or hides the criteria editor.
	 * The third shows or hides prompts and places the test button. It ends by pointing the prompts
	 * table at the possibly new _report.
	 */
	private void doStyleChanged()
	{
		BusinessObjectDefinition<? extends Persistent> from = (BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();
		ReportStyle style = getReportStyle();

		switch ( style )
		{
			case BAR_CHART :
			case LINE_CHART:
			case PIE_CHART :
				// Bar, line and pie share one chart definition, so switching between them only
				// changes its default style and keeps category, amount and series values already
				// entered.
				if ( _report != null && _report instanceof ChartReportDefinition )
				{
					_report.setDefaultStyle( style );
				}
				else if ( _report == null || !(_report instanceof ChartReportDefinition) )
				{
					_report = new CustomChartReport( from, style );
				}
				doStyleChangedChart();
				break;

			case COMPOSITE :
			case COMPOSITE_DRILLDOWN :
				if ( _report == null || !(_report instanceof CompositeReportDefinition) )
				{
					_report = new CompositeReportDefinition( from, style );
				}
				doStyleChangedCustom();
				break;

			case CUSTOM :
				if ( _report == null || !(_report instanceof CustomReportDefinition) )
				{
					_report = new CustomReportDefinition( from );
				}
				doStyleChangedCustom();
				break;

			case SQL :
				if ( _report == null || !(_report instanceof SQLReportDefinition) )
				{
					_report = new CustomSQLReportDefinition();
				}
				doStyleChangedCustom();
				break;

			// KPI reuses any chart definition the same way, so a bar chart switched to KPI keeps
			// its category and amount.
			case KPI_CHART :
				if ( _report != null && _report instanceof ChartReportDefinition )
				{
					( _report).setDefaultStyle( style );
				}
				else
				{
					_report = new CustomChartReport( from, style );
				}
				doStyleChangedChart();
				break;

			// An SQL or composite definition is thrown away first, so switching such a report to
			// tabular always yields a fresh CustomTabularReportDefinition for the current business
			// object.
			case TABULAR :
				// reboot report if necesary
				if (_report instanceof SQLReportDefinition ||
				    _report instanceof CompositeReportDefinition)
				{
					_report = null;
				}
				if ( _report == null || !(_report instanceof TabularReportDefinition) )
				{
					_report = new CustomTabularReportDefinition( from );
				}

				doStyleChangedTabular();
				break;

			default :
				throw new RMRuntimeException();
		}

		// composites and custom have no immediate criteria
		switch ( style )
		{
			case CUSTOM :
			case SQL :
			case COMPOSITE :
			case COMPOSITE_DRILLDOWN :
				_criteriaGroup.setVisible( false );
				break;

			default :
				_criteriaGroup.setVisible( true );
				_criteriaGroup.setRestored();
				if ( _expressionEditor == null )
				{
					_expressionEditor = new ExpressionEditor( from, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory( AttributeSelectionMode.DEFAULT ) );
					_expressionEditor.setExpression( _report.getWhere(), false );
					_criteriaGroup.addControl( _expressionEditor );
				}
				break;
		}

		// Composite and KPI reports take no prompts. The single test button is put in the custom
		// group for composites, in the criteria group for KPI, and in the prompts group for every
		// other style.
		switch ( style )
		{
			case COMPOSITE :
			case COMPOSITE_DRILLDOWN :
				// you can't prompt
				_promptsGroup.setVisible( false );

				if (_runReport != null)
				{
					Row row = new Row();
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(0, 5, 0, 0));
					_runReport.setLayoutData(rld);
					row.add(_runReport);
					_customGroup.startNewRow(false);
					_customGroup.addControl(row);
				}
				break;

			case KPI_CHART :
				// you can't prompt
				_promptsGroup.setVisible( false );

				if (_runReport != null)
				{
					Row row = new Row();
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(0, 5, 0, 0));
					_runReport.setLayoutData(rld);
					row.add(_runReport);
					_criteriaGroup.addControl(row);
				}
				break;

			default :
				_promptsGroup.setVisible( true );
				_promptsGroup.setRestored();
				// The prompts table is created only once per business object selection; on later
				// style changes it is kept and repointed by the setReport call that follows this
				// switch.
				if ( _promptsTable == null )
				{
					_promptsTable = new ReportFilterTable( _report, this );
					_promptsGroup.addControl( _promptsTable );

				}

				if (_runReport != null)
				{
					Row row = new Row();
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(0, 5, 0, 0));
					_runReport.setLayoutData(rld);
					row.add(_runReport);
					_promptsGroup.addControl(row);
				}

				break;
		}

		// Needed because the first switch may have replaced _report, and the prompts table would
		// otherwise keep editing the discarded definition.
		if ( _promptsTable != null )
		{
			_promptsTable.setReport( _report );
		}

		// Repeated on each style change because _report may be a newly created definition whose
		// base flag has not yet been set.
		if ( !_saved )
		{
			_report.setBase( false );
		}
	}

	/**
	 * Rebuilds all tabular groups from _report: columns with their configuration and page size,
	 * grouping, crosstab, sorting and totals. It then renumbers criteria and prompts to 8 and 9
	 * and hides the chart and custom groups. The closing calls to doColumnsChanged and
	 * doTotalByChanged need every control built above, because they read _groupBy, the crosstab
	 * boxes, _totalBy and _orderBy.
	 */
	private void doStyleChangedTabular()
	{
		_columnsGroup.removeAllControls();
		_columnsGroup.setVisible(true);
		_columnsGroup.setRestored();

		// Each control is created from the matching ReportDefinition property for SystemGroup,
		// then loaded with the report's current value.
		_columns = ReportDefinition.COLUMNS.createControl( SystemGroup.getInstance(), _report );
		_columns.setMode( getMode() );
		_columns.setValue( _report.getColumns() );
		_columns.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doColumnsChanged();
			}
		});

		Column col = new Column();
		col.add(_columns);

		_columnConfig =
			(QueryColumnsControl)ReportDefinition.COLUMN_CONFIG.createControl( SystemGroup.getInstance(), _report );
		_columnConfig.setMode( getMode() );
		_columnConfig.setValue( _report.getColumnConfig() );
		// The column configuration takes its rows from _columns; a failure while syncing is only
		// logged, so the form still opens with whatever rows the control already had.
		_columnConfig.setColumnSourceControl(_columns);

		try
		{
			_columnConfig.updateColumns();
		}
		catch (RMException e)
		{
			s_log.error(e);
		}

		Row row = new Row();
		row.add(_columnConfig.getLabelControl());
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		rld.setWidth(new Extent(450));
		_columnConfig.setLayoutData(rld);
		row.add(_columnConfig);
		col.add(row);

		_pageSize = ReportDefinition.PAGE_SIZE.createControl( SystemGroup.getInstance(), _report );
		_pageSize.setMode( getMode() );
		_pageSize.setValue( _report.getPageSize() );

		row = new Row();
		row.add(_pageSize.getLabelControl());
		rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		rld.setWidth(new Extent(450));
		_pageSize.setLayoutData(rld);
		row.add(_pageSize);
		col.add(row);

		_columnsGroup.addControl( col );

		_groupByGroup.removeAllControls();
		_groupByGroup.setVisible(true);
		_groupByGroup.setRestored();

		_groupBy =
			(GroupByControl)ReportDefinition.GROUP_BY.createControl(SystemGroup.getInstance(), _report );
		_groupBy.setEditReportForm(this);
		_groupBy.setMode( getMode() );
		_groupBy.setValue( _report.getGroupBy() );

		_groupByGroup.addControl( _groupBy );

		_crosstabGroup.removeAllControls();
		_crosstabGroup.setVisible(true);
		_crosstabGroup.setRestored();

		col = new Column();

		_crosstabNotPossibleLabel = new NoteLabel("");
		_crosstabNotPossibleLabel.setFont(BaseFont.DEFAULT_ITALIC);
		col.add(_crosstabNotPossibleLabel);

		row = new Row();

		// Checked when the report already has a crosstab category; toggling it reruns
		// resetCrosstabControls, which shows or hides the count and sum boxes.
		_crosstabCategory = new BaseCheckBox();
		_crosstabCategory.setLineWrap(false);
		if (_report.getCrosstabCategory() != null)
		{
			_crosstabCategory.setSelected(true);
		}
		_crosstabCategory.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				resetCrosstabControls();
			}
		} );
		row.add( _crosstabCategory );

		_crosstabCount = new BaseCheckBox();
		if ( _report.getCrosstabCount() )
		{
			_crosstabCount.setSelected(true);
		}
		rld = new RowLayoutData();
		rld.setInsets(new Insets(20, 0,0, 0));
		_crosstabCount.setLayoutData(rld);
		row.add( _crosstabCount );

		// The sum box is disabled and checked, so the sum of the amount is always included when it
		// is shown; only the count box is left to the user.
		_crosstabAmount = new BaseCheckBox();
		_crosstabAmount.setEnabled(false);
		_crosstabAmount.setSelected(true);
		if (_report.getCrosstabAmount() != null)
		{
			_crosstabAmount.setSelected(true);
		}
		rld = new RowLayoutData();
		rld.setInsets(new Insets(20, 0, 0, 0));
		_crosstabAmount.setLayoutData(rld);
		row.add( _crosstabAmount );

		col.add( row );

		_crosstabGroup.addControl( col );

		_orderByGroup.removeAllControls();
		_orderByGroup.setVisible(true);
		_orderByGroup.setRestored();

		_orderBy = (OrderByTableControl)ReportDefinition.ORDER_BY.createControl( SystemGroup.getInstance(), _report );
		_orderBy.setForm(this);
		_orderBy.setMode( getMode() );
		_orderBy.setValue( _report.getOrderBy() );

		_orderByGroup.addControl(_orderBy);

		_totalingGroup.removeAllControls();
		_totalingGroup.setVisible(true);
		_totalingGroup.setRestored();

		_totalBy = (TotalByControl)ReportDefinition.TOTAL_BY.createControl(SystemGroup.getInstance(), _report);
		_totalBy.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doTotalByChanged();
			}
		});
		_totalBy.setMode(getMode());
		_totalBy.setValue(_report.getTotalBy());

		_totalingGroup.addControl(_totalBy);
		_totalingGroup.startNewRow(true);

		BaseLabel l = new NoteLabel(MessageReport.NOTE_A_GRAND_TOTAL_WILL_AUTOMATICALLY_BE_ADDED);
		l.setFont(BaseFont.DEFAULT_ITALIC);

		_totalingGroup.addControl(l);


		// Chart and custom layouts renumber these titles, so tabular has to restore its own
		// numbering each time it is built.
		_criteriaGroup.setTitle( new Message("8. ").append(MessageReport.ADD_CRITERIA_NON_PROMPTED) );
		_promptsGroup.setTitle( new Message("9. ").append( MessageReport.ADD_PROMPTS ) );

		_customGroup.setVisible( false );
		_chartGroup.setVisible( false );

		// Runs the column-dependent updates once so the crosstab texts, total choices and sort
		// list match the loaded columns before the user changes anything.
		doColumnsChanged();
		doTotalByChanged();
	}

	/**
	 * Writes the totals straight into _report and then updates sorting, because any total-by
	 * clears the sort list.
	 */
	private void doTotalByChanged()
	{
		List<Attribute> totalBy = (List<Attribute>)_totalBy.getValue();
		_report.setTotalBy(totalBy);

		// totalby limits orderby
		updateOrderBy();
	}

	/**
	 * Propagates a change of columns. The report and the grouping control get the new list. The
	 * crosstab options are recomputed, which also refreshes total choices and sorting. Last, the
	 * column configuration rows are resynced, and a failure there is only logged.
	 */
	private void doColumnsChanged()
	{
		List<Attribute> columns = (List<Attribute>)_columns.getValue();
		_report.setColumns( columns );

		_groupBy.setColumns(columns);

		resetCrosstabControls();

		updateTotalByChoices();

		// make sure orderby choices are still valid
		updateOrderBy();

		try
		{
			_columnConfig.updateColumns();
		}
		catch (RMException e)
		{
			s_log.error(e);
		}
	}

	/**
	 * Totals can only be chosen from columns that are non-numeric, mapped and not part of the
	 * crosstab.
	 */
	private void updateTotalByChoices()
	{
		_totalBy.setAllChooseFromAttributes(getNonCrosstabColumns(false));
	}

	/**
	 * Does nothing before the tabular controls exist. With any total-by the sort list is cleared.
	 * Otherwise sort entries on columns that are no longer valid are dropped. Example: columns
	 * [Customer, Region, Amount], sorts on Region and Status: Status is not a column, so the list
	 * becomes [Region].
	 */
	private void updateOrderBy()
	{
		if (_orderBy != null)
		{
			List<Attribute> totalBy = (List<Attribute>)_totalBy.getValue();
			if (totalBy != null && !totalBy.isEmpty())
			{
				// if we have total by we must have no order by
				_orderBy.setValue(null);
			}
			else
			{
				List<OrderBy> orderBy = (List<OrderBy>)_orderBy.getValue();
				if (orderBy != null)
				{
					List<OrderBy> newOrderBy = new ArrayList<OrderBy>();
					List<Attribute> validOrderByAttributes = getNonCrosstabColumns(true);
					for (OrderBy ob : orderBy)
					{
						if (validOrderByAttributes.contains(ob.getAttribute()))
						{
							newOrderBy.add(ob);
						}
					}

					// The control is rewritten only when something was actually dropped.
					if (orderBy.size() != newOrderBy.size())
					{
						_orderBy.setValue(newOrderBy);
					}
				}
			}
		}
	}

	/**
	 * get the columns excluding the crosstab
	 */
	public List<Attribute> getNonCrosstabColumns(boolean includeNumeric)
	{
		// Example with columns [Customer, Region, Amount] and a crosstab on Region summing Amount:
		// Region and Amount are skipped, and with includeNumeric false the result is [Customer],
		// provided Customer is mapped. It relies on resetCrosstabControls having set box
		// visibility for this same column list.
		List<Attribute> nonCrosstabColumns = new ArrayList<Attribute>();

		List<Attribute> columns = (List<Attribute>)_columns.getValue();

		// figure out what the crosstab look like
		// if the crosstab is enabled, then select from the choices below the crosstab
		// don't include the crosstab simple because that would double the amount

		boolean enableCrosstab = _crosstabCategory.isVisible() && _crosstabCategory.isSelected();
		// Both stay null when the crosstab is hidden or unchecked, so no column is excluded on
		// their account.
		Attribute crosstabCategory = null;
		Attribute crosstabAmount = null;
		if (enableCrosstab)
		{
			if (_crosstabAmount.isVisible())
			{
				crosstabCategory = columns.get(columns.size()-2);
				crosstabAmount = columns.get(columns.size()-1);
			}
			else
			{
				crosstabCategory = columns.get(columns.size()-1);
			}
		}

		for (Attribute attribute : columns)
		{
			// if we want only non-numeric then skip numeric
			if (!includeNumeric && attribute.isNumeric())
			{
				continue;
			}

			// skip from the crosstab category
			if (crosstabCategory != null && crosstabCategory.equals(attribute))
			{
				continue;
			}

			// skip the cross tab amount
			if (crosstabAmount != null && crosstabAmount.equals(attribute))
			{
				continue;
			}

			// skip if it's not mapped
			if (!attribute.isMapped())
			{
				continue;
			}

			nonCrosstabColumns.add(attribute);
		}

		return nonCrosstabColumns;
	}

	/**
	 * Decides from the last two columns whether a crosstab is possible. If the last column is
	 * numeric, the one before it must be discrete, either non-numeric or a select-type numeric,
	 * and not a date without resolution; then it becomes the category and the last column is
	 * summed. If the last column is non-numeric and not an unresolved date, it becomes a
	 * count-only category. Example: [Region, Amount] gives crosstab on Region with sum of Amount;
	 * [Amount, Region] gives count only on Region; a single column gives none.
	 */
	public void resetCrosstabControls()
	{
		// crosstab is not possible with only 1 column
		// crosstab can only be done with criteria like normal groupby
		boolean crosstabPossible = false;
		boolean crosstabPossibleWithSum = false;
		List<Attribute> columns = (List<Attribute>)_columns.getValue();
		Attribute secondToLastAttribute = null;
		Attribute lastAttribute = null;
		Attribute possibleCrosstabCategory = null;
		if (columns.size() > 1)
		{
			lastAttribute = columns.get(columns.size()-1);
			secondToLastAttribute = columns.get(columns.size()-2);

			// A numeric last column whose predecessor is not discrete never reaches the count-only
			// branch, so for example [Amount, Price] with two plain numbers allows no crosstab.
			if (lastAttribute.isNumeric() && secondToLastAttribute != null)
			{
				// if the second to last is a discrete column we can cross tab it
				if ( ( !secondToLastAttribute.isNumeric() || secondToLastAttribute.getDefaultControlType() == ControlType.SELECT ) &&
					( !secondToLastAttribute.isDate() || secondToLastAttribute.getDateResolution() != null ) )
				{
					crosstabPossible = true;
					crosstabPossibleWithSum = true;
					possibleCrosstabCategory = secondToLastAttribute;
				}
			}
			else
			{
				// we can crosstab non numeric columns
				if ( !lastAttribute.isNumeric() && ( !lastAttribute.isDate() || lastAttribute.getDateResolution() != null ) )
				{
					crosstabPossible = true;
					possibleCrosstabCategory = lastAttribute;
				}
			}
		}

		Message notPossibleReason = MessageReport.THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_CROSSTAB_REPORT;

		// if there is a groupby then we can't allow crosstab
		if ( crosstabPossible && _groupBy.getValue() != null && !((Map)_groupBy.getValue()).isEmpty())
		{
			crosstabPossible = false;
			notPossibleReason = MessageReport.CROSSTAB_REPORTS_CAN_NOT_BE_USED_WITH_GROUPING;
		}

		if (crosstabPossible)
		{
			_crosstabNotPossibleLabel.setVisible(false);

			_crosstabCategory.setVisible(true);

			String possibleCrosstabCategoryLabel = possibleCrosstabCategory.toString(true);

			_crosstabCategory.setText( MessageReport.CROSSTAB_ON.args( possibleCrosstabCategoryLabel ) );

			// With a summable amount, the count and sum boxes appear only after the category box
			// is checked. If the sum is not selected, the count is forced on and locked so the
			// crosstab still shows at least one value.
			if (crosstabPossibleWithSum)
			{
				// only display the count if we have a crosstab going
				if (_crosstabCategory.isSelected())
				{
					_crosstabCount.setText( MessageReport.DISPLAY_COUNT_OF.args( possibleCrosstabCategoryLabel ) );
					_crosstabCount.setVisible(true);

					String lastAttributeLabel = lastAttribute.toString(true);

					_crosstabAmount.setText( MessageReport.DISPLAY_SUM_OF.args( lastAttributeLabel ) );
					_crosstabAmount.setVisible(true);

					if (_crosstabAmount.isSelected())
					{
						_crosstabCount.setEnabled(true);
					}
					else
					{
						// we must display the count because we have no amount
						// now we cannot change the value of the check box
						_crosstabCount.setSelected(true);
						_crosstabCount.setEnabled(false);
					}
				}
				else
				{
					_crosstabCount.setVisible(false);
					_crosstabAmount.setVisible(false);
				}
			}
			else
			{
				// Count-only crosstab: the sum box is hidden, which tells the position-based
				// readers that the category is the last column.
				_crosstabCount.setText( MessageReport.DISPLAY_COUNT_OF.args( possibleCrosstabCategoryLabel ) );
				_crosstabCount.setVisible(true);

				_crosstabAmount.setVisible(false);
			}
		}
		else
		{
			_crosstabNotPossibleLabel.setText( notPossibleReason );
			_crosstabNotPossibleLabel.setVisible(true);

			_crosstabCategory.setVisible(false);
			_crosstabCount.setVisible(false);
			_crosstabAmount.setVisible(false);
		}

		// some groupby cant be used with crosstabs
		if (_crosstabCategory.isVisible() && _crosstabCategory.isSelected())
		{
			_groupBy.setNotPossible(MessageReport.GROUPING_MAY_NOT_BE_USED_WITH_A_CROSSTAB_REPORT);
		}
		else
		{
			_groupBy.setPossible( columns );
		}

		updateTotalByChoices();
		updateOrderBy();

		// prompts for crosstab
		if (_promptsTable != null)
		{
			_promptsTable.resetTypeOptions();
		}
	}

	/**
	 * Rebuilds the chart group from _report: category and its label, a KPI type select for KPI,
	 * operator, amount and its label, and a series for bar and line. It hides the tabular and
	 * custom groups, renumbers criteria and prompts to 4 and 5, and finally applies the operator
	 * so the amount controls start with the right visibility.
	 */
	private void doStyleChangedChart()
	{
		_chartGroup.removeAllControls();
		_chartGroup.setVisible( true );
		_chartGroup.setRestored();

		_category = ReportDefinition.CATEGORY.createControl( null, _report );
		_category.setRequired( true );
		_category.setMode( getMode() );
		_category.setValue( _report.getCategory() );

		_chartGroup.addControl(_category);

		_categoryLabel = ReportDefinition.CATEGORY_LABEL.createControl( null, _report );
		_categoryLabel.setMode( getMode() );
		_categoryLabel.setValue( _report.getCategoryLabel() );

		_chartGroup.addControl(_categoryLabel);

		if (getReportStyle() == ReportStyle.KPI_CHART)
		{
			// The option values are ReportStyle names: the LINE_CHART name means a line KPI with a
			// benchmark, and the KPI_CHART name means a gauge. Without a stored type, an existing
			// category selects the line variant and no category selects the gauge.
			_kpiType = new SelectControl( Message.TYPE, true );
			( (SelectControl)_kpiType).setDisplayNullOption(false);

			( (SelectControl)_kpiType).addOption( ReportStyle.LINE_CHART.name(), Message.LINE_CHART );
			( (SelectControl)_kpiType).addOption( ReportStyle.KPI_CHART.name(), MessageReport.GAUGE);
			_kpiType.setMode(getMode());

			String kpiType = _report.getKPIType();

			if (kpiType != null)
			{
				_kpiType.setValue(kpiType);
			}
			else
			{
				// if somehow a category was selected then this is a line chart
				if (_report.getCategory() != null)
				{
					_kpiType.setValue(ReportStyle.LINE_CHART.name());
				}
				else
				{
					_kpiType.setValue(ReportStyle.KPI_CHART.name());
				}
			}

			_chartGroup.addControl(_kpiType);

			// do this for the first time so the options are set
			doKPITypeChanged();

			_kpiType.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doKPITypeChanged();
				}
			});
		}

		_operator = ReportDefinition.OPERATOR.createControl( null, _report );
		_operator.setRequired( true );
		_operator.setMode( getMode() );

		// A new chart defaults to SUM.
		if ( _report.getOperator() != null )
		{
			_operator.setValue( _report.getOperator() );
		}
		else
		{
			_operator.setValue( AttributeOperator.SUM );
		}

		_operator.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				doOperatorChanged();
			}
		} );

		_chartGroup.addControl( _operator );

		_chartGroup.startNewRow(false);

		_amount = ReportDefinition.AMOUNT.createControl( null, _report );
		_amount.setRequired( true );
		_amount.setMode( getMode() );
		_amount.setValue( _report.getAmount() );

		_chartGroup.addControl( _amount );

		_amountLabel = ReportDefinition.AMOUNT_LABEL.createControl( null, _report );
		_amountLabel.setMode( getMode() );
		_amountLabel.setValue( _report.getAmountLabel() );

		_chartGroup.addControl( _amountLabel );

		// the KPI chart has no series
		if ((getReportStyle() != ReportStyle.KPI_CHART && getReportStyle() != ReportStyle.PIE_CHART))
		{
			_series = ReportDefinition.SERIES.createControl( null, _report );
			_series.setNullText( Message.N_A );
			_series.setMode( getMode() );
			_series.setValue( _report.getSeries() );

			_chartGroup.addControl( _series );
		}
		else
		{
			// no category label
			_amountLabel.setRequired(false);
		}

		// TODO display the chart style specific options

		_customGroup.setVisible( false );
		_columnsGroup.setVisible( false );
		_orderByGroup.setVisible( false );
		_groupByGroup.setVisible( false );
		_crosstabGroup.setVisible( false );
		_totalingGroup.setVisible( false );

		_criteriaGroup.setTitle( new Message( "4. " ).append( MessageReport.ADD_CRITERIA_NON_PROMPTED ) );
		_promptsGroup.setTitle( new Message( "5. " ).append( MessageReport.ADD_PROMPTS ) );

		doOperatorChanged();
	}

	/**
	 * Builds one control set covering every advanced type: type select, page size, SQL text,
	 * column configuration, implementation class, composite total flag and report list.
	 * doAdvancedTypeChanged then shows the subset that fits the chosen type. The offered types
	 * depend on mode, beta features, administrator rights and SQL permission, and design mode can
	 * offer only SQL.
	 */
	private void doStyleChangedCustom()
	{
		_customGroup.removeAllControls();
		_customGroup.setVisible( true );
		_customGroup.setRestored();

		_advancedType = new SelectControl( Message.TYPE, true );
		(  (SelectControl)_advancedType).setDisplayNullOption(false);

		if (!Mode.isDesign())
		{
			if (ApplicationProperties.areBetaFeaturesEnabled())
			{
				( (SelectControl)_advancedType).addOption( ReportStyle.COMPOSITE_DRILLDOWN, MessageReport.COMPOSITE_DRILLDOWN );
			}
			(  (SelectControl)_advancedType).addOption( ReportStyle.COMPOSITE, MessageReport.COMPOSITE_TABULAR );
			if (Application.getInstance().isSystemAdministrator())
			{
				(  (SelectControl)_advancedType).addOption( ReportStyle.CUSTOM, MessageReport.CUSTOM_IMPLEMENTATION );
			}
		}

		if (SystemProperties.SQL_ACCESS_ENABLED)
		{
			boolean canCreateSQLReports = new CreateSQLReportAction().isAllowed();
			if (canCreateSQLReports)
			{
				(  (SelectControl)_advancedType).addOption( ReportStyle.SQL, Message.SQL );
			}
		}

		_advancedType.setMode( getMode() );
		_advancedType.setValue( _report.getDefaultStyle() );

		_customGroup.addControl( _advancedType );

		_advancedType.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				doAdvancedTypeChanged();
			}
		} );

		_pageSize = ReportDefinition.PAGE_SIZE.createControl( SystemGroup.getInstance(), _report );
		_pageSize.setMode( getMode() );
		_pageSize.setValue( _report.getPageSize() );

		_customGroup.addControl( _pageSize );

		_sqlText = ReportDefinition.SQL.createControl( SystemGroup.getInstance(), _report );
		SQLControl sqlControl = (SQLControl) _sqlText;
		// The SQL control gets the report's business object unless that object is itself an
		// SQLReportBusinessObjectDefinition.
		if ( !( _report.getFrom() instanceof SQLReportBusinessObjectDefinition ) )
		{
			sqlControl.setBusinessObjectDefinition( _report.getFrom() );
		}

		_sqlText.setMode( getMode() );
		if (!SystemProperties.SQL_ACCESS_ENABLED)
		{
			_sqlText.setEditable(false);
		}
		_sqlText.setValue( _report.getSQL() );

		_customGroup.addControl( _sqlText );

		_customGroup.startNewRow(true);

		_columnConfig = (QueryColumnsControl)ReportDefinition.COLUMN_CONFIG.createControl( SystemGroup.getInstance(), _report );
		_columnConfig.setMode( getMode() );
		_columnConfig.setValue( _report.getColumnConfig() );
		_customGroup.addControl( _columnConfig );

		_customGroup.startNewRow(true);

		// hook the sql control up to the columns control
		( (SQLControl)_sqlText).setColumnsControl(_columnConfig);
		_columnConfig.setColumnSourceControl(_sqlText);

		_implementation = ReportDefinition.IMPLEMENTATION.createControl( SystemGroup.getInstance(), _report );
		_implementation.setRequired( true );
		_implementation.setMode( getMode() );
		_implementation.setValue( _report.getImplementation() );

		_customGroup.addControl( _implementation );

		_customGroup.startNewRow(false);

		_displayCompositeTotal =
			ReportDefinition.DISPLAY_TOTAL.createControl( SystemGroup.getInstance(), _report );
		_displayCompositeTotal.setMode( getMode() );
		_displayCompositeTotal.setValue( _report.shouldDisplayTotal() );

		_customGroup.addControl( _displayCompositeTotal );

		_customGroup.startNewRow(false);

		_reports = ReportDefinition.REPORTS.createControl( SystemGroup.getInstance(), _report );
		_reports.setRequired( true );
		_reports.setMode( getMode() );
		_reports.setValue( _report.getReports() );

		_customGroup.addControl( _reports );

		// TODO display the custom style specific options

		_chartGroup.setVisible( false );
		_columnsGroup.setVisible( false );
		_orderByGroup.setVisible( false );
		_groupByGroup.setVisible( false );
		_crosstabGroup.setVisible( false );
		_criteriaGroup.setVisible( false );
		_totalingGroup.setVisible( false );

		// Custom layouts have no criteria step, so prompts become step 4.
		_promptsGroup.setTitle( new Message( "4. " ).append( MessageReport.ADD_PROMPTS ) );

		doAdvancedTypeChanged();
	}

	/**
	 * Sets visibility per type. Composite shows the total flag and report list and hides prompts.
	 * Custom shows only the implementation and shows prompts. SQL shows page size, SQL text and
	 * column configuration and shows prompts. It keeps _report when its class already fits the
	 * type, otherwise it creates a new one, then resyncs the prompts table and base flag as
	 * doStyleChanged does.
	 */
	private void doAdvancedTypeChanged()
	{
		ReportStyle customType = (ReportStyle)_advancedType.getValue();

		BusinessObjectDefinition<? extends Persistent> from = (BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();

		switch ( customType )
		{
			case COMPOSITE :
			case COMPOSITE_DRILLDOWN :
				_pageSize.setVisible(false);
				_sqlText.setVisible(false);
				_columnConfig.setVisible(false);
				_implementation.setVisible(false);
				_displayCompositeTotal.setVisible(true);
				_reports.setVisible(true);

				_promptsGroup.setVisible(false);

				if ( _report != null && _report instanceof CompositeReportDefinition )
				{
					_report.setDefaultStyle( customType );
				}
				else
				{
					_report = new CompositeReportDefinition( from, customType );
				}
				break;

			case CUSTOM :
				_pageSize.setVisible(false);
				_sqlText.setVisible(false);
				_columnConfig.setVisible(false);
				_implementation.setVisible(true);
				_displayCompositeTotal.setVisible(false);
				_reports.setVisible(false);

				_promptsGroup.setVisible(true);

				if ( _report != null && _report instanceof CustomReportDefinition )
				{
					_report.setDefaultStyle( customType );
				}
				else
				{
					_report = new CustomReportDefinition( from );
				}
				break;

			case SQL :
				_pageSize.setVisible(true);
				_sqlText.setVisible(true);
				_columnConfig.setVisible(true);
				_implementation.setVisible(false);
				_displayCompositeTotal.setVisible(false);
				_reports.setVisible(false);

				_promptsGroup.setVisible(true);

				if ( _report != null && _report instanceof SQLReportDefinition )
				{
					_report.setDefaultStyle( customType );
				}
				else
				{
					_report = new CustomSQLReportDefinition();
				}
				break;

			default :
				throw new RMRuntimeException();
		}

		if ( _promptsTable != null )
		{
			_promptsTable.setReport( _report );
		}

		if ( !_saved )
		{
			_report.setBase( false );
		}
	}

	/**
	 * The line variant shows category and a benchmark, which is edited through the KPI_MIN
	 * property and stored with setKPIMin. The gauge variant hides category and shows min, red
	 * threshold, max and green threshold.
	 */
	private void doKPITypeChanged()
	{
		String kpiType = (String)_kpiType.getValue();

		if (ObjectUtil.equals(kpiType, ReportStyle.LINE_CHART.name()))
		{
			_kpiBenchmark = ReportDefinition.KPI_MIN.createControl( null, _report );
			_kpiBenchmark.setLabel(new Message("Benchmark")); // TODO NLS
			_kpiBenchmark.setRequired( true );
			_kpiBenchmark.setMode( getMode() );
			_kpiBenchmark.setValue( _report.getKPIMin() );

			_chartGroup.addControl( _kpiBenchmark );

			_category.setVisible(true);
			_categoryLabel.setVisible(true);

			if (_kpiMin != null) _kpiMin.setVisible(false);
			if (_kpiMax != null) _kpiMax.setVisible(false);
			if (_kpiGreenThreshold != null) _kpiGreenThreshold.setVisible(false);
			if (_kpiRedThreshold != null) _kpiRedThreshold.setVisible(false);
		}
		else // KPI gauge
		{
			_kpiMin = ReportDefinition.KPI_MIN.createControl( null, _report );
			_kpiMin.setRequired( true );
			_kpiMin.setMode( getMode() );
			_kpiMin.setValue( _report.getKPIMin() );

			_chartGroup.addControl( _kpiMin );

			_kpiRedThreshold = ReportDefinition.KPI_RED_THRESHOLD.createControl( null, _report );
			_kpiRedThreshold.setRequired( true );
			_kpiRedThreshold.setMode( getMode() );
			_kpiRedThreshold.setValue( _report.getKPIRedThreshold() );

			_chartGroup.addControl( _kpiRedThreshold );

			_kpiMax = ReportDefinition.KPI_MAX.createControl( null, _report );
			_kpiMax.setRequired( true );
			_kpiMax.setMode( getMode() );
			_kpiMax.setValue( _report.getKPIMax() );

			_chartGroup.addControl( _kpiMax );

			_kpiGreenThreshold = ReportDefinition.KPI_GREEN_THRESHOLD.createControl( null, _report );
			_kpiGreenThreshold.setRequired( true );
			_kpiGreenThreshold.setMode( getMode() );
			_kpiGreenThreshold.setValue( _report.getKPIGreenThreshold() );

			_chartGroup.addControl( _kpiGreenThreshold );

			if (_kpiBenchmark != null) _kpiBenchmark.setVisible(false);

			_category.setVisible(false);
			_categoryLabel.setVisible(false);
		}
	}

	/**
	 * Reads the current SQL text; _sqlText exists only after doStyleChangedCustom has run.
	 */
	String getSQL()
	{
		return (String)_sqlText.getValue();
	}

	/**
	 * A count needs no amount attribute, so COUNT hides the amount and its label;
	 * updateChartReport then stores a null amount or a count label.
	 */
	private void doOperatorChanged()
	{
		AttributeOperator operator = (AttributeOperator)_operator.getValue();

		if ( operator == AttributeOperator.COUNT )
		{
			_amount.setVisible(false);

			if (_amountLabel != null)
			{
				_amountLabel.setVisible(false);
			}
		}
		else
		{
			_amount.setVisible(true);
			if (_amountLabel != null)
			{
				_amountLabel.setVisible(true);
			}
		}
	}

	/**
	 * Design mode always yields SQL. For the advanced button, the type select wins once it exists;
	 * before that the report's style is used, or COMPOSITE for no report. Any non-advanced result
	 * is coerced to COMPOSITE, so a tabular report whose advanced button is clicked before the
	 * custom controls exist starts as COMPOSITE.
	 */
	private ReportStyle getReportStyle()
	{
		// we don't have all the options in DM
		if (Mode.isDesign())
		{
			return ReportStyle.SQL;
		}

		if (_tabular.isSelected())
		{
			return ReportStyle.TABULAR;
		}
		else if (_pie.isSelected())
		{
			return ReportStyle.PIE_CHART;
		}
		else if (_barchart.isSelected())
		{
			return ReportStyle.BAR_CHART;
		}
		else if (_linechart.isSelected())
		{
			return ReportStyle.LINE_CHART;
		}
		else if (_kpichart.isSelected())
		{
			return ReportStyle.KPI_CHART;
		}
		else if (_advanced.isSelected())
		{
			ReportStyle style = null;

			if (_advancedType == null)
			{
				if (_report != null)
				{
					style = _report.getDefaultStyle();
				}
				else
				{
					style = ReportStyle.COMPOSITE;
				}
			}
			else
			{
				style = (ReportStyle)_advancedType.getValue();
			}

			if (style != ReportStyle.CUSTOM &&
				style != ReportStyle.SQL &&
				style != ReportStyle.COMPOSITE_DRILLDOWN &&
				style != ReportStyle.COMPOSITE)
			{
				style = ReportStyle.COMPOSITE;
			}

			return style;
		}
		else
		{
			// Reached only if no style button is selected.
			throw new RMRuntimeException();
		}
	}

	/**
	 * Requires a business object unless the report is SQL, then validates the controls, refreshes
	 * SQL prompts and copies control values into _report through the update method for the style.
	 * Each failure shows a dialog and returns. The update methods write as they go, so a check
	 * that throws leaves the earlier fields of _report already changed.
	 */
	void doTestReport()
	{
		if (!(_report instanceof SQLReportDefinition))
		{
			if (_businessObject.getValue() == null)
			{
				Message msg = Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.BUSINESS_OBJECT);
				_businessObject.setErrorMessage(msg);
				new MessageDialog(Message.ERROR, msg, Buttons.OK).setVisible(true);
				return;
			}
		}

		// the form may contain error messages from a previuos test report
		_businessObject.clearErrorMessage();

		try
		{
			validateControls();
		}
		catch ( ValidationException e )
		{
			new ErrorDialog( e ).setVisible( true );
			return;
		}

		// SQL prompts are refreshed before their filters are read by updateSQLReport.
		if (_promptsTable != null && _report instanceof SQLReportDefinition)
		{
			_promptsTable.doRefresh();
		}

		ReportStyle style = getReportStyle();
		try
		{
			switch ( style )
			{
				case BAR_CHART :
				case KPI_CHART :
				case LINE_CHART :
				case PIE_CHART :
				case DASHBOARD :
					updateChartReport();
					break;

				case CUSTOM :
					updateCustomReport();
					break;

				case COMPOSITE_DRILLDOWN :
				case COMPOSITE :
					updateCompositeReport();
					break;

				case SQL :
					updateSQLReport();
					break;

				case TABULAR :
					updateTabularReport();
					break;

				default :
					throw new RMRuntimeException();
			}
		}
		catch ( RMException e )
		{
			new ErrorDialog( e ).setVisible( true );
			return;
		}

		// The dialog is created in test mode, and the saved flag is passed along with the report.
		ExecuteReportDialog dialog =
			new ExecuteReportDialog( _report, ReportMode.TEST, _saved );

		ExecuteReportForm executeReportForm =
			(ExecuteReportForm)dialog.getForm();

		// if it was already executed then we have to show the resulting form
		// the other reason to show the form is if they requested show criteria
		// only, otherwise it is executed without showing the form
		if ( executeReportForm.isExecutedOnce() ||
			!executeReportForm.isExecuteImmediate() )
		{
			dialog.setVisible(true);
		}
	}

	/**
	 * Left empty on purpose, so validation errors are not routed to field labels.
	 */
	@Override
	public void setLabelForValidationErrors()
	{
		// No functionality
	}

	/**
	 * Stores the chosen business object and sub-reports; an empty report list is rejected before
	 * anything but the from is changed.
	 */
	private void updateCompositeReport()
		throws RMException
	{
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();
		_report.setFrom( bod );

		List<ReportDefinition> reports = (List<ReportDefinition>)_reports.getValue();

		if ( reports.isEmpty() )
		{
			throw new RMException( MessageReport.NO_REPORTS_SELECTED );
		}

		_report.setReports( reports );

		_report.setDisplayTotal( (Boolean)_displayCompositeTotal.getValue() );
	}

	/**
	 * Copies every tabular setting into _report. It rejects an empty column list, checks newly
	 * added grouping attributes, and checks the non-crosstab columns a crosstab groups by. It also
	 * requires a sort when a top-results prompt exists.
	 */
	private void updateTabularReport()
		throws RMException
	{
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();
		_report.setFrom( bod );

		List<Attribute> columns = (List<Attribute>)_columns.getValue();

		if ( columns.isEmpty() )
		{
			throw new RMException( MessageReport.PLEASE_SELECT_ONE_OR_MORE_COLUMNS_TO_DISPLAY );
		}

		_report.setColumns( columns );

		List<QueryColumn> columnConfig =
			(List<QueryColumn>)_columnConfig.getValue();

		_report.setColumnConfig(columnConfig);

		int pageSize = ( (Integer)_pageSize.getValue() ).intValue();
		_report.setPageSize( pageSize );

		Map<Attribute, GroupByInfo> groupBy =
			(Map<Attribute, GroupByInfo>)_groupBy.getValue();

		if (groupBy != null)
		{
			assertValidGroupBy( groupBy );
		}

		_report.setGroupBy( groupBy );

		// Uses the same position rule as getNonCrosstabColumns. Example: [Customer, Region,
		// Amount] with the sum shown gives category Region, amount Amount and count from its box,
		// and Customer must pass the group-by check. With the sum hidden, the last column is the
		// category and count is forced true. The operator is always SUM.
		boolean enableCrosstab = _crosstabCategory.isVisible() && _crosstabCategory.isSelected();
		if (enableCrosstab)
		{
			Attribute crosstabCategory = null;
			Attribute crosstabAmount = null;
			boolean crosstabCount = false;
			if (_crosstabAmount.isVisible())
			{
				crosstabCategory = columns.get(columns.size()-2);
				crosstabAmount = columns.get(columns.size()-1);
				crosstabCount = _crosstabCount.isSelected();
			}
			else
			{
				crosstabCategory = columns.get(columns.size()-1);
				crosstabCount = true;
			}

			// it's only valid if it's not grouping
			for (Attribute attribute : columns)
			{
				if (attribute == crosstabCategory ||
					attribute == crosstabAmount)
				{
					continue;
				}

				assertValidGroupByAttribute(attribute);
			}

			_report.setCrosstabAmount(crosstabAmount);
			_report.setCrosstabCategory(crosstabCategory);
			_report.setCrosstabCount(crosstabCount);
			_report.setCrosstabOperator(AttributeOperator.SUM);
		}
		else
		{
			_report.setCrosstabAmount(null);
			_report.setCrosstabCategory(null);
			_report.setCrosstabCount(false);
			_report.setCrosstabOperator(null);
		}

		Expression where = _expressionEditor.getExpression();
		_report.setWhere( where );

		List<OrderBy> orderBy = (List<OrderBy>)_orderBy.getValue();
		_report.setOrderBy(orderBy);

		_report.setTotalBy((List<Attribute>)_totalBy.getValue());

		_report.setFilters( getFilterPrompts() );

		// have to have an order by with top results filter
		boolean topResultsFilterSpecified = false;
		if (_promptsTable != null)
		{
			for (ReportFilter filter : _promptsTable.getFilters())
			{
				if (filter.getType() == ReportFilterType.TOP_RESULTS)
				{
					topResultsFilterSpecified = true;
					break;
				}

			}
		}

		if (topResultsFilterSpecified)
		{
			if (orderBy == null || orderBy.isEmpty())
			{
				throw new RMException(MessageReport.THIS_REPORT_MUST_BE_SORTED_IN_ORDER_TO_USE_THE_TOP_RESULTS_PROMPT);
			}
		}
	}

	/**
	 * SQL reports take only text, column configuration, page size and prompts; there is no
	 * business object or criteria to copy.
	 */
	private void updateSQLReport()
		throws RMException
	{
		_report.setSQL( (String)_sqlText.getValue() );
		_report.setColumnConfig((List<QueryColumn>)_columnConfig.getValue());

		int pageSize = ( (Integer)_pageSize.getValue() ).intValue();
		_report.setPageSize( pageSize );

		_report.setFilters( getFilterPrompts() );
	}

	/**
	 * The KPI branch stores amount, label (COUNT when counting), type and operator, then either
	 * the line variant's benchmark and date category or the gauge's four numbers with the category
	 * cleared. The other branch rejects a bar chart with a series and a date category and a line
	 * chart with a non-date category. It then stores category, amount or count label, the series
	 * except for pie, and prompts. Prompts are not set for KPI, which matches their hidden group.
	 * The where clause is stored for every chart.
	 */
	private void updateChartReport()
		throws RMException
	{
		BusinessObjectDefinition<? extends Persistent> bod =
			(BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();

		_report.setFrom( bod );

		if (getReportStyle() == ReportStyle.KPI_CHART)
		{
			_report.setAmount( (Attribute)_amount.getValue() );
			if (_operator.getValue() == AttributeOperator.COUNT)
			{
				_report.setAmountLabel(Message.COUNT);    // TODO NLS chart
			}
			else
			{
				_report.setAmountLabel( (Message)_amountLabel.getValue() );
			}
			String kpiType = (String)_kpiType.getValue();
			_report.setKPIType(kpiType);
			_report.setOperator( (AttributeOperator)_operator.getValue() );

			if (ObjectUtil.equals(kpiType, ReportStyle.LINE_CHART.name()))
			{
				_report.setKPIMin( (Double)_kpiBenchmark.getValue() );

				Attribute category = (Attribute)_category.getValue();
				assertValidCategory(category);

				// Line KPIs plot over time, so the category must be a date attribute.
				if (category == null || !category.isDate())
				{
					throw new RMException(MessageReport.KPI_LINE_CHARTS_MUST_GROUP_BY_A_DATE_ATTRIBUTE);
				}

				_report.setCategory( category );
				_report.setCategoryLabel( (Message)_categoryLabel.getValue() );
			}
			else
			{
				_report.setCategory( null );

				_report.setKPIMin( (Double)_kpiMin.getValue() );
				_report.setKPIMax( (Double)_kpiMax.getValue() );
				_report.setKPIGreenThreshold( (Double)_kpiGreenThreshold.getValue() );
				_report.setKPIRedThreshold( (Double)_kpiRedThreshold.getValue() );
			}
		}
		else
		{
			Attribute category = (Attribute)_category.getValue();
			if (getReportStyle() == ReportStyle.BAR_CHART && _series.getValue() != null && category.isDate())
			{
				throw new RMException(MessageReport.DATE_BASED_REPORTS_THAT_INCLUDE_A_SERIES_MUST_BE_DISPLAYED_AS_A_LINE_CHART);
			}
			if (getReportStyle() == ReportStyle.LINE_CHART && !category.isDate())
			{
				throw new RMException(MessageReport.CATEGORY_FOR_LINE_CHARTS_SHOULD_BE_A_DATE);
			}

			assertValidCategory(category);
			_report.setCategory( category );
			_report.setCategoryLabel( (Message)_categoryLabel.getValue() );

			AttributeOperator operator = (AttributeOperator)_operator.getValue();

			// Counting stores no amount and uses the business object's plural name as the amount
			// label.
			if ( operator == AttributeOperator.COUNT )
			{
				_report.setAmount( null );

				// use the name of the business object which is the label
				_report.setAmountLabel( bod.getPlural() );
			}
			else
			{
				_report.setAmount( (Attribute)_amount.getValue() );
				_report.setAmountLabel( (Message)_amountLabel.getValue() );
			}

			if (getReportStyle() != ReportStyle.PIE_CHART)
			{
				Attribute series = (Attribute)_series.getValue();
				assertValidSeries(series);
				_report.setSeries( series );
			}

			_report.setOperator( operator );

			// TODO chart/custom example of adding attributes to allow expressions to
			// use attributes that are not in the chosen attributes
			_report.setFilters( getFilterPrompts() );
		}

		Expression where = _expressionEditor.getExpression();
		_report.setWhere( where );
	}

	/**
	 * Custom reports store only the business object, the implementation text and the prompts.
	 */
	private void updateCustomReport()
		throws RMException
	{
		BusinessObjectDefinition<? extends Persistent> bod =
			(BusinessObjectDefinition<? extends Persistent>)_businessObject.getValue();
		_report.setFrom( bod );

		String implementation = (String)_implementation.getValue();
		_report.setImplementation( implementation );

		// TODO custom/chart example of adding attributes to allow expressions to
		// use attributes that are not in the chosen attributes
		_report.setFilters( getFilterPrompts() );
	}

	/**
	 * Valid only after the tabular controls exist, since _totalBy is created there.
	 */
	public List<Attribute> getTotalBy()
	{
		return (List<Attribute>)_totalBy.getValue();
	}

	public ReportDefinition getReport()
	{
		return _report;
	}

	/**
	 * Replaces the working definition without rebuilding any control; call it before a style
	 * change if the controls should reflect the new report.
	 */
	public void setReport( ReportDefinition report )
	{
		_report = report;
	}

	/**
	 * Same position rule as getNonCrosstabColumns; returns null when the crosstab is hidden or
	 * unchecked.
	 */
	public Attribute getCrosstabCategory()
	{
		List<Attribute> columns = (List<Attribute>)_columns.getValue();

		if (_crosstabCategory.isVisible() && _crosstabCategory.isSelected())
		{
			if (_crosstabAmount.isVisible())
			{
				return columns.get(columns.size()-2);
			}
			else
			{
				return columns.get(columns.size()-1);
			}
		}

		return null;
	}

	/**
	 * Prompts of the single-value, multi-value, enter-text and expression types must name an
	 * attribute, otherwise an error is thrown; other types pass without one. For SQL reports,
	 * filters whose attribute text starts with "@" are left out, and all others are kept.
	 */
	private List<ReportFilter> getFilterPrompts()
		throws RMException
	{
		List<ReportFilter> filters = new ArrayList<ReportFilter>();

		if ( _promptsTable != null )
		{
			for ( ReportFilter filter : _promptsTable.getFilters() )
			{
				if ((filter.getType() != ReportFilterType.SINGLE_VALUE &&
					 filter.getType() != ReportFilterType.MULTI_VALUE &&
					 filter.getType() != ReportFilterType.ENTER_TEXT &&
					 filter.getType() != ReportFilterType.EXPRESSION) ||
					 filter.getAttribute() != null)
				{
					if (getReportStyle() == ReportStyle.SQL)
					{
						// don't add "attributes" that are not the parameter type
						if (!filter.getAttribute().toString().startsWith("@"))
						{
							filters.add( filter );
						}
					}
					else
					{
						// all attributes
						filters.add( filter );
					}
				}
				else
				{
					throw new RMException(MessageAdministration.PLEASE_SELECT_AN_ATTRIBUTE);
				}

			}
		}

		return filters;
	}

	/**
	 * New reports always check the category; saved reports check it only when it differs from the
	 * original. Example: a saved report grouped by Customer skips the check while Customer stays,
	 * and checks Region once it is chosen instead.
	 */
	private void assertValidCategory(Attribute category)
		throws RMException
	{
		if (!_saved || !ObjectUtil.equals(category, _origCategory))
		{
			assertValidGroupByAttribute(category);
		}
	}

	private void assertValidSeries(Attribute series)
		throws RMException
	{
		if (!_saved || !ObjectUtil.equals(series, _origSeries))
		{
			assertValidGroupByAttribute(series);
		}
	}

	/**
	 * Collects attributes marked GROUP_BY. For a saved report it drops those that were already
	 * GROUP_BY in the original, then checks each remaining one, so only newly introduced groupings
	 * can fail.
	 */
	private void assertValidGroupBy(Map<Attribute, GroupByInfo> groupBy)
		throws RMException
	{
		if (groupBy != null)
		{
			List<Attribute> newAttributes = new ArrayList<Attribute>();
			for (Attribute attribute : groupBy.keySet())
			{
				if (groupBy.get(attribute) == GroupByInfo.GROUP_BY)
				{
					boolean wasGrouping = false;

					if (_saved && _origGroupBy != null)
					{
						for (Attribute origAttribute : _origGroupBy.keySet())
						{
							if (_origGroupBy.get(origAttribute) == GroupByInfo.GROUP_BY &&
								 origAttribute.equals(attribute))
							{
								wasGrouping = true;
								break;
							}
						}
					}

					// don't check if it was already grouping
					if (_saved && wasGrouping)
					{
						continue;
					}

					newAttributes.add(attribute);
				}
			}

			for (Attribute attribute : newAttributes)
			{
				if (groupBy.get(attribute) == GroupByInfo.GROUP_BY)
				{
					assertValidGroupByAttribute(attribute);
				}
			}
		}
	}

	/**
	 * An attribute whose type is a business object can be grouped only when that object has
	 * to-string attributes to label groups; null attributes and attributes of other types always
	 * pass.
	 */
	private static void assertValidGroupByAttribute(Attribute attribute)
		throws RMException
	{
		if (attribute != null)
		{
			Type type = attribute.getType();
			if (type instanceof BusinessObjectDefinition)
			{
				BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)type;
				if (bod.getToStringAttributes().isEmpty())
				{
					throw new RMException(MessageReport.ATTRIBUTE_IS_NOT_A_VALID_GROUP_BY_ATTRIBUTE.args(attribute.toString(true), bod.getName()));
				}
			}
		}
	}

	/**
	 * Select control that opens a popup when the "more" entry is chosen, instead of notifying the
	 * listeners, so doBusinessObjectSelected never receives that entry as a business object.
	 */
	private class BusinessObjectSelectControl
		extends SelectControl
	{
		private Collection _values;

		public BusinessObjectSelectControl(ArrayList<BusinessObjectDefinition> values)
		{
			super();
			_values = values;
			setLabel(MessageReport.SELECT_BUSINESS_OBJECT);
		}


		@Override
		protected void fireActionPerformed(ArrayList<BaseActionListener> listeners)
		{
			Object value = super.getControlValue();
			if (value == Message.MORE_DOT_DOT_DOT)
			{
				doPopup();
			}
			else
			{
				super.fireActionPerformed(listeners);
			}
		}

		/**
		 * Shows the definitions in a single-select list. On confirm with a selection it sets the
		 * select, marks the definition as top level in the user's personal group, commits that,
		 * and reapplies the selection. Confirming with nothing selected shows an error; cancelling
		 * does nothing.
		 */
		public void doPopup()
		{
			List<Message> columnName = new ArrayList<Message>();
			columnName.add(Message.BUSINESS_OBJECT);


			final EditReportForm.BusinessObjectListEditor boListEditor =
				new BusinessObjectListEditor(columnName, _values);

			PopupCollectionDialog dialog = new PopupCollectionDialog(
				MessageReport.SELECT_BUSINESS_OBJECT, 500, 300, boListEditor);

			dialog.setVisible(true);

			dialog.addListener(new DialogListener()
			{
				@Override
				public void dialogClosed(BaseDialog d)
				{
					if (!d.isCanceled())
					{
						List selectedBusinessObject = (List)boListEditor.getValue();

						if (selectedBusinessObject != null && !selectedBusinessObject.isEmpty())
						{
							_businessObject.setValue(selectedBusinessObject.get(0));

							// to make this a favorite we need to add to personal group
							PersonalGroup personalGroup = PersonalGroup.getInstance();
							personalGroup.setValue((BusinessObjectDefinition)selectedBusinessObject.get(0),
								BusinessObjectDefinition.TOP_LEVEL, true);
							personalGroup.commit();

							doBusinessObjectSelected();
						}
						else
						{
							MessageDialog msg =
								new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK_CANCEL);
							msg.setVisible(true);
						}
					}
				}
			});

		}
	}

	/**
	 * A one-column, single-selection list with all editing buttons hidden; its value is the list
	 * of selected definitions, or null when none is selected.
	 */
	public final class BusinessObjectListEditor
		extends CollectionEditor
	{
		BusinessObjectListEditor(List<Message> columNames, Collection values)
		{
			super(columNames, values);
			getTable().setMultiSelectMode(false);

			// no buttons
			setUpVisible(false);
			setDownVisible(false);
			setAddVisible(false);
			setEditVisible(false);
			setRemoveVisible(false);
		}

		/**
		 * Each row holds the element in column 0, and createElement reads it back from the same
		 * position.
		 */
		protected TableRow createRow(BaseTable table, Object element)
		{
			BaseTableRow row = new BaseTableRow(table);
			row.addValue(element);
			return row;
		}

		protected Object createElement(BaseTable table, int row)
		{
			TableRow itr = table.getRow(row);
			return itr.getValue(0);
		}

		/**
		 * Rebuilds the value from the selected rows on every call; an empty selection yields null
		 * rather than an empty list, which the popup listener treats as no choice.
		 */
		public void applyChanges()
		{
			ArrayList<Object> values = new ArrayList<Object>();

			int numRows = getTable().getRowCount();

			for (int i = 0; i < numRows; i++)
			{
				if (getTable().isSelected(i))
				{
					values.add(createElement(getTable(), i));
				}
			}

			if (!values.isEmpty())
			{
				setValue(values);
			}
			else
			{
				setValue(null);
			}
		}

		/**
		 * Left empty because the add and edit buttons are hidden, so the list cannot be changed.
		 */
		protected void doAdd(BaseTable table)
		{}

		protected void doEdit(BaseTable table, int selectedRow)
		{}
	}

}
