/*
 * Immutable pair of a stored value and its display message; the value is what the job later
 * receives.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * One allowed value of a job parameter: the value stored and the text shown for it.
 */
public class JobParameterChoice implements Serializable, Comparable<JobParameterChoice>
{
    private static final long serialVersionUID = 1L;

    private final String _value;
    private final Message _display;

    public JobParameterChoice(String value, Message display)
    {
        _value = value;
        _display = display;
    }

    public String getValue()
    {
        return _value;
    }

    public Message getDisplay()
    {
        return _display;
    }

    /**
     * Choices sort by their displayed text.
     */
    public int compareTo(JobParameterChoice that)
    {
        // Compares the display texts ignoring case, so Beta sorts after alpha, and a null display
        // compares as the text null. Choices with equal text compare as 0 even if their values
        // differ.
        return String.valueOf(_display).compareToIgnoreCase(String.valueOf(that._display));
    }

    @Override
    public String toString()
    {
        // Gives, for example, Yes:Y.
        return _display + ":" + _value;
    }
}
