/*
 * Gives a running job its parameters. It binds to the JobParameters object stored in the job's
 * JobData, so every get and set reads and writes that same object, which JobThread later copies
 * back onto the job. The typed getters all go through get and convert text or Number values. The
 * getters that take a default use it only for an unset or empty value. getApplicationAccountId
 * prefers the job's own account over the current application's.
 */
package com.jalvolio.job;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

/**
 * What a running job sees: the job, its parameters (by their untranslated names) and the account
 * it runs for. Values a job sets are kept with the job's parameters as output parameters.
 */
public class JobContext implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Job _job;
    private final JobParameters _parameters;

    public JobContext(Job job)
    {
        _job = job;
        // The job data must be a JobData. A missing parameter set is replaced by an empty one, so
        // the getters never meet null and values the job sets have somewhere to go.
        JobData jobData = (JobData) job.getJobData();
        if (jobData.getParameters() == null) {
            jobData.setParameters(new JobParameters());
        }
        _parameters = jobData.getParameters();
    }

    public Job getJob()
    {
        return _job;
    }

    public JobParameters getJobParameters()
    {
        return _parameters;
    }

    /**
     * @return the id of the application account the job runs for
     */
    public String getApplicationAccountId()
    {
        if (_job.getApplicationAccount() != null) {
            return _job.getApplicationAccount().getId();
        }
        Application app = Application.getInstance();
        // Null when the job has no account and no application instance is current.
        return app == null ? null : app.getApplicationAccountId();
    }

    public boolean containsKey(String name)
    {
        return _parameters.containsParameter(name);
    }

    public Object get(String name)
    {
        return _parameters.get(name);
    }

    /**
     * @param name the parameter, by its message (its untranslated text is the parameter name)
     */
    public Object get(Message name)
    {
        return get(name.getUnTranslatedText());
    }

    /**
     * Sets an output parameter; a value that is not serializable is kept as its text.
     */
    public void set(String name, Object value)
    {
        // Null is stored as is, so containsKey then returns true while get returns null.
        if (value == null || value instanceof Serializable) {
            _parameters.set(name, (Serializable) value);
        } else {
            _parameters.set(name, value.toString());
        }
    }

    public String getProperty(String name)
    {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public void setProperty(String name, String value)
    {
        _parameters.set(name, value);
    }

    public String getString(String name)
    {
        return getProperty(name);
    }

    public String getString(String name, String defaultValue)
    {
        String value = getProperty(name);
        // An empty value counts as unset, so a parameter set to "" still yields the default.
        return StringUtil.isEmptyString(value) ? defaultValue : value;
    }

    /**
     * @return the parameter as a boolean (a Boolean, or text "true"/"yes"/"1"); false if not set
     */
    public boolean getBoolean(String name)
    {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue)
    {
        Object value = get(name);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value == null || StringUtil.isEmptyString(value.toString())) {
            return defaultValue;
        }
        // The text is trimmed and compared ignoring case: " Yes " and "TRUE" give true, while "on"
        // or "2" give false even when the default is true.
        String text = value.toString().trim();
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equals("1");
    }

    /**
     * @throws RMRuntimeException if the parameter is not set or not a number
     */
    public int getInt(String name)
    {
        Object value = get(name);
        if (value instanceof Number) {
            // A Number is truncated, e.g. a Double 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // The text is trimmed, so " 42 " gives 42. An unset value becomes the text null and,
            // like "4.5", fails to parse.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Job parameter '" + name + "' is not a whole number: " + value, e);
        }
    }

    public int getInt(String name, int defaultValue)
    {
        Object value = get(name);
        // Only a missing or empty value takes the default; non-numeric text still throws through
        // getInt.
        if (value == null || StringUtil.isEmptyString(value.toString())) {
            return defaultValue;
        }
        return getInt(name);
    }

    public long getLong(String name)
    {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Same conversion as getInt but over the long range, so text such as 3000000000 parses
            // here.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Job parameter '" + name + "' is not a whole number: " + value, e);
        }
    }

    public long getLong(String name, long defaultValue)
    {
        Object value = get(name);
        if (value == null || StringUtil.isEmptyString(value.toString())) {
            return defaultValue;
        }
        return getLong(name);
    }

    @Override
    public String toString()
    {
        // Gives, for example, job 17 (a=1, b=x), using JobParameters.toString.
        return "job " + _job.getId() + " (" + _parameters + ")";
    }
}
