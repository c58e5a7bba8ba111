/*
 * Shows several reports side by side in tabs, all filtered by one shared where expression, and
 * handles drill-downs from any of them. The constructor stores the settings, derives a title when
 * none is given, and builds the tabbed pane through refresh. doDrill narrows the shared expression
 * with the drilled values. It drops the drilled report from the reference list and opens a new
 * composite drilldown form in a dialog. When no other report remains, it hands off to the
 * single-table drill.
 */
package com.jalvolio.ui.report.composite;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.CompositeReportExpression;
import com.jalvolio.report.DateRange;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.ReportMode;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.report.table.GroupingReportTable;
import com.jalvolio.ui.style.StyledProperty;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;

public class CompositeDrilldownReport
extends Column
implements ReportView {

	private ReportDefinition _report;
	private Expression _where;
	private int _topResults;
	private boolean _ignoreCacheSettings;
	private Size _size;
	private List<String> _reportRefs;
	private Message _title;
	
	public CompositeDrilldownReport(ReportDefinition report, Expression where, int topResults, boolean ignoreCacheSettings, Size size, List<String> reportRefs, Message title) {
		_report = report;
		_where = where;
		_reportRefs = reportRefs;
		_topResults = topResults;
		_ignoreCacheSettings = ignoreCacheSettings;
		_size = size;
		_title = title;
		// With no title given, one is built from the first sub-report's plural entity name plus
		// the readable criteria, e.g. "Orders - East > Q1".
		if (_title == null) {
			List<ReportDefinition> reports = report.getReports();
			if (!reports.isEmpty()) {
				_title = reports.get(0).getFrom().getPlural();
				if (where != null) {
					Expression expr = where;
					// A composite expression holds one expression per report, and only the first
					// report's expression feeds the title.
					if (where instanceof CompositeReportExpression) {
						expr = ((CompositeReportExpression) where).getExpression(reports.get(0));
					}
					if (expr != null) {
					    Message subTitle = extractTitle(expr);
					    // A blank subtitle, e.g. when every criterion is a date, leaves the plain
					    // plural name without a trailing " - ".
					    if (subTitle.getTranslatedText().trim().length() > 0) {
							_title = _title.append(" - ");
							_title = _title.append(subTitle);
					    }
					}
				}		
			}
		}
		if (_reportRefs == null) {
			_reportRefs = report.getReportRefs();
		}
		// The tabbed pane is built from the fields assigned above, so they must all be set before
		// this call.
		refresh(report.getDefaultStyle(), size);

		setBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.FORM_BACKGROUND));
		setInsets(new Insets(0, 0, 0, 5));
		setBorder(new Border(1, BaseColor.LIGHTGRAY3, Border.STYLE_OUTSET));
	}
	
	/**
	 * Joins a description of each criterion with " > ", resolving runtime parameters first and
	 * skipping date criteria. A null right side reads as "<label> is anything", so criteria
	 * region=East and product=null give "East > Product is anything". Returns Message.BLANK when
	 * no criterion contributes.
	 */
	private static Message extractTitle(Expression expr) {
		Message title = null;
		for (Expression subExpr : expr.getExpressions()) {
			Object left = subExpr.getLeft();
			Object right = subExpr.getRight();
			if (right instanceof RuntimeParameter) {
				try {
					right = ((RuntimeParameter) right).resolve();
				} catch (RMException e) {
					// A parameter that fails to resolve aborts title building with an unchecked
					// exception, which also aborts the constructor.
					throw new RMRuntimeException();
				}
			}
			if ((right instanceof Date) || (right instanceof DateRange)) {
				continue;
			}
			Message subTitle = null;
			if (left instanceof Attribute) {
                if (right == null) {
                    subTitle = ((Attribute) left).getColumnLabel();
                    subTitle = subTitle.append(" is anything");
                } else {
				    subTitle = ((Attribute) left).getDisplayValue(right);
                }
			}
			if (title == null) {
				title = subTitle;
			} else {
				title = title.append(" > ");
				title = title.append(subTitle);
			}
		}
		if (title == null) {
			title = Message.BLANK;
		}
		return title;
	}
	
	/** @see com.jalvolio.ui.report.ReportView#getTitle() */
	public Message getTitle() {
		return _report.getName();
	}

	/** @see com.jalvolio.ui.report.ReportView#serialize() */
	public InputStream serialize() {
		throw new UnsupportedOperationException();
	}

	/** @see com.jalvolio.ui.report.ReportView#isFetchedFromCache() */
	public boolean isFetchedFromCache() {
		return false;
	}

	/** @see com.jalvolio.ui.report.ReportView#getCachedDate() */
	public Date getCachedDate() {
		throw new UnsupportedOperationException();
	}

	/** @see com.jalvolio.ui.report.ReportView#refresh(com.jalvolio.report.ReportStyle, com.jalvolio.ui.misc.Size) */
	public ReportView refresh(ReportStyle style, Size size) {
		// Clearing first makes a repeated refresh replace the pane instead of stacking a second
		// one.
		removeAll();
		ReportsTabbedPane tabbedPane = new ReportsTabbedPane(_report, _reportRefs, _where, _topResults, _ignoreCacheSettings, _size);
		add(tabbedPane.getContainer());
		return this;
	}
	
	/** @see com.jalvolio.ui.report.ReportView#getWhere()  */
	public Expression getWhere() {
		return _where;
	}

	public void doDrill(ReportDefinition drillFromReport, Expression drillFromWhere, Message drillFromTitle, Message valuesDescription) {
		// Works on a copy so this view's own reference list stays unchanged for later drills.
		List<String> reportRefs = new ArrayList<String>(_reportRefs);
		reportRefs.remove(drillFromReport.getRef());
		// If the drilled report was the only one left, there is nothing to show in tabs, so the
		// plain grouping-table drill is used.
		if (reportRefs.isEmpty()) {
			GroupingReportTable.doDrill(drillFromReport, drillFromWhere, drillFromTitle);
			return;
		}
		Expression where = _where;
		// The drill criteria are ANDed onto the existing filter, so each drill level narrows the
		// previous one.
		if (drillFromWhere != null) {
			if (where == null) {
				where = drillFromWhere;
			} else {
			    where = where.and(drillFromWhere);
			}
		}
		// " - " follows a title that has no criteria yet, when there is no title or no where. " >
		// " follows a title that already ends in criteria. With title "Orders - East" and values
		// "Q1", the result is "Orders - East > Q1".
		Message title = _title;
		if (title == null) {
		    title = drillFromReport.getFrom().getPlural();
		    title = title.append(" - ");
		} else if (_where == null) {
		    title = title.append(" - ");
		} else {
		    title = title.append(" > ");
		}
		title = title.append(valuesDescription);
		ExecuteReportForm form = new ExecuteReportForm(_report, ReportMode.COMPOSITE_DRILLDOWN, ReportStyle.COMPOSITE_DRILLDOWN, _size);
		try {
			form.doRunReport(where, _topResults, _ignoreCacheSettings, reportRefs, title);
		} catch (ReportException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		BaseDialog dialog = new BaseDialog(title, 900, 425, false, Buttons.NONE);
		dialog.setContent(form);	
		dialog.setVisible(true);
	}

}
