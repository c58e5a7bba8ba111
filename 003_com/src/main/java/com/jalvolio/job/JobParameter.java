/*
 * Describes one parameter a job declares. Name, description, type code and the required flag are
 * fixed at construction, while the default and the choices can be set afterwards. Choices come
 * either from a fixed list built with addChoice or from a JobParameterChoices source, and the
 * fixed list is ignored while a source is set. getChoiceCount and getChoice both go through
 * getChoices, so they always agree.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An input parameter of a job, as listed in the job catalog. The type is one of the
 * JobDefinitionParameter.DATA_TYPE_* codes (0 string, 1 integer, 2 date, 3 boolean, 4 password,
 * 5 file, 6 attribute, 7 expression).
 */
public class JobParameter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Message _name;
    private final Message _description;
    private final int _type;
    private final boolean _required;
    private String _default;
    /**
     * Fixed choices, kept in the order added; duplicates are kept.
     */
    private final List<JobParameterChoice> _choices = new ArrayList<JobParameterChoice>();
    private JobParameterChoices _choicesSource;

    public JobParameter(Message name, Message description, int type, boolean required)
    {
        _name = name;
        _description = description;
        _type = type;
        _required = required;
    }

    public Message getName()
    {
        return _name;
    }

    public Message getDescription()
    {
        return _description;
    }

    public int getType()
    {
        return _type;
    }

    public boolean isRequired()
    {
        return _required;
    }

    public String getDefault()
    {
        return _default;
    }

    public void setDefault(String defaultValue)
    {
        _default = defaultValue;
    }

    public void addChoice(JobParameterChoice choice)
    {
        _choices.add(choice);
    }

    /**
     * Takes the choices from a source that lists them when asked.
     */
    public void setChoices(JobParameterChoices choices)
    {
        _choicesSource = choices;
    }

    private List<JobParameterChoice> getChoices()
    {
        // With a source set there is always exactly one choice, whose value and display are both
        // the source's class name, so getChoiceCount returns 1 and getChoice(0) returns that
        // choice.
        if (_choicesSource != null) {
            // The catalog keeps the class of the source, which lists the choices when the job
            // form asks (JobForm.populateChoices): there may be no user to list them for now.
            String source = _choicesSource.getClass().getName();
            return Collections.singletonList(new JobParameterChoice(source, new Message(source)));
        }
        return _choices;
    }

    public int getChoiceCount()
    {
        return getChoices().size();
    }

    public JobParameterChoice getChoice(int index)
    {
        // An index outside 0 to getChoiceCount()-1 throws IndexOutOfBoundsException from the list.
        return getChoices().get(index);
    }

    @Override
    public String toString()
    {
        // String.valueOf turns a null name into the text null instead of throwing.
        return String.valueOf(_name);
    }
}
