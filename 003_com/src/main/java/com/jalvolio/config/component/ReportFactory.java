/*
 * Builds report definitions from configured values and from XML, choosing the concrete
 * ReportDefinition subclass by the report's default style. createInstance looks up a business
 * object definition where the style needs one, creates the matching class and copies each
 * configured property into it, applying some values only when they are present. newInstanceFromXML
 * adds import rules on top of the inherited XML parsing: it blocks SQL reports when SQL access is
 * off outside headless mode, stamps the current user, account and date, builds nested filters
 * through ReportFilterFactory, and can assign a fresh ref. getBusinessObjectDefinition resolves
 * the definition from the XML ref and falls back to an SQL report definition for SQL-style
 * elements.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.CompositeReportDefinition;
import com.jalvolio.report.CustomChartReport;
import com.jalvolio.report.CustomDashboardDefinition;
import com.jalvolio.report.CustomReportDefinition;
import com.jalvolio.report.CustomTabularReportDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.SQLReportBusinessObjectDefinition;
import com.jalvolio.report.SQLReportDefinition;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.Headless;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReportFactory extends ConfigurableFactory {
	
	ReportFactory(String ref) {
		// Passes the type name "report" and the given ref to ConfigurableFactory.
		super("report", ref);
	}
	
	@Override
	public Configurable createInstance(Object parent) {
		ReportDefinition report = null;

		// DEFAULT_STYLE must be set, because switching on a null enum throws NullPointerException.
		ReportStyle style = (ReportStyle)getValue(ReportDefinition.DEFAULT_STYLE); 
		BusinessObjectDefinition<? extends Persistent> from = null;
		Message name = (Message)getValue(ReportDefinition.NAME);
        // The first switch decides how the business object definition is found. Dashboards and SQL
        // reports need none, a custom report keeps it null if the lookup throws, and every other
        // style lets a lookup failure propagate.
        switch (style) {
        case DASHBOARD:
        	break;
        case SQL:
        	break;
        case CUSTOM:
        	try {
        		// a custom report may have no business object definition
        		from = AdfConfiguredProperty.extractBusinessObjectDefinition(getRef());
        	} catch (Throwable t) {
        		// leave the definition empty
        	}
        	break;
        default:
        	from = AdfConfiguredProperty.extractBusinessObjectDefinition(getRef());
        }
        // The second switch maps the style to a class. The four chart styles share
        // CustomChartReport and both composite styles share CompositeReportDefinition; any style
        // not listed throws RMRuntimeException.
        switch(style) {
        case DASHBOARD:
        	report = new CustomDashboardDefinition(name);
        	break;
        case SQL:
        	report = new SQLReportDefinition(getRef());
        	break;
        case CUSTOM:
        	report = new CustomReportDefinition(from);
        	break;
        case BAR_CHART:
        case KPI_CHART:
        case LINE_CHART:
        case PIE_CHART:
        	report = new CustomChartReport(from, style);
        	break;
        case TABULAR:
        	report = new CustomTabularReportDefinition(from, false);
        	break;
        case COMPOSITE_DRILLDOWN:
        case COMPOSITE:
        	report = new CompositeReportDefinition(from, style);
        	break;
        default:
        	throw new RMRuntimeException("Unrecognized report style: " + style);
        }
        
		// Casting a null value to primitive boolean would throw NullPointerException, so each
		// boolean property is read only after a null check. executeImmediate and bypass row level
		// security default to false and are always set; other guarded properties keep the report's
		// own value when absent.
		boolean executeImmediate = false;
		
		if(getValue(ReportDefinition.EXECUTE_IMMEDIATE) != null) 
			executeImmediate = (boolean)getValue(ReportDefinition.EXECUTE_IMMEDIATE);
		
		if(getValue(ReportDefinition.ALLOWED) != null)
			report.setValue(ReportDefinition.ALLOWED, getValue(ReportDefinition.ALLOWED));
		// Properties without a null check are handed to their setter as whatever getValue returns,
		// including null.
		report.setAmount((Attribute)getValue(ReportDefinition.AMOUNT));
		report.setAmountLabel((Message)getValue(ReportDefinition.AMOUNT_LABEL));
		report.setBulkUpdateForm((String)getValue(ReportDefinition.BULK_UPDATE_FORM));
		
		if(getValue(ReportDefinition.CACHING_ENABLED) != null) 
			report.setCachingEnabled((boolean)getValue(ReportDefinition.CACHING_ENABLED));
		
		report.setCacheJobId((Integer)getValue(ReportDefinition.CACHE_JOB_ID));
		report.setCategory((Attribute)getValue(ReportDefinition.CATEGORY));
		report.setCategoryLabel((Message)getValue(ReportDefinition.CATEGORY_LABEL));
		report.setColumns((List<Attribute>)getValue(ReportDefinition.COLUMNS));
		report.setValue(ReportDefinition.CREATED_BY, getValue(ReportDefinition.CREATED_BY));
		report.setCreationDate((Date)getValue(ReportDefinition.CREATION_DATE));
		report.setCrosstabAmount((Attribute)getValue(ReportDefinition.CROSSTAB_AMOUNT));
		report.setCrosstabCategory((Attribute)getValue(ReportDefinition.CROSSTAB_CATEGORY));
		
		if(getValue(ReportDefinition.CROSSTAB_COUNT) != null) 
			report.setCrosstabCount((boolean)getValue(ReportDefinition.CROSSTAB_COUNT));
		
		report.setCrosstabOperator((AttributeOperator)getValue(ReportDefinition.CROSSTAB_OPERATOR));
		report.setCumulativeExecutionTime((Integer)getValue(ReportDefinition.CUMULATIVE_EXEC_TIME));
		report.setDashletSizes((String)getValue(ReportDefinition.DASHLET_SIZES));
		report.setDefaultSize((Size)getValue(ReportDefinition.DEFAULT_SIZE));
		report.setDescription((Message)getValue(ReportDefinition.DESCRIPTION));
		report.setExecutionCount((Integer)getValue(ReportDefinition.EXEC_COUNT));
		report.setExecuteImmediate(executeImmediate);
        report.setFilterOrder((String)getValue(ReportDefinition.FILTER_ORDER));
		report.setFolder((Folder)getValue(ReportDefinition.FOLDER));
		report.setGroupBy((Map)getValue(ReportDefinition.GROUP_BY));
		report.setImplementation((String)getValue(ReportDefinition.IMPLEMENTATION));
		
		if(getValue(ReportDefinition.KPI_GREEN_THRESHOLD) != null) 
			report.setKPIGreenThreshold((Double)getValue(ReportDefinition.KPI_GREEN_THRESHOLD));
		
		if(getValue(ReportDefinition.KPI_RED_THRESHOLD) != null) 
			report.setKPIRedThreshold((Double)getValue(ReportDefinition.KPI_RED_THRESHOLD));
		
		if(getValue(ReportDefinition.KPI_MIN) != null)
			report.setKPIMin((Double)getValue(ReportDefinition.KPI_MIN));
		
		if(getValue(ReportDefinition.KPI_MAX) != null)
			report.setKPIMax((Double)getValue(ReportDefinition.KPI_MAX));
		
		if(getValue(ReportDefinition.KPI_TYPE) != null) 
			report.setKPIType((String)getValue(ReportDefinition.KPI_TYPE));
		
		report.setModificationDate((Date)getValue(ReportDefinition.MODIFICATION_DATE));
		report.setValue(ReportDefinition.MODIFIED_BY, getValue(ReportDefinition.MODIFIED_BY));
		// The name read at the start, which also built the dashboard case, is set here for every
		// style.
		report.setName(name);
		report.setOperator((AttributeOperator)getValue(ReportDefinition.OPERATOR));
		report.setOrderBy((List<com.jalvolio.or.OrderBy>)getValue(ReportDefinition.ORDER_BY));
		
		if(getValue(ReportDefinition.PAGE_SIZE) != null) 	
			report.setPageSize((Integer)getValue(ReportDefinition.PAGE_SIZE));
		
		report.setValue(ReportDefinition.REPORTS, getValue(ReportDefinition.REPORTS));
		report.setSeries((Attribute)getValue(ReportDefinition.SERIES));
		report.setShortName((Message)getValue(ReportDefinition.SHORT_NAME));
		
		if(getValue(ReportDefinition.SHOW_ON_REPORTS_TAB) != null) 
			report.setShowOnReportsTab((Boolean)getValue(ReportDefinition.SHOW_ON_REPORTS_TAB));
		
		report.setSQL((String)getValue(ReportDefinition.SQL));
		report.setColumnConfig((List)getValue(ReportDefinition.COLUMN_CONFIG));
		report.setTotalBy((List<Attribute>)getValue(ReportDefinition.TOTAL_BY));
		report.setWhere((Expression)getValue(ReportDefinition.WHERE));
		report.setCustomerId((String)getValue(ReportDefinition.CUSTOMER_ID));
		
		boolean byPassRowLevelSecurity = false;
		if(getValue(ReportDefinition.BYPASS_ROW_LEVEL_SECURITY) != null){
			byPassRowLevelSecurity = (boolean)getValue(ReportDefinition.BYPASS_ROW_LEVEL_SECURITY);
		}
		report.setBypassRowLevelSecurity(byPassRowLevelSecurity);
		
		if(getValue(ReportDefinition.DISPLAY_TOTAL) != null)
			report.setDisplayTotal((boolean)getValue(ReportDefinition.DISPLAY_TOTAL));
		
		if(getValue(ReportDefinition.RETURN_DISTINCT) != null)
			report.setReturnDistinct((boolean)getValue(ReportDefinition.RETURN_DISTINCT));

		// Every report takes this factory's ref, the same ref used for the business object lookup.
		report.setRef(getRef());

		return report;
	}
	
	@Override
	public Configurable newInstanceFromXML(Object parent, Element root) {
		// The inherited parser builds the report first; the checks below then apply to that
		// result.
		ReportDefinition report = (ReportDefinition)super.newInstanceFromXML(parent, root);
		// SQL reports can be imported only when SQL access is enabled or the application runs
		// headless; otherwise the import fails with a translated message.
		if(!SystemProperties.SQL_ACCESS_ENABLED && !(Application.getInstance() instanceof Headless) 
				&& report != null && report.getDefaultStyle() == ReportStyle.SQL){
			throw new RMRuntimeException(MessageReport.IMPORT_SQL_REPORT_IS_DISABLED.getTranslatedText());
		}
		
		// When an application instance exists, creation date, creator and customer ID are
		// overwritten with the current time, user and account, replacing any values set during
		// parsing.
		if(Application.getInstance() != null){
			report.setCreationDate(new Date());
			report.setCreatedBy(Application.getInstance().getApplicationUser());
			report.setCustomerId(Application.getInstance().getApplicationAccountId());
		}
        if (root.hasChild("filters")) {
            Element filters = root.getChild("filters");
            // Each child of the filters element is built by its own ReportFilterFactory from the
            // child's ref attribute, with this report as parent, and filters are added in document
            // order.
            for (Element child : filters.getChildren()) {
            	String ref = child.getAttribute("ref").getValue();
            	ReportFilterFactory filterFactory = new ReportFilterFactory(ref);
            	ReportFilter filter = (ReportFilter)filterFactory.newInstanceFromXML(report, child);
            	report.addFilter(filter);
            }
        }
        // A new ref keeps everything up to the last dot and replaces the rest with the next ID, so
        // report.sales.42 becomes report.sales followed by a dot and the new ID; a ref with no dot
        // becomes just the ID.
        if(shouldGenerateNewRef()) {
        	String ref = report.getRef();
        	int index = ref.lastIndexOf(".");
        	if(index == -1) {
        		report.setRef("" + ConfigurableObject.getNextRefId());
        	} else {
        		report.setRef(ref.substring(0, index) + "." + ConfigurableObject.getNextRefId());
        	}
        }
		return report;
	}

	@Override
	protected BusinessObjectDefinition getBusinessObjectDefinition(Object parent, Element root) {
		BusinessObjectDefinition bod = null;
		String ref = null;
		// Without a ref attribute no lookup is tried, and only the defaultStyle fallback below can
		// supply a definition.
		if(root.hasAttribute("ref")) {
			ref = root.getAttribute("ref").getValue();
			
			try {
				// Any Throwable from the lookup is swallowed, so an unresolvable ref falls through
				// to the SQL check.
				bod = AdfConfiguredProperty.extractBusinessObjectDefinition(ref);		
			} catch (Throwable t) {
				// Unable to extract business object definition, which may be ok if it is a new SQL Report
			}
		}
		
		if(bod == null && root.hasAttribute("defaultStyle")) {
			// SQL reports use a SQL report business object definition
			com.jalvolio.xml.Attribute defaultStyleAttr = root.getAttribute("defaultStyle");
			// Only the exact value SQL qualifies. An SQL report with a ref gets the instance for
			// that ref, and one without a ref gets a new definition.
			if(ObjectUtil.equals(defaultStyleAttr.getValue(), "SQL")) {
				if(ref!=null){
					bod = SQLReportBusinessObjectDefinition.getInstanceForRef(ref);					
				}else{
					bod = new SQLReportBusinessObjectDefinition();
				}
			}
		}
		// Returns null for non-SQL elements whose ref is missing or cannot be resolved.
		return bod;
	}
}
