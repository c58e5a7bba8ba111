/*
 * An immutable, serializable record of a date, a step number and a description, built once and
 * only read afterwards. The date reference is kept and returned as given.
 */
package com.jalvolio.bpm;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the history kept in the data of a business process: when, at which step, what.
 */
public class BusinessProcessTracking implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Date _date;
    private final int _stepNumber;
    private final String _description;

    public BusinessProcessTracking(Date date, int stepNumber, String description)
    {
        _date = date;
        _stepNumber = stepNumber;
        _description = description;
    }

    public Date getDate()
    {
        return _date;
    }

    public int getStepNumber()
    {
        return _stepNumber;
    }

    public String getDescription()
    {
        return _description;
    }
}
