/*
 * Builds the editor for a business process step that runs a job. It holds a job select, a
 * stop-on-failure check box, a schedule select, a subscribers table and a parameters group that is
 * rebuilt whenever the job changes. The constructor loads all of these from the step, and
 * applyEditorChanges writes them back. Two maps, keyed by parameter name, hold the parameter
 * definitions and controls, and they must stay in step with the controls in the parameters group.
 * showJobParameters fills those maps and adds extra controls for business process variables,
 * report subscription filters and batch download options, with listeners that rebuild parts of the
 * group. Each parameter is edited in a popup dialog that accepts a literal value or a process
 * attribute, and stored text is converted to and from dates, encrypted passwords and expression
 * XML.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.app.admin.batchdownload.BatchDownloadRecurringJob;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.admin.job.JobNotificationTable;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessVariableParameterDefinition;
import com.jalvolio.bpm.ReportSubscriptionFilterParameterDefinition;
import com.jalvolio.bpm.SerializableValue;
import com.jalvolio.bpm.Variable;
import com.jalvolio.bpm.step.ExecuteJobStep;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.IJob;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.job.ReportSubscriptionJob;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BasePasswordField;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.StringExpressionTableControl;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.TEA;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.text.TextComponent;

import org.apache.log4j.Logger;

public class ExecuteJobStepEditor extends StepEditor
{
    private static final Logger s_log = Logger.getLogger(ExecuteJobStepEditor.class.getName());

    private SelectControl _job;
    private CheckBoxControl _stopProcessOnFailure;
    private SelectControl _schedule;
    private CollapsableControlGroup _parametersGroup;
    /**
     * Every control that showJobParameters, addBusinessProcessParameters or
     * addReportSubscriptionParameters adds to the parameters group is registered here under its
     * parameter name. validateControls and getStringValue look controls up by the names found in
     * _parametersByName.
     */
    private HashMap<String, FormControl> _parameterControlsByParameterName = new HashMap<String, FormControl>();
    /**
     * Parameter definitions keyed by name. applyEditorChanges writes one step value per entry, so
     * each name here needs a control under the same name in the other map.
     */
    private HashMap<String, JobDefinitionParameter> _parametersByName = new HashMap<String, JobDefinitionParameter>();
    private JobStepSubscribersGroup _subscribersGroup;


    /**
     * Reads the job class name, stop flag, schedule and subscribers from the step. The job to
     * select is matched against every definition, not only the ones offered as options.
     */
    ExecuteJobStepEditor( NextStep nextStep )
    {
        super( nextStep, Message.EXECUTE_JOB );

        ExecuteJobStep step = (ExecuteJobStep) nextStep.getStep();
        String className = step.getJobClassName();

        _job = new SelectControl( Message.JOB, true );
        JobDefinition jobToSelect = null;
        for ( JobDefinition job : getJobs() )
        {
            // Only non-system jobs that can be created are offered.

            if ( !job.isSystemJob() && job.isCreateableJob() )
            {
                _job.addOption( job );
            }
            // Matching is by class name, and every match overwrites the previous one, so the last
            // matching definition in name order wins.
            if ( className != null && job.getClassName().equals( className ) ) jobToSelect = job;
        }
        addControl( _job );

        _stopProcessOnFailure = new CheckBoxControl( Message.STOP_PROCESS_ON_FAILURE );
        _stopProcessOnFailure.setValue( step.getStopProcessOnFailure() );
        addControl( _stopProcessOnFailure );

        _schedule = new SelectControl( Message.SCHEDULE, true );
        // Twelve delay options, 0 to 55 minutes in steps of 5. JobSchedule.toString shows a delay
        // of 0 as immediate execution.
        for ( int minutesDelay = 0; minutesDelay < 60; minutesDelay += 5 )
        {
            _schedule.addOption( new JobSchedule( true, minutesDelay, 0, 0 ) );
        }
        // Twenty-three hourly delays, from 60 to 1380 minutes. The strict bound leaves out 1440.
        for ( int minutesDelay = 60; minutesDelay < 1440; minutesDelay += 60 )
        {
            _schedule.addOption( new JobSchedule( true, minutesDelay, 0, 0 ) );
        }
        // Forty-eight fixed times of day, on the hour and on the half hour, all with
        // executeImmediately false and a zero delay.
        for (int schedHour = 0; schedHour < 24; schedHour++)
        {
            _schedule.addOption( new JobSchedule( false, 0, schedHour, 0 ) );
            _schedule.addOption( new JobSchedule( false, 0, schedHour, 30 ) );
        }

        // Selects the option that equals the stored schedule by comparing fields, since every
        // JobSchedule here is a new object. For an immediate step only the delay is compared: a
        // stored delay of 15 matches the fourth option. For a scheduled step the hour and minute
        // are compared, so 14:30 matches the half-hour option for hour 14. If nothing matches, the
        // loop ends with no value set.
        int numOptions = _schedule.getOptionCount();
        for( int i=0; i<numOptions; i++)
        {
            if ( _schedule.getOption( i ) != null && _schedule.getOption( i ) instanceof JobSchedule )
            {
                JobSchedule option = (JobSchedule)_schedule.getOption( i );

                if ( step.getExecuteImmediately() == option._executeImmediately )
                {
                    if ( step.getExecuteImmediately() )
                    {
                        if ( step.getMinutesDelay() == option._minutesDelay )
                        {
                            _schedule.setValue( option );
                            break;
                        }
                    }
                    else
                    {
                        if ( step.getScheduledHour() == option._schedHour && step.getScheduledMinute() == option._schedMin )
                        {
                            _schedule.setValue( option );
                            break;
                        }
                    }
                }
            }

        }

        addControl( _schedule );

        // The group reads its rows from the step, and populateTable fills the table once, after
        // the group has been added.
        _subscribersGroup = new JobStepSubscribersGroup( step );
        addGroup( _subscribersGroup );
        _subscribersGroup.populateTable();

        // Stays hidden until showJobParameters runs, which makes it visible even when the job has
        // no parameters.
        _parametersGroup = new CollapsableControlGroup( Message.PARAMETERS, 1 );
        addGroup( _parametersGroup );
        _parametersGroup.setVisible( false );

        if ( jobToSelect != null )
        {
            _job.setValue( jobToSelect );
            // Passing false keeps the SQL access check from clearing a job that is already stored
            // on the step.
            doJobSelected( false );
        }

        // Attached last, so setting the stored job above does not fire it. Later selections by the
        // user call doJobSelected with true.
        _job.addActionListener( new BaseActionListener()
        {
            @Override
			public void actionPerformed( ActionEvent e )
            {
                doJobSelected( true );
            }
        } );
    }

    /**
     * Shows the step's subscribers as job notifications in a table. The table is filled from the
     * step only here, and applyEditorChanges reads its rows back into the step.
     */
    public static class JobStepSubscribersGroup extends TableControlGroup
    {
        /**
         * The step of this group, whose subscribers populateTable reads.
         */
        private ExecuteJobStep _step;
        public JobStepSubscribersGroup( ExecuteJobStep step )
        {
            super( Message.SUBSCRIBERS, new JobNotificationTable() );
            _step = step;
        }

        @Override
        protected void populateTable()
        {
            BaseTable table = getTable();
            table.setSearchable( false );
            table.setQueriesVisible( false );

            HashMap<String,SerializableValue[]> subscribers = new HashMap<String,SerializableValue[]>();
            subscribers =   _step.getSubscribers();
            // The step's map is keyed by a user key or a group id as text. Each value array holds
            // the kind, "User" or "Group", at index 0 and the notification type at index 1. A
            // failed lookup is rethrown unchecked, and a group key that is not a number makes
            // Long.parseLong throw.
            if (subscribers != null)
            {
                for (String paramName : subscribers.keySet())
                {
                    SerializableValue[] serializableValue = subscribers.get(paramName);
                    JobNotification subscriber = JobNotification.DEFINITION.newInstance();
                    try
                    {
                        if (serializableValue[0].get().equals("User"))
                        {
                            subscriber.setUser( ApplicationUser.findByKey( paramName ) );
                        }
                        if (serializableValue[0].get().equals("Group"))
                        {
                            subscriber.setGroup( AdfGroup.findByKey( Long.parseLong(paramName) ) );
                        }
                        // The kind is read with get(), but the type is taken from the second
                        // element's toString.
                        subscriber.setType( serializableValue[1].toString() );

                        table.addObject( subscriber );

                    }
                    catch ( NoSuchObjectException e )
                    {
                       throw new RMRuntimeException( e );
                    }
                    catch ( RMException e
                          )
                    {
                       throw new RMRuntimeException( e );
                    }

                }
            }

        }

        @Override
        protected BaseTable createTable()
        {

            // Casting to JobNotificationTable relies on the table passed to the constructor.
            BaseTable _subscribersTable = super.createTable();
            final JobNotificationTable jobNotificationTable = (JobNotificationTable)_subscribersTable;


            // The only handler with a body is selectionChanged. It disables the table's delete
            // action when any selected row's user equals the current application user.
            _subscribersTable.addListener( new BaseTableListener()
            {

                @Override
				public void actionPerformed( BaseTableEvent event )
                {
                }

                @Override
				public void newObjectCreated( Persistent object )
                {
                }

                @Override
				public void selectionChanged( BaseTableEvent event )
                {

                    ApplicationUser applicationUser = Application.getInstance().getApplicationUser();
                    DeleteAction deleteAction = (DeleteAction) jobNotificationTable.getDeleteDataAction();
                    List<TableRowInterval> intervals = jobNotificationTable.getSelectionIntervals();
                    // Each interval covers its first to last row inclusive, and every row inside
                    // it is checked again with isSelected.
                    for (TableRowInterval interval : intervals)
                    {
                        int firstRow = interval.getFirstRow();
                        int lastRow = interval.getLastRow();

                        for (int i=firstRow; i<=lastRow; i++)
                        {
                            if ( jobNotificationTable.isSelected( i ) )
                            {
                                JobNotification jobNotification = (JobNotification) jobNotificationTable.getObject( i );
                                if ( jobNotification.getUser() != null && jobNotification.getUser().equals( applicationUser ) )
                                {
                                    deleteAction.setEnabled( false );
                                }
                            }
                        }
                    }
                }

                @Override
				public void tableChanged( BaseTableEvent arg0 )
                {

                }

                @Override
				public void tableStyleChanged( BaseTableEvent arg0 )
                {

                }

            } );
            return _subscribersTable;
        }

        /**
         * Every object gets the same title.
         */
        @Override
        protected Message getTitle( Persistent object )
        {
            return Message.SUBSCRIBERS;
        }

    }

    /**
     * Handles a change of the job select; isChangedFromUI is true only when called from the
     * select's listener. With SQL access disabled, choosing the SQL report job from the UI clears
     * the selection, the group and both maps, shows an error and returns before any parameters are
     * built.
     */
    private void doJobSelected( boolean isChangedFromUI )
    {
        JobDefinition jobDefn = (JobDefinition) _job.getValue();
        boolean isDefnChanged = false;
        boolean newStyleJob = false;
        if ( jobDefn != null )
        {
            // If the job is SQLReportJob and SQL access is disabled, the job cannot be selected.
            if ( !SystemProperties.SQL_ACCESS_ENABLED && isChangedFromUI && jobDefn.getClassName().equals( "com.jalvolio.job.report.SQLReportJob" ) )
            {
                _job.setValue( null );
                _parameterControlsByParameterName.clear();
                _parametersGroup.removeAllControls();
                _parametersByName.clear();
                new MessageDialog( Message.ERROR, MessageAdministration.CREATION_OF_SQL_REPORT_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR, Buttons.OK ).setVisible( true );
                return;
            }

            try
            {
                // A job counts as new style when its class implements IJob. If the class cannot be
                // loaded, newStyleJob stays false, and getParameterValue then does not decrypt
                // passwords.
                newStyleJob = IJob.class.isAssignableFrom( Class.forName( jobDefn.getClassName() ) );
            }
            catch ( ClassNotFoundException ignored )
            {
            }

            showJobParameters( jobDefn.getInputParameters(), newStyleJob );
        }
        else
        {
            // With no job selected, the group is emptied but still made visible.
            showJobParameters( null, newStyleJob );
        }

        if ( isDefnChanged && isChangedFromUI )
        {
            FormControl expressionControl = _parameterControlsByParameterName.get( Message.EXPRESSION );
            if ( expressionControl != null )
            {
                expressionControl.setValue( null );
            }
        }
    }

    /**
     * Rebuilds the parameters group and both maps from the given definitions, then adds controls
     * that depend on the job class. It also runs from the business process control's listener. At
     * that moment the process control already holds the user's new choice, so reading it before
     * the clear is what carries the new process into the rebuild.
     */
    private void showJobParameters( List<JobDefinitionParameter> parameterDefinitions, boolean newStyleJob )
    {
        // Remember the currently selected business process before the controls are rebuilt
        String currentlySelectedProcessId = null;

        FormControl processControl = _parameterControlsByParameterName.get( "Business Process" );
        if ( processControl != null ) currentlySelectedProcessId = (String) processControl.getValue();

        _parameterControlsByParameterName.clear();
        _parametersGroup.removeAllControls();
        _parametersByName.clear();

        JobDefinition job = (JobDefinition) _job.getValue();
        // Business process and SQL report jobs are matched by literal class name text, report
        // subscription and batch download jobs by class name. The four names differ, so at most
        // one flag is true.
        boolean isBusinessProcessJob = false;
        if ( job != null && job.getClassName().equals( "com.jalvolio.job.BusinessProcessJob" ) )
        {
            isBusinessProcessJob = true;
        }

        boolean isSQLReportJob = false;
        if ( job != null && job.getClassName().equals( "com.jalvolio.job.report.SQLReportJob" ) )
        {
            isSQLReportJob = true;
        }

        boolean isReportSubscriptionJob = false;
        // Set from the report control inside the loop and used after it. It stays null when the
        // job has no such control.
        String reportName = null;

        if(  job != null && job.getClassName().equals( ReportSubscriptionJob.class.getName()) )
        {
            isReportSubscriptionJob = true;
        }

        boolean isBatchDownloadRecurringJob = false;
        if ( job != null && job.getClassName().equals( BatchDownloadRecurringJob.class.getName() ) )
        {
            isBatchDownloadRecurringJob = true;
        }

        if ( parameterDefinitions != null )
        {
            for ( JobDefinitionParameter paramDefn : parameterDefinitions )
            {
                Object value = getParameterValue( paramDefn, newStyleJob );

                // The business process the user has selected takes the place of the stored one
                if ( currentlySelectedProcessId != null && paramDefn.getParamName().equalsIgnoreCase( "Business Process" ) ) value = currentlySelectedProcessId;

                FormControl ctrl = null;

                // Data type 4 gets a BasePasswordField as its text component; every other type
                // gets the default BaseTextField.
                if ( paramDefn.getDataType().intValue() == 4 )
                {
                    ctrl = new JobParameterControl( this, getStep().getBusinessProcess(), paramDefn, value, new BasePasswordField() );
                }
                else
                {
                    ctrl = new JobParameterControl( this, getStep().getBusinessProcess(), paramDefn, value );
                }

                // The control goes into the group and both maps under the same name. A later
                // definition with the same name replaces both map entries, while both controls
                // stay in the group.
                _parametersGroup.addControl( ctrl );
                _parameterControlsByParameterName.put( paramDefn.getParamName(), ctrl );
                _parametersByName.put( paramDefn.getParamName(), paramDefn );
                 /*
                  * For SQLReportJob, if SQL access is disabled,
                  * the "SQL to execute" parameter is not editable.
                  */
                if ( !SystemProperties.SQL_ACCESS_ENABLED && isSQLReportJob && paramDefn.getParamName().equals( "SQL to execute" ) &&  ctrl != null )
                {
                    ctrl.setEditable( false );
                }
                else if ( ( isBusinessProcessJob && paramDefn.getParamName().equalsIgnoreCase( "Business Process" )) )
                {
                    // The variable controls for the stored process are appended right after its
                    // control. With no value, none are added until the user picks a process.
                    if ( value != null )
                    {
                        addBusinessProcessParameters( value.toString() );
                    }
                    ctrl.addActionListener( new BaseActionListener()
                    {
                        @Override
						public void actionPerformed( ActionEvent e )
                        {
                            // Changing the process rebuilds the whole parameter list from the
                            // job's full parameters, so the previous process's variable controls
                            // are dropped and the new process's are added. The job's own
                            // newStyleJob is passed, so a stored password is decrypted as on the
                            // first load.
                            JobDefinition j = (JobDefinition) _job.getValue();
                            List<JobDefinitionParameter> parameters = null;
                            if ( j != null )
                            {
                                parameters = new ArrayList<JobDefinitionParameter>( j.getParameters() );
                            }
                            showJobParameters( parameters, newStyleJob );
                        }
                    } );
                }
                // The report control is found by its untranslated label matching Message.REPORT,
                // not by parameter name. Its current value is kept for the filters added after the
                // loop, and its listener rebuilds those filters when the report changes.
                if ( isReportSubscriptionJob && ctrl != null && ctrl.getLabel()!=null && ctrl.getLabel().getUnTranslatedText().equals( Message.REPORT.getUnTranslatedText() ) )
                {
                    reportName =  (String) ctrl.getValue();
                    ReportNameActionListener listener = new ReportNameActionListener(ctrl, job);
                    ctrl.addActionListener(listener);
                }
                // The batch definition parameter is found by name. Changing it re-checks whether
                // the show-logical-deletes control is visible.
                if ( isBatchDownloadRecurringJob && MessageAdministration.BATCH_DEFINITION_PARAM.getUnTranslatedText().equals( paramDefn.getParamName() ) )
                {
                    BatchProcessorActionListener listener = new BatchProcessorActionListener( this );
                    ctrl.addActionListener( listener );
                }
            }
        }

        // Filters are added after all job parameter controls. This lets
        // addReportSubscriptionParameters tell job controls from filter controls by their labels.
        if ( isReportSubscriptionJob )
        {
             addReportSubscriptionParameters( reportName ,job );
        }
        if ( isBatchDownloadRecurringJob )
        {
            // Applies the logical-delete visibility for the stored batch definition once all
            // controls exist.
            showOrHideLogicalDeleteCtrl( this );
        }

        _parametersGroup.setVisible( true );
        _parametersGroup.setRestored();
    }

    /**
     * Returns the value to show for one parameter: the step's stored value under its name, or else
     * the definition's default. A read error is shown in a dialog, and the default is then used.
     */
    private Object getParameterValue( JobDefinitionParameter paramDefn, boolean newStyleJob )
    {
        ExecuteJobStep step = (ExecuteJobStep) getStep();
        String paramName = paramDefn.getParamName();

        Object value = null;
        try
        {
            value = step.getValue( paramName, step.getBusinessProcess() );
        }
        catch ( RMException e )
        {
            new ErrorDialog( e ).setVisible( true );
        }
        if ( value == null && paramDefn.getDefaultValue() != null )
        {
            value = paramDefn.getDefaultValue();
        }
        // This runs after the default check, so text equal to "null" in any case suppresses the
        // default. For example, a stored "NULL" with a default of "5" ends up null, not 5.
        if ( value != null && value.toString().equalsIgnoreCase( "null" ) )
        {
            value = null;
        }

        if ( value != null )
        {
            // Data type 2 is turned into a date by JobForm.parseDate, and type 4 is decrypted only
            // for new-style jobs. Other types keep the stored object. getStringValue formats dates
            // and encrypts passwords when saving.
            if ( paramDefn.getDataType().doubleValue() == 2.0 )
            {
                value = JobForm.parseDate( value.toString() );
            }
            else if ( paramDefn.getDataType().doubleValue() == 4.0 && newStyleJob )
            {
                value = TEA.getInstance().decrypt( value.toString() );
            }
        }

        return value;
    }

    /**
     * Adds one control for each variable of the given process that is not built in, valued from
     * the step under the variable's parameter name. If the id does not parse as a long or names no
     * process, an error dialog is shown and nothing is added.
     */
    private void addBusinessProcessParameters( String processId )
    {
        BusinessProcess bp = null;
        try
        {
            bp = BusinessProcess.findByKey( new Long( processId ) );
        }
        catch ( NoSuchObjectException e )
        {
            new ErrorDialog( e ).setVisible( true );
            return;
        }
        catch ( NumberFormatException e )
        {
            new ErrorDialog( e ).setVisible( true );
            return;
        }
        for ( Variable variable : bp.getVariables() )
        {
            if ( !variable.isBuiltIn() )
            {
                BusinessProcessVariableParameterDefinition paramDefn = new BusinessProcessVariableParameterDefinition( variable );

                // Passing false means variable values are never decrypted, whatever the job.
                Object value = getParameterValue( paramDefn, false );

                // These controls get no listeners, unlike the job parameter they follow.
                FormControl ctrl = new JobParameterControl( this, getStep().getBusinessProcess(), paramDefn, value );

                _parametersGroup.addControl( ctrl );
                _parametersByName.put( paramDefn.getParamName(), paramDefn );
                _parameterControlsByParameterName.put( paramDefn.getParamName(), ctrl );
            }
        }
    }

    /**
     * Loads every job definition, ordered by name, into a new list. The constructor decides which
     * ones become options.
     */
    private static List<JobDefinition> getJobs()
    {
        List<JobDefinition> jobs = new ArrayList<JobDefinition>();
        for ( JobDefinition jobDefinition : JobDefinition.select().orderBy( JobDefinition.NAME ).execute() )
        {
            jobs.add( jobDefinition );
        }
        return jobs;
    }

    /**
     * Popup control for one parameter. Its text field shows the value, and doPopup opens a
     * JobParameterDialog, which sends the edited value back through notifyPopupClosed.
     */
    private class JobParameterControl extends PopupControl
    {
        private ExecuteJobStepEditor _editor;
        private BusinessProcess _businessProcess;
        private JobDefinitionParameter _paramDefn;

        private JobParameterControl( ExecuteJobStepEditor editor, BusinessProcess businessProcess, JobDefinitionParameter paramDefn, Object value )
        {
            this( editor, businessProcess, paramDefn, value, new BaseTextField() );
        }

        private JobParameterControl( ExecuteJobStepEditor editor, BusinessProcess businessProcess, JobDefinitionParameter paramDefn, Object value, TextComponent textComponent )
        {
            // The label is the raw parameter name wrapped in a Message, and the required flag
            // follows the definition.
            super( ControlType.POPUP_FORM, textComponent, new Message( paramDefn.getParamName() ), paramDefn.isRequired() );
            _editor = editor;
            _businessProcess = businessProcess;
            _paramDefn = paramDefn;

            // The value is set before the mode is set, and data type 2 also gets the date display
            // format.
            setValue( value );
            setMode( FormMode.EDIT );
            if ( paramDefn.getDescription() != null ) setHelpText( new Message( paramDefn.getDescription() ) );
            if ( paramDefn.getDataType().doubleValue() == 2.0 ) setFormat( com.jalvolio.metadata.format.Format.DATE );
        }

        @Override
        public void doPopup()
        {
            try
            {
                // The dialog receives the control's current value, so a RuntimeParameter value
                // opens in variable mode.
                new JobParameterDialog( _editor, _businessProcess, this, _paramDefn, getValue() ).setVisible( true );
            }
            catch ( RMException e )
            {
                new ErrorDialog( e ).setVisible( true );
            }
        }

        @Override
        protected void setTextfieldValue( Object value )
        {
            if (value != null)
            {
               // Shows the display text of the matching choice instead of the stored value. With
               // choices "Low:1;High:3", a value of 3 shows as High. A value that matches no
               // choice, or a null value, is passed on unchanged.
               if(_paramDefn.getChoices() != null && _paramDefn.getChoices().length() > 0)   {
                    List<JobParameterChoice> choices = parseChoices( _paramDefn.getChoices() );
                    for(JobParameterChoice choice: choices)
                    {
                        if(choice._value.equals(value.toString())){
                            value = choice._displayValue;
                            break;
                        }
                    }
                   
                }
            }
            super.setTextfieldValue(value);
        }

        }

    /**
     * Lets the user give one parameter either a literal value or an attribute of the process's
     * effective definition, chosen with two radio buttons in one group. On OK, the chosen value is
     * handed back to the control that opened the dialog.
     */
    private static final class JobParameterDialog extends BaseDialog implements BaseActionListener
    {
        private JobParameterControl _ctrl;
        private BaseRadioButton _valueRb;
        private FormControl _value;
        private BaseRadioButton _runtimeValueRb;
        private AttributeControl _runtimeValue;

        private JobParameterDialog( ExecuteJobStepEditor editor, BusinessProcess businessProcess, JobParameterControl ctrl, JobDefinitionParameter paramDefn, Object value ) throws RMException
        {
            // Starts at 400 by 200 with OK and Cancel buttons. Data type 7, which gets an
            // expression table, is widened to 900.
            super( ctrl.getLabel(), 400, 200, true, Buttons.OK_CANCEL );
            _ctrl = ctrl;

            if ( paramDefn.getDataType().intValue() == 7 )
            {
                setWidth( 900 );
            }

            Column col = new Column();

            BaseButtonGroup parameterRbGroup = new BaseButtonGroup();

            _valueRb = new BaseRadioButton( parameterRbGroup, Message.VALUE );
            _valueRb.setDisabledForeground( BaseColor.DISABLED_FOREGROUND );
            Row valueRow = new Row();
            valueRow.add( _valueRb );
            // Built by createParameterControl, so choices, dates, true/false values, passwords and
            // expressions each get their own editor.
            _value = createParameterControl(editor, paramDefn);
            _value.setMode( FormMode.EDIT );
            // Padding, with extra settings for IE.
            RowLayoutData rld = new RowLayoutData();
            if(RequestContext.getInstance()!=null && RequestContext.getInstance().isInternetExplorer())
            {
                rld.setInsets( new Insets( 10, 0, 10, 0 ) );
                rld.setWidth( new Extent(100, Extent.PERCENT)   );
            }
            else
            {
                rld.setInsets( new Insets( 10, 0, 0, 0 ) );
            }

            _value.setLayoutData( rld );

            valueRow.add( _value );
            // Padding, and alignment for IE.
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets( new Insets( 0, 10, 0, 0 ) );
            if (RequestContext.getInstance()!=null && RequestContext.getInstance().isInternetExplorer() )
            {
                cld.setAlignment( BaseAlignment.WEST );
            }
            valueRow.setLayoutData( cld );

            col.add( valueRow );

            _runtimeValueRb = new BaseRadioButton( parameterRbGroup, Message.VARIABLE );
            _runtimeValueRb.setDisabledForeground( BaseColor.DISABLED_FOREGROUND );
            Row runtimeValueRow = new Row();
            runtimeValueRow.add( _runtimeValueRb );

            // The attributes offered come from the process's effective definition and are limited
            // to non-collection attributes.
            BusinessObjectDefinition<? extends Persistent> bod = businessProcess.getEffectiveDefinition();
            _runtimeValue = new AttributeControl( bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory( AttributeSelectionMode.NON_COLLECTIONS ) );
            _runtimeValue.setLabel( Message.VARIABLE );
            _runtimeValue.setRequired( paramDefn.isRequired() );
            _runtimeValue.setMode( FormMode.EDIT );
            // Padding, with extra settings for IE.
            rld = new RowLayoutData();
            rld.setInsets( new Insets( 10, 0, 0, 0 ) );
            if(RequestContext.getInstance()!=null && RequestContext.getInstance().isInternetExplorer()){
                rld.setInsets( new Insets( 10, 0, 10, 0 ) );
                rld.setWidth( new Extent(100, Extent.PERCENT)   );
            }
            else{
                rld.setInsets( new Insets( 10, 0, 0, 0 ) );
            }
            _runtimeValue.setLayoutData(rld);
            runtimeValueRow.add( _runtimeValue );
            // Padding, and alignment for IE.
            cld = new ColumnLayoutData();
            cld.setInsets( new Insets( 0, 5, 0, 0 ) );
            if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer())
            {
                cld.setAlignment( BaseAlignment.WEST );
            }
            runtimeValueRow.setLayoutData(  cld );

            col.add( runtimeValueRow );

            try
                {
                // A RuntimeParameter opens in variable mode, with the attribute looked up by its
                // name; any other value, null included, opens in literal mode. In either mode one
                // control is visible and the other is hidden and cleared.
                if ( value != null && value instanceof RuntimeParameter )
                    {
                    _runtimeValueRb.setSelected( true );
                    _runtimeValue.setVisible( true );

                    _runtimeValue.setValue( bod.getAttribute( ( (RuntimeParameter) value ).getName() ) );

                    _valueRb.setSelected( false );
                    _value.setVisible( false );
                    _value.setValue( null );
                    }
                else
                    {
                    _runtimeValueRb.setSelected( false );
                    _runtimeValue.setVisible( false );
                    _runtimeValue.setValue( null );

                    _valueRb.setSelected( true );
                    _value.setVisible( true );
                    _value.setValue( value );
                    }
                }
            catch (Throwable t)
            {
                // Errors while setting initial values are only logged, and the dialog still opens.
                s_log.error( t );
            }

            setContent( col );

            // The dialog itself listens to both radio buttons; see actionPerformed.
            _valueRb.addActionListener( this );
            _runtimeValueRb.addActionListener( this );
        }

        /**
         * Exactly one radio button is expected to be selected. If the variable button is selected
         * but no attribute was chosen, the value is null, as an empty literal value is.
         */
        private Object getValue()
        {
            Object value = null;

            if ( _valueRb.isSelected() )
            {
                value = _value.getValue();
            }
            else if ( _runtimeValueRb.isSelected() )
            {
                Attribute attribute = (Attribute) _runtimeValue.getValue();
                // A chosen attribute is returned as its full name text, not as a RuntimeParameter.
                // getStringValue later stores it through toString.
                value = attribute == null ? null : attribute.getFullName();
            }
            else
            {
                throw new RMRuntimeException();
            }

            return value;
        }

        /**
         * Any source other than the literal button switches to variable mode. Switching to
         * variable clears the literal value, and switching to literal clears the chosen attribute,
         * so at most one of the two holds a value at OK.
         */
        @Override
        public void actionPerformed( ActionEvent e )
        {
            if ( e.getSource() == _valueRb )
            {
                _runtimeValueRb.setSelected( false );
                _runtimeValue.setVisible( false );
                _runtimeValue.setValue( null );

                _valueRb.setSelected( true );
                _value.setVisible( true );
            }
            else
            {
                _runtimeValueRb.setSelected( true );
                _runtimeValue.setVisible( true );

                _valueRb.setSelected( false );
                _value.setVisible( false );
                _value.setValue( null );
            }
        }

        /**
         * Builds the literal editor. Non-blank choices text always gives a select of the parsed
         * choices, whatever the data type. Otherwise data type 2 gives a date control, 3 a
         * true/false select, 4 a password control, 7 an expression table and any other type a text
         * field. For example, "Red:R;Blue:B" gives options R and B labelled Red and Blue.
         */
        private static FormControl createParameterControl(ExecuteJobStepEditor editor,  JobDefinitionParameter paramDefn ) throws RMException
        {
            FormControl ctrl = null;
            Message label = new Message( paramDefn.getParamName() );
            boolean required = paramDefn.isRequired();

            if ( paramDefn.getChoices() != null && paramDefn.getChoices().trim().length() > 0 )
            {
                SelectControl select = new SelectControl(label, required);

                for ( JobParameterChoice choice : parseChoices( paramDefn.getChoices() ) )
                {
                    select.addOption(choice._value, choice._displayValue );
                }

                ctrl = select;
            }
            else
            {
                switch ( paramDefn.getDataType().intValue() )
                {
                    case 2:
                        DateControl date = new DateControl();
                        date.setFormat( com.jalvolio.metadata.format.Format.DATE );
                        ctrl = date;
                        break;
                    case 3:
                        SelectControl select = new SelectControl( label, required );
                        select.addOption( "true", Message.TRUE );
                        select.addOption( "false", Message.FALSE );
                        ctrl = select;
                        break;
                     case 4:
                         ctrl = new PasswordControl( label, required );
                         break;
                    case 7:
                         // The expression table's attributes come from the object definition of
                         // the batch definition chosen in the editor. That definition is null when
                         // none is chosen.
                         BusinessObjectDefinition<? extends Persistent> bod = getObjectDefinition(editor);
                         StringExpressionTableControl expressionControl = new StringExpressionTableControl( bod, AttributeSelectionMode.NON_COLLECTIONS );
                        ctrl = expressionControl;
                        break;
                    default:
                        ctrl = new TextFieldControl( label, required );
                        break;
                }
            }

            // Every kind of control is then forced editable, allowed and in edit mode.
            if ( paramDefn.getDescription() != null ) ctrl.setHelpText( new Message( paramDefn.getDescription() ) );

            ctrl.setEditable( true );
            ctrl.setAllowed( true );
            ctrl.setMode( FormMode.EDIT );

            return ctrl;
        }

        /**
         * Resolves the batch definition named by the editor's batch definition control to the
         * object definition of the first definition with that name. Returns null when the control
         * is absent, has no value or names no definition.
         */
        private static  BusinessObjectDefinition<? extends Persistent> getObjectDefinition( ExecuteJobStepEditor editor )
        {
            FormControl ctrl = editor._parameterControlsByParameterName.get( MessageAdministration.BATCH_DEFINITION_PARAM.getUnTranslatedText() );
            if( ctrl != null && ctrl.getValue() != null )
            {
                List<BatchUploadDefinition> definitions = BatchUploadDefinition.select().where( BatchUploadDefinition.DEFINITION_NAME.isEqualTo( ctrl.getValue() ) ).execute();
                if( !definitions.isEmpty() )
                return  BusinessObjectDefinition.getInstance( definitions.get( 0 ).getObjectClassName() );
            }
            return null;
        }

        @Override
        public void doOK()
        {
            // The base OK handling runs first, then the value is read from the radio buttons and
            // passed to the control. getValue throws if neither button is selected.
            super.doOK( false );
            _ctrl.notifyPopupClosed( getValue() );
        }
    }

    /*
     * A single entry starting with "com." names a JobParameterChoices class;
     * otherwise the text is a ';'-separated list of display:value pairs.
     */
    private static List<JobParameterChoice> parseChoices( String choicesText )
    {
        List<JobParameterChoice> choices = new ArrayList<JobParameterChoice>();

        StringTokenizer tokenizer = new StringTokenizer( choicesText, ";" );
        // First pass: the part before any ':' is tried as a class name only when the text has a
        // single ';' entry. For example, "com.x.Colors" is instantiated and its choices are
        // returned. Any error while loading or reading the class is swallowed, and the text falls
        // through to pair parsing.
        if ( tokenizer.hasMoreTokens() )
            {
            String choiceText = tokenizer.nextToken();

            if ( !tokenizer.hasMoreTokens() )
                {
                StringTokenizer choiceTokenizer = new StringTokenizer( choiceText, ":" );
                String choicesClassName = choiceTokenizer.nextToken();
                if ( choicesClassName.startsWith( "com." ) )
                    {
                    try
                        {
                        JobParameterChoices choicesClass = (JobParameterChoices) ClassUtil.newInstance( choicesClassName );
                        for ( com.jalvolio.job.JobParameterChoice jobParamchoice : choicesClass.getChoices() )
                            {
                            JobParameterChoice choice = new JobParameterChoice( jobParamchoice.getValue(), jobParamchoice.getDisplay() );
                            choices.add( choice );
                            }
                        return choices;
                        }
                    catch ( Throwable t )
                        {
                        }
                    }
                }
            }

        // Second pass starts again from the beginning: "Red:R;Blue:B" gives values R and B, shown
        // as Red and Blue. Text after a second ':' in a pair is ignored, a pair without ':' throws
        // NoSuchElementException, and empty text gives an empty list.
        tokenizer = new StringTokenizer( choicesText, ";" );
        while ( tokenizer.hasMoreTokens() )
        {
            String choicePair = tokenizer.nextToken();

            StringTokenizer choiceTokenizer = new StringTokenizer( choicePair, ":" );
            Message displayValue = new Message( choiceTokenizer.nextToken() );
            String value = choiceTokenizer.nextToken();
            choices.add( new JobParameterChoice( value, displayValue ) );
        }

        return choices;
    }

    /**
     * Pairs a stored value with the message shown for it, both in select options and in the popup
     * control's text field.
     */
    private static final class JobParameterChoice implements Serializable
    {
        private String _value;
        private Message _displayValue;

        private JobParameterChoice( String value, Message displayValue )
        {
            _value = value;
            _displayValue = displayValue;
        }

    }

    /**
     * One schedule option: a delay in minutes when executeImmediately is true, or a fixed hour and
     * minute otherwise. In every option the constructor builds, the fields not in use are zero,
     * and applyEditorChanges copies all four onto the step.
     */
    private static final class JobSchedule implements Serializable
    {
        private boolean _executeImmediately;
        private int _minutesDelay;
        private int _schedHour;
        private int _schedMin;

        private JobSchedule( boolean executeImmediately, int minutesDelay, int schedHour, int schedMin )
        {
            _executeImmediately = executeImmediately;
            _minutesDelay = minutesDelay;
            _schedHour = schedHour;
            _schedMin = schedMin;
        }

        @Override
        public String toString()
        {
            // A delay of 0 shows the immediate text, 25 shows 25 minutes, and 120 shows 2 hours by
            // integer division, so 90 would show 1 hour. Fixed times pad both numbers to two
            // digits, so 9 and 0 become 09 and 00.
            if (_executeImmediately)
            {
                if (_minutesDelay < 1)
                {
                    return MessageReport.EXECUTE_IMMEDIATELY.getTranslatedText();
                }
                if (_minutesDelay < 60)
                {
                    return MessageCommon.EXECUTE_AFTER_A_DELAY_OF_MINUTES_0.args( _minutesDelay ).getTranslatedText();
                }

                int numHours = _minutesDelay / 60;
                return MessageCommon.EXECUTE_AFTER_A_DELAY_OF_HOURS_0.args( numHours ).getTranslatedText();
            }

            NumberFormat format = NumberFormat.getInstance();
            format.setMinimumIntegerDigits( 2 );
            return MessageCommon.EXECUTE_AT_0_1.args( format.format( _schedHour ), format.format( _schedMin ) ).getTranslatedText();
        }

    }

    /**
     * Besides the base controls, validates every control registered by parameter name: job
     * parameters, process variables and report filters alike.
     */
    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();

        for (JobDefinitionParameter paramDefn : _parametersByName.values())
        {
            String paramName = paramDefn.getParamName();

            FormControl ctrl = _parameterControlsByParameterName.get( paramName );

            ctrl.validateValue();
        }
    }

    /**
     * Writes the editor back to the step and expects a job and a schedule to be selected.
     * Parameters and subscribers are each cleared before being rewritten, so entries whose names
     * are no longer in the maps are dropped from the step.
     */
    @Override
    protected void applyEditorChanges()
    {
        ExecuteJobStep step = (ExecuteJobStep)getStep();

        JobDefinition job = (JobDefinition) _job.getValue();
        step.setJobClassName( job.getClassName() );

        // Unboxing expects the check box value to be a Boolean, not null.
        boolean stopProcessOnFailure = (Boolean) _stopProcessOnFailure.getValue();
        step.setStopProcessOnFailure( stopProcessOnFailure );

        JobSchedule sched = (JobSchedule)_schedule.getValue();
        step.setExecuteImmediately( sched._executeImmediately );
        step.setMinutesDelay( sched._minutesDelay );
        step.setScheduledHour( sched._schedHour );
        step.setScheduledMin( sched._schedMin );


        step.clearParameters();

        for (JobDefinitionParameter paramDefn : _parametersByName.values())
        {
            String paramName = paramDefn.getParamName();
            // Here the new-style flag comes from the job definition, and it decides whether
            // password parameters are encrypted.
            String stringValue = getStringValue( paramDefn, job.isNewStyleJob() );
            step.setValue( paramName, stringValue );
        }

        step.clearSubscribers();
        // A user row is stored with the user id and true, and a group row with the group id and
        // false. populateTable reads these back by kind.
        int subscriberSize =  _subscribersGroup.getTable().getTotalRowCount();
        BaseTable subscribersGroupTable = _subscribersGroup.getTable();
        for (int i=0; i<subscriberSize; i++)
        {
            JobNotification jobNotification = (JobNotification)subscribersGroupTable.getObject( i );
            if (jobNotification.getUser()!=null)
            step.setSubscriberValue( jobNotification.getUser().getId(), jobNotification.getType(), true );
            if (jobNotification.getGroup()!=null)
            step.setSubscriberValue( jobNotification.getGroup().getId(), jobNotification.getType(), false );
            
        }

    }

    /**
     * Turns a control's value into the text stored on the step; null stays null. The checks run in
     * order: a RuntimeParameter gives its name, a Date is formatted as MM/dd/yyyy, and data type 4
     * is encrypted for new-style jobs. After that, a report filter value is written as expression
     * XML, and anything else uses toString.
     */
    private String getStringValue( JobDefinitionParameter paramDefn, boolean newStyleJob )
    {
        String paramName = paramDefn.getParamName();

        FormControl control = _parameterControlsByParameterName.get( paramName );
        Object value = control.getValue();
        String stringValue = null;

        if ( value != null )
        {
            if ( value instanceof RuntimeParameter )
            {
                stringValue = ( (RuntimeParameter) value ).getName();
            }
            else if ( value instanceof Date )
            {
                Date date = (Date) value;
                SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
                stringValue = sdf.format( date );
            }
            else if ( paramDefn.getDataType().doubleValue() == 4.0 )
            {
                if ( newStyleJob )
                {
                    stringValue = TEA.getInstance().encrypt( value.toString() );
                }
                else
                {
                    stringValue = value.toString();
                }
            }
            else if ( paramDefn instanceof ReportSubscriptionFilterParameterDefinition )
            {
                // Filter controls hold an Expression, and addReportSubscriptionParameters parses
                // this XML back with Expression.fromXML on the next load.
                stringValue = ((Expression) value).toXML();
            }
            else
            {
                stringValue = value.toString();
            }
        }

        return stringValue;
    }
   /**
    * Replaces the report filter controls for the named report. First it removes every group
    * control whose label matches none of the job's input parameter names, which drops the previous
    * report's filters. After that removal, a null or empty name adds nothing.
    */
   private void addReportSubscriptionParameters(String reportName,JobDefinition jobDefn)
   {
       for (FormControl formControl : _parametersGroup.getControls())
       {
           boolean defaultParameters = false;
           for (JobDefinitionParameter paramDefn : jobDefn.getInputParameters())
           {
               if (formControl.getLabel()!= null && paramDefn.getParamName().equals( formControl.getLabel().getUnTranslatedText() ))
               {
                   defaultParameters = true;
                   break;
               }
           }
           if (!defaultParameters)
           _parametersGroup.removeControl( formControl );
       }
           
           if ( reportName != null && !reportName.isEmpty() )
           {
               Map<ReportFilter,ReportFilterControl> filterMap = new HashMap<ReportFilter,ReportFilterControl>();
               Map<String,ReportFilter> filterAttributes = new HashMap<String,ReportFilter>();
               ReportDefinition report = ReportManager.getInstance().getReportByRef( reportName );
               // Looks up standard reports first, then custom ones. A name matching neither is
               // shown as an error, and no filters are added.
               if (report == null) report = ReportManager.getInstance().getCustomReportByRef( reportName );
               if (report == null)
               {
                   new MessageDialog( Message.ERROR, MessageReport.REPORT_NAME_IS_INVALID, Buttons.OK ).setVisible( true );
                   return;
               }

               for (ReportFilter filter : report.getFilters() )
               {
                   ReportFilterControl reportFilterControl = null;
                   try
                   {
                       // If a filter cannot create its control, the error is shown and the
                       // remaining filters are skipped, while filters already added stay.
                       reportFilterControl = filter.createControl();
                   }
                   catch ( ReportException e1 )
                   {
                       new ErrorDialog( e1 ).setVisible( true );
                       return;
                   }
                   filterMap.put( filter,reportFilterControl );
                   if (filter.getAttribute()!=null)
                   {
                       filterAttributes.put( filter.getAttribute().getColumnLabel().toString(), filter );
                   }
                   else
                       {
                       filterAttributes.put( filter.getType().toString(), filter );
                       }
                   // Each filter gets its own parameter definition, so its value is read and saved
                   // under that definition's name like any job parameter.
                   ReportSubscriptionFilterParameterDefinition paramDefn = new ReportSubscriptionFilterParameterDefinition( filter );
                
                   Object value = getParameterValue( paramDefn, false );
                   
                   try
                   {
                       // The stored text is expression XML, parsed against report.getFrom(). XML
                       // that fails to parse leaves the filter with no value.
                       value = Expression.fromXML( report.getFrom(), (String) value );
                       
                    }
                   catch ( InvalidExpressionException e )
                       {
                       value = null;
                       }
                   reportFilterControl.setValue( value );
                   reportFilterControl.setMode( FormMode.EDIT );
                   _parametersGroup.addControl( reportFilterControl );
                   _parametersByName.put( paramDefn.getParamName(), paramDefn );
                   _parameterControlsByParameterName.put( paramDefn.getParamName(), reportFilterControl );
           } 
       }
   }

    /**
     * Each time it fires, rebuilds the report filters from the report control's current value, for
     * the job that was selected when the listener was created.
     */
    private class ReportNameActionListener implements BaseActionListener
    {
        private FormControl _reportCtrl;
        private JobDefinition _jobDefn;

        ReportNameActionListener( FormControl reportCtrl , JobDefinition jobDefn)
        {
            _reportCtrl  = reportCtrl;
            _jobDefn = jobDefn;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String reportName = (String) _reportCtrl.getValue();
            addReportSubscriptionParameters(reportName,_jobDefn);
        }
    }
    /**
     * Re-checks the logical-delete control whenever the batch definition parameter fires.
     */
    private class BatchProcessorActionListener implements BaseActionListener
        {
        private ExecuteJobStepEditor _editor;

        BatchProcessorActionListener( ExecuteJobStepEditor editor )
        {
            _editor = editor;
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            showOrHideLogicalDeleteCtrl( _editor );
        }
        }
    /**
     * Shows the show-logical-deletes parameter only when the chosen batch definition's object
     * definition allows logical deletes on batch jobs, and hides it when no definition resolves.
     * If the job has no such parameter, nothing changes.
     */
    private void showOrHideLogicalDeleteCtrl( ExecuteJobStepEditor editor )
        {
        BusinessObjectDefinition<? extends Persistent> bod = JobParameterDialog.getObjectDefinition( editor );
        boolean showLogicalDeletes = bod != null ? bod.isShowLogicalDeletesOnBatchJob() : false;
        FormControl showLogicalDeleteCtrl = _parameterControlsByParameterName.get( MessageAdministration.SHOW_LOGICAL_DELETES.getUnTranslatedText());
        if( showLogicalDeleteCtrl != null  )
            {
            showLogicalDeleteCtrl.setVisible( showLogicalDeletes );
            }

        }
}
