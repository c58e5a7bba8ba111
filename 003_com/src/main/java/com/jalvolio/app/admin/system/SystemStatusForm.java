/*
 * Builds an administration form that shows facts about the server, memory use and the business
 * process engine's resume work, and offers actions on them. The constructor creates every control
 * and keeps the ones it must later rewrite in fields. It then calls updateMemoryStats and
 * updateBPMStats to fill them, and button listeners call the same methods again to refresh the
 * values. Enabling or disabling resume processing goes straight to the engine singleton. Resuming
 * processes instead goes through a modal dialog that submits a system job, and the form re-reads
 * the engine stats when that dialog closes without being cancelled.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Version;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.ReloadMetadataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.filter.compress.CompressionFilter;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.ProgressControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import java.util.Date;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.RowLayoutData;

class SystemStatusForm extends PlainForm
{
    /**
     * Used and maximum heap in whole megabytes; both are created empty and filled by
     * updateMemoryStats.
     */
    private TextFieldControl _used;
    private TextFieldControl _max;
    /**
     * Bar showing used heap as a percentage of the maximum heap, with _percentUsed as its text
     * trailer.
     */
    private ProgressControl _percentUsedBar;
    private BaseLabel _percentUsed;
    
    /**
     * Text trailers of the two resume progress bars, set to a string such as "77% (7/9)" by
     * updateBPMStats.
     */
    private BaseLabel _percentProcessesResumedNaturallyText;
    private BaseLabel _percentProcessesResumedProgrammaticallyText;
    
    private TextFieldControl _appBuidDate;
    private TextFieldControl _appRunningTime;
    private TextFieldControl _appVersion;
    
    private TextFieldControl _bpmEngineStatus;
    
    /**
     * Controls for the natural and the programmatic resume runs; all start with a null value until
     * updateBPMStats writes them.
     */
    private TextFieldControl _lastSuccessfulNaturalResumeInfo;
    private TextFieldControl _lastNaturalResumeProcessesStarted;
    private TextFieldControl _lastNaturalResumeProcessesCompleted;
    private ProgressControl _percentProcessesResumedNaturally;
    private TextFieldControl _lastSuccessfulProgrammaticResumeInfo;
    private TextFieldControl _lastProgrammaticResumeProcessesStarted;
    private TextFieldControl _lastProgrammaticResumeProcessesCompleted;
    private ProgressControl _percentProcessesResumedProgrammatically;
    
    /**
     * updateBPMStats keeps these in step with the engine flag: disable and resume are enabled only
     * while resume processing is on, and enable only while it is off.
     */
    private BaseButton _disableResumeProcessing;
    private BaseButton _enableResumeProcessing;
    private BaseButton _resumeProcesses;
    
    private TextFieldControl _medianResponseTimes;

    SystemStatusForm()
    {	
        Row title = new Row();
        Icon icon = new ViewIcon(
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "system"), 
                MessageAdministration.SYSTEM_STATUS, 24, 24);
        title.add(icon);
        BaseLabel l = new HeadingLabel(MessageAdministration.SYSTEM_STATUS, 2);
        l.setFont(BaseFont.LABEL_BIGGER);
        l.setForeground(BaseColor.DEFAULT_BLACK);
        RowLayoutData rl = new RowLayoutData();
        rl.setInsets(new Insets(10, 0, 0, 0));
        l.setLayoutData(rl);
        title.add(l);
        setTitle(title);

        addGroup(Message.APPLICATION_SERVER, 1);
        addStat(Message.NODE_NAME_SMALL_N, Node.getInstance().getDisplayName());
        addStat(Message.SYSTEM_TIME, DateUtil.formatDate(new Date(), true, true, true, true));
        // The running time and the system time above are worked out once, when the form is built,
        // and are not refreshed by any method here.
        _appRunningTime = addStat(MessageAdministration.RUNNING_SINCE, getSystemRunTime());
        _appBuidDate = addStat(MessageAdministration.BUILD_DATE, getSystemBuildDate());
        String version = Application.getInstance().getVersion();
        _appVersion = addStat(MessageAdministration.VERSION, version);
        
        {
            _appVersion.isVisible();
            _appRunningTime.isVisible();
            _appBuidDate.isVisible();
        }
        
        addStat(Message.NCPUS, Runtime.getRuntime().availableProcessors());
        // Builds text such as "42ms (1200 requests)" from the compression filter's median response
        // time and response count, with the last word translated.
        String medianResponseTime = String.valueOf(CompressionFilter.calculateMedianResponseTime())
                .concat("ms (")
                .concat(String.valueOf(CompressionFilter.getNumberOfResponses()) + "")
                .concat(" " + MessageAdministration.SYSTEM_REQUESTS.getTranslatedText() + ")");
        _medianResponseTimes = addStat(MessageAdministration.MEDIAN_RESPONSE_TIME, medianResponseTime);
        _medianResponseTimes.setVisible(true);

        // The memory fields start empty because updateMemoryStats fills them at the end of this
        // block; it dereferences all four memory fields, so it can only run after they are
        // assigned.
        _used = addStat(Message.USED_MEMORY, "");
        _max = addStat(Message.MAX_MEMORY, "");
        _percentUsedBar = new ProgressControl(MessageAdministration.MEMORY_USAGE);
        _percentUsedBar.setLabel(MessageAdministration.MEMORY_USAGE);
        _percentUsed = new BaseLabel(Message.BLANK);
        // The percentage label is the bar's trailer and is also the element that updateMemoryStats
        // points aria-labelledby at.
        _percentUsedBar.setTrailer(_percentUsed);
        addControl(_percentUsedBar);
        updateMemoryStats();

        BaseButton gc = new BaseButton(Message.GARBAGE_COLLECT_NOW);
        gc.setIconName("gc");
        gc.addActionListener(new BaseActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The handler runs a collection and then shows how much memory it freed next to
                // the used-memory field.
                doGc();
            }
        });
        Row row2 = new Row();
        row2.add(gc);

        //Add Reload Metadata Action
        ActionButton reload = new ActionButton(new ReloadMetadataAction());
        RowLayoutData rld = new RowLayoutData();
        // The left inset keeps the reload button apart from the garbage-collect button in the same
        // row.
        rld.setInsets(new Insets(10, 0, 0, 0));
        reload.setLayoutData(rld);
        row2.add(reload);

        addControl(row2);

        BusinessProcessEngine bpmEngine = BusinessProcessEngine.getInstance();
        addGroup(Message.BPM_ENGINE, 1);
        _bpmEngineStatus = addStat(Message.STATUS, bpmEngine.getStatus());
        // The refresh icon next to the engine status re-reads every BPM value, not just the
        // status.
        Icon refresh = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON,"refresh"), Message.REFRESH);
        refresh.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateBPMStats();
            }
        });
        _bpmEngineStatus.setTrailer(refresh);
        // A null value leaves these fields blank until the call to updateBPMStats further down.
        _lastSuccessfulNaturalResumeInfo = addStat(MessageAdministration.LAST_SUCCESSFUL_NATURAL_RESUME, null);
        _lastNaturalResumeProcessesStarted = addStat(MessageAdministration.LAST_NATURAL_RESUME_START, null);
        _lastNaturalResumeProcessesCompleted = addStat(MessageAdministration.LAST_NATURAL_RESUME_COMPLETE, null);
        _percentProcessesResumedNaturally = new ProgressControl(MessageAdministration.NATURAL_RESUME_PROCESSING);
        _percentProcessesResumedNaturally.setLabel(MessageAdministration.NATURAL_RESUME_PROCESSING);
        _percentProcessesResumedNaturallyText = new BaseLabel(Message.BLANK);
        _percentProcessesResumedNaturally.setTrailer(_percentProcessesResumedNaturallyText);
        addControl(_percentProcessesResumedNaturally);
        _lastSuccessfulProgrammaticResumeInfo = addStat(MessageAdministration.LAST_SUCCESSFUL_PROGRAMMATIC_RESUME, null);
        _lastProgrammaticResumeProcessesStarted = addStat(MessageAdministration.LAST_PROGRAMMATIC_RESUME_START, null);
        _lastProgrammaticResumeProcessesCompleted = addStat(MessageAdministration.LAST_PROGRAMMATIC_RESUME_COMPLETE, null);
        _percentProcessesResumedProgrammatically = new ProgressControl(MessageAdministration.PROGRAMMATIC_RESUME_PROCESSING);
        _percentProcessesResumedProgrammatically.setLabel(MessageAdministration.PROGRAMMATIC_RESUME_PROCESSING);
        _percentProcessesResumedProgrammaticallyText = new BaseLabel(Message.BLANK);
        _percentProcessesResumedProgrammatically.setTrailer(_percentProcessesResumedProgrammaticallyText);
        addControl(_percentProcessesResumedProgrammatically);
        Row row = new Row();
        _disableResumeProcessing = new BaseButton(MessageAdministration.DISABLE_RESUME_PROCESSING);
        _disableResumeProcessing.setToolTipText(
                MessageAdministration.DISABLE_BPM_ENGINE_RESUME_PROCESSING.getTranslatedText());
        
        _disableResumeProcessing.setIconName("stop");
        _disableResumeProcessing.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doDisableResumeProcessing();
            }
        });
        
        row.add(_disableResumeProcessing);
        _enableResumeProcessing = new BaseButton(MessageAdministration.ENABLE_RESUME_PROCESSING);
        _enableResumeProcessing.setToolTipText(
                MessageAdministration.ENABLE_BPM_ENGINE_RESUME_PROCESSING.getTranslatedText());
        _enableResumeProcessing.setIconName("start");
        _enableResumeProcessing.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doEnableResumeProcessing();
            }
        });
        row.add(_enableResumeProcessing);
        addControl(row);
        row = new Row();
        // The trailing "..." on the label marks that the button opens a dialog rather than acting
        // at once.
        _resumeProcesses = new BaseButton(MessageAdministration.RESUME_PROCESSES.append("..."));
        _resumeProcesses.setIconName("resume");
        _resumeProcesses.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ResumeProcessesDialog dialog = new ResumeProcessesDialog();
                dialog.addListener(new DialogListener()
                {
                    @Override
                    public void dialogClosed(final BaseDialog d)
                    {
                        // The stats are re-read only when the dialog closes through OK; a
                        // cancelled dialog submitted no job, so nothing has changed.
                        if (!d.isCanceled())
                        {
                            updateBPMStats();
                        }
                    }
                });
                dialog.setVisible(true);
            }
        });
        row.add(_resumeProcesses);
        addControl(row);
        // This must come after every BPM control and button is created, because updateBPMStats
        // writes to all of them and sets the button states.
        updateBPMStats();

        addGroup(new DatabaseGroup());

        addGroup(new ThreadsGroup());

        addGroup(new PropertiesGroup());
    }

    private void doDisableResumeProcessing()
    {
            // Changing the flag alone would leave the button states stale, so the stats are
            // re-read right after.
            BusinessProcessEngine.getInstance().setResumeProcessesEnabled(false);
            updateBPMStats();
    }

    private void doEnableResumeProcessing()
    {
        BusinessProcessEngine.getInstance().setResumeProcessesEnabled(true);
        updateBPMStats();
    }

    /**
     * Re-reads every value from the engine singleton on each call, so it works as both the first
     * fill and any later refresh. The natural and the programmatic blocks follow the same steps:
     * last successful run summary, start and end times of the last run, then progress.
     */
    private void updateBPMStats()
    {
        BusinessProcessEngine bpmEngine = BusinessProcessEngine.getInstance();
        _bpmEngineStatus.setValue(bpmEngine.getStatus());
        updateLastSuccessfulResumeInfo(_lastSuccessfulNaturalResumeInfo, 
                bpmEngine.getLastSuccessfulNaturalResumeProcessesStarted(false), 
                bpmEngine.getLastSuccessfulNaturalResumeProcessesCompleted(), 
                bpmEngine.getNumProcessesSuccessfullyResumedNaturally());
        _lastNaturalResumeProcessesStarted.setValue(Format.DATE_WITH_TIME.getFormattedValue(
                bpmEngine.getLastNaturalResumeProcessesStarted()));
        _lastNaturalResumeProcessesCompleted.setValue(Format.DATE_WITH_TIME.getFormattedValue(
                bpmEngine.getLastNaturalResumeProcessesCompleted()));
        // The progress shows 100% when there is nothing to resume, which also avoids a division by
        // zero. Otherwise it uses integer division, which truncates: 7 resumed out of 9 gives 700
        // / 9 = 77.
        int pct = 100;
        int numProcessesToResume = bpmEngine.getNumProcessesToResumeDueToNaturalWakeup();
        int numProcessesResumed = bpmEngine.getNumProcessesResumedDueToNaturalWakeup();
        if (numProcessesToResume > 0)
        {
            pct = (numProcessesResumed * 100) / numProcessesToResume;
        }
        _percentProcessesResumedNaturally.setValue(Integer.valueOf(pct));
        _percentProcessesResumedNaturallyText.setText(pct + "% (" + numProcessesResumed + "/" + numProcessesToResume + ")");
        _percentProcessesResumedNaturally.setVisible(true);
        updateLastSuccessfulResumeInfo(_lastSuccessfulProgrammaticResumeInfo, 
                bpmEngine.getLastSuccessfulProgrammaticResumeProcessesStarted(false), 
                bpmEngine.getLastSuccessfulProgrammaticResumeProcessesCompleted(), 
                bpmEngine.getNumProcessesSuccessfullyResumedProgrammatically());
        _lastProgrammaticResumeProcessesStarted.setValue(Format.DATE_WITH_TIME.getFormattedValue(
                bpmEngine.getLastProgrammaticResumeProcessesStarted()));
        _lastProgrammaticResumeProcessesCompleted.setValue(Format.DATE_WITH_TIME.getFormattedValue(
                bpmEngine.getLastProgrammaticResumeProcessesCompleted()));
        pct = 100;
        numProcessesToResume = bpmEngine.getNumProcessesToResumeDueToProgrammaticWakeup();
        numProcessesResumed = bpmEngine.getNumProcessesResumedDueToProgrammaticWakeup();
        if (numProcessesToResume > 0)
        {
            pct = (numProcessesResumed * 100) / numProcessesToResume;
        }
        _percentProcessesResumedProgrammatically.setValue(Integer.valueOf(pct));
        _percentProcessesResumedProgrammaticallyText.setText(pct + "% (" + numProcessesResumed + "/" + numProcessesToResume + ")");
        _percentProcessesResumedProgrammatically.setVisible(true);

        // Only one of enable and disable is clickable at a time, and starting a resume is allowed
        // only while resume processing is enabled.
        if (bpmEngine.isResumeProcessesEnabled())
        {
            _disableResumeProcessing.setEnabled(true);
            _enableResumeProcessing.setEnabled(false);
            _resumeProcesses.setEnabled(true);
        }
        else
        {
            _disableResumeProcessing.setEnabled(false);
            _enableResumeProcessing.setEnabled(true);
            _resumeProcesses.setEnabled(false);
        }
    }

    /**
     * Writes "Never" when there is no start date. Otherwise it writes the start, the end, the
     * count and the rate in processes per second. For example, 500 processes over 2000 ms is 500 /
     * 2000 = 0.25 per ms, which shows as 250.00. When start and end are equal the rate stays 0
     * rather than dividing by zero.
     */
    private void updateLastSuccessfulResumeInfo(final TextFieldControl ctrl, 
            final Date start, final Date end, final int numProcesses)
    {
        StringBuffer sb = new StringBuffer();
        if (start == null)
        {
            sb.append("Never");
        }
        else
        {
            // The difference is held as a double, so numProcesses / ms below is floating-point
            // division and keeps the fraction.
            double ms = end.getTime() - start.getTime();
            double processesPerMs = 0.;
            if (ms != 0.0)
            {
                processesPerMs = numProcesses / ms;
            }
            double processesPerSecond = processesPerMs * 1000;
            String rate = Format.getNumberFormatter(2).getFormattedValue(Double.valueOf(processesPerSecond));
            sb.append(Message.STARTED.getTranslatedText()+" : ");
            sb.append(Format.DATE_WITH_TIME.getFormattedValue(start));
            sb.append(", " + Message.COMPLETED.getTranslatedText()+" : ");
            sb.append(Format.DATE_WITH_TIME.getFormattedValue(end));
            sb.append(", "+ MessageAdministration.RESUMED_PROCESSES.getTranslatedText()+" : ");
            sb.append(numProcesses);
            sb.append(" (" + rate);
            sb.append(" : "+ MessageAdministration.PROCESSES_SECOND.getTranslatedText()+")");
        }
        ctrl.setValue(sb.toString());
    }

    /**
     * Creates a labelled text field, sets its value, adds it to the form, and returns it so that
     * callers can keep it and rewrite the value later.
     */
    private TextFieldControl addStat(final Message label, final Object value)
    {
        TextFieldControl stat = new TextFieldControl(label, false);
        stat.setValue(value);
        addControl(stat);
        return stat;
    }

    /**
     * The amount freed is free memory after the collection minus free memory before it, in whole
     * megabytes: 100 MB free before and 340 MB after shows 240. The value can be negative if free
     * memory dropped during the collection.
     */
    private void doGc()
    {
        long freeBefore = Runtime.getRuntime().freeMemory();
        System.gc();
        long freeAfter = Runtime.getRuntime().freeMemory();
        updateMemoryStats();
        long freed = freeAfter - freeBefore;
        _used.setTrailer(Message.COUNT_MB_FREED.args(Format.getNumberFormatter(0).getFormattedValue(Long.valueOf(freed / 1024 / 1024))));
    }

    /**
     * Used memory is the allocated heap minus its free part, and the percentage is taken against
     * the maximum heap, not the allocated heap. For example, total 512 MB, free 128 MB and max
     * 2048 MB gives used 384 MB and 38400 / 2048 = 18%, truncated from 18.75.
     */
    private void updateMemoryStats()
    {
        long free = Runtime.getRuntime().freeMemory();
        long total = Runtime.getRuntime().totalMemory();
        long max = Runtime.getRuntime().maxMemory();
        long used = total - free;
        _used.setValue(Format.getNumberFormatter(0).getFormattedValue(Long.valueOf(used / 1024 / 1024)) + " MB");
        _max.setValue(Format.getNumberFormatter(0).getFormattedValue(Long.valueOf(max / 1024 / 1024)) + " MB");
        int pct = (int)((used * 100) / max);
        _percentUsedBar.setValue(Integer.valueOf(pct));
        _percentUsed.setText(pct + "%");
        // Links the bar to its percentage label by client render id, so assistive technology reads
        // the percentage as the bar's label.
        _percentUsedBar.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(_percentUsed));
    }

    /**
     * Returns the start date, followed by the elapsed days, hours and minutes when at least one of
     * them is non-zero. For example, 90,061,000 ms gives days 1, hours 25 % 24 = 1 and minutes
     * 1501 % 60 = 1. Under a minute, only the date is shown.
     */
    private Object getSystemRunTime()
    {
        StringBuffer runtime = new StringBuffer();
        runtime.append(Format.DATE.getFormattedValue(Application.getStarted()));
        long started = Application.getStarted().getTime();
        long now = System.currentTimeMillis();
        long running = now - started;
        int days = (int)(running / 86400000L);
        int hours = (int)(running / 3600000L);
        hours %= 24;
        int minutes = (int)(running / 60000L);
        minutes %= 60;
        if (days > 0 || hours > 0 || minutes > 0)
        {
            runtime.append(" (");
            runtime.append(MessageAdministration.N_DAYS_HOURS_MINUTES.args(days, hours, minutes).getTranslatedText());
            runtime.append(")");
        }
        return runtime.toString();
    }

    /**
     * Returns an empty string when no build date is known, so the field shows blank instead of
     * failing.
     */
    private Object getSystemBuildDate()
    {
        StringBuffer date = new StringBuffer();
        Date buildDate = Version.getBuildDate();
        if (buildDate != null)
        {
            date.append(Format.DATE.getFormattedValue(buildDate));
        }
        return date.toString();
    }

    /**
     * Modal dialog around ResumeProcessesForm. Its OK path schedules the resume job and closes
     * only if validation and submission both succeed.
     */
    private static final class ResumeProcessesDialog extends FormDialog
    {
        private ResumeProcessesDialog()
        {
            super(new ResumeProcessesForm(), Buttons.OK_CANCEL, true, false);
            setTitle(MessageAdministration.RESUME_PROCESSES);
            setModal(true);
            setWidth(new Extent(600));
            setHeight(new Extent(200));
        }

        @Override
        public void doOK()
        {
            ResumeProcessesForm form = (ResumeProcessesForm) getForm();
            try
            {
                // On a validation error the method returns before super.doOK, so the dialog stays
                // open with the user's input intact.
                form.validateControls();
            }
            catch (final ValidationException e)
            {
                new ErrorDialog(e).setVisible(true);
                return;
            }
            // The job is only scheduled here, not run, so the dialog returns before any process is
            // resumed. The options chosen go with it as its parameters.
            Job job = Job.createJob(BusinessProcessEngineSystemJob.class.getName());
            job.setSystemJob(true);
            // Parameter keys use the untranslated message text, so they do not depend on the
            // user's language. The checkbox value is passed as the string "true" or "false".
            job.addParameter(MessageAdministration.PROGRAMMATIC_WAKEUP.getUnTranslatedText(), String.valueOf(form._programmaticWakeup.getValue()));
            ((JobData) job.getJobData()).getParameters().set(MessageAdministration.UPDATED_SINCE.getUnTranslatedText(), (Date) form._updatedSince.getValue());
            try
            {
                // If submission fails, an error is shown and the dialog stays open, so no success
                // message appears for a job that was never stored.
                job.submit();
            }
            catch (final PersistenceException e)
            {
                new ErrorDialog(e).setVisible(true);
                return;
            }
            try
            {
                // Blocks the handling thread for 2.5 seconds after submission before the dialog
                // closes.
                Thread.sleep(2500);
            }
            catch (InterruptedException e)
            {
                // An interrupted wait is ignored.
            }
            // Completes the OK path; the listener that SystemStatusForm registered then sees a
            // non-cancelled dialog and refreshes the BPM stats.
            super.doOK();
            new MessageDialog(MessageAdministration.RESUME_PROCESSES, 
                    MessageAdministration.PROCESSES_WILL_NOW_BE_RESUMED,
                    Buttons.OK).setVisible(true);
        }
    }

    /**
     * Input form for the resume job: whether to resume programmatic wakeups, and a date and time
     * for its updated-since parameter.
     */
    private static final class ResumeProcessesForm extends PlainForm
    {
        private CheckBoxControl _programmaticWakeup;
        private DateControl _updatedSince;

        private ResumeProcessesForm()
        {
            addGroup(MessageAdministration.RESUME_PROCESSING,1);
            _programmaticWakeup = new CheckBoxControl(MessageAdministration.PROGRAMMATIC_WAKEUP);
            // Defaults to including programmatic wakeups.
            _programmaticWakeup.setValue(Boolean.valueOf(true));
            addControl(_programmaticWakeup);
            _updatedSince = new DateControl(MessageAdministration.UPDATED_SINCE, true);
            _updatedSince.setTimeVisible();
            // Pre-filled with the start of the engine's last successful programmatic resume, so by
            // default the run picks up from the previous one.
            _updatedSince.setValue(BusinessProcessEngine.getInstance()
                    .getLastSuccessfulProgrammaticResumeProcessesStarted(true));
            addControl(_updatedSince);
        }
    }
}
