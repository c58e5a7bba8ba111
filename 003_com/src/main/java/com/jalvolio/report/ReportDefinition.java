/*
 * Holds the shared state and behaviour of a saved report. Nearly every setting is a
 * ConfigurableProperty stored through the ConfigurableObject base, while the source definition,
 * the loaded filters, the result metadata and the threshold live in plain fields. Filters are
 * loaded lazily from group-stored instances whose refs hang off the report's ref, and they are
 * ordered by the FILTER_ORDER string; any change to the list or to the report ref rewrites the
 * filter refs and that order. Saving writes either all properties or, after trackChanges, only the
 * changed ones, then saves the filters, calls group.delete and commits. A static cache keeps each
 * report's recent average running time, computed once per ref by a dialect-specific query.
 */
package com.jalvolio.report;

import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.app.report.ShareReportAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.DateProperty;
import com.jalvolio.config.DoubleProperty;
import com.jalvolio.config.IntProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.PersistentProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.AttributeListProperty;
import com.jalvolio.config.component.AttributeOperatorProperty;
import com.jalvolio.config.component.AttributeProperty;
import com.jalvolio.config.component.DashletSizesProperty;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.config.component.FolderProperty;
import com.jalvolio.config.component.GroupByProperty;
import com.jalvolio.config.component.OrderByProperty;
import com.jalvolio.config.component.PageSizeProperty;
import com.jalvolio.config.component.QueryColumnsProperty;
import com.jalvolio.config.component.ReportStyleProperty;
import com.jalvolio.config.component.ReportsProperty;
import com.jalvolio.config.component.SQLProperty;
import com.jalvolio.config.component.SizeProperty;
import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.filter.AttributeReportFilter;
import com.jalvolio.report.filter.DateRangeReportFilter;
import com.jalvolio.report.filter.ExpressionReportFilter;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.filter.TopResultsReportFilter;
import com.jalvolio.report.util.AmountAttributeChildFactory;
import com.jalvolio.report.util.CategoryAttributeChildFactory;
import com.jalvolio.report.util.ColumnsAttributeChildFactory;
import com.jalvolio.report.util.SeriesAttributeChildFactory;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReportDefinition extends ConfigurableObject implements Cloneable, Exportable {

  /**
   * Namespace passed to most property constants below; save and trackChanges enumerate properties
   * by it, and getReports uses it as the instance type when it resolves refs through the security
   * manager.
   */
  public static final String COMPONENT_TYPE = "report";

  /**
   * Stored flag read by isAllowed, defaulting to true; a false value is still overridden by
   * ownership or by the no-argument setAllowed().
   */
  public static final ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true, MessageAdministration.ALLOWED);
  public static final ConfigurableProperty BYPASS_ROW_LEVEL_SECURITY = new BooleanProperty(COMPONENT_TYPE, "bypassRowLevelSecurity", false);
  public static final ConfigurableProperty BULK_UPDATE_FORM = new StringProperty(COMPONENT_TYPE, "bulkUpdateForm");
  public static final ConfigurableProperty CACHING_ENABLED = new BooleanProperty(COMPONENT_TYPE, "cachingEnabled", false);
  public static final ConfigurableProperty CACHE_JOB_ID = new IntProperty(COMPONENT_TYPE, "cacheJobId");
  public static final ConfigurableProperty CUMULATIVE_EXEC_TIME = new IntProperty(COMPONENT_TYPE, "cumulativeExecTime");
  public static final ConfigurableProperty CUSTOMER_ID = new StringProperty(COMPONENT_TYPE, "customerId");
  public static final ConfigurableProperty DEFAULT_STYLE = new ReportStyleProperty();
  public static final ConfigurableProperty CREATION_DATE = new DateProperty(COMPONENT_TYPE, "creationDate");
  public static final ConfigurableProperty CREATED_BY = new PersistentProperty(COMPONENT_TYPE, "createdBy", ApplicationUser.DEFINITION);
  public static final ConfigurableProperty DESCRIPTION = new MessageProperty(COMPONENT_TYPE, "description");
  public static final ConfigurableProperty EXEC_COUNT = new IntProperty(COMPONENT_TYPE, "execCount");
  public static final ConfigurableProperty EXECUTE_IMMEDIATE = new BooleanProperty(COMPONENT_TYPE, "execImmed", false);
  public static final ConfigurableProperty FILTER_ORDER = new StringProperty(COMPONENT_TYPE, "filterOrder");
  public static final ConfigurableProperty FOLDER = new FolderProperty(COMPONENT_TYPE, "folder");
  public static final ConfigurableProperty MODIFICATION_DATE = new DateProperty(COMPONENT_TYPE, "modificationDate");
  public static final ConfigurableProperty MODIFIED_BY = new PersistentProperty(COMPONENT_TYPE, "modifiedBy", ApplicationUser.DEFINITION);
  public static final ConfigurableProperty NAME = new MessageProperty(COMPONENT_TYPE, "name");
  public static final ConfigurableProperty SHORT_NAME = new MessageProperty(COMPONENT_TYPE, "shortName");
  public static final ConfigurableProperty SHOW_ON_REPORTS_TAB = new BooleanProperty(COMPONENT_TYPE, "showOnReportsTab", true);
  public static final ConfigurableProperty WHERE = new ExpressionProperty(COMPONENT_TYPE, "where", AttributeSelectionMode.ADVANCED_SEARCH);
  public static final ConfigurableProperty RETURN_DISTINCT = new BooleanProperty(COMPONENT_TYPE, "returnDistinct", false);

  /**
   * Chart settings: AMOUNT, CATEGORY and SERIES hold attributes whose choices come from the given
   * child factories, and CATEGORY is what getGroupByAttributes returns for chart styles.
   */
  public static final ConfigurableProperty AMOUNT = new AttributeProperty(COMPONENT_TYPE, "amount", new AmountAttributeChildFactory(), "Value", true);
  public static final ConfigurableProperty AMOUNT_LABEL = new MessageProperty(COMPONENT_TYPE, "amountLabel", MessageReport.VALUE_LABEL);
  public static final ConfigurableProperty CATEGORY = new AttributeProperty(COMPONENT_TYPE, "category", new CategoryAttributeChildFactory(), "Group By", true);
  public static final ConfigurableProperty CATEGORY_LABEL = new MessageProperty(COMPONENT_TYPE, "categoryLabel", MessageReport.GROUP_BY_LABEL);
  public static final ConfigurableProperty DEFAULT_SIZE = new SizeProperty();
  public static final ConfigurableProperty OPERATOR = new AttributeOperatorProperty("operator");
  public static final ConfigurableProperty SERIES = new AttributeProperty(COMPONENT_TYPE, "series", new SeriesAttributeChildFactory(), "Series", true);

  public static final ConfigurableProperty KPI_GREEN_THRESHOLD = new DoubleProperty(COMPONENT_TYPE, "kpiGreenThreshold", MessageReport.GREEN_THRESHOLD);
  public static final ConfigurableProperty KPI_MAX = new DoubleProperty(COMPONENT_TYPE, "kpiMax", MessageReport.MAXIMUM);
  public static final ConfigurableProperty KPI_MIN = new DoubleProperty(COMPONENT_TYPE, "kpiMin", MessageReport.MINIMUM);
  public static final ConfigurableProperty KPI_RED_THRESHOLD = new DoubleProperty(COMPONENT_TYPE, "kpiRedThreshold", MessageReport.RED_THRESHOLD);
  public static final ConfigurableProperty KPI_TYPE = new StringProperty(COMPONENT_TYPE, "kpiType", Message.TYPE);

  /**
   * Tabular settings: COLUMNS gives the column order used by getGroupByAttributes, GROUP_BY maps
   * columns to their GroupByInfo, and COLUMN_CONFIG is searched by name in
   * getColumnConfig(Attribute).
   */
  public static final ConfigurableProperty COLUMNS = new AttributeListProperty("columns", new ColumnsAttributeChildFactory(), Message.COLUMNS);
  public static final ConfigurableProperty COLUMN_CONFIG = new QueryColumnsProperty(COMPONENT_TYPE, "columnConfig");
  public static final ConfigurableProperty GROUP_BY = new GroupByProperty();
  public static final ConfigurableProperty PAGE_SIZE = new PageSizeProperty(COMPONENT_TYPE);
  public static final ConfigurableProperty TOTAL_BY = new AttributeListProperty("totalBy", MessageReport.TOTAL_BY);
  public static final ConfigurableProperty ORDER_BY = new OrderByProperty(COMPONENT_TYPE);

  /**
   * Crosstab settings: a non-null CROSSTAB_CATEGORY makes a tabular report a crosstab in
   * getGroupByAttributes and disables bulk update, and CROSSTAB_AMOUNT is checked by
   * aggregatesCurrencies.
   */
  public static final ConfigurableProperty CROSSTAB_AMOUNT = new AttributeProperty(COMPONENT_TYPE, "crosstabAmount", AttributeSelectionMode.DEFAULT, "Crosstab Value");
  public static final ConfigurableProperty CROSSTAB_CATEGORY = new AttributeProperty(COMPONENT_TYPE, "crosstabCategory", AttributeSelectionMode.DEFAULT, "Crosstab Group By");
  public static final ConfigurableProperty CROSSTAB_COUNT = new BooleanProperty(COMPONENT_TYPE, "crosstabCount", true);
  public static final ConfigurableProperty CROSSTAB_OPERATOR = new AttributeOperatorProperty("crosstabOperator");

  /**
   * Holds a comma-separated string of report refs, which setReports writes and getReports parses.
   */
  public static final ConfigurableProperty REPORTS = new ReportsProperty();

  public static final ConfigurableProperty DASHLET_SIZES = new DashletSizesProperty();
  public static final ConfigurableProperty DISPLAY_TOTAL = new BooleanProperty(COMPONENT_TYPE, "displayTotal", false);
  public static final ConfigurableProperty IMPLEMENTATION = new StringProperty(COMPONENT_TYPE, "implementation");
  public static final ConfigurableProperty SQL = new SQLProperty(COMPONENT_TYPE, false);

  /**
   * Business object definition the report queries; the constructor accepts null only for
   * dashboards and for composite, custom and SQL reports.
   */
  private BusinessObjectDefinition<? extends Persistent> _from;
  /**
   * Loaded lazily by getFilters, where null means not loaded yet; once set, this is the live list
   * that addFilter appends to.
   */
  private List<ReportFilter> _filters;
  /**
   * Set by setAllowed() and makes isAllowed return true whatever ALLOWED holds; as a plain field
   * it is neither saved nor copied by the copy constructor.
   */
  private boolean _explicitlyAllowed;
  private String _forceCurrencyConversionTo;
  /**
   * Result metadata taken from the last AttributeList given to updateResultMetadata; it is not
   * stored as properties.
   */
  private List<Message> _executionMessages;
  private String _resultsCurrencyCode;
  private Map<String, Double> _exchangeRatesUsedByCurrencyCode;

  /**
   * Plain field with a getter and setter only; save and the copy constructor leave it out.
   */
  private int _threshold;
  /**
   * Snapshot taken by trackChanges. A non-null value makes save write only changed properties, and
   * save resets it to null; being transient, it is not carried through Java serialization.
   */
  private transient Map<ConfigurableProperty, Object> _valuesWhenTracked;
  /**
   * Cached average per report ref, shared by every report in the JVM; getAverage fills it and
   * getReportAverageMap exposes it.
   */
  private static ConcurrentHashMap<String, Double> _reportAverageMap = new ConcurrentHashMap<String, Double>();

  /**
   * Builds a new, non-base report and derives its ref from the source definition: with a source
   * ref of "Account" and a next id of 12, the ref becomes "Account.12". Without a source,
   * dashboards get "Dashboard." plus the next id. Composite, custom and SQL reports are left
   * without a ref, and any other subclass is rejected with RMRuntimeException.
   */
  protected ReportDefinition(BusinessObjectDefinition<? extends Persistent> from, Message name, Message description, ReportStyle defaultStyle) {
    super(COMPONENT_TYPE);

    _from = from;
    setName(name);
    setDescription(description);

    setDefaultStyle(defaultStyle);
    // Without a running Application no customer id is stored.
    if (Application.getInstance() != null) {
      setCustomerId(Application.getInstance().getApplicationAccountId());
    }

    // Creation and modification dates both start at the same fixed calendar value, not at the
    // current time.
    Calendar cal = Calendar.getInstance();
    cal.set(2009, 2, 1);
    setCreationDate(cal.getTime());
    setModificationDate(cal.getTime());

    if (from == null) {
      if (this instanceof DashboardDefinition)
        setRef("Dashboard." + getNextRefId());
      else if (this instanceof CompositeReportDefinition || this instanceof CustomReportDefinition || this instanceof SQLReportDefinition) {
      }
      else
        throw new RMRuntimeException();
    }
    else {
      if (name != null)
        setRef(from.getRef() + "." + getNextRefId());
      else {
        setRef(from.getRef() + "." + getNextRefId());
      }
    }
    // A report built here is never base; the copy constructor instead copies the source's flag.
    setBase(false);
  }
  /**
   * Copy Constructor
   */
  protected ReportDefinition(ReportDefinition report) {
    super(COMPONENT_TYPE);
    _from = report.getFrom();
    setAmount(report.getAmount());
    setAmountLabel(report.getAmountLabel());
    setBase(report.isBase());
    setBypassRowLevelSecurity(report.isBypassRowLevelSecurity());
    setBulkUpdateForm(report.getBulkUpdateForm());
    setCachingEnabled(report.isCachingEnabled());
    setCacheJobId(report.getCacheJobId());
    setCategory(report.getCategory());
    setCategoryLabel(report.getCategoryLabel());
    setCreatedBy(report.getCreatedBy());
    setCreationDate(report.getCreationDate());
    setCrosstabAmount(report.getCrosstabAmount());
    setCrosstabCategory(report.getCrosstabCategory());
    setCrosstabCount(report.getCrosstabCount());
    setCrosstabOperator(report.getCrosstabOperator());
    setCumulativeExecutionTime(report.getCumulativeExecutionTime());
    setDashletSizes(report.getDashletSizes());
    setDefaultSize(report.getDefaultSize());
    setDefaultStyle(report.getDefaultStyle());
    setDescription(report.getDescription());
    setExecutionCount(report.getExecutionCount());
    setExecuteImmediate(report.isExecuteImmediate());
    setFilterOrder(report.getFilterOrder());
    setFolder(report.getFolder());
    setImplementation(report.getImplementation());
    setKPIGreenThreshold(report.getKPIGreenThreshold());
    setKPIMax(report.getKPIMax());
    setKPIMin(report.getKPIMin());
    setKPIRedThreshold(report.getKPIRedThreshold());
    setKPIType(report.getKPIType());
    setName(report.getName());
    setOperator(report.getOperator());
    setPersonal(report.isPersonal());
    setRef(report.getRef());
    setValue(REPORTS, report.getValue(REPORTS));
    setSeries(report.getSeries());
    setShortName(report.getShortName());
    setShowOnReportsTab(report.shouldShowOnReportsTab());
    setSQL(report.getSQL());
    setWhere(report.getWhere());
    setDisplayTotal(report.shouldDisplayTotal());
    setReturnDistinct(report.shouldReturnDistinct());
    setPageSize(report.getPageSize());

    if (Application.getInstance() != null) {
      setCustomerId(Application.getInstance().getApplicationAccountId());
    }

    // Columns, order-by and total-by go into new ArrayLists, so adding to or removing from the
    // copy's lists leaves the source's lists as they are; a null value is simply not set.
    List<Attribute> columns = report.getColumns();
    if (columns != null)
      setColumns(new ArrayList<Attribute>(columns));
    List<QueryColumn> columnConfig = report.getColumnConfig();
    if (columnConfig != null)
      setColumnConfig(columnConfig);

    Map<Attribute, GroupByInfo> groupBy = report.getGroupBy();
    if (groupBy != null)
      setGroupBy(groupBy);

    List<OrderBy> orderBy = report.getOrderBy();
    if (orderBy != null)
      setOrderBy(new ArrayList<OrderBy>(orderBy));

    List<Attribute> totalBy = report.getTotalBy();
    if (totalBy != null)
      setTotalBy(new ArrayList<Attribute>(totalBy));

    // Reading the source's filters may load them from stored group data. Each one is rebuilt by
    // its concrete type with this report as owner. Since the copy's _filters is still null,
    // addFilter starts an empty list, and the copy never loads stored filters of its own.
    for (ReportFilter filter : report.getFilters()) {
      ReportFilter newFilter = null;
      if (filter instanceof DateRangeReportFilter)
        newFilter = new DateRangeReportFilter(this, filter);
      else if (filter instanceof AttributeReportFilter)
        newFilter = new AttributeReportFilter(this, filter);
      else if (filter instanceof TopResultsReportFilter)
        newFilter = new TopResultsReportFilter(this, filter);
      else if (filter instanceof ExpressionReportFilter)
        newFilter = new ExpressionReportFilter(this, filter);
      else {
        // A filter of any type without a branch above aborts the whole copy.
        throw new RMRuntimeException();
      }
      newFilter.setDefault(filter.getDefault());
      addFilter(newFilter);
    }
  }

  public BusinessObjectDefinition<? extends Persistent> getFrom() {
    return _from;
  }

  /**
   * Grants access in three steps: the in-memory override from setAllowed(), then the stored
   * ALLOWED flag, then ownership, which through isOwnedByCurrentUser also covers system
   * administrators.
   */
  public boolean isAllowed() {
    if (_explicitlyAllowed)
      return true;

    boolean allowed = getBoolean(ALLOWED);
    if (!allowed) {
      if (isOwnedByCurrentUser())
        allowed = true;
    }
    return allowed;
  }

  /**
   * Writes the stored ALLOWED flag; this is separate from the public no-argument setAllowed(),
   * which only sets the in-memory override.
   */
  protected void setAllowed(boolean allowed) {
    setBoolean(ALLOWED, allowed);
  }

  /**
   * Grants access for this object only; the flag is a private field that no method in this class
   * sets back to false.
   */
  public void setAllowed() {
    _explicitlyAllowed = true;
  }

  /**
   * Never returns null: an unset NAME reads as MessageReport.UNTITLED, while the stored value
   * stays null.
   */
  public Message getName() {
    Message name = getMessage(NAME);
    if (name == null) {
      name = MessageReport.UNTITLED;
    }
    return name;
  }

  public void setName(Message name) {
    setValue(NAME, name);
  }

  /**
   * With no stored short name, falls back to the full name and cuts names over 25 characters to
   * their first 23 plus "...". A 30-character name therefore becomes 26 characters long.
   */
  public Message getShortName() {
    Message shortName = getMessage(SHORT_NAME);
    if (shortName == null) {
      shortName = getName();
      if (shortName != null && shortName.length() > 25) {
        shortName = shortName.substring(0, 23).append("...");
      }
    }
    return shortName;
  }

  public void setShortName(Message shortName) {
    setValue(SHORT_NAME, shortName);
  }

  public Date getCreationDate() {
    return getDate(CREATION_DATE);
  }

  public void setCreationDate(Date creationDate) {
    setValue(CREATION_DATE, creationDate);
  }

  public ApplicationUser getCreatedBy() {
    return (ApplicationUser)getPersistent(CREATED_BY);
  }

  public void setCreatedBy(ApplicationUser createdBy) {
    setValue(CREATED_BY, createdBy);
  }

  public Date getModificationDate() {
    return getDate(MODIFICATION_DATE);
  }

  public void setModificationDate(Date modificationDate) {
    setValue(MODIFICATION_DATE, modificationDate);
  }

  public ApplicationUser getModifiedBy() {
    return (ApplicationUser)getPersistent(MODIFIED_BY);
  }

  public void setModifiedBy(ApplicationUser modifiedBy) {
    setValue(MODIFIED_BY, modifiedBy);
  }

  public Message getDescription() {
    return getMessage(DESCRIPTION);
  }

  public void setDescription(Message description) {
    setValue(DESCRIPTION, description);
  }

  public String getBulkUpdateForm() {
    return getString(BULK_UPDATE_FORM);
  }

  public void setBulkUpdateForm(String bulkUpdateForm) {
    setValue(BULK_UPDATE_FORM, bulkUpdateForm);
  }

  public boolean shouldShowOnReportsTab() {
    return getBoolean(SHOW_ON_REPORTS_TAB);
  }

  public void setShowOnReportsTab(boolean showOnReportsTab) {
    setValue(SHOW_ON_REPORTS_TAB, showOnReportsTab);
  }

  /**
   * Rewrites every filter ref to hang off this report's ref before adopting the list, then
   * rebuilds FILTER_ORDER from it. The given list object itself becomes _filters, so later
   * addFilter calls append to the caller's list.
   */
  public void setFilters(List<ReportFilter> filters) {
    for (ReportFilter filter : filters) {
      updateFilterRef(filter);
    }
    _filters = filters;
    resetFilterOrder();
  }

  /**
   * Keeps only the last dot segment of a filter ref and prefixes it with this report's ref, adding
   * the filter's own source ref when that source differs from this report's. With report ref
   * "Account.12", "X.7" becomes "Account.12.7", or "Account.12.Contact.7" for a filter whose
   * source ref is "Contact". A null ref, or one without a dot, is left unchanged.
   */
  private void updateFilterRef(ReportFilter filter) {
    String ref = filter.getRef();
    if (ref != null) {
      int index = ref.lastIndexOf(".");
      if (index != -1) {
        BusinessObjectDefinition<? extends Persistent> filterFrom = filter.getFrom();
        String filterSuffix = ref.substring(index + 1);
        if (filterFrom != null && !ObjectUtil.equals(filterFrom, _from))
          ref = getRef() + "." + filterFrom.getRef() + "." + filterSuffix;
        else
          ref = getRef() + "." + filterSuffix;
        filter.setRef(ref);
      }
    }
  }

  /**
   * Loads filters on first use. Shared-folder reports take stored filter instances under the ref
   * prefix from the system group; all others take them from the current application's security
   * manager, so that path needs a running Application.
   */
  public List<ReportFilter> getFilters() {
    if (_filters == null) {
      List<ReportFilter> reorderedFilters = new ArrayList<ReportFilter>();

      String refPrefix = getRef() + ".";

      List<ReportFilter> filters = new ArrayList<ReportFilter>();
      if (getFolder() instanceof SharedReportsFolder) {
        for (Object filter : SystemGroup.getInstance().createInstances(this, refPrefix, "filter")) {
          filters.add((ReportFilter)filter);
        }
      }
      else
        filters.addAll(Application.getInstance().getSecurityManager().createInstances(this, refPrefix, "filter"));

      // Orders filters by FILTER_ORDER, matching each listed suffix against ref endings with a
      // leading dot, so "7" picks "R.7" but not "R.17". With order "9,7" and loaded refs R.7, R.8
      // and R.9, the result is R.9, R.7, R.8. Unlisted filters keep their loaded order at the end,
      // and suffixes with no matching filter are skipped.
      for (String refSuffix : StringUtil.toList(getFilterOrder())) {
        refSuffix = "." + refSuffix;
        for (ReportFilter filter : filters) {
          if (filter.getRef().endsWith(refSuffix)) {
            reorderedFilters.add(filter);
            // The break right after the removal ends the iteration before the modified list is
            // traversed again, which avoids ConcurrentModificationException; removing the filter
            // also stops one filter from matching two suffixes.
            filters.remove(filter);
            break;
          }
        }
      }

      for (ReportFilter filter : filters) {
        reorderedFilters.add(filter);
      }

      _filters = reorderedFilters;
      // Re-applies this report's ref to each filter ref and resets the filter order.
      setFilters(reorderedFilters);
    }
    return _filters;
  }

  /**
   * A null list is replaced by an empty one instead of being loaded. On a report whose filters
   * were never read, the added filter becomes the only one, and save then treats that list as the
   * full set of filters.
   */
  public void addFilter(ReportFilter filter) {
    if (_filters == null)
      _filters = new ArrayList<ReportFilter>();
    updateFilterRef(filter);
    getFilters().add(filter);
    resetFilterOrder();
  }

  /**
   * Writes the last dot segment of each filter ref, comma-joined in list order, so refs R.9 and
   * R.7 give "9,7". A ref without a dot contributes the whole ref, because lastIndexOf returns -1
   * and substring(0) keeps everything.
   */
  private void resetFilterOrder() {
    StringBuffer sb = new StringBuffer();
    for (ReportFilter filter : getFilters()) {
      if (sb.length() > 0)
        sb.append(",");

      String ref = filter.getRef();
      int index = ref.lastIndexOf(".");
      String refSuffix = ref.substring(index + 1);
      sb.append(refSuffix);
    }
    setFilterOrder(sb.toString());
  }

  public void setFilterOrder(String filterOrder) {
    setValue(FILTER_ORDER, filterOrder);
  }

  private String getFilterOrder() {
    return getString(FILTER_ORDER);
  }

  /**
   * Only the first filter whose attribute equals the given one is changed, and no match changes
   * nothing; reading getFilters may load the filters first.
   */
  protected void setFilterDefault(Attribute attribute, Expression defaultValue) {
    for (ReportFilter filter : getFilters()) {
      if (filter.getAttribute().equals(attribute)) {
        filter.setDefault(defaultValue);
        break;
      }
    }
  }

  /**
   * Same first-match rule as setFilterDefault; if no filter has the attribute, nothing changes.
   */
  protected void setFilterRequired(Attribute attribute, boolean required) {
    for (ReportFilter filter : getFilters()) {
      if (filter.getAttribute().equals(attribute)) {
        filter.setRequired(required);
        break;
      }
    }
  }

  public void setExecuteImmediate(boolean executeImmediate) {
    setValue(EXECUTE_IMMEDIATE, executeImmediate);
  }

  public boolean isExecuteImmediate() {
    return getBoolean(EXECUTE_IMMEDIATE);
  }

  public void setDefaultStyle(ReportStyle defaultStyle) {
    setValue(DEFAULT_STYLE, defaultStyle);
  }

  public ReportStyle getDefaultStyle() {
    return (ReportStyle)getValue(DEFAULT_STYLE);
  }

  public Message getCategoryLabel() {
    return getMessage(CATEGORY_LABEL);
  }

  public void setCategoryLabel(Message categoryLabel) {
    setMessage(CATEGORY_LABEL, categoryLabel);
  }

  public Message getAmountLabel() {
    return getMessage(AMOUNT_LABEL);
  }

  public void setAmountLabel(Message amountLabel) {
    setMessage(AMOUNT_LABEL, amountLabel);
  }

  public Attribute getCategory() {
    return (Attribute)getValue(CATEGORY);
  }

  public void setCategory(Attribute category) {
    setValue(CATEGORY, category);
  }

  /**
   * A missing CACHING_ENABLED value counts as false instead of failing when it is unboxed.
   */
  public boolean isCachingEnabled() {
    Boolean cachingEnabled = (Boolean)getValue(CACHING_ENABLED);
    if (cachingEnabled != null) {
      return cachingEnabled.booleanValue();
    }
    return false;
  }

  public void setCachingEnabled(boolean cachingEnabled) {
    setValue(CACHING_ENABLED, cachingEnabled);
  }

  public Integer getCacheJobId() {
    return (Integer)getValue(CACHE_JOB_ID);
  }

  public void setCacheJobId(Integer jobId) {
    setValue(CACHE_JOB_ID, jobId);
  }

  /**
   * Integer mean of the stored totals, so 1000 over 3 runs gives 333; zero runs returns 0 rather
   * than dividing by zero.
   */
  public int getAverageExecutionTime() {
    int execCount = getExecutionCount();
    if (execCount == 0) {
      return 0;
    }
    return getCumulativeExecutionTime() / getExecutionCount();
  }

  public int getExecutionCount() {
    return getInt(EXEC_COUNT);
  }

  public void setExecutionCount(Integer execCount) {
    setValue(EXEC_COUNT, execCount);
  }

  public int getCumulativeExecutionTime() {
    return getInt(CUMULATIVE_EXEC_TIME);
  }

  public void setCumulativeExecutionTime(Integer cumulativeExecTime) {
    setValue(CUMULATIVE_EXEC_TIME, cumulativeExecTime);
  }

  public Attribute getAmount() {
    return (Attribute)getValue(AMOUNT);
  }

  public void setAmount(Attribute amount) {
    setValue(AMOUNT, amount);
  }

  public Attribute getSeries() {
    return (Attribute)getValue(SERIES);
  }

  public void setSeries(Attribute series) {
    setValue(SERIES, series);
  }

  public AttributeOperator getOperator() {
    return (AttributeOperator)getValue(OPERATOR);
  }

  public void setOperator(AttributeOperator operator) {
    setValue(OPERATOR, operator);
  }

  public Attribute getCrosstabCategory() {
    return (Attribute)getValue(CROSSTAB_CATEGORY);
  }

  public void setCrosstabCategory(Attribute category) {
    setValue(CROSSTAB_CATEGORY, category);
  }

  public boolean getCrosstabCount() {
    return getBoolean(CROSSTAB_COUNT);
  }

  public void setCrosstabCount(boolean displayCount) {
    setValue(CROSSTAB_COUNT, displayCount);
  }

  public Attribute getCrosstabAmount() {
    return (Attribute)getValue(CROSSTAB_AMOUNT);
  }

  public void setCrosstabAmount(Attribute amount) {
    setValue(CROSSTAB_AMOUNT, amount);
  }

  public AttributeOperator getCrosstabOperator() {
    return (AttributeOperator)getValue(CROSSTAB_OPERATOR);
  }

  public void setCrosstabOperator(AttributeOperator operator) {
    setValue(CROSSTAB_OPERATOR, operator);
  }

  public void setColumns(List<Attribute> columns) {
    setValue(COLUMNS, columns);
  }

  public List<Attribute> getColumns() {
    return (List<Attribute>)getValue(COLUMNS);
  }

  public Folder getFolder() {
    return (Folder)getValue(FOLDER);
  }

  public void setFolder(Folder folder) {
    setValue(FOLDER, folder);
  }

  /**
   * An unset size reads as Size.WIDE, while the stored value stays null.
   */
  public Size getDefaultSize() {
    Size size = (Size)getValue(DEFAULT_SIZE);
    if (size == null)
      size = Size.WIDE;
    return size;
  }

  public void setDefaultSize(Size size) {
    setValue(DEFAULT_SIZE, size);
  }

  public void setWhere(Expression where) {
    setValue(WHERE, where);
  }

  public Expression getWhere() {
    return (Expression)getValue(WHERE);
  }

  public void setCustomerId(String customerId) {
    setValue(CUSTOMER_ID, customerId);
  }

  public String getCustomerId() {
    return (String)getValue(CUSTOMER_ID);
  }

  public void setBypassRowLevelSecurity(boolean bypassRowLevelSecurity) {
    setValue(BYPASS_ROW_LEVEL_SECURITY, bypassRowLevelSecurity);
  }

  public boolean isBypassRowLevelSecurity() {
    return getBoolean(BYPASS_ROW_LEVEL_SECURITY);
  }

  public void setFrom(BusinessObjectDefinition<? extends Persistent> from) {
    _from = from;
  }

  /**
   * True for system administrators and for the user recorded in CREATED_BY; with no running
   * Application, nobody counts as the owner.
   */
  public boolean isOwnedByCurrentUser() {
    Application app = Application.getInstance();
    if (app == null)
      return false;

    if (app.isSystemAdministrator())
      return true;

    return ObjectUtil.equals(app.getApplicationUser(), getCreatedBy());
  }

  /**
   * Checks in order: reports in My Reports and dashboards are never reshared, the share action
   * must be allowed, owners may then reshare, and anyone else also needs the reshare action.
   */
  public boolean canCurrentUserReshare() {
    Folder folder = getFolder();
    if (folder instanceof MyReportsFolder)
      return false;
    if (this instanceof DashboardDefinition)
      return false;
    if (new ShareReportAction().isAllowed() == false)
      return false;

    if (isOwnedByCurrentUser())
      return true;

    if (new ReshareReportAction().isAllowed() == false)
      return false;

    return true;
  }

  /**
   * Besides storing the ref, re-derives the ref of each loaded filter so it keeps following the
   * report. Filters not loaded yet pick up the ref when getFilters calls setFilters.
   */
  @Override
  public void setRef(String ref) {
    super.setRef(ref);
    if (_filters != null) {
      for (ReportFilter filter : _filters) {
        updateFilterRef(filter);
      }
    }
  }

  public double getKPIMin() {
    return getDouble(KPI_MIN);
  }

  public double getKPIMax() {
    return getDouble(KPI_MAX);
  }

  public double getKPIRedThreshold() {
    return getDouble(KPI_RED_THRESHOLD);
  }

  public double getKPIGreenThreshold() {
    return getDouble(KPI_GREEN_THRESHOLD);
  }

  public String getKPIType() {
    return getString(KPI_TYPE);
  }

  public void setKPIRedThreshold(double kpiRedThreshold) {
    setDouble(KPI_RED_THRESHOLD, kpiRedThreshold);
  }

  public void setKPIGreenThreshold(double kpiGreenThreshold) {
    setDouble(KPI_GREEN_THRESHOLD, kpiGreenThreshold);
  }

  public void setKPIMax(double kpiMax) {
    setDouble(KPI_MAX, kpiMax);
  }

  public void setKPIMin(double kpiMin) {
    setDouble(KPI_MIN, kpiMin);
  }

  public void setKPIType(String kpiType) {
    setString(KPI_TYPE, kpiType);
  }

  /**
   * Resolves the REPORTS refs in order, trimming each one and skipping blanks. Each ref is looked
   * up first through ReportManager and then, when an Application is running, as the first instance
   * the security manager creates for it. Unresolved refs are dropped. A composite report keeps
   * every resolved report; other reports keep only those whose isAllowed is true.
   */
  public List<ReportDefinition> getReports() {
    List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
    String reportRefs = getString(REPORTS);
    if (reportRefs != null && reportRefs.trim().length() > 0) {
      StringTokenizer tokenizer = new StringTokenizer(reportRefs, ",");
      while (tokenizer.hasMoreTokens()) {
        String reportRef = tokenizer.nextToken().trim();
        if (reportRef.length() > 0) {
          ReportDefinition report = ReportManager.getInstance().getReportByRef(reportRef);
          if (report == null && Application.getInstance() != null) {
            Collection userReports = Application.getInstance().getSecurityManager().createInstances(null, reportRef, COMPONENT_TYPE);
            if (!userReports.isEmpty()) {
              report = (ReportDefinition)userReports.iterator().next();
            }
          }
          if (report != null) {
            if (this instanceof CompositeReportDefinition || report.isAllowed()) {
              reports.add(report);
            }
          }
        }
      }
    }
    return reports;
  }

  /**
   * Built from getReports, so it lists only resolved and permitted refs and can be shorter than
   * the stored REPORTS string.
   */
  public List<String> getReportRefs() {
    List<String> reportRefs = new ArrayList<String>();
    for (ReportDefinition report : getReports()) {
      reportRefs.add(report.getRef());
    }
    return reportRefs;
  }

  /**
   * Joins the refs with commas, so reports A.1 and B.2 are stored as "A.1,B.2", the form that
   * getReports parses back.
   */
  public void setReports(List<ReportDefinition> reports) {
    StringBuffer reportRefs = new StringBuffer();
    for (ReportDefinition report : reports) {
      if (reportRefs.length() > 0)
        reportRefs.append(",");
      reportRefs.append(report.getRef());
    }
    setReports(reportRefs.toString());
  }

  public void setReports(String reportRefs) {
    setValue(REPORTS, reportRefs);
  }

  public String getDashletSizes() {
    return getString(DASHLET_SIZES);
  }

  public void setDashletSizes(String dashletSizes) {
    setValue(DASHLET_SIZES, dashletSizes);
  }

  public Map<Attribute, GroupByInfo> getGroupBy() {
    return (Map<Attribute, GroupByInfo>)getValue(GROUP_BY);
  }

  public void setGroupBy(Map<Attribute, GroupByInfo> groupBy) {
    setValue(GROUP_BY, groupBy);
  }

  public void setTotalBy(List<Attribute> totalBy) {
    setValue(TOTAL_BY, totalBy);
  }

  public List<Attribute> getTotalBy() {
    return (List<Attribute>)getValue(TOTAL_BY);
  }

  public void setOrderBy(List<OrderBy> orderBy) {
    setValue(ORDER_BY, orderBy);
  }

  public List<OrderBy> getOrderBy() {
    return (List<OrderBy>)getValue(ORDER_BY);
  }

  public void setImplementation(String implementation) {
    setValue(IMPLEMENTATION, implementation);
  }

  public String getImplementation() {
    return getString(IMPLEMENTATION);
  }

  public void setPageSize(int pageSize) {
    setValue(PAGE_SIZE, pageSize);
  }

  public int getPageSize() {
    return getInt(PAGE_SIZE);
  }

  public void setSQL(String sql) {
    setValue(SQL, sql);
  }

  public String getSQL() {
    return getString(SQL);
  }

  public void setColumnConfig(List<QueryColumn> columnConfig) {
    setValue(COLUMN_CONFIG, columnConfig);
  }

  public List<QueryColumn> getColumnConfig() {
    return (List<QueryColumn>)getValue(COLUMN_CONFIG);
  }

  /**
   * Adds a "filters" child holding each filter's own export, and omits it when there are no
   * filters; reading the filters may load them first.
   */
  @Override
  public Element export() {
    Element root = super.export();
    List<ReportFilter> filters = getFilters();
    if (!filters.isEmpty()) {
      Element filtersNode = root.addChild("filters");
      for (ReportFilter filter : filters) {
        filtersNode.addChild(filter.export());
      }
    }
    return root;
  }

  /**
   * Remembers the current property values, so that the next save writes only the properties
   * changed after this call.
   */
  public void trackChanges() {
    // The later comparison in save uses ObjectUtil.equals, so a property counts as changed only
    // when its value is not equal to this snapshot.
    _valuesWhenTracked = new HashMap<ConfigurableProperty, Object>();
    for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
      _valuesWhenTracked.put(property, getValue(property));
    }
  }

  /**
   * Sets the value for this report and, as the current user's own setting, in the personal group
   * (committed by the caller).
   */
  public void setPersonalizedProperty(ConfigurableProperty property, Object value) {
    // The in-memory value is updated first, so this report reflects the setting before the
    // personal group is committed.
    setValue(property, value);
    PersonalGroup.getInstance().setValue(this, property, value);
  }

  @Override
  public void save(Group group) throws PersistenceException {
    // Without a snapshot, the base class saves all properties. With one, only properties whose
    // value differs from the snapshot are written to the group, and the snapshot is then cleared,
    // so a second save without trackChanges writes everything again.
    if (_valuesWhenTracked == null) {
      super.save(group);
    } else {
      for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
        Object value = getValue(property);
        if (!ObjectUtil.equals(value, _valuesWhenTracked.get(property))) {
          group.setValue(this, property, value);
        }
      }
      _valuesWhenTracked = null;
    }
    // Saves each current filter, hands group.delete this report's ref together with the refs just
    // saved, and commits last, so property and filter writes go out in one commit.
    List<String> validFilterRefs = new ArrayList<String>();
    for (ReportFilter filter : getFilters()) {
      filter.save(group);
      validFilterRefs.add(filter.getRef());
    }
    group.delete(getRef(), "filter", validFilterRefs);
    group.commit();
  }

  /**
   * Returns the attributes this report groups its results by.
   */
  public List<Attribute> getGroupByAttributes() {
    List<Attribute> groupByAttributes = new ArrayList<Attribute>();
    // Chart styles group by their single category. Tabular reports use a non-empty GROUP_BY map
    // and return the columns marked GroupByInfo.GROUP_BY, in column order. Otherwise a crosstab
    // category makes every column before it a grouping column: columns Region, Owner and Stage
    // with crosstab Stage give Region and Owner. A tabular report with neither, and any other
    // style, throws RMRuntimeException.
    switch (getDefaultStyle()) {
      case BAR_CHART:
      case LINE_CHART:
      case PIE_CHART: groupByAttributes.add(getCategory()); break;
      case TABULAR: {
        Map<Attribute, GroupByInfo> groupBy = getGroupBy();
        if (groupBy != null && !groupBy.isEmpty()) {
          List<Attribute> columns = getColumns();
          for (Attribute attribute : columns) {
            if (groupBy.get(attribute) == GroupByInfo.GROUP_BY)
              groupByAttributes.add(attribute);
          }
          // Each tabular branch breaks out of the switch itself and the last one throws, so
          // TABULAR never falls through to default.
          break;
        }
        else if (getCrosstabCategory() != null) {
          // Cross Tab. Add the columns up to the cross tab column.
          for (Attribute attribute : getColumns()) {
            if (attribute.equals(getCrosstabCategory()))
              break;
            groupByAttributes.add(attribute);
          }
          break;
        }
        else {
          throw new RMRuntimeException();
        }
      }
      default: {
        throw new RMRuntimeException();
      }
    }
    return groupByAttributes;
  }

  /**
   * Return the columns configuration for the attribute.
   */
  public QueryColumn getColumnConfig(Attribute attribute) {
    // Compares the attribute's full name with each configured column name. With no config or no
    // match, it returns a new default QueryColumn that is not added to COLUMN_CONFIG.
    String attributeFullName = attribute.getFullName();
    List<QueryColumn> columnConfig = getColumnConfig();
    if (columnConfig != null) {
      for (QueryColumn qc : getColumnConfig()) {
        if (qc.getColumnName().equals(attributeFullName)) {
          return qc;
        }
      }
    }
    return new QueryColumn(attribute);
  }

  public void updateExecutionTime(long ms, boolean refresh, boolean insert) throws PersistenceException {}

  @Override
  public abstract Object clone();

  @Override
  public String toString() {
    // Goes through getName, so an unnamed report prints as the translated untitled message.
    return getName().getTranslatedText();
  }

  @Override
  public void delete(Group group) {
    // Deletes through the base class with its extra flag set, then also removes shared-folder
    // reports from ReportManager, which is the first place getReports looks refs up.
    super.delete(group, true);
    if (getFolder() != null && getFolder() instanceof SharedReportsFolder) {
      ReportManager.getInstance().remove(this);
    }
  }

  public String getForceCurrencyConversionTo() {
    return _forceCurrencyConversionTo;
  }

  public void setForceCurrencyConversionTo(String forceCurrencyConversionTo) {
    _forceCurrencyConversionTo = forceCurrencyConversionTo;
  }

  /**
   * Copies execution messages and exchange rates into new collections, so later changes to the
   * list's collections do not reach this report; a null source stays null. The currency code is
   * replaced even when the new one is null.
   */
  public void updateResultMetadata(AttributeList list) {
    if (list.getExecutionMessages() == null)
      _executionMessages = null;
    else
      _executionMessages = new ArrayList<Message>(list.getExecutionMessages());

    if (list.getExchangeRatesUsed() == null)
      _exchangeRatesUsedByCurrencyCode = null;
    else
      _exchangeRatesUsedByCurrencyCode = new HashMap<String, Double>(list.getExchangeRatesUsed());

    _resultsCurrencyCode = list.getResultsCurrencyCode();
  }

  /**
   * Never returns null; with no stored messages it returns a fresh empty list, so adding to that
   * list changes nothing here.
   */
  public List<Message> getExecutionMessages() {
    if (_executionMessages == null)
      return new ArrayList<Message>();
    else
      return _executionMessages;
  }

  public String getResultsCurrencyCode() {
    return _resultsCurrencyCode;
  }

  public Map<String, Double> getExchangeRatesUsed() {
    return _exchangeRatesUsedByCurrencyCode;
  }

  public void setResultsCurrencyCode(String resultsCurrencyCode) {
    _resultsCurrencyCode = resultsCurrencyCode;
  }

  /**
   * Bulk update needs, in order: a source definition, tabular style, no grouping and no crosstab,
   * a non-blank BULK_UPDATE_FORM ref that the source's form manager can resolve, and permission
   * for EditAllRecordsAction on that source.
   */
  public boolean isBulkUpdateEnabled() {
    if (getFrom() == null)
      return false;
    if (getDefaultStyle() != ReportStyle.TABULAR)
      return false;
    // && binds tighter than ||, so this reads as: a non-empty group-by map, or any crosstab
    // category.
    if (getGroupBy() != null && !getGroupBy().isEmpty() || getCrosstabCategory() != null)
      return false;
    String bulkUpdateFormRef = getBulkUpdateForm();
    if (bulkUpdateFormRef == null || bulkUpdateFormRef.trim().length() == 0)
      return false;
    if (FormManager.getFormManager(getFrom()).getEntryByRef(bulkUpdateFormRef) == null)
      return false;
    return new EditAllRecordsAction(getFrom()).isAllowed();
  }

  public boolean shouldDisplayTotal() {
    return getBoolean(DISPLAY_TOTAL);
  }

  public void setDisplayTotal(boolean displayTotal) {
    setValue(DISPLAY_TOTAL, displayTotal);
  }

  public boolean shouldReturnDistinct() {
    return getBoolean(RETURN_DISTINCT);
  }

  /**
   * Distinct is used when the stored flag is set or when the source's row-level security asks for
   * it; unlike shouldReturnDistinct, this needs a non-null getFrom().
   */
  public boolean isReturnDistinct() {
    return shouldReturnDistinct() || getFrom().getRowLevelSecurity().getDistinct();
  }

  public void setReturnDistinct(boolean returnDistinct) {
    setValue(RETURN_DISTINCT, returnDistinct);
  }

  /**
   * True when any currency attribute in GROUP_BY is aggregated with AVG, MAX, MIN or SUM, or when
   * the crosstab amount or the chart amount is a currency attribute. A currency attribute with any
   * other GroupByInfo, such as GROUP_BY, does not count.
   */
  public boolean aggregatesCurrencies() {
    Map<Attribute, GroupByInfo> groupByMap = getGroupBy();
    if (groupByMap != null) {
      for (Attribute attribute : groupByMap.keySet()) {
        if (attribute.isCurrency()) {
          GroupByInfo info = groupByMap.get(attribute);
          switch (info) {
            case AVG:
            case MAX:
            case MIN:
            case SUM: return true;
          }
        }
      }
    }
    if (getCrosstabAmount() != null)
      if (getCrosstabAmount().isCurrency())
        return true;
    if (getAmount() != null)
      if (getAmount().isCurrency())
        return true;
    return false;
  }

  public void setThreshold(int threshold) {
    _threshold = threshold;
  }

  public int getThreshold() {
    return _threshold;
  }

  public boolean showOrUpdateStat() {
    // Don't update the report for a composite drill down or a custom report
    // Don't update the report for a Dashboard
    // Don't update the report if this is not a saved report
    if (getDefaultStyle() == ReportStyle.COMPOSITE_DRILLDOWN || getDefaultStyle() == ReportStyle.CUSTOM
        || this instanceof DashboardDefinition || (isBase() == false && getCreatedBy() == null)) {
      // Every other report returns true, including base reports without a creator.
      return false;
    }
    return true;
  }

  /**
   * Computes the average once per ref and caches it in the shared static map; later calls return
   * the cached value until the entry is removed through getReportAverageMap. The query averages
   * the newest N rows of REPORT_STATS for this ref, with N taken from ApplicationProperties. The
   * result is divided by 1000, so an average of 2500 is cached as 2.5; with no result row, 0.0 is
   * cached.
   */
  public Double getAverage() {
    if (_reportAverageMap.get(getRef()) == null) {
      int recordsToAverage = ApplicationProperties.getNumberOfRecordsForAverageRunningTime();
      String sql = "";

      if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
        // ROWNUM is assigned before ORDER BY at the same query level, so the sort runs in the
        // innermost query and the row limit in the outer one.
        sql = "SELECT AVG(EXECUTION_TIME) FROM (SELECT rownum r, EXECUTION_TIME FROM (SELECT EXECUTION_TIME FROM REPORT_STATS WHERE report_ref =? ORDER BY report_stats_id DESC)) WHERE r <= ?";
      }
      else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
        // The limit is taken in a derived table: on the aggregate it would cut its one row, not the runs.
        sql = "select AVG(EXECUTION_TIME) from (select EXECUTION_TIME from REPORT_STATS WHERE report_ref = ? ORDER BY report_stats_id DESC limit 0, ?) T";
      }
      // Any other dialect (SQL Server) numbers the rows newest first with ROW_NUMBER().
      else {
        sql = "SELECT AVG(EXECUTION_TIME) FROM (SELECT ROW_NUMBER() OVER (ORDER BY report_stats_id DESC) AS r, EXECUTION_TIME FROM REPORT_STATS WHERE report_ref = ?) A WHERE r <= ?";
      }
      ResultSet avgCount = JDBCUtil.executeQuery(sql, getRef(), recordsToAverage);
      if (avgCount.getRowCount() > 0) {
        double average = avgCount.getRow(0).getDouble(0);
        // Cached under the current ref, so a report whose ref changes later gets its average
        // computed anew.
        _reportAverageMap.put(getRef(), average / 1000);
      }
      else {
        _reportAverageMap.put(getRef(), 0.00);
      }
    }
    return _reportAverageMap.get(getRef());
  }

  /**
   * Returns the static map itself, so removing an entry makes the next getAverage for that ref
   * query again.
   */
  public Map<String, Double> getReportAverageMap() {
    return _reportAverageMap;
  }
}
