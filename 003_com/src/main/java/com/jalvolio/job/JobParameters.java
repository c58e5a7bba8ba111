/*
 * Keeps names and values in two parallel lists that always have the same length, so position i in
 * one list belongs to position i in the other. Lookups scan the names with indexOf, so each call
 * is linear in the number of parameters and names are compared with equals.
 */
package com.jalvolio.job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The named values a job runs with, in the order they were first set. Output parameters a job sets
 * while it runs are kept here too.
 */
public class JobParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<String> _names = new ArrayList<String>();
    private final List<Serializable> _values = new ArrayList<Serializable>();

    public JobParameters()
    {
    }

    /**
     * Sets a value, replacing the value of a parameter that has the name already.
     */
    public void set(String name, Serializable value)
    {
        // Replacing a value keeps the parameter's position, so the order is that of first setting.
        int index = _names.indexOf(name);
        if (index >= 0) {
            _values.set(index, value);
        } else {
            _names.add(name);
            _values.add(value);
        }
    }

    /**
     * @return the value of the parameter, or null if it is not set
     */
    public Serializable get(String name)
    {
        int index = _names.indexOf(name);
        // A parameter set to null also returns null; containsParameter tells the two cases apart.
        return index >= 0 ? _values.get(index) : null;
    }

    public boolean containsParameter(String name)
    {
        return _names.contains(name);
    }

    public void remove(String name)
    {
        int index = _names.indexOf(name);
        if (index >= 0) {
            // Both lists lose the same index, so later parameters move down one place together and
            // stay paired.
            _names.remove(index);
            _values.remove(index);
        }
    }

    public int getParameterCount()
    {
        return _names.size();
    }

    public String getParameterName(int index)
    {
        return _names.get(index);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < _names.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Gives, for example, a=1, b=x; the result is empty when no parameter is set.
            sb.append(_names.get(i)).append('=').append(_values.get(i));
        }
        return sb.toString();
    }
}
