/*
 * Builds an Echo2 card for one report definition: a 48px icon on the left and, on the right, a
 * column of labelled fields (owner, customer, type, modified date, caching, optional average time,
 * description) followed by a grid of action links. All of this content is built by refresh(),
 * which clears and rebuilds the component. It runs once from the constructor and again after the
 * customer dialog closes without being cancelled. Clicking the icon or the name either selects the
 * tree node given at construction or opens the execute dialog, while the links open dialogs for
 * editing, executing, resharing, subscribing and statistics.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.app.IStoreApplication;
import com.jalvolio.app.admin.reportsubscription.ReportSubscriptionJobForm;
import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.app.report.StatsReportAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.job.ReportSubscriptionJob;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteReportAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.LabelWithControlLabel;
import com.jalvolio.ui.report.ExecuteReportDialog;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.ReportMode;
import com.jalvolio.ui.report.StatDialog;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * The Report icon
 */
public class ReportIcon extends Column implements BaseActionListener {
	/**
	 * The report shown; every label and link reads from it, and the customer dialog changes this
	 * same object before refresh rebuilds the card.
	 */
	private ReportDefinition _report;
	/**
	 * When set, clicks on the icon or the name select this tree node instead of executing the
	 * report.
	 */
	private AbstractTreeNode _node;
	/**
	 * Context object passed to the execute dialog; when it is non-null, the Edit, Delete and
	 * Subscribe links are left out.
	 */
	private Persistent _object;
	/**
	 * Whether the customer link is clickable; the constructor forces it to false when the report
	 * is not owned by the current user.
	 */
	private boolean _allowEditingOfCustomer;
	
	/**
	 * Created only when the reshare link is built, so it stays null for reports the current user
	 * cannot reshare.
	 */
	private ReshareReportAction reshareReportAction;
	/**
	 * Set only when refresh builds the average-time row; a later refresh that skips that row
	 * leaves the earlier value in place.
	 */
	private Row _avgExecutionTimeRow = null;

	
	/**
	 * The shorter constructors all delegate to the four-argument one, passing null for whichever
	 * of node and object they lack.
	 */
	ReportIcon(ReportDefinition report, boolean allowEditingOfCustomer) {
		this(report, allowEditingOfCustomer, null, null);
	}
	
	public ReportIcon(ReportDefinition report, boolean allowEditingOfCustomer, Persistent object) {
		this(report, allowEditingOfCustomer, null, object);
	}
	
	ReportIcon(ReportDefinition report, boolean allowEditingOfCustomer, AbstractTreeNode node) {
		this(report, allowEditingOfCustomer, node, null);
	}
	
	ReportIcon(ReportDefinition report, boolean allowEditingOfCustomer, AbstractTreeNode node, Persistent object) {
		_report = report;
		_allowEditingOfCustomer = allowEditingOfCustomer;
		_node = node;
		_object = object;
		
		// Ownership overrides the caller's flag, so only the report's owner gets a clickable
		// customer link.
		if (!report.isOwnedByCurrentUser()) {
			_allowEditingOfCustomer = false;
		}
		
		// The component stays empty until this first build.
		refresh();
	}
	
