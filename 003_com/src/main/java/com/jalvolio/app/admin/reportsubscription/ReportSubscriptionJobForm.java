/*
 * Creates and edits jobs that run a report subscription, with the job definition fixed to the one
 * whose class name is JOB_TYPE. showJobParameters builds one control per input parameter of that
 * definition; the report control's listener and getReportPrompts replace the report's filter
 * controls whenever the report changes. getFilterMap loads the report, makes one control per
 * filter and fills it from the values saved in the job's parameters. applyParameters does the
 * reverse, writing both kinds of control into new JobData. Saved jobs with data also get a
 * download link to their attachment, and at least one subscriber row is required to validate.
 */
package com.jalvolio.app.admin.reportsubscription;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobParameters;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.CompositeReportDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.job.ReportJob;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;
import com.jalvolio.ui.report.filtercontrol.TopResultsFilterControl;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.TEA;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

public class ReportSubscriptionJobForm extends JobForm
{
	/**
	 * Stored as the class name of new jobs and used as the query key for the job definition.
	 */
	public final static String JOB_TYPE  = "com.jalvolio.report.job.ReportSubscriptionJob";

	public ReportSubscriptionJobForm() {
		// Runs in the constructor, so the job control already holds the definition when setObject
		// calls setJobDefinition.
		setJobCtrlType();

	}
	/**
	 * initialize _parametersGroup
	 */
	@Override
	protected void initParametersGroup() {
		// add the control group for the job parameters
		_parametersGroup = new ReportJobSubscriptionParameterGroup(this);
		// This group's applyChanges is empty, so its controls reach the job only through
		// applyParameters.
		addGroup(_parametersGroup);
	}

	@Override
	public void setObject(Persistent object) {
		// The definition is assigned before super.setObject so a new job already has its class
		// name and definition when the base form loads it.
		Job job = (Job) object;
		setJobDefinition(job);
		super.setObject(job);
		if (job.getJobDefinition() != null) {
			getControl(Job.DESCRIPTION).setValue(job.getJobDefinition().getDescription());
		}
		if (job.getJobData() != null) {
			try {
				// Only saved jobs with job data get the link; RMException is wrapped because
				// setObject declares no checked exceptions.
				if (job.isSaved()) {
					setReportHyperLink(job);
				}
			} catch (RMException e) {
				throw new RMRuntimeException(e);
			}
		}
	}

	/**
	 * Construct & apply the job parameters.
	 */
	@Override
	protected void applyParameters(Job job) {
		// A fresh JobParameters replaces the job's data entirely, so a saved parameter with no
		// matching control is not carried over.
		JobParameters parameters = new JobParameters();
		// apply the basic information control values
		for (String paramName : getParameterControlsByName().keySet()) {
			FormControl control = getParameterControlsByName().get(paramName);
			Object value = control.getValue();
			String stringValue = null;
			if (value != null) {
				// Dates use the job server format; passwords are encrypted only for new-style
				// jobs; other values use toString, and a null value is stored as null.
				if (control instanceof DateControl) {
					Date date = (Date) value;
					stringValue = DateUtil.getDateInJobServerFormat(date);
				} else if (control instanceof PasswordControl && job.isNewStyleJob()) {
					stringValue = TEA.getInstance().encrypt(value.toString());
				} else {
					stringValue = value.toString();
				}
			}
			parameters.set(paramName, stringValue);
		}
		// apply the report prompts
		Collection<FormControl> parametersControls = _parametersGroup.getControls();
		for (FormControl formControl : parametersControls) {
			Object value = formControl.getValue();
			// Attribute-bound filter controls are keyed by column label and stored as Expressions;
			// getFilterMap later looks saved names up by that same column label.
			if (formControl.getAttribute() != null) {
				parameters.set(formControl.getAttribute().getColumnLabel().toString(),
						(Expression) value);
			} else if (formControl instanceof TopResultsFilterControl) {
				parameters.set(formControl.getName(), (Expression) value);
			} else {
				String stringValue = null;
				if (value != null) {
					stringValue = value.toString();
				}
				parameters.set(formControl.getName(), stringValue);
			}
		}
		JobData jobData = new JobData(parameters,null);
		job.setJobData(jobData);
	}
	/**
	 * Validate the job form; at least one subscribed user is required.
	 */
	@Override
	public void validateControls() throws ValidationException {
		super.validateControls();

		// The group registered under SUBSCRIBERS is cast to TableControlGroup; a table with zero
		// rows fails validation.
		TableControlGroup tableControlGroup = (TableControlGroup) getGroup(Message.SUBSCRIBERS);
		if (tableControlGroup.getTable().getRowCount() < 1) {
			ValidationException valEx = new ValidationException(
					Message.PLEASE_SELECT_AT_LEAST_ONE_SUBSCRIBED_USER);
			throw valEx;
		}
	}

