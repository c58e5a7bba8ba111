/*
 * Builds the administration form for creating, editing and viewing a scheduled Job. The form has a
 * job-definition selector, parameter controls built from the chosen definition, a one-off or
 * recurring schedule, a subscriber table and a results section. Picking a definition can swap in
 * that definition's own JobForm subclass, then rebuilds the parameter controls from the
 * definition's input parameters and any stored JobData. setObject loads a Job into every section.
 * On save, validateControls checks the schedule and parameters, and applyChanges writes the
 * controls back as cron strings and a JobParameters map. commitChanges then moves uploaded files
 * for a new job from a temporary directory into the job's attachment directory.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessVariableParameterDefinition;
import com.jalvolio.bpm.Variable;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobObject;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.StringExpressionTableControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.TEA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Subclasses are returned by IJob.getForm and swapped in by showSelectedJobDetails. The protected
 * groups, the parameter map and the overridable hooks such as applyParameters and addParamControl
 * let them change how parameters are shown and stored.
 */
public class JobForm extends BaseForm {

  private final static Logger s_log = Logger
      .getLogger(JobForm.class.getName());

  /**
   * Options are the creatable, non-system JobDefinitions from getJobs. Its value drives parameter
   * building, the class name written by applyChanges and the description built in applyParameters.
   */
  private SelectControl _job;
  /**
   * Both check boxes carry the RECURRING label. This one sits in the one-off schedule group and
   * _nonRecurringCtrl sits in the recurring group. Each box's listener copies its value onto the
   * other, so the flag stays the same whichever group is visible, and getJobTypeFromCtrl only
   * needs to read this one.
   */
  private CheckBoxControl _recurringCtrl;
  private CheckBoxControl _nonRecurringCtrl;

  /**
   * Holds one control per input parameter. It is emptied and refilled on every showJobParameters
   * call.
   */
  protected CollapsableControlGroup _parametersGroup;

  /**
   * Keyed by the raw parameter name, including any trailing colon that addParamControl strips from
   * the label. applyParameters, the validators and commitChanges all look controls up by this same
   * key, and insertion order matters because getObjectDefinition reads an earlier parameter's
   * control while later ones are being created.
   */
  protected HashMap<String, FormControl> _parameterControlsByName = new HashMap<String, FormControl>();

  /**
   * Uses the same keys as _parameterControlsByName and is cleared and refilled in step with it.
   * The validators need it to find each control's data type and required flag.
   */
  private final HashMap<String, JobDefinitionParameter> _parametersByName = new HashMap<String, JobDefinitionParameter>();

  /**
   * Shown when the job runs once. It holds the twin recurring box, the next-execution date and, in
   * view mode, the text summary of a recurring schedule.
   */
  private CollapsableControlGroup _nonRecurringScheduleGroup;

  /**
   * Bound to Job.NEXT_EXECUTION. For a one-off job, applyChanges fills it with the current time
   * when it is left empty.
   */
  private FormControl _nonRecurringDateCtrl;
  /**
   * Stays hidden except in view mode, where showRecurringSchedule puts the RepeatingSchedule text
   * here instead of showing the check-box grid.
   */
  private BaseLabel _recurrence;

  private CollapsableControlGroup _recurringScheduleGroup;

  private CollapsableControlGroup _resultsGroup;

  /**
   * Set only when a parameter of data type 7 (expression) is created, and replaced each time one
   * is created again.
   */
  protected StringExpressionTableControl _expressionControl;

  private CheckBoxControl _allMonths;
  /**
   * Twelve boxes; index i stands for cron month value i, counted from zero, which is the form
   * getCronMonths writes and showRecurringSchedule reads.
   */
  private final ArrayList<CheckBoxControl> _months = new ArrayList<CheckBoxControl>();

  private CheckBoxControl _allDaysOfMonth;
  /**
   * Thirty-one boxes; index i stands for day i + 1 of the month.
   */
  private final ArrayList<CheckBoxControl> _daysOfMonth = new ArrayList<CheckBoxControl>();

  private CheckBoxControl _allDaysOfWeek;
  /**
   * Seven boxes; index i stands for day-of-week number i + 1, the same number passed to
   * DateUtil.getDayOfWeekName for its label.
   */
  private final ArrayList<CheckBoxControl> _daysOfWeek = new ArrayList<CheckBoxControl>();

  private CheckBoxControl _allHours;
  /**
   * Twenty-four boxes; index i stands for hour i, from 0 to 23.
   */
  private final ArrayList<CheckBoxControl> _hours = new ArrayList<CheckBoxControl>();

  private CheckBoxControl _allMinutes;
  /**
   * Twelve boxes at five-minute steps; index i stands for minute i * 5, so index 3 is minute 15
   * and index 11 is minute 55.
   */
  private final ArrayList<CheckBoxControl> _minutes = new ArrayList<CheckBoxControl>();

  // true if we want to display this job form and submit the job form
  private boolean _submitAfterSave = true;;

  /**
   * Table of JobNotification rows. setObject reads it to add the current user, and applyChanges
   * copies every row into the job's subscribers.
   */
  private final SubscribersGroup _subscribersGroup;

  /**
   * Compared by exact equality against a definition's class name to restrict the selector in
   * design mode and to block or lock SQL report jobs when SQL access is disabled.
   */
  public final static String SQL_REPORT_JOB_CLASS_NAME = "com.jalvolio.job.report.SQLReportJob";
  /**
   * The parameter name of the SQL text. When SQL access is disabled, showJobParameters shows this
   * parameter read-only.
   */
  public final static String SQL_REPORT_JOB_PARAM_SQL = "SQL to execute";

  /**
   * The groups appear in the order they are added: details, input parameters, subscribers, one-off
   * schedule, recurring schedule, results. The recurring box's listener refers to
   * _nonRecurringCtrl, which initRecurringSchedule creates later; that is fine because the
   * listener runs only on a click. The post-insert action CLOSE is changed for a while by
   * getPromptValidateWarning.
   */
  public JobForm() {
    super(Job.DEFINITION);
    setPrefersMaximized(true);
    setPostInsertAction(PostInsertAction.CLOSE);
    initJobDetails();
    initParametersGroup();
    _subscribersGroup = new SubscribersGroup();
    addGroup(_subscribersGroup);
    initJobType();
    initRecurringSchedule();
    _resultsGroup = (CollapsableControlGroup) addGroup(Message.RESULTS, 1);
  }

