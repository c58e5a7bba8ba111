/*
 * Describes a value a job produces rather than receives, so it is always created as not required;
 * otherwise it behaves like any JobParameter.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;

/**
 * A value a job sets through JobContext.set while it runs; it is kept with the job's parameters
 * so that business processes and the job form can read it afterwards.
 */
public class JobOutputParameter extends JobParameter
{
    private static final long serialVersionUID = 1L;

    public JobOutputParameter(Message name, Message description, int type)
    {
        super(name, description, type, false);
    }
}
