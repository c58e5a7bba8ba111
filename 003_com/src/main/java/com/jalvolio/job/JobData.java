/*
 * Pairs a job's parameters with its result in one serializable holder. Both fields may be null and
 * are replaced through the setters; for example, JobContext installs empty parameters when none
 * are stored, and JobThread's outcome carries the result.
 */
package com.jalvolio.job;

import java.io.Serializable;

/**
 * What is stored with a job: its parameters and, once it ended, its result.
 */
public class JobData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private JobParameters _parameters;
    private Serializable _result;

    public JobData(JobParameters parameters, Serializable result)
    {
        _parameters = parameters;
        _result = result;
    }

    public JobParameters getParameters()
    {
        return _parameters;
    }

    public void setParameters(JobParameters parameters)
    {
        _parameters = parameters;
    }

    public Serializable getResult()
    {
        return _result;
    }

    public void setResult(Serializable result)
    {
        _result = result;
    }

    @Override
    public String toString()
    {
        return "parameters: " + _parameters + ", result: " + _result;
    }
}
