/*
 * Adds supplier-matching fields to the common SearchCriteria, each stored and returned as given.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchField;

import java.util.List;

/**
 * Search criteria of the supplier-matching searches: the common criteria plus a restriction of
 * one field to a list of values and extra query strings, each boosting one field.
 */
public class SSMSearchCriteria extends SearchCriteria
{
    private SearchField _where;
    /**
     * One comma-separated string, such as "a,b,c" for three allowed values; this class does not
     * split it.
     */
    private String _whereValue;
    /**
     * Read pair by pair with _boostFields: query string 0 goes with boost field 0, and so on, so
     * two query strings need two boost fields.
     */
    private List<String> _additionalQueryStrings;
    private List<String> _boostFields;

    /**
     * @return the field whose value must be one of getWhereValue()
     */
    public SearchField getWhere()
    {
        return _where;
    }

    public void setWhere(SearchField where)
    {
        _where = where;
    }

    /**
     * @return the values allowed for getWhere(), separated by commas
     */
    public String getWhereValue()
    {
        return _whereValue;
    }

    public void setWhereValue(String whereValue)
    {
        _whereValue = whereValue;
    }

    /**
     * @return the extra query strings; the n-th one is matched against the n-th boost field
     */
    public List<String> getAdditionalQueryStrings()
    {
        return _additionalQueryStrings;
    }

    public void setAdditionalQueryStrings(List<String> additionalQueryStrings)
    {
        // Stores the list reference itself, as the boost field setter does, so later changes by
        // the caller show here.
        _additionalQueryStrings = additionalQueryStrings;
    }

    public List<String> getBoostFields()
    {
        return _boostFields;
    }

    public void setBoostFields(List<String> boostFields)
    {
        _boostFields = boostFields;
    }
}