	@Override
	public void showJobParameters() {
		// The definition comes from the job control, which setJobCtrlType filled and locked.
		final  JobDefinition jobDefn = (JobDefinition) getJob().getValue();
		Map<ReportFilter, ReportFilterControl> filterControls = new HashMap<ReportFilter, ReportFilterControl>();
		FormControl reportControl = null;
		JobParameters parameters = getParameters();

		// Both the group and the name map are cleared so repeated calls rebuild the controls
		// instead of adding duplicates.
		_parametersGroup.removeAllControls();
		_parameterControlsByName.clear();
		for (JobDefinitionParameter paramDefn : jobDefn.getInputParameters()) {
			Object value = getParameterValue(jobDefn, parameters, paramDefn);
			final FormControl ctrl = addParamControl(paramDefn, value);

			// The report control is found by comparing its untranslated label with the REPORT
			// message; it is remembered only when it already has a value, but gets the listener
			// either way.
			if (ctrl.getLabel() != null && ctrl.getLabel().getUnTranslatedText().equals(
					Message.REPORT.getUnTranslatedText())) {
				if (ctrl.getValue() != null) {
					reportControl = ctrl;
				}
				ctrl.addActionListener(new BaseActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							getReportPrompts(ctrl,jobDefn, getGroup(Message.REPORT_SUBSCRIPTION_PARAMETERS));
						} catch (ReportException e1) {
							new ErrorDialog(e1).setVisible(true);
						}
					}
				});
			}
		}
		// A new job with a preselected report shows its prompts at once; a saved job instead
		// restores filter controls from the report reference stored under the REPORT parameter
		// name.
		if(!getObject().isSaved() && reportControl != null){
			try {
				getReportPrompts(reportControl,jobDefn, getGroup(Message.REPORT_SUBSCRIPTION_PARAMETERS));
			} catch (ReportException e) {
				new ErrorDialog(e).setVisible(true);
			}
		}

		if (getObject().isSaved()) {
			try {
				String reportRef = parameters.get(Message.REPORT.getUnTranslatedText()).toString();
				Job job = (Job) getObject();
				filterControls = getFilterMap(job,reportRef);
				Iterator itr = filterControls.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry e = (Map.Entry) itr.next();
					_parametersGroup.addControl((ReportFilterControl) e.getValue());
				}
			} catch (ReportException e) {
				new ErrorDialog(e).setVisible(true);
			}
		}
		/**
		 * Display the parameters group.
		 */
		_parametersGroup.setVisible(true);
		_parametersGroup.setRestored();
	}

	/**
	 * Set the report form hyperlink which has the download command associated with it.
	 */
	private void setReportHyperLink(Job job) throws RMException{

		// The chosen attachment is copied into java.io.tmpdir under its own name; the results
		// group is emptied first, so it holds only this one link.
		String fileName = null;
		String attachmentDir = AttachmentUtil.getActualAttachmentDirectory(job);

		// The loop keeps the last entry in the listing other than report.xml; when no file is
		// left, no link is shown.
		for (FileInfo fileInfo : FileManager.getDirectoryListing(attachmentDir)) {
			if (!fileInfo.getName().equals("report.xml")) {
				fileName = fileInfo.getName();
			}
		}
		if (fileName == null) {
			return;
		}
		final File file = new File(System.getProperty("java.io.tmpdir"), fileName);
		final Hyperlink ctrl = new Hyperlink(new Message(fileName));
		StreamUtil.copy(FileManager.getInputStream(attachmentDir, fileName), file);
		// The file is read once into memory. Every click opens a fresh stream over these bytes,
		// so each download starts at the beginning.
		final byte[] bytes = FileUtil.readContents(file);
		final int size = bytes.length;

		getResultsGroup().removeAllControls();
		getResultsGroup().addControl(ctrl);
		ctrl.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The content type is taken from the temporary file on each click.
				String contentType = FileUtil.getContentType(file);
				Application.getInstance().enqueueCommand(
						new DownloadFileCommand(new ByteArrayInputStream(bytes), contentType, file.getName(), size));
			}
		});

	}
	private void setJobDefinition(Job job) {
		// Nothing happens when the job control is empty; saved jobs keep their own class name and
		// definition.
		if (getJob().getValue() != null) {
			final JobDefinition jobDefinition = (JobDefinition) getJob().getValue();
			if (!job.isSaved()) {
				job.setClassName(JOB_TYPE);
				job.setJobDefinition(jobDefinition);
			}
		}
	}
	/**
	 * Set the form title and preselect the report subscription job definition.
	 */
	private void setJobCtrlType() {
		setTitle(Message.CREATE_REPORT_SUBSCRIPTION);
		((CollapsableControlGroup) getGroup(Message.JOB_DETAILS)).setTitle(
				Message.REPORT_SUBSCRIPTION_DETAILS);
		// Only show the report job definition.
		ObjectQuery<JobDefinition> jobDefinitionQuery = JobDefinition.select().where(
				JobDefinition.CLASS_NAME.isEqualTo(JOB_TYPE));
		// The first matching definition is used; with none, the job control stays empty but is
		// still made non-editable.
		ObjectList<JobDefinition> list = jobDefinitionQuery.execute();
		JobDefinition jobDefinition = null;
		if (list != null && list.size() > 0) {
			jobDefinition = list.get(0);
			getJob().setValue(jobDefinition);
		}
		getJob().setEditable(false);
	}
	/**
	 * Get the prompt(ReportFilterControl) from the report selected in the
	 * ReportJobSubscription Form and display the selected report prompt associated.
	 */
	private void getReportPrompts(FormControl reportControl, JobDefinition jobDefn,
			ControlGroup cg) throws ReportException {

		Map<ReportFilter, ReportFilterControl> filterControls = new HashMap<ReportFilter, ReportFilterControl>();

		// remove filter controls from _parameterGroup if any.
		for(FormControl formControl : cg.getControls()){
			// Controls whose label equals an input parameter name of the definition are kept; all
			// others, the previous report's filters, are removed so switching reports does not
			// pile up prompts.
			boolean defaultParameters = false;
			for (JobDefinitionParameter paramDefn : jobDefn.getInputParameters()) {
				 if(formControl.getLabel() != null && paramDefn.getParamName().equals(formControl.getLabel().getUnTranslatedText())){
					defaultParameters = true;
					break;
				 }
			}
			if(!defaultParameters){
				cg.removeControl(formControl);
			}
		}

		// show the control group of reportparameters added in new subscription
		if (reportControl.getValue() != null && !"".equals(reportControl.getValue())) {
			// An empty or null report value leaves the map empty, so only the default parameter
			// controls remain.
			String reportRef = reportControl.getValue().toString();
			final Job job = (Job)getObject();
			filterControls =  getFilterMap(job,reportRef);
		}

		Iterator itr = filterControls.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry e = (Map.Entry) itr.next();
			ReportFilterControl ctrl = (ReportFilterControl) e.getValue();
			// New filter controls are set to EDIT mode before being added to the parameters group.
			ctrl.setMode(FormMode.EDIT);
			_parametersGroup.addControl(ctrl);
		}
	}
	/**
	 * Load the report referenced by the job and build its filter controls.
	 */
	private Map<ReportFilter, ReportFilterControl> getFilterMap(Job job, String ref)
			throws ReportException {
		ReportDefinition report = null;
		try {
			report = ReportJob.getReport(job, ref);
		} catch (JobException e) {
			// JobException is rethrown as ReportException so callers handle a single exception
			// type.
			throw new ReportException(e);
		}
		return getFilterMap(report);
	}

	/**
	 * Build the filter controls of the report, filled with the values saved in the
	 * job parameters.
	 */
	public Map<ReportFilter, ReportFilterControl> getFilterMap(ReportDefinition report)
			throws ReportException {
		JobParameters parameters =	getParameters();
		Map<ReportFilter, ReportFilterControl> filterMap = new HashMap<ReportFilter, ReportFilterControl>();
		Map<String, ReportFilter> filterAttributes = new HashMap<String, ReportFilter>();
		int filtersCount = 0;

		// A job whose only parameter is REPORT gives a count of 0, so no values are restored; with
		// REPORT, A and B saved, the count starts at 3.
		if (parameters != null) {
			if (!(parameters.getParameterCount() == 1 && parameters.getParameterName(0).equals(
					Message.REPORT.getUnTranslatedText()))) {
				filtersCount = parameters.getParameterCount();
			}
		}
		List<ReportFilter> filters;

		// For a composite report, filters from all sub-reports are merged, skipping any for which
		// getAlreadyRepresentedFilter finds a match, so a shared filter appears once.
		if (report instanceof CompositeReportDefinition) {
			filters = new ArrayList<ReportFilter>();
			for (ReportDefinition reportDefn : report.getReports()) {
				for (ReportFilter filter2 : reportDefn.getFilters()) {
					ReportFilter alreadyRepresentedFilter = ExecuteReportForm.getAlreadyRepresentedFilter(
							filters, filter2);
					if (alreadyRepresentedFilter == null) {
						filters.add(filter2);
					}
				}
			}
		} else {
			filters = report.getFilters();
		}

		if (filters == null) {
			filters = new ArrayList<ReportFilter>();
		}

		// Example: 3 saved parameters against 5 filters gives a count of at most 3. The count
		// never exceeds the number of saved parameters, so getParameterName stays in range.
		if (filtersCount != 0 && filtersCount < filters.size()) {
			filtersCount = Math.min(report.getFilters().size(), parameters.getParameterCount());
		}

		// loading the filters used in the report into a map.
		for (ReportFilter reportFilter : filters) {
			ReportFilterControl ctrl = reportFilter.createControl();
			filterMap.put(reportFilter, ctrl);

			if (reportFilter.getAttribute() != null) {
				filterAttributes.put(
						reportFilter.getAttribute().getColumnLabel().toString(),
						reportFilter);
			} else {
				filterAttributes.put(reportFilter.getType().toString(), reportFilter);
			}
		}
		// updating the filter map objects with corresponding object values
		for (int i = 0; i < filtersCount; i++) {
			String jobFiltersAttributes = parameters.getParameterName(i);

			if (filterAttributes.containsKey(jobFiltersAttributes)) {
				ReportFilterControl reportFilterControl = filterAttributes.get(
						jobFiltersAttributes).createControl();
				reportFilterControl.setValue(parameters.get(jobFiltersAttributes));
				filterMap.put(filterAttributes.get(jobFiltersAttributes), reportFilterControl);
			}
		}
		return filterMap;
	}

	private class ReportJobSubscriptionParameterGroup extends CollapsableControlGroup {
		/**
		 * applyChanges is overridden with an empty body so the base form's apply step does not
		 * write these controls to the job.
		 */
		ReportJobSubscriptionParameterGroup(BaseForm form) {
			super(form, Message.REPORT_SUBSCRIPTION_PARAMETERS,1);
		}
		@Override
		public void applyChanges(Persistent object) {
		}
	}
	/**
	 * Returns null when the form has no object or the job has no data; getFilterMap treats null as
	 * having no saved values.
	 */
	private JobParameters getParameters(){
		Job job = (Job) getObject();
		JobParameters parameters = null;
		if (job != null && job.getJobData() != null) {
			parameters = ((JobData) job.getJobData()).getParameters();
		}
		return parameters;
	}
}