	private void refresh() {
		// Clearing first lets refresh run again without duplicating rows.
		removeAll();
		
		Row row = new Row();
		
		Column rightCol = new Column();
	
		//image, top left of screen.
		Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, _report.getDefaultStyle().getIconName() + "48"), 48, 48);
		// The icon and the name link both use this component as their listener, so a click on
		// either goes to actionPerformed.
		icon.addActionListener(this);
		RowLayoutData rld = new RowLayoutData();
		// North alignment keeps the icon at the top when the right column grows taller than 48px.
		rld.setAlignment(BaseAlignment.NORTH);
		icon.setLayoutData(rld);
		row.add(icon);
		
		//report name, right of the image icon
		Message reportName = _report.getName();
		Hyperlink name = new Hyperlink(reportName);
		name.setLineWrap(true);
		name.addActionListener(this);
		name.setFont(BaseFont.LABEL_BIG);
		// The aria-label joins the report's default style and the link text, so screen readers
		// hear the style along with the name.
		name.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(_report.getDefaultStyle().toString(), name.getText()).getTranslatedText());
		rightCol.add(name);
		
		//Owner
		Row r = new Row();
		BaseLabel l =new BaseLabel(Message.OWNER.append(":"));
		l.setLineWrap(false);
		l.setFont(BaseFont.DEFAULT_BOLD);
		r.add(l);
		ApplicationUser createdBy = _report.getCreatedBy();
		// A report with no creator shows the translated system text as its owner.
		String createdByName = Message.SYSTEM.getTranslatedText();
		if (createdBy != null) {
			createdByName = createdBy.getDisplayName();
		}
		l = new LabelWithControlLabel(createdByName);
		l.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(Message.OWNER, l.getText()).getTranslatedText());
		l.setLineWrap(false);
		l.setForeground(BaseColor.GRAY);
		rld = new RowLayoutData();
		rld.setInsets(new Insets(5, 0, 0, 0));
		l.setLayoutData(rld);
		r.add(l);
		rightCol.add(r);
		
		//Customer
		if (Application.getInstance().getApplicationAccountIds().size() > 1 && !_report.isBase()) {
			r = new Row();
			l = new BaseLabel(ApplicationAccount.DEFINITION.getName().append(":"));
			l.setLineWrap(false);
			l.setFont(BaseFont.DEFAULT_BOLD);
			r.add(l);
			
			// With no customer id the row shows the all text; if looking up the id throws, the raw
			// id is shown instead of the company name.
			Message customer = Message.ALL_TEXT;
			String aaId = _report.getCustomerId();
			if (aaId != null) {
				try {
					customer = new Message(ApplicationAccount.findByKey(aaId).getCompanyName());
				} catch (PersistenceException e) {
					customer = new Message(aaId);
				}
			}
			
			ReportAction customerLink = new ReportAction(customer);
			customerLink.setLineWrap(false);
			// Only when editing is allowed does the link open the customer picker; otherwise it is
			// greyed and disabled.
			if (_allowEditingOfCustomer) {
				customerLink.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doSelectCustomer();
					}
				});
			} else {
				customerLink.setForeground(BaseColor.GRAY);
				customerLink.setEnabled(false);
			}
			rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 0, 0, 0));
			customerLink.setLayoutData(rld);
			customerLink.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ApplicationAccount.DEFINITION.getName(), customerLink.getText()).getTranslatedText());
			r.add(customerLink);
			rightCol.add(r);
		}
	
		//Type
		r = new Row();
		l = new BaseLabel(Message.TYPE.append(":"));
		l.setLineWrap(false);
		l.setFont(BaseFont.DEFAULT_BOLD);
		r.add(l);
		String type = null;
		// The type is chosen in this order: a creating group ref equal to "System" (any case),
		// then base, then personal, else unknown. For example, a personal base report shows the
		// base text followed by " (Personal)".
		if (_report.getCreatedByGroupRef() != null && _report.getCreatedByGroupRef().equalsIgnoreCase("System")) {
			type = Message.SYSTEM.getTranslatedText();
			if (_report.isPersonal()) {
				type += " (Personal)";
			}
		} else if (_report.isBase()) {
			type = MessageReport.BASE.getTranslatedText();
			
			if (_report.isPersonal()) {
				type += " (Personal)";
			}
		} else if(_report.isPersonal()) {
			type = MessageReport.PERSONAL.getTranslatedText();
		} else {
			type = Message.UNKNOWN.getTranslatedText();
		}
		
		l = new LabelWithControlLabel(type);
		l.setLineWrap(false);
		l.setForeground(BaseColor.GRAY);
		rld = new RowLayoutData();
		rld.setInsets(new Insets(5, 0, 0, 0));
		l.setLayoutData(rld);
		l.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(Message.TYPE, l.getText()).getTranslatedText());
		r.add(l);
		rightCol.add(r);
		
		//Date Modified
		Date modified = _report.getModificationDate();
		// Falls back to the creation date; the row is left out when both dates are null.
		if (modified == null) {
			modified = _report.getCreationDate();
		}
		if (modified != null) {
			r = new Row();
			l = new BaseLabel(MessageReport.MODIFIED.append(":"));
			l.setLineWrap(false);
			l.setFont(BaseFont.DEFAULT_BOLD);
			r.add(l);
			
			l = new LabelWithControlLabel(Format.DATE_WITH_TIME.getFormattedValue(modified));
			
			l.setLineWrap(false);
			l.setForeground(BaseColor.GRAY);
			rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 0, 0, 0));
			l.setLayoutData(rld);
			l.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(MessageReport.MODIFIED, l.getText()).getTranslatedText());
			r.add(l);
			rightCol.add(r);
		}
		
		//Caching enabled
		r = new Row();
		l = new BaseLabel(MessageReport.CACHING_ENABLED.append(":"));
		l.setLineWrap(false);
		l.setFont(BaseFont.DEFAULT_BOLD);
		r.add(l);
		
		Message cached = Message.NO_BIG_N;
		if (_report.isCachingEnabled()) {
			cached = Message.YES_BIG_Y;
		}
		l = new LabelWithControlLabel(cached);
		l.setLineWrap(false);
		l.setForeground(BaseColor.GRAY);
		rld = new RowLayoutData();
		rld.setInsets(new Insets(5, 0, 0, 0));
		l.setLayoutData(rld);
		l.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(MessageReport.CACHING_ENABLED, l.getText()).getTranslatedText());
		r.add(l);
		rightCol.add(r);
		
		//Average Execution Time of the report in Sec
		//Shown only when the report has stats and the average display feature is enabled.
		if(_report.showOrUpdateStat() && ApplicationProperties.shouldShowAverageExecutionOnReports()){
			r = new Row();
			l = new BaseLabel(MessageReport.AVERAGE_TIME_IN_SEC);
			l.setLineWrap(false);
			l.setFont(BaseFont.DEFAULT_BOLD);
			r.add(l);
			
			// The average is formatted with the current user's number format pattern; for example,
			// the pattern "#,##0.00" renders 1234.5 as "1,234.50".
			ApplicationUser user = (ApplicationUser)ApplicationUser.getInstance();
			DecimalFormat df=new DecimalFormat(user.getNumberFormat());
			l = new LabelWithControlLabel(df.format(_report.getAverage()));
			l.setLineWrap(false);
			l.setForeground(BaseColor.GRAY);
			rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 0, 0, 0));
			l.setLayoutData(rld);
			l.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(MessageReport.AVERAGE_TIME_IN_SEC, l.getText()).getTranslatedText());
			r.add(l);
			rightCol.add(r);
			// Kept so callers can reach this row through getAvgExecutionTimeRow.
			_avgExecutionTimeRow = r;
		}
		
		//Description
		Message description = _report.getDescription();
		// For base reports a fixed sentence is appended, with a full stop added first if one is
		// missing; for example, "Sales by region" becomes "Sales by region. " followed by the
		// base-report sentence. A null description on any other report becomes BLANK, and a BLANK
		// description is not shown.
		if (_report.isBase()){
			if (description == null) {
				description = MessageReport.THIS_IS_A_BASE_REPORT;
			} else {
				if (!description.endsWith(".")) {
					description = description.append(".");
				}
				description = description.append(" ").append(MessageReport.THIS_IS_A_BASE_REPORT);
			}
		} else if (description == null) {
			description = Message.BLANK;
		}
		
		if (description != null && !description.equals(Message.BLANK)) {
			l = new LabelWithControlLabel(description);
			l.setForeground(BaseColor.GRAY);
			rightCol.add(l);
		}
		
		//-----link--------
		
		int size = 5;
		
		// The links go into a five-column grid, and each ReportAction adds a 20px right inset to
		// separate them.
		BaseGrid grid = new BaseGrid(size);
		
		//Edit
		if (!(Application.getInstance() instanceof IStoreApplication) && (!_report.isBase() || Mode.isDev()) && _object == null) {
			if (new CreateReportAction().isAllowed()) {
				Hyperlink edit = new ReportAction(Message.EDIT);
				edit.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						doEdit();
					}
				});
				grid.add(edit);
			}
			
			//Delete
			if (_report.isOwnedByCurrentUser()) {
				Hyperlink delete = new ReportAction(Message.DELETE);
				delete.addActionListener(new DeleteReportAction(_report));
				grid.add(delete);
			}
		}
		
		// Dashboards get none of the execute, reshare, subscribe or stats links.
		if (!(_report instanceof DashboardDefinition)) {
			//Execute
			Hyperlink execute = new ReportAction(Message.EXECUTE);
			execute.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					doExecute();
				}
			});
			grid.add(execute);
			
			//Re-share report
			if (_report.canCurrentUserReshare()) {
				reshareReportAction = new ReshareReportAction();
				Hyperlink reshare = new ReportAction(MessageAdministration.RESHARE_REPORT);
				reshare.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						reshareReportAction.doReshare(_report);
					}	
				});
				grid.add(reshare);
			}
			
			//Subscribe
			if (!(Application.getInstance() instanceof IStoreApplication) && _object == null) {
				// Reports whose default style is a pie, bar or line chart get no subscribe link.
				ArrayList<ReportStyle> reportStyle = new ArrayList<ReportStyle>(); 
				reportStyle.add(ReportStyle.PIE_CHART);
				reportStyle.add(ReportStyle.BAR_CHART);
				reportStyle.add(ReportStyle.LINE_CHART);
				//No subscription for chart styles
				if (!reportStyle.contains(_report.getDefaultStyle())) {
					Hyperlink subscribe = new ReportAction(MessageReport.SUBSCRIBE);
					subscribe.addActionListener(new BaseActionListener() {
						public void actionPerformed(ActionEvent e) {
							doSubscribe(_report);
						}
					});
					grid.add(subscribe);
				}
			}
			
			//Stats
			StatsReportAction statReportAction = new StatsReportAction();
			// The stats link needs both the report's stat flag and the stats permission.
			if(_report.showOrUpdateStat() && statReportAction.isAllowed()){
				Hyperlink stats = new ReportAction(MessageReport.STATS);
				stats.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						showStatForm();
					}
				});
				grid.add(stats);
			}
		}
		
		rightCol.add(grid);
		
		rld = new RowLayoutData();
		
		rld.setInsets(new Insets(10, 0, 20, 20));
		rightCol.setLayoutData(rld);
		
		//Put the entire layout together and add to screen.
		row.add(rightCol);
		// The row puts the icon on the left and the column of fields and links on the right.
		add(row);
	}
	
	/**
	 * After a non-cancelled close, if the application's current account id and the report's new
	 * customer id are both set and differ, the card hides itself. Otherwise refresh rebuilds it to
	 * show the new customer.
	 */
	private void doSelectCustomer() {
		final SelectCustomerDialog dialog = new SelectCustomerDialog(_report);
		
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					String aaId = Application.getInstance().getApplicationAccountId();
					String reportAaId = _report.getCustomerId();
					if (aaId != null && reportAaId != null && !aaId.equals(reportAaId)) {
						setVisible(false);
					} else {
						refresh();
					}
				}
			}
		});
		dialog.setVisible(true);
	}
	
	/**
	 * The do EXECUTE for the report
	 */
	public void doExecute() {
		
		// The dialog is made visible only when its form was already executed once or is not set to
		// execute immediately.
		ExecuteReportDialog dialog = new ExecuteReportDialog(getReportToRun(), ReportMode.NORMAL, true, _object);
		ExecuteReportForm executeReportForm = ((ExecuteReportForm) dialog.getForm());
		if(executeReportForm.isExecutedOnce() || !executeReportForm.isExecuteImmediate()) {
			dialog.setVisible(true);
		}
		
	}
	
	/**
	 * The do STATS for the report
	 */
	public void showStatForm() {
		BaseDialog dialog = new StatDialog(_report);
		dialog.setVisible(true);
	}
	
	private void doEdit() {
		// Dashboards get an under-construction message instead of the edit dialog.
		if (_report instanceof DashboardDefinition) {
			new MessageDialog(MessageReport.DASHBOARD_PROPERTIES, Message.UNDER_CONSTRUCTION, Buttons.OK).setVisible(true);
		} else {	
			new EditReportDialog(_report).setVisible(true);
		}
	}
	
	/**
	 * Opens a subscription job form for the report
	 * @param report the report to subscribe
	 */
	private static void doSubscribe(ReportDefinition report) {
		// Builds a new repeating job whose only parameter maps the untranslated report message to
		// the report's ref. Its schedule lists days of month 1 to 31, days of week 1 to 7 and
		// months 0 to 11 at hour 3, minute 0, so it runs daily at 03:00. The form opens in edit
		// mode so the user can change this; nothing is saved in this method.
		Job job = Job.DEFINITION.newInstance();
		job.setClassName(ReportSubscriptionJob.class.getName());
		job.addParameter(Message.REPORT.getUnTranslatedText(), report.getRef());
		job.setRepeating(true);
		job.setCronDaysOfMonth("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31");
		job.setCronDaysOfWeek("1,2,3,4,5,6,7");
		job.setCronHours("3");
		job.setCronMinutes("0");
		job.setCronMonths("0,1,2,3,4,5,6,7,8,9,10,11");
		
		ReportSubscriptionJobForm form = new ReportSubscriptionJobForm();
		form.setMode(FormMode.EDIT);
		form.setObject(job);
		
		FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
		dialog.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A tree node given at construction takes precedence over executing the report.
		if (_node != null) {
			_node.setSelected();
		} else {
			doExecute();
		}
	}
	
	@SuppressWarnings("serial")
	private static final class ReportAction extends Hyperlink {
		private ReportAction(Message text) {
			super(text);
			GridLayoutData gld = new GridLayoutData();
			gld.setInsets(new Insets(0, 0, 20, 0));
			setLayoutData(gld);
		}
	}
	
	/**
	 * doExecute runs whatever this returns.
	 */
	public ReportDefinition getReportToRun() {
		return _report;
	}
	
	public Row getAvgExecutionTimeRow(){
		return _avgExecutionTimeRow;
	}
}