  /**
   * Builds the group shown for one-off jobs. changeJobType hides it whenever the recurring flag is
   * ticked.
   */
  private void initJobType() {
    _nonRecurringScheduleGroup = (CollapsableControlGroup) addGroup(Message.SCHEDULE, 2);
    _recurringCtrl = new CheckBoxControl(Message.RECURRING);
    // Starts unticked. getJobTypeFromCtrl unboxes this value with no null check, so it must hold a
    // Boolean before anything reads it.
    _recurringCtrl.setValue(new Boolean(false));
    _recurringCtrl.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // The twin box is updated first, so both boxes agree before changeJobType decides which
        // group to show.
        _nonRecurringCtrl.setValue(_recurringCtrl.getValue());
        changeJobType();
      }
    });
    _nonRecurringScheduleGroup.addControl(_recurringCtrl);

    // Created through the form's attribute binding so the Job's next-execution value loads and
    // applies with the other bound controls, then moved into this group. The cast assumes the
    // attribute yields a DateControl.
    _nonRecurringDateCtrl = addControl(Job.NEXT_EXECUTION);
    ((DateControl) _nonRecurringDateCtrl).setTimeVisible();
    _nonRecurringDateCtrl.setEditable(true);
    _nonRecurringScheduleGroup.addControl(_nonRecurringDateCtrl);
    _nonRecurringScheduleGroup.startNewRow();

    // Starts blank and hidden. Only the view-mode path of showRecurringSchedule fills it and makes
    // it visible.
    _recurrence = new BaseLabel(Message.BLANK);
    _recurrence.setLineWrap(true);
    _recurrence.setVisible(false);
    _nonRecurringScheduleGroup.addControl(_recurrence);
    _nonRecurringScheduleGroup.startNewRow(true);
  }

  /**
   * Hides both twin boxes together so that a subclass can hold a job to one schedule type.
   */
  protected void setRecurringCtrlVisible(final boolean b) {
    _recurringCtrl.setVisible(b);
    _nonRecurringCtrl.setVisible(b);
  }

  public FormControl getRecurringControl() {
    return _recurringCtrl;
  }

  /**
   * Exactly one schedule group is visible after this runs. The one-off branch also hides the
   * recurrence text and makes the date editable again, undoing what view-mode
   * showRecurringSchedule may have set.
   */
  private void changeJobType() {
    if (getJobTypeFromCtrl() == 1) { // show recurring
      _nonRecurringScheduleGroup.setVisible(false);
      _recurringScheduleGroup.setVisible(true);
    } else { // show non-recurring
      _recurringScheduleGroup.setVisible(false);
      _nonRecurringScheduleGroup.setVisible(true);
      _recurrence.setVisible(false);
      _nonRecurringDateCtrl.setEditable(true);
    }
  }

  /**
   * Fills the details group. Apart from the selector, these controls are bound to Job attributes
   * through addControl.
   */
  private void initJobDetails() {
    addGroup(Message.JOB_DETAILS);

    _job = new SelectControl(Message.JOB, true);
    for (JobDefinition job : getJobs()) {
      // System jobs and definitions that cannot be created by hand are left out of the selector,
      // though setObject may still set one of them as the selected value.
      if (!job.isSystemJob() && job.isCreateableJob()) {
        _job.addOption(job, new Message(job.getName()));
      }
    }
    // Each change of selection runs showSelectedJobDetails, which may replace this form with a
    // subclass and always rebuilds the parameters.
    _job.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        showSelectedJobDetails();
      }
    });
    _job.setWidth(new Extent(300));
    addControl(_job);
    addControl(Job.ORIGINATING_NODE);
    startNewRow();

    addControl(Job.STATUS);
    addControl(Job.NODE);
    startNewRow();

    addControl(Job.USER);
    addControl(Job.START_TIME);
    startNewRow();

    addControl(Job.USER_SESSION);
    addControl(Job.END_TIME);
    startNewRow();

    addControl(Job.DESCRIPTION);
    startNewRow(true);

    addControl(Job.APPLICATION_ACCOUNT);
  }

  protected void initParametersGroup() {
    _parametersGroup = (CollapsableControlGroup) addGroup(Message.INPUT_PARAMETERS, 1);
  }

  /**
   * Runs the row-level-security query for JobDefinition, sorting by name unless the query already
   * has an ordering. In design mode only definitions whose class is the SQL report job are kept;
   * for example, a list with the SQL report and two other jobs yields just the SQL report.
   */
  protected List<JobDefinition> getJobs() {
    final ArrayList<JobDefinition> jobs = new ArrayList<JobDefinition>();
    final ObjectQuery<JobDefinition> jobDefnRLS = JobDefinition.DEFINITION.getRowLevelSecurity();
    if (jobDefnRLS.getOrderBy() == null) {
      jobDefnRLS.orderBy(JobDefinition.NAME);
    }
    for (final JobDefinition jobDefinition : jobDefnRLS.execute()) {
      if (Mode.isDesign() && !jobDefinition.getClassName().equals(SQL_REPORT_JOB_CLASS_NAME)) {
        continue;
      }
      jobs.add(jobDefinition);
    }
    return jobs;
  }

  /**
   * With nothing selected, only the description is cleared and the parameters are rebuilt from an
   * empty definition, which leaves the parameter group empty.
   */
  protected void showSelectedJobDetails() {
    if (_job.getValue() != null) {
      final JobDefinition jobDefn = (JobDefinition) _job.getValue();

      // When SQL access is disabled, picking the SQL report job clears the selection and all
      // parameter state, then shows an error dialog. The early return skips the description and
      // parameter rebuild.
      if (!SystemProperties.SQL_ACCESS_ENABLED
          && jobDefn.getClassName().equals(SQL_REPORT_JOB_CLASS_NAME) == true) {
        _job.setValue(null);
        _parametersGroup.removeAllControls();
        _parameterControlsByName.clear();
        _parametersByName.clear();

        new MessageDialog(
            Message.ERROR,
            MessageAdministration.CREATION_OF_SQL_REPORT_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR,
            Buttons.OK).setVisible(true);
        return;
      }

      try {
        // The job class is instantiated only to ask for its form. If that form differs from this
        // one (compared by getRef), it replaces this form in edit mode, receives the same
        // selection and rebuilds its own parameters. A failure is logged and the current form is
        // kept.
        final IJob selectedJob = (IJob) ClassUtil.newInstance(jobDefn.getClassName());
        final JobForm selectedJobForm = selectedJob.getForm();
        if (selectedJobForm != null && !selectedJobForm.getRef().equals(getRef())) {
          selectedJobForm.setMode(FormMode.EDIT);
          replaceForm(selectedJobForm, true);
          selectedJobForm._job.setValue(jobDefn);
          selectedJobForm.showSelectedJobDetails();
        }
      } catch (final RMException e) {
        s_log.error(e);
        e.printStackTrace();
      } catch (final RuntimeException re) {
        s_log.error(re);
        re.printStackTrace();
      }

      // Runs whether or not the form was replaced, so this form's own description and parameters
      // are still updated afterwards.
      getControl(Job.DESCRIPTION).setValue(jobDefn.getDescription());
    } else {
      getControl(Job.DESCRIPTION).setValue(null);
    }
    showJobParameters();
  }

  /**
   * Rebuilds the whole parameter group from the selected definition. Stored values come from the
   * Job's JobData, and defaults are used where a value is absent.
   */
  protected void showJobParameters() {
    // Check to see if we currently have a business process job selected
    final String currentlySelectedProcessId = getCurrentlySelectedProcessId();

    final Job job = (Job) getObject();

    boolean isBusinessProcessJob = false;
    final JobDefinition jobDefn = (JobDefinition) _job.getValue();
    if (jobDefn != null) {
      if (jobDefn.getClassName().equals("com.jalvolio.job.BusinessProcessJob")) {
        isBusinessProcessJob = true;
      }
    }

    boolean isSQLReportJob = false;
    if (jobDefn != null) {
      if (jobDefn.getClassName().equals(SQL_REPORT_JOB_CLASS_NAME) == true) {
        isSQLReportJob = true;
      }
    }

    JobParameters parameters = null;
    // A job with no JobData leaves parameters null, so getParameterValue falls back to each
    // definition default.
    if (job.getJobData() != null) {
      parameters = ((JobData) job.getJobData()).getParameters();
    }
    // All three structures are cleared together. Otherwise controls of a previous definition would
    // remain in the maps and be saved by applyParameters.
    _parametersGroup.removeAllControls();
    _parameterControlsByName.clear();
    _parametersByName.clear();

    if (jobDefn != null) {
      for (final JobDefinitionParameter paramDefn : ((Iterable<JobDefinitionParameter>) jobDefn
          .getInputParameters())) {
        final Object value = getParameterValue(jobDefn, parameters, paramDefn);

        // Only the Business Process parameter falls back to the current selection when it has
        // neither a stored nor a default value.
        Object tmpVal = value;
        if (tmpVal == null) {
          // Keep the business process that is currently selected
          if (paramDefn.getParamName().equalsIgnoreCase("Business Process")) {
            tmpVal = currentlySelectedProcessId;
          }
        }
        final FormControl ctrl = addParamControl(paramDefn, tmpVal);

        // When SQL access is disabled, a stored SQL report's SQL text is shown but cannot be
        // edited. The else branch is then skipped, as the two cases cannot overlap.
        if (SystemProperties.SQL_ACCESS_ENABLED == false && isSQLReportJob == true
            && paramDefn.getParamName().equals(SQL_REPORT_JOB_PARAM_SQL)) {
          if (ctrl != null) {
            ctrl.setEditable(false);
          }
        } else {
          // For a business process job, the chosen process's variables get their own controls. Any
          // change of the process control rebuilds the whole group, which in turn adds the new
          // process's variables.
          if (isBusinessProcessJob && paramDefn.getParamName().equalsIgnoreCase("Business Process")) {
            if (tmpVal != null) {
              addBusinessProcessParameters(job, parameters, tmpVal.toString());
            }
            ctrl.addActionListener(new BaseActionListener() {
              @Override
              public void actionPerformed(final ActionEvent e) {
                showJobParameters();
              }
            });
          }
        }
      }
    }

    // The group is shown and expanded after every rebuild, even when the definition has no input
    // parameters.
    _parametersGroup.setVisible(true);
    _parametersGroup.setRestored();
  }

  /**
   * A stored value wins only when the parameter key is present; otherwise the definition default
   * is used. For example, a stored "NULL" becomes null.
   */
  protected Object getParameterValue(final JobDefinition jobDefn, final JobParameters parameters,
      final JobDefinitionParameter paramDefn) {
    Object value = null;
    if (parameters != null && parameters.containsParameter(paramDefn.getParamName())) {
      value = parameters.get(paramDefn.getParamName());
    } else {
      value = paramDefn.getDefaultValue();
    }

    if (value != null && value.toString().equalsIgnoreCase("null")) {
      value = null;
    }

    if (value != null) {
      // Data types are compared as doubles here: 2.0 is a date and 4.0 a password, the same codes
      // createControl switches on as ints.
      if (paramDefn.getDataType().doubleValue() == 2.0) { // date
        value = parseDate(value.toString());
      } else if (paramDefn.getDataType().doubleValue() == 4.0 // password
          && jobDefn.isNewStyleJob()) {
        // If it is a password and a NEW_STYLE job then decrypt
        value = TEA.getInstance().decrypt(value.toString());
      }
    }
    return value;
  }

  /**
   * A process id that is not a number, or that finds no process, shows an error dialog and stops;
   * controls already added stay in place. Built-in variables get no control, though their value is
   * still looked up.
   */
  private void addBusinessProcessParameters(final Job job, final JobParameters parameters,
      final String processId) {
    final BusinessProcess bp;
    try {
      bp = BusinessProcess.findByKey(new Long(processId));
    } catch (NoSuchObjectException e) {
      new ErrorDialog(e).setVisible(true);
      return;
    } catch (NumberFormatException e) {
      new ErrorDialog(e).setVisible(true);
      return;
    }

    for (Variable variable : bp.getVariables()) {
      final BusinessProcessVariableParameterDefinition paramDefn = new BusinessProcessVariableParameterDefinition(
          variable);
      // The decrypt decision here uses the Job's stored definition rather than the selector's
      // value, which can differ while a new definition is being picked.
      final Object value = getParameterValue(job.getJobDefinition(), parameters, paramDefn);
      if (!variable.isBuiltIn()) {
        addParamControl(paramDefn, value);
      }
    }
  }

  /**
   * Scans the current controls for one labelled "Business Process" and returns its value as a
   * String. It returns null when there is no such control, for example on the first build.
   */
  private String getCurrentlySelectedProcessId() {
    for (final FormControl ctrl : _parametersGroup.getControls()) {
      if (ctrl.getLabel().equals("Business Process")) {
        return (String) ctrl.getValue();
      }
    }
    return null;
  }

  /**
   * Creates the control through createControl, labels it and registers it in both maps. The form's
   * view mode is kept; any other form mode puts the control in edit mode.
   */
  protected FormControl addParamControl(final JobDefinitionParameter paramDefn, Object value) {
    final FormControl control = createControl(paramDefn);
    if (getMode() != FormMode.VIEW) {
      control.setMode(FormMode.EDIT);
    }
    String label = paramDefn.getParamName();
    // Only one trailing colon is dropped and the rest is trimmed, so a parameter named "Start
    // date: " gives the label "Start date". The map key keeps the raw name.
    if ((label != null) && label.endsWith(":")) {
      label = label.substring(0, label.length() - 1);
    }
    control.setLabel(new Message(label.trim()));
    control.setHelpText(MessageCommon.OBJECT_0_SPACE_BRACE_OBJECT_1.args(paramDefn.getDescription(),
        JobDefinitionParameter.getDataTypeName(paramDefn.getDataType())));
    // File controls are never marked required, because their value is not the upload itself.
    // validateControls instead checks for exactly one file in the upload directory.
    if ((paramDefn.isRequired() != null) && paramDefn.isRequired() && !(control instanceof FileControl)) {
      control.setRequired(true);
    }
    control.setEditable(true);
    control.setAllowed(true);

    control.setWidth(new Extent(300));

    // For an object reference (type 6), the choices hold one entry whose text before the first
    // colon is a class name. The stored attribute name is swapped for that type's
    // AttributeDefinition so the AttributeControl can show it; applyParameters turns it back into
    // the name. With more than one ';'-separated entry, className stays null.
    if ((value != null) && (paramDefn.getDataType().intValue() == 6)) { // object reference
      String className = null;
      final String choices = paramDefn.getChoices();
      final StringTokenizer tokenizer = new StringTokenizer(choices, ";");
      if (tokenizer.hasMoreTokens()) {
        final String choiceText = tokenizer.nextToken();
        if (!tokenizer.hasMoreTokens()) { // Shouldn't
          // have more than one
          // token.
          final StringTokenizer choiceTokenizer = new StringTokenizer(choiceText, ":");
          className = choiceTokenizer.nextToken();
        }
      }
      final BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager
          .getInstance().getType(className);
      final AttributeDefinition ad = (AttributeDefinition) bod.getAttribute(value.toString());
      value = ad;
    }

    control.setValue(value);

    _parametersGroup.addControl(control);
    // Both maps use the untrimmed parameter name. A second parameter with the same name overwrites
    // the first entry, though both controls stay in the group.
    _parameterControlsByName.put(paramDefn.getParamName(), control);
    _parametersByName.put(paramDefn.getParamName(), paramDefn);

    return control;
  }

  /**
   * Non-empty choices turn any type except object reference into a select. Otherwise the data-type
   * code chooses the control, and unknown codes get a text field.
   */
  private FormControl createControl(final JobDefinitionParameter paramDefn) {
    FormControl ctrl = null;
    BusinessObjectDefinition<? extends Persistent> bod = null;
    if ((paramDefn.getChoices() != null) && (paramDefn.getChoices().trim().length() > 0)
        && (paramDefn.getDataType().intValue() != 6)) {
      // A choices parameter definition may specify choices as display:value
      // pairs separated by ';', or name an implementation of
      // JobParameterChoices.
      final SelectControl select = new SelectControl();
      // Choices are either "display:value" pairs separated by ';' or one class name;
      // populateChoices decides which.
      populateChoices(paramDefn.getChoices(), select);
      ctrl = select;
    } else {
      switch (paramDefn.getDataType().intValue()) {
        case 1: // integer
          final NumberControl nc = new NumberControl();
          nc.getTextComponent().setWidth(new Extent(300));
          ctrl = nc;
          break;
        case 2: // date
          final DateControl date = new DateControl();
          date.setFormat(Format.DATE);
          ctrl = date;
          break;
        case 3: // boolean
          final SelectControl select = new SelectControl();
          select.addOption("true", Message.TRUE);
          select.addOption("false", Message.FALSE);
          ctrl = select;
          break;
        case 4: // password
          final PasswordControl pwd = new PasswordControl();
          pwd.setWidth(new Extent(300));
          ctrl = pwd;
          break;
        // A saved job uploads straight into its attachment directory. A new job uses the temporary
        // upload directory, which commitChanges renames after the first commit. If the lookup
        // fails, the relative directory "data/tmp" is used.
        case 5: // file
          final String label = paramDefn.getParamName();
          boolean required = false;
          final Job job = (Job) getObject();
          String directory = null;
          try {
            if (job.isSaved()) {
              directory = AttachmentUtil.getActualAttachmentDirectory(job);
            } else {
              directory = AttachmentUtil.getTempFileUploadDirectory();
            }
          } catch (RMException e) {
            s_log.error(e);
            directory = "data/tmp";
          }
          final String displayDirectory = directory;
          final FormMode mode = getMode();
          final FileControl file = FileControlFactory.getInstance().createFileControl(new Message(label),
              required, directory, displayDirectory, mode);
          ctrl = file;
          break;
        // Uses the same class-name parse as addParamControl, so the stored attribute names and the
        // control's BusinessObjectDefinition come from the same type.
        case 6: // object reference
          String className = null;
          final String choices = paramDefn.getChoices();
          final StringTokenizer tokenizer = new StringTokenizer(choices, ";");

          if (tokenizer.hasMoreTokens()) {
            final String choiceText = tokenizer.nextToken();
            if (!tokenizer.hasMoreTokens()) { // Shouldn't have more
              // than one token.
              final StringTokenizer choiceTokenizer = new StringTokenizer(choiceText, ":");
              className = choiceTokenizer.nextToken();
            }
          }
          bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(className);

          final AttributeControl attControl = new AttributeControl(bod);
          ctrl = attControl;
          break;
        // The expression control is built on the business object of the selected batch definition.
        // The batch-definition parameter therefore has to come earlier in the definition, or its
        // control is not yet in the map and the definition passed is null.
        case 7: // expression
          bod = getObjectDefinition();
          _expressionControl = new StringExpressionTableControl(bod,
              AttributeSelectionMode.NON_COLLECTIONS);
          ctrl = _expressionControl;
          break;
        // Unknown data-type codes, and a null-free code outside 1 to 7, get a plain text field of
        // the same width.
        default:
          final TextFieldControl tf = new TextFieldControl();
          tf.getTextComponent().setWidth(new Extent(300));
          ctrl = tf;
          break;
      }
    }
    return ctrl;
  }

  /**
   * Looks up the control of the batch-definition parameter by its untranslated name, then queries
   * BatchUploadDefinition by that value. It returns the business object of the first match, or
   * null when there is no control, no value or no match.
   */
  protected BusinessObjectDefinition<? extends Persistent> getObjectDefinition() {
    final FormControl ctrl = _parameterControlsByName.get(MessageAdministration.BATCH_DEFINITION_PARAM
        .getUnTranslatedText());
    if ((ctrl != null) && ctrl.getValue() != null) {
      final List<BatchUploadDefinition> definitions = BatchUploadDefinition.select().where(
          BatchUploadDefinition.DEFINITION_NAME.isEqualTo(ctrl.getValue())).execute();
      if (!definitions.isEmpty()) {
        return BusinessObjectDefinition.getInstance(definitions.get(0).getObjectClassName());
      }
    }

    return null;
  }

  /**
   * A single ';'-separated entry starting with "com." is treated as a JobParameterChoices class,
   * named by the text before its first colon. Its options are added and the method returns. Any
   * Throwable there is logged and the same string is parsed as pairs instead.
   */
  private static void populateChoices(final String choices, final SelectControl control) {
    final StringTokenizer tokenizer = new StringTokenizer(choices, ";");
    if ((tokenizer.countTokens() == 1) && choices.startsWith("com.")) { // Must
      // be a
      // class
      // name
      final StringTokenizer choicePairTokenizer = new StringTokenizer(choices, ":");
      try {
        if (choicePairTokenizer.hasMoreTokens()) {
          final String choiceClass = choicePairTokenizer.nextToken();
          final JobParameterChoices choicesClass = (JobParameterChoices) ClassUtil.newInstance(choiceClass);
          for (final JobParameterChoice choice : choicesClass.getChoices()) {
            control.addOption(choice.getValue(), choice.getDisplay());
          }
        }
        return;
      } catch (final Throwable t) {
        s_log.error(t);
      }
    }
    // Each pair splits at its last colon, so "Yes:1" shows "Yes" with value "1", and "a:b:c" shows
    // "a:b" with value "c". A pair with no colon makes substring throw
    // StringIndexOutOfBoundsException.
    while (tokenizer.hasMoreTokens()) {
      final String choicePair = tokenizer.nextToken();
      final int index = choicePair.lastIndexOf(":");
      final String choiceDisplay = choicePair.substring(0, index);
      final String choiceValue = choicePair.substring(index + 1);
      control.addOption(choiceValue, new Message(choiceDisplay));
    }
  }

  /**
   * Builds five check-box columns: hours, minutes, months, days of month and days of week. By
   * default only hour 0 and minute 0 are ticked while every month and day is ticked, so a new
   * recurring job runs daily at 00:00.
   */
  private void initRecurringSchedule() {
    _recurringScheduleGroup = (CollapsableControlGroup) addGroup(Message.SCHEDULE, 5);

    _nonRecurringCtrl = new CheckBoxControl(Message.RECURRING);
    _nonRecurringCtrl.setValue(new Boolean(false));
    _nonRecurringCtrl.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        _recurringCtrl.setValue(_nonRecurringCtrl.getValue());
        changeJobType();
      }
    });
    _recurringScheduleGroup.addControl(_nonRecurringCtrl);
    _recurringScheduleGroup.startNewRow();

    BaseLabel label;
    Row row;

    // A single layout object is shared by all five columns so each column is aligned to the top of
    // the grid.
    final GridLayoutData gld = new GridLayoutData();
    gld.setAlignment(Alignment.ALIGN_TOP);

    final Column hours = new Column();
    _recurringScheduleGroup.addControl(hours);
    // This box reuses the EVERY_HOUR message as its own label, and a bold label with the same text
    // follows it.
    _allHours = new CheckBoxControl(Message.EVERY_HOUR);
    _allHours.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        doAllHours();
      }
    });

    row = new Row();
    row.add(_allHours);

    label = new BaseLabel(Message.EVERY_HOUR);
    label.setFont(BaseFont.LABEL_BOLD);
    label.setInsets(new Insets(5, 0, 0, 0));
    row.add(label);
    hours.add(row);
    hours.setLayoutData(gld);

    // Hour boxes are built from 0 to 23; only hour 0 starts ticked, while the every-hour box
    // starts unticked.
    for (int hour = 0; hour <= 23; hour++) {
      final CheckBoxControl hourCtrl = new CheckBoxControl();
      row = new Row();
      row.add(hourCtrl);
      row.add(new BaseLabel(new Message(hour + "")));
      hours.add(row);
      _hours.add(hourCtrl);
      if (hour == 0) {
        hourCtrl.setValue(Boolean.valueOf(true));
      }
    }

    final Column minutes = new Column();
    _recurringScheduleGroup.addControl(minutes);
    _allMinutes = new CheckBoxControl();
    _allMinutes.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        doAllMinutes();
      }
    });

    row = new Row();
    row.add(_allMinutes);

    label = new BaseLabel(Message.EVERY_5_MINUTES);
    label.setFont(BaseFont.LABEL_BOLD);
    label.setInsets(new Insets(5, 0, 0, 0));
    row.add(label);
    minutes.add(row);
    minutes.setLayoutData(gld);

    // Steps from 0 to 55 in fives, giving twelve boxes. Only minute 0 starts ticked.
    for (int minute = 0; minute <= 59; minute += 5) {
      final CheckBoxControl minuteCtrl = new CheckBoxControl();
      row = new Row();
      row.add(minuteCtrl);
      row.add(new BaseLabel(new Message(minute + "")));
      minutes.add(row);
      _minutes.add(minuteCtrl);
      if (minute == 0) {
        minuteCtrl.setValue(Boolean.valueOf(true));
      }
    }

    // ======== MONTHS ==========
    final Column months = new Column();
    _recurringScheduleGroup.addControl(months);
    _allMonths = new CheckBoxControl();
    _allMonths.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        doAllMonths();
      }
    });

    row = new Row();
    row.add(_allMonths);
    // The month, day-of-month and day-of-week columns start fully ticked along with their all
    // boxes, unlike hours and minutes.
    _allMonths.setValue(Boolean.valueOf(true));
    label = new BaseLabel(Message.EVERY_MONTH);
    label.setFont(BaseFont.LABEL_BOLD);
    label.setInsets(new Insets(5, 0, 0, 0));
    row.add(label);
    months.add(row);
    months.setLayoutData(gld);

    // Months run from 0 to 11, and each number is passed to DateUtil.getMonthName for the label.
    for (int month = 0; month <= 11; month++) {
      final CheckBoxControl monthCtrl = new CheckBoxControl();
      row = new Row();
      row.add(monthCtrl);
      monthCtrl.setValue(Boolean.valueOf(true));
      row.add(new BaseLabel(DateUtil.getMonthName(month)));
      months.add(row);
      _months.add(monthCtrl);
    }

    // ===== DAY OF MONTH ==========
    final Column daysOfMonth = new Column();
    _recurringScheduleGroup.addControl(daysOfMonth);
    _allDaysOfMonth = new CheckBoxControl();
    _allDaysOfMonth.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        doAllDaysOfMonth();
      }
    });

    row = new Row();
    row.add(_allDaysOfMonth);
    _allDaysOfMonth.setValue(Boolean.valueOf(true));
    label = new BaseLabel(Message.EVERY_DAY_OF_THE_MONTH);
    label.setFont(BaseFont.LABEL_BOLD);
    label.setInsets(new Insets(5, 0, 0, 0));
    row.add(label);
    daysOfMonth.add(row);
    daysOfMonth.setLayoutData(gld);

    // Day labels are the numbers 1 to 31; the list index is one less than the label.
    for (int day = 1; day <= 31; day++) {
      final CheckBoxControl dayOfMonthCtrl = new CheckBoxControl();
      row = new Row();
      row.add(dayOfMonthCtrl);
      dayOfMonthCtrl.setValue(Boolean.valueOf(true));
      row.add(new BaseLabel(new Message(day + "")));
      daysOfMonth.add(row);
      _daysOfMonth.add(dayOfMonthCtrl);
    }

    // ========== DAY OF WEEK ==========
    final Column daysOfWeek = new Column();
    _recurringScheduleGroup.addControl(daysOfWeek);
    _allDaysOfWeek = new CheckBoxControl();
    _allDaysOfWeek.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        doAllDaysOfWeek();
      }
    });

    row = new Row();
    row.add(_allDaysOfWeek);
    _allDaysOfWeek.setValue(Boolean.valueOf(true));
    label = new BaseLabel(Message.EVERY_DAY_OF_THE_WEEK);
    label.setFont(BaseFont.LABEL_BOLD);
    label.setInsets(new Insets(5, 0, 0, 0));
    row.add(label);
    daysOfWeek.add(row);
    daysOfWeek.setLayoutData(gld);

    // Days run from 1 to 7, and each number is passed to DateUtil.getDayOfWeekName for the label.
    for (int day = 1; day <= 7; day++) {
      final CheckBoxControl dayOfWeekCtrl = new CheckBoxControl();
      row = new Row();
      row.add(dayOfWeekCtrl);
      dayOfWeekCtrl.setValue(Boolean.valueOf(true));
      row.add(new BaseLabel(DateUtil.getDayOfWeekName(day)));
      daysOfWeek.add(row);
      _daysOfWeek.add(dayOfWeekCtrl);
    }
  }

  /**
   * Copies the all box's value onto every minute box, so unticking it clears every minute. The
   * four methods below do the same for their lists.
   */
  protected void doAllMinutes() {
    final Object selected = _allMinutes.getValue();
    for (final CheckBoxControl cbx : _minutes) {
      cbx.setValue(selected);
    }
  }

  /**
   * Ticking the every-hour box ticks all 24 hours; unticking it clears them all, including the
   * default hour 0.
   */
  protected void doAllHours() {
    final Object selected = _allHours.getValue();
    for (final CheckBoxControl cbx : _hours) {
      cbx.setValue(selected);
    }
  }

  protected void doAllDaysOfWeek() {
    final Object selected = _allDaysOfWeek.getValue();
    for (final CheckBoxControl cbx : _daysOfWeek) {
      cbx.setValue(selected);
    }
  }

  protected void doAllDaysOfMonth() {
    final Object selected = _allDaysOfMonth.getValue();
    for (final CheckBoxControl cbx : _daysOfMonth) {
      cbx.setValue(selected);
    }
  }

  protected void doAllMonths() {
    final Object selected = _allMonths.getValue();
    for (final CheckBoxControl cbx : _months) {
      cbx.setValue(selected);
    }
  }

  /**
   * Loads a Job into every section. A new job gets this node as its originating node before
   * super.setObject, so the bound control shows it.
   */
  @Override
  public void setObject(final Persistent object) {
    final Job job = (Job) object;
    if (!job.isSaved()) {
      job.setOriginatingNode(Node.getInstance().getId().longValue());
    }
    super.setObject(object);
    if (job.getJobDefinition() != null) {
      // Uses the job's definition, or failing that its name. A matching class name further down
      // can still override this choice.
      _job.setValue(job.getJobDefinition());
    } else if (job.getJobName() != null) {
      _job.setValue(job.getJobName());
    }
    JobNotificationTable jobSubscriberTable = (JobNotificationTable) _subscribersGroup.getTable();
    boolean hasCurrentUser = false;
    ApplicationUser appUser = Application.getInstance().getApplicationUser();
    // For an unsaved job, the current user is added as an "Always" subscriber unless a row for
    // that user already exists. The table's delete listener then keeps that row from being
    // deleted.
    if (!job.isSaved()) {
      for (int i = 0; i < jobSubscriberTable.getTotalRowCount(); i++) {
        JobNotification jobNotification = (JobNotification) jobSubscriberTable.getObject(i);
        if (jobNotification.getUser() != null && jobNotification.getUser().equals(appUser)) {
          hasCurrentUser = true;
          break;
        }
      }

      if (!hasCurrentUser) {
        JobNotification currentUserSubscriber = JobNotification.DEFINITION.newInstance();
        currentUserSubscriber.setUser(Application.getInstance().getApplicationUser());
        currentUserSubscriber.setType("Always");
        jobSubscriberTable.addObject(currentUserSubscriber);
      }
    }

    // Picks the first selector option whose class name equals the job's. A definition left out of
    // the selector, such as a system job, is never matched here.
    final String className = job.getClassName();
    if (className != null) {
      final int numJobDefinitions = _job.getOptionCount();
      for (int i = 0; i < numJobDefinitions; i++) {
        if (_job.getOption(i) instanceof JobDefinition) {
          final JobDefinition jobDefn = (JobDefinition) _job.getOption(i);
          if (jobDefn.getClassName().equals(className)) {
            _job.setValue(jobDefn);
            break;
          }
        }
      }
    }
    // Must run before showRecurringSchedule. changeJobType shows the recurring group, and
    // view-mode showRecurringSchedule then switches back to the one-off group with the text
    // summary.
    setJobTypeToCtrl(job);
    if ((job.isRepeating() != null) && (job.isRepeating().booleanValue())) {
      showRecurringSchedule(job);
    }
    showJobParameters(job);
    _resultsGroup.removeAllControls();
    // Results are shown only for failed or completed jobs. A null result becomes a fixed message,
    // and each related object gets a read-only field. An object that no longer exists shows the
    // exception message instead.
    if (job.isFailed() || job.isCompletedSuccessfully()) {
      final JobData jobData = (JobData) job.getJobData();
      Object results = jobData.getResult();
      if (results == null) {
        results = MessageAdministration.NO_RESULTS_RETURNED_BY_JOB;
      }
      TextFieldControl ctrl = new TextFieldControl(Message.RESULTS, false);
      ctrl.setValue(results.toString());
      _resultsGroup.addControl(ctrl);
      for (final JobObject jobObject : (Iterable<JobObject>) job.getObjects()) {
        Message label = null;
        Object value = null;
        try {
          final Persistent relatedObject = jobObject.getObject();
          label = Message.RELATED_VALUE.args(relatedObject.getDefinition().getName());
          value = relatedObject;
        } catch (NoSuchObjectException e) {
          label = Message.RELATED_OBJECT;
          value = e.getMessage();
        }

        ctrl = new TextFieldControl(label, false);

        // Only a found Persistent whose definition the application allows drilling into gets a
        // DrillTarget view; plain messages stay as text.
        if ((value instanceof Persistent)
            && (Application.getInstance().isDrillable(((Persistent) value).getDefinition()))) {
          final DrillTarget drillTarget = new DrillTarget();
          ctrl.setViewModeComponent(drillTarget);
        }

        ctrl.setValue(value);
        _resultsGroup.addControl(ctrl);
      }
      _resultsGroup.setVisible(true);
      _resultsGroup.setRestored();
    } else {
      _resultsGroup.setVisible(false);
    }

    if (job != null && job.getJobDefinition() != null && job.getJobDefinition().isSystemJob()) {
      _nonRecurringCtrl.setEditable(false);
      _recurringCtrl.setEditable(false);
      _job.setEditable(false);
    }
  }

  /**
   * Decides on the Job's stored definition rather than the selector. A job without one hides the
   * parameter group and keeps whatever controls it had.
   */
  private void showJobParameters(final Job job) {
    final JobDefinition jobDefn = job.getJobDefinition();
    if (jobDefn != null) {
      showJobParameters();
    } else {
      _parametersGroup.setVisible(false);
    }
  }

  /**
   * A null repeating flag counts as one-off. Both twin boxes are set before changeJobType picks
   * the visible group.
   */
  private void setJobTypeToCtrl(final Job job) {
    if ((job.isRepeating() != null) && (job.isRepeating().booleanValue())) {
      _recurringCtrl.setValue(new Boolean(true));
      _nonRecurringCtrl.setValue(new Boolean(true));
    } else {
      _recurringCtrl.setValue(new Boolean(false));
      _nonRecurringCtrl.setValue(new Boolean(false));
    }
    changeJobType();
  }

  /**
   * Returns 1 for recurring and 0 for one-off, read from the first twin box only, which the
   * listeners keep equal to the second.
   */
  private int getJobTypeFromCtrl() {
    final Boolean booleanVal = (Boolean) _recurringCtrl.getValue();
    if (booleanVal.booleanValue()) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Parses the five cron strings into int arrays. They are passed to RepeatingSchedule in the
   * order minutes, hours, days of week, days of month, months.
   */
  private RepeatingSchedule getSchedule(final Job job) {
    final int[] months = parseStringToIntArray(job.getCronMonths());
    final int[] daysOfWeek = parseStringToIntArray(job.getCronDaysOfWeek());
    final int[] daysOfMonth = parseStringToIntArray(job.getCronDaysOfMonth());
    final int[] hours = parseStringToIntArray(job.getCronHours());
    final int[] minutes = parseStringToIntArray(job.getCronMinutes());
    return new RepeatingSchedule(minutes, hours, daysOfWeek, daysOfMonth,
        months);
  }

  /**
   * In view mode the recurring grid is replaced by a text summary in the one-off group. In edit
   * mode the boxes are ticked from the job's cron strings. Any other mode changes nothing.
   */
  public void showRecurringSchedule(final Job job) {
    if (getMode() == FormMode.VIEW) {
      final RepeatingSchedule schedule = getSchedule(job);
      _recurringScheduleGroup.setVisible(false);
      _nonRecurringScheduleGroup.setVisible(true);
      _recurrence.setText(schedule.toString());
      _recurrence.setVisible(true);
    } else if (getMode() == FormMode.EDIT) {
      _nonRecurringScheduleGroup.setVisible(false);
      _recurringScheduleGroup.setVisible(true);

      // The all box is unticked even when every box below ends up ticked. The later all boxes are
      // handled the same way.
      _allMonths.setValue(Boolean.valueOf(false));
      Collection<Integer> months = parseString(job.getCronMonths());
      for (int i = 0; i < _months.size(); i++) {
        CheckBoxControl cbx = _months.get(i);
        if (months.contains(i)) {
          cbx.setValue(Boolean.valueOf(true));
        } else {
          cbx.setValue(Boolean.valueOf(false));
        }
      }

      _allDaysOfMonth.setValue(Boolean.valueOf(false));
      Collection<Integer> daysOfMonth = parseString(job.getCronDaysOfMonth());
      for (int i = 0; i < _daysOfMonth.size(); i++) {
        CheckBoxControl cbx = _daysOfMonth.get(i);
        if (daysOfMonth.contains(i + 1)) { // All day count from 1,
          // readjust
          cbx.setValue(Boolean.valueOf(true));
        } else {
          cbx.setValue(Boolean.valueOf(false));
        }
      }

      _allDaysOfWeek.setValue(Boolean.valueOf(false));
      Collection<Integer> daysOfWeek = parseString(job.getCronDaysOfWeek());
      for (int i = 0; i < _daysOfWeek.size(); i++) {
        CheckBoxControl cbx = _daysOfWeek.get(i);
        if (daysOfWeek.contains(i + 1)) { // All day count from 1,
          // readjust
          cbx.setValue(Boolean.valueOf(true));
        } else {
          cbx.setValue(Boolean.valueOf(false));
        }
      }

      _allHours.setValue(Boolean.valueOf(false));
      Collection<Integer> hours = parseString(job.getCronHours());
      for (int i = 0; i < _hours.size(); i++) {
        CheckBoxControl cbx = _hours.get(i);
        if (hours.contains(i)) {
          cbx.setValue(Boolean.valueOf(true));
        } else {
          cbx.setValue(Boolean.valueOf(false));
        }
      }

      _allMinutes.setValue(Boolean.valueOf(false));
      // Minute values are matched at five-minute steps; for example "0,15,30" ticks indexes 0, 3
      // and 6. A minute that is not a multiple of 5 matches no box.
      Collection<Integer> minutes = parseString(job.getCronMinutes());
      for (int i = 0; i < _minutes.size(); i++) {
        CheckBoxControl cbx = _minutes.get(i);
        if (minutes.contains(i * 5)) {
          cbx.setValue(Boolean.valueOf(true));
        } else {
          cbx.setValue(Boolean.valueOf(false));
        }
      }
    }
  }

  /**
   * Writes the form back into the Job after the bound controls: status, user, class name,
   * schedule, parameters, system flag and subscribers. It casts the selector value, so a
   * definition must be selected.
   */
  @Override
  public void applyChanges() throws ValidationException {
    super.applyChanges();
    final Job job = (Job) getObject();
    // The status is reset to 0 on every apply, edits of existing jobs included.
    job.setStatus(0);
    // The job runs as the user who saves it, as Job.createJob sets it.
    if (job.getUsername() == null) {
      job.setUsername(Application.getInstance().getUsername());
    }
    final JobDefinition jobDefn = (JobDefinition) _job.getValue();
    job.setClassName(jobDefn.getClassName());

    // A recurring job gets cron strings and a computed next run. A one-off job has its cron fields
    // cleared.
    if (getJobTypeFromCtrl() == 1) {
      applyRecurringSchedule(job);
    } else {
      clearRecurringSchedule(job);
      // Without a date the job is due now, as Job.createJob makes it.
      if (job.getNextExecution() == null) {
        job.setNextExecution(new Date());
      }
    }

    applyParameters(job);
    // The system flag survives only for a repeating job whose definition and whose own flag are
    // both system. Every other save clears it.
    if (jobDefn.isSystemJob() && job.isRepeating() && job.isSystemJob()) {
      // allow
    } else {
      job.setSystemJob(false);
    }

    // The subscriber set is rebuilt from all table rows, indexes 0 to rowCount - 1, so rows
    // removed from the table are dropped from the job.
    job.removeAllSubscribers();
    JobNotificationTable notificationTable = (JobNotificationTable) _subscribersGroup.getTable();
    Collection<Persistent> objects = notificationTable.getObjects(0, notificationTable.getRowCount() - 1);
    for (Persistent obj : objects) {
      JobNotification notification = (JobNotification) obj;
      job.addSubscriber(notification);
    }
  }

  /**
   * Can be called from subclasses to override parameter application.
   */
  protected void applyParameters(final Job job) {
    // Builds a fresh JobParameters from the controls instead of editing the old one, so parameters
    // without a control disappear. The only exception is file parameters, whose stored values are
    // carried over.
    final JobParameters parameters = new JobParameters();
    final JobParameters oldParameters = ((JobData) job.getJobData()).getParameters();
    for (final String paramName : _parameterControlsByName.keySet()) {
      final FormControl control = _parameterControlsByName.get(paramName);
      // File parameters keep any stored value here. Their value is the final attachment path, and
      // for a new job that path exists only after commitChanges has moved the upload directory.
      if (control instanceof FileControl) {
        if (oldParameters != null && oldParameters.containsParameter(paramName)) {
          parameters.set(paramName, oldParameters.get(paramName));
        }
        continue; // New jobs are handled in commitChanges, after
        // the directory has been moved.
      }
      // Values are converted to strings: dates to the job-server format, new-style passwords
      // encrypted, attribute references to their name and everything else by toString. An empty
      // control stores null.
      final Object value = control.getValue();
      String stringValue = null;
      if (value != null) {
        if (control instanceof DateControl) {
          final Date date = (Date) value;
          stringValue = DateUtil.getDateInJobServerFormat(date);
        } else if ((control instanceof PasswordControl) && job.isNewStyleJob()) {
          // We only automatically encrypt if it is a "new style job".
          stringValue = TEA.getInstance().encrypt(value.toString());
        } else if ((control instanceof AttributeControl) && (value instanceof AttributeDefinition)) {
          stringValue = ((AttributeDefinition) value).getName();
        } else {
          stringValue = value.toString();
        }
      }
      parameters.set(paramName, stringValue);
    }
    // The new JobData carries a null result, so any earlier result is replaced whenever the job is
    // saved.
    final JobData jobData = new JobData(parameters, null);
    job.setJobData(jobData);

    // The description lists the definition's parameters in definition order as "name=value" joined
    // by ", ", for example "Count=5, Active=True". Select controls show their display text, and
    // password parameters are left out. Business-process variables are not definition parameters,
    // so they never appear here.
    final StringBuffer sb = new StringBuffer();
    final JobDefinition jobDefn = (JobDefinition) _job.getValue();
    if (jobDefn != null) {
      for (final JobDefinitionParameter paramDefn : ((Iterable<JobDefinitionParameter>) jobDefn
          .getInputParameters())) {
        final String paramName = paramDefn.getParamName();
        final FormControl control = _parameterControlsByName.get(paramName);
        Object value = control.getValue();
        if (control instanceof PasswordControl) {
          continue;
        } else if (control instanceof SelectControl) {
          value = ((SelectControl) control).getDisplayValue(value);
        }
        if (sb.length() > 0) {
          sb.append(", ");
        }
        sb.append(paramName);
        sb.append("=");
        sb.append(value);
      }
    }
    String description = sb.toString();
    // With no listed parameters the definition's own description is used. This reads jobDefn,
    // which is non-null on the path through applyChanges.
    if (description.equalsIgnoreCase("")) {
      description = jobDefn.getDescription();
    }
    job.setDescription(description);
  }

  /**
   * Writes all five cron strings first, because getSchedule reads them back from the job. The next
   * execution is the schedule's first time after now.
   */
  private void applyRecurringSchedule(final Job job) {
    job.setRepeating(true);
    job.setCronMonths(getCronMonths());
    job.setCronDaysOfMonth(getCronDaysOfMonth());
    job.setCronDaysOfWeek(getCronDaysOfWeek());
    job.setCronHours(getCronHours());
    job.setCronMinutes(getCronMinutes());

    // Set the next execution based on the repeat type indicated
    final RepeatingSchedule schedule = getSchedule(job);
    final Date nextExecution = schedule.getNextExecutionAfter(Calendar.getInstance().getTime());
    job.setNextExecution(nextExecution);
  }

  /**
   * Each of these five getters joins the ticked indexes with commas. For example, ticking the
   * first and last month gives "0,11", and nothing ticked gives an empty string, which
   * validateRecurringSchedule rejects.
   */
  protected String getCronMonths() {
    final StringBuffer months = new StringBuffer();
    for (int i = 0; i < _months.size(); i++) {
      final CheckBoxControl cbx = _months.get(i);
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        if (months.length() > 0) {
          months.append(",");
        }
        months.append(i); // months start at zero (not 1)
      }
    }
    return months.toString();
  }

  /**
   * Writes day numbers from 1, so ticking the first and last boxes gives "1,31".
   */
  protected String getCronDaysOfMonth() {
    final StringBuffer daysOfMonth = new StringBuffer();
    for (int i = 0; i < _daysOfMonth.size(); i++) {
      final CheckBoxControl cbx = _daysOfMonth.get(i);
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        if (daysOfMonth.length() > 0) {
          daysOfMonth.append(",");
        }
        daysOfMonth.append(i + 1);
      }
    }
    return daysOfMonth.toString();
  }

  /**
   * Writes day numbers 1 to 7, the same numbers used for the labels.
   */
  protected String getCronDaysOfWeek() {
    final StringBuffer daysOfWeek = new StringBuffer();
    for (int i = 0; i < _daysOfWeek.size(); i++) {
      final CheckBoxControl cbx = _daysOfWeek.get(i);
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        if (daysOfWeek.length() > 0) {
          daysOfWeek.append(",");
        }
        daysOfWeek.append(i + 1);
      }
    }
    return daysOfWeek.toString();
  }

  /**
   * Hours are written as their index, so the default grid gives "0".
   */
  protected String getCronHours() {
    final StringBuffer hours = new StringBuffer();
    for (int i = 0; i < _hours.size(); i++) {
      final CheckBoxControl cbx = _hours.get(i);
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        if (hours.length() > 0) {
          hours.append(",");
        }
        hours.append(i);
      }
    }
    return hours.toString();
  }

  /**
   * Writes minutes as index times five, so boxes 0 and 6 give "0,30".
   */
  protected String getCronMinutes() {
    final StringBuffer minutes = new StringBuffer();
    for (int i = 0; i < _minutes.size(); i++) {
      final CheckBoxControl cbx = _minutes.get(i);
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        if (minutes.length() > 0) {
          minutes.append(",");
        }
        minutes.append(i * 5);
      }
    }
    return minutes.toString();
  }

  /**
   * A one-off job keeps no cron strings. This matters because setObject and showRecurringSchedule
   * read them only when the repeating flag is set.
   */
  private void clearRecurringSchedule(final Job job) {
    job.setRepeating(false);
    job.setCronDaysOfMonth(null);
    job.setCronDaysOfWeek(null);
    job.setCronHours(null);
    job.setCronMinutes(null);
    job.setCronMonths(null);
  }

  /**
   * Every token from StringUtil.toList is parsed with Integer.parseInt, in order. A token that is
   * not a plain integer throws NumberFormatException.
   */
  private static Collection<Integer> parseString(final String s) {
    final ArrayList<Integer> integers = new ArrayList<Integer>();
    for (final String token : ((Iterable<String>) StringUtil.toList(s))) {
      integers.add(Integer.valueOf(Integer.parseInt(token)));
    }
    return integers;
  }

  /**
   * Copies the parsed values into an int array in the same order, for the RepeatingSchedule
   * constructor.
   */
  private static int[] parseStringToIntArray(final String s) {
    final Collection<Integer> integers = parseString(s);
    final int[] valArray = new int[integers.size()];
    int valCount = 0;
    final Iterator<Integer> valItr = integers.iterator();
    while (valItr.hasNext()) {
      final Integer val = valItr.next();
      final int valPrim = val.intValue();
      valArray[valCount] = valPrim;
      valCount++;
    }
    return valArray;
  }

  /**
   * Runs the inherited checks, then the subscriber rule, the recurring schedule (only for
   * recurring jobs), the parameter data types and finally the file uploads. The first failure ends
   * validation.
   */
  @Override
  public void validateControls() throws ValidationException {
    super.validateControls();

    // When the selected value's string form equals the report-subscription job text, the
    // subscriber table must hold at least one row.
    if (getJob().getValue().toString().equals(Message.REPORT_SUBSCRIPTION_JOB.getUnTranslatedText())) {
      final TableControlGroup tableControlGroup = (TableControlGroup) getGroup(Message.SUBSCRIBERS);
      if (tableControlGroup.getTable().getRowCount() < 1) {
        throw new ValidationException(Message.PLEASE_SELECT_AT_LEAST_ONE_SUBSCRIBED_USER);
      }
    }

    if (getJobTypeFromCtrl() == 1) {
      validateRecurringSchedule();
    }
    validateParameterDataTypes();

    // A required file parameter must have exactly one file in its upload directory. Zero or
    // several files fail, and a listing error is wrapped in a ValidationException.
    for (final String paramName : _parameterControlsByName.keySet()) {
      final FormControl control = _parameterControlsByName.get(paramName);
      if (control instanceof FileControl) {
        final JobDefinitionParameter paramDefn = _parametersByName.get(paramName);
        if ((paramDefn.isRequired() != null) && paramDefn.isRequired()) {
          Collection<FileInfo> listing = null;
          try {
            listing = ((FileControl) control).getDirectoryListing();
          } catch (RMException e) {
            throw new ValidationException(e);
          }
          if (listing.size() == 0) {
            throw new ValidationException(new Message("You must upload a file for the '" + paramName
                + "' parameter."));
          } else if (listing.size() > 1) {
            throw new ValidationException(new Message("You can only upload a single file for the '"
                + paramName + "' parameter."));
          }
        }
      }
    }
  }

  /**
   * Checks only non-null values with a known data type. Integers must parse, dates are checked by
   * their control, and booleans must read "true" or "false" in any case. Other types are not
   * checked.
   */
  private void validateParameterDataTypes() throws ValidationException {
    for (final String paramName : _parameterControlsByName.keySet()) {
      final FormControl control = _parameterControlsByName.get(paramName);

      final Object value = control.getValue();

      final JobDefinitionParameter param = _parametersByName.get(paramName);
      if ((value != null) && (param.getDataType() != null)) {
        final int dataTypeInt = param.getDataType().intValue();
        switch (dataTypeInt) {
          case 1: // integer
            try {
              Integer.parseInt(value.toString());
            } catch (final NumberFormatException e) {
              throw new ValidationException(Message.VALUE_FOR_PARAM_IS_NOT_AN_INTEGER.args(param
                  .getParamName()));
            }
            break;
          case 2: // date
            control.validateValue();
            break;
          case 3: // boolean
            if (!value.toString().equalsIgnoreCase("true") && !value.toString().equalsIgnoreCase("false")) {
              throw new ValidationException(Message.VALUE_FOR_PARAM_SHOULD_BE_TRUE_OR_FALSE.args(param
                  .getParamName()));
            }
            break;
        }
      }
    }
  }

  /**
   * Requires at least one month, one hour and one minute. The day rule is met by either a day of
   * month or a day of week, so all days of month can be unticked if some weekday is ticked.
   */
  private void validateRecurringSchedule() throws ValidationException {

    // at least one month
    boolean atLeastOneSelected = false;
    for (final CheckBoxControl cbx : _months) {
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        atLeastOneSelected = true;
        break;
      }
    }
    if (!atLeastOneSelected) {
      throw new ValidationException(Message.YOU_MUST_SELECT_AT_LEAST_ONE_MONTH_FOR_THIS_JOB_TO_RUN);
    }

    // at least one day of month and/or one day of week.
    atLeastOneSelected = false;
    for (final CheckBoxControl cbx : _daysOfMonth) {
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        atLeastOneSelected = true;
        break;
      }
    }

    if (!atLeastOneSelected) {
      for (final CheckBoxControl cbx : _daysOfWeek) {
        final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
        if (selected) {
          atLeastOneSelected = true;
          break;
        }
      }
    }
    if (!atLeastOneSelected) {
      throw new ValidationException(
          Message.YOU_MUST_SELECT_AT_LEAST_ONE_DAY_OF_MONTH_OR_ONE_DAY_OF_WEEK_FOR_THIS_JOB_TO_RUN);
    }

    // at least one hour
    atLeastOneSelected = false;
    for (final CheckBoxControl cbx : _hours) {
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        atLeastOneSelected = true;
        break;
      }
    }
    if (!atLeastOneSelected) {
      throw new ValidationException(Message.YOU_MUST_SELECT_AT_LEAST_ONE_HOUR_OF_THE_DAY_FOR_THIS_JOB_TO_RUN);
    }

    // at least one minute
    atLeastOneSelected = false;
    for (final CheckBoxControl cbx : _minutes) {
      final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
      if (selected) {
        atLeastOneSelected = true;
        break;
      }
    }
    if (!atLeastOneSelected) {
      throw new ValidationException(Message.YOU_MUST_SELECT_AT_LEAST_ONE_MINUTE_OF_THE_HOUR_FOR_THIS_JOB_TO_RUN);
    }
  }

  /**
   * When submit-after-save is on, it records whether this is an edit before the save marks the
   * object saved. If no schedule warning applies, the job server is signalled and new jobs get a
   * confirmation dialog.
   */
  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    if (_submitAfterSave) {
      final boolean isUpdate = getObject().isSaved(); // edit (rather
      // than create)
      super.saveChanges();

      // If we have a prompt message, don't broadcast this
      if (getPromptValidateWarning() == null) {
        EventType.EXECUTE_JOBS.broadcast();
        if (!isUpdate) {
          new MessageDialog(Message.JOB_SUBMITTED, Message.YOUR_JOB_HAS_BEEN_SUBMITTED_TO_THE_JOB_SERVER,
              Buttons.OK).setVisible(true);
        }
      }
    } else {
      super.saveChanges();
    }
  }

  /**
   * Runs the inherited post-save processing once the transaction has committed.
   */
  @Override
  public void afterCommit() {
    doPostSaveProcessing();
  }

  /**
   * Turning this off makes saveChanges and the warning dialog save without signalling the job
   * server or showing the submitted message.
   */
  protected void setSubmitAfterSave(final boolean submitAfterSave) {
    _submitAfterSave = submitAfterSave;
  }

  /**
   * For a new job, file parameters point at the temporary upload directory until the first commit
   * gives the job its attachment directory. After super.commitChanges, each temporary directory is
   * renamed there and the stored value is rewritten.
   */
  @Override
  protected void commitChanges(final Persistent object) throws PersistenceException {
    final Job job = (Job) object;
    // Read before the commit, which marks the job saved and would hide that it is new.
    final boolean wasSaved = job.isSaved();
    super.commitChanges(object);

    if (!wasSaved) { // For new objects, rename the temporary directory
      // created to the permanent directory.
      boolean updateJobData = false;
      for (final String paramName : _parameterControlsByName.keySet()) {
        final FormControl control = _parameterControlsByName.get(paramName);
        if (control instanceof FileControl) {
          final FileControl fileCtrl = (FileControl) control;
          // Backslashes become forward slashes so the path prefix check and the stored
          // "$JALVOLIO_HOME/..." value are the same on every platform.
          final String tmpDir = StringUtil.replace(fileCtrl.getDirectory(), "\\", "/");
          String actualDir = null;
          Collection<FileInfo> listing;
          try {
            actualDir = StringUtil.replace(AttachmentUtil.getActualAttachmentDirectory(job), "\\", "/");
            listing = null;
          } catch (RMException e) {
            throw new PersistenceException(e);
          }

          try {
            // Rename and listing failures are rethrown as PersistenceException so the caller's
            // save fails instead of keeping a path that does not exist.
            FileManager.renameFile(tmpDir, actualDir);
            listing = FileManager.getDirectoryListing(actualDir);
          } catch (FileException e1) {
            throw new PersistenceException(e1);
          }

          final JobData jobData = (JobData) job.getJobData();

          final StringBuffer paramValue = new StringBuffer();
          paramValue.append("$JALVOLIO_HOME");
          // This guarantees exactly one '/' after $JALVOLIO_HOME. For example, "data/att/12"
          // becomes "$JALVOLIO_HOME/data/att/12".
          if (!actualDir.startsWith("/")) {
            paramValue.append('/');
          }
          paramValue.append(actualDir);
          // The stored path ends with the first listed file's name; with an empty listing only the
          // directory is stored. For example, directory "data/att/12" holding "in.csv" ends as
          // ".../data/att/12/in.csv".
          if (listing.size() > 0) {
            paramValue.append('/');
            paramValue.append(listing.iterator().next().getName());
          }

          jobData.getParameters().set(paramName, paramValue.toString());
          updateJobData = true;
        }
      }
      // A second commit is needed only when a file parameter was rewritten, because the first
      // commit stored the temporary values.
      if (updateJobData) {
        job.commit();
      }
    }
  }

  /**
   * Turns a stored date parameter into a Date at local midnight. Null or blank input gives null. A
   * '/' anywhere makes '/' the delimiter, otherwise '-' must appear, and input with neither throws
   * RMRuntimeException.
   */
  public static Date parseDate(String s) {
    if (s == null) {
      return null;
    }
    s = s.trim();
    if (s.length() == 0) {
      return null;
    }

    String delimiter = null;

    int index = s.indexOf("/");

    if (index != -1) {
      delimiter = "/"; // slash-delimited date
    } else {
      index = s.indexOf("-");
      delimiter = "-"; // dash-delimited date
      if (index == -1) {
        throw new RMRuntimeException("Unrecognized date format: " + s);
      }
    }

    int year = 0;
    int month = 0;
    int day = 0;

    final StringTokenizer tokenizer = new StringTokenizer(s, delimiter);

    // Exactly three tokens are read, so fewer than three makes StringTokenizer throw
    // NoSuchElementException.
    final String t1 = tokenizer.nextToken();
    final String t2 = tokenizer.nextToken();
    final String t3 = tokenizer.nextToken();

    // A four-character first token is read as year, month, day. Two characters before the first
    // delimiter are read as month, day, year. Any other shape leaves all three fields at 0.
    if (t1.length() == 4) {
      // Assume yyyy MM dd
      year = parseInt(t1);
      month = parseInt(t2);
      day = parseInt(t3);

    } else if (s.substring(0, index).length() == 2) {
      // Assume MM dd yyyy
      month = parseInt(t1);
      day = parseInt(t2);
      year = parseInt(t3);
    }

    final Calendar cal = Calendar.getInstance();
    // Clearing first removes the time fields taken from now, so the result is midnight. The month
    // is reduced by one because Calendar months count from zero.
    cal.clear();

    cal.set(year, month - 1, day);

    return cal.getTime();
  }

  /**
   * Drops leading zeros before Integer.parseInt, so "07" becomes 7 and "000" becomes "0", which is
   * 0. Any non-digit still makes parseInt throw NumberFormatException.
   */
  private static int parseInt(final String s) {
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if ((sb.length() != 0) || (c != '0')) {
        sb.append(c);
      }
    }

    if (sb.length() == 0) {
      sb.append("0");
    }
    return Integer.parseInt(sb.toString());
  }

  /**
   * Shows the job's JobNotification subscribers, loaded from the database for a saved job or held
   * in memory for a new one until the job is saved.
   */
  private final static class SubscribersGroup extends TableControlGroup {

    private SubscribersGroup() {
      super(Message.SUBSCRIBERS, new JobNotificationTable());
    }

    @Override
    protected void populateTable() {
      final Job job = (Job) getObject();
      if (job.isSaved()) {
        final BaseTable table = getTable();
        table.removeAllQueries();

        final ObjectQuery<? extends Persistent> query = getQuery(getObject());
        table.setRowLevelSecurity(query);
        table.executeDefaultQuery();
        table.setQueriesVisible(true);
        table.setSearchVisible(true);
        table.setSortable(true);
      } else {
        final BaseTable table = getTable();
        setMode(FormMode.EDIT);
        final ObjectList<JobNotification> list = new DefaultObjectList<JobNotification>(job.getSubscribers());
        table.setObjects(list);
        table.setQueriesVisible(false);
        table.setSearchVisible(false);
        table.setSortable(false);
      }
    }

    @Override
    protected BaseTable createTable() {
      // Adds a listener that disables delete whenever a selected row is the current user's own
      // subscription, so that row cannot be removed from the table.
      final JobNotificationTable jobNotificationTable = (JobNotificationTable) super.createTable();

      // Disable the delete action for the current user.
      jobNotificationTable.addListener(new BaseTableListener() {

        @Override
        public void newObjectCreated(Persistent object) {
        }

        @Override
        public void tableStyleChanged(BaseTableEvent tse) {
        }

        @Override
        public void tableChanged(BaseTableEvent tse) {
        }

        @Override
        public void selectionChanged(BaseTableEvent tse) {
          final ApplicationUser applicationUser = Application.getInstance().getApplicationUser();
          final DeleteAction deleteAction = (DeleteAction) jobNotificationTable.getDeleteDataAction();
          List<TableRowInterval> intervals = jobNotificationTable.getSelectionIntervals();
          for (TableRowInterval interval : intervals) {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();
            // Each row of each selection interval is checked with isSelected before its
            // notification is compared with the current user.
            for (int i = firstRow; i <= lastRow; i++) {
              if (jobNotificationTable.isSelected(i)) {
                JobNotification jobNotification = (JobNotification) jobNotificationTable.getObject(i);
                if (jobNotification.getUser() != null && jobNotification.getUser().equals(applicationUser)) {
                  deleteAction.setEnabled(false);
                }
              }
            }
          }
        }

        @Override
        public void actionPerformed(BaseTableEvent tse) {
        }
      });

      return jobNotificationTable;
    }

    /**
     * Selects this job's notifications ordered by user display name, under the ALL_SUBSCRIBERS
     * query name.
     */
    @Override
    protected ObjectQuery<? extends Persistent> getQuery(final Persistent object) {
      final ObjectQuery<JobNotification> query = JobNotification.select()
          .where(JobNotification.JOB.isEqualTo(object)).orderBy(JobNotification.user().displayName());
      query.setName(Message.ALL_SUBSCRIBERS);
      return query;
    }

    @Override
    protected Message getTitle(final Persistent object) {
      return Message.SUBSCRIBERS;
    }

    /**
     * Rows added in the table get their JOB link set to this job before the inherited apply
     * persists them.
     */
    @Override
    public void applyChanges(final Persistent job) {
      for (Persistent jobNotification : getTable().getPendingInserts()) {
        jobNotification.setValue(JobNotification.JOB, job);
      }
      super.applyChanges(job);
    }

    /**
     * In edit mode on a saved job whose table allows insert and delete, search is hidden after the
     * inherited mode change.
     */
    @Override
    public void setMode(final FormMode mode) {
      super.setMode(mode);
      if ((mode == FormMode.EDIT) && (getObject() != null) && getObject().isSaved()
          && (getTable().getMode() == TableMode.FORM_INSERT_DELETE)) {
        getTable().setSearchVisible(false);
      }
    }

  }

  // Makes the controls of the collapsable groups with the given titles read-only
  public void disableGroups(final ArrayList<String> groupsToDisable) {
    // Titles are compared untranslated. Groups sharing a title are all disabled, such as both
    // schedule groups titled SCHEDULE, while non-collapsable groups are skipped.
    for (final ControlGroup group : getControlGroups()) {
      if (group instanceof CollapsableControlGroup) {
        final CollapsableControlGroup ccg = (CollapsableControlGroup) group;
        final String title = ccg.getTitle().getUnTranslatedText();
        if (groupsToDisable.contains(title)) {
          for (final FormControl ctrl : group.getControls()) {
            ctrl.setEditable(false);
          }
        }
      }
    }
  }

  public SelectControl getJob() {
    return _job;
  }

  /**
   * Returns the live map, not a copy, so callers see it emptied and refilled on every parameter
   * rebuild.
   */
  public HashMap<String, FormControl> getParameterControlsByName() {
    return _parameterControlsByName;
  }

  public CollapsableControlGroup getResultsGroup() {
    return _resultsGroup;
  }

  /**
   * Only the reference is replaced; setObject then fills and shows whichever group is held here.
   */
  public void setResultsGroup(final CollapsableControlGroup resultsGroup) {
    _resultsGroup = resultsGroup;
  }

  /**
   * For a recurring job, warns when one all box is ticked while a box in the other day list is
   * ticked. The default grid ticks every day of both lists, so a new recurring job left at its
   * defaults gets this warning. It returns null when no warning applies.
   */
  @Override
  protected MessageDialog getPromptValidateWarning() {
    // Captured now because the listener runs after the save has marked the object saved.
    final boolean isUpdate = getObject().isSaved(); // edit (rather than
    // create)
    final boolean isRecurring = ((Boolean) _recurringCtrl.getValue()).booleanValue();
    if (isRecurring) {
      final boolean isAllDaysOfMonthSelected = ((Boolean) _allDaysOfMonth.getValue()).booleanValue();
      final boolean isAllDaysOfWeekSelected = ((Boolean) _allDaysOfWeek.getValue()).booleanValue();
      boolean atLeastOneDayOfMonthSelected = false;
      boolean atLeastOneDayOfWeekSelected = false;
      for (final CheckBoxControl cbx : _daysOfMonth) {
        final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
        if (selected) {
          atLeastOneDayOfMonthSelected = true;
          break;
        }
      }
      for (final CheckBoxControl cbx : _daysOfWeek) {
        final boolean selected = ((Boolean) cbx.getValue()).booleanValue();
        if (selected) {
          atLeastOneDayOfWeekSelected = true;
          break;
        }
      }
      if ((isAllDaysOfMonthSelected && atLeastOneDayOfWeekSelected)
          || (isAllDaysOfWeekSelected && atLeastOneDayOfMonthSelected)) {

        final MessageDialog messageDialog = new MessageDialog(Message.WARNING,
            MessageAdministration.SELECTIONS_FOR_THE_RECCURRING_JOB_HAVE_BEEN_MADE_PLEASE_CHECK_FOR_ANY_INCONSISTENCIES,
            Buttons.OK_CANCEL);
        // The form stays open while the warning is showing. CLOSE is restored only when the user
        // confirms, and cancelling leaves DO_NOTHING in place.
        setPostInsertAction(PostInsertAction.DO_NOTHING);
        messageDialog.addListener(new DialogListener() {

          @Override
          @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
          public void dialogClosed(final BaseDialog dialog) {

            // On OK the save is completed, then the job server is signalled and new jobs get the
            // submitted message, as in saveChanges.
            if (!dialog.isCanceled()) {
              try {
                setPostInsertAction(PostInsertAction.CLOSE);
                completeSaveChanges();
                if (_submitAfterSave) {
                  EventType.EXECUTE_JOBS.broadcast();
                  if (!isUpdate) {
                    new MessageDialog(Message.JOB_SUBMITTED,
                        Message.YOUR_JOB_HAS_BEEN_SUBMITTED_TO_THE_JOB_SERVER, Buttons.OK).setVisible(true);
                  }
                }
              } catch (final RMException e) {
                // An RMException during the completed save is shown with its reason in an error
                // dialog instead of being thrown out of the listener.
                final MessageBuffer text = new MessageBuffer();
                text.append(e.getReason());

                new MessageDialog(Message.ERROR, text.toMessage(), Buttons.OK).setVisible(true);
              }
            }
          }
        });
        return messageDialog;
      }
      return null;
    }

    return null;
  }
}
