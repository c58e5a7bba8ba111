/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.SearchData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.termdefinition;

import com.dicarta.webservices.types.domain.StringSearchCriteria;
import java.io.Serializable;

/**
 * The conditions of a term definition search: the name and the data types wanted.
 */
public class SearchData implements Serializable {

    private static final long serialVersionUID = 1L;

    private StringSearchCriteria name;
    private Boolean textType;
    private Boolean numericType;
    private Boolean currencyType;
    private Boolean percentType;
    private Boolean dateType;
    private Boolean excludeSystemDefined;

    public SearchData() {
    }

    public StringSearchCriteria getName() {
        return name;
    }

    public void setName(StringSearchCriteria name) {
        this.name = name;
    }

    public Boolean getTextType() {
        return textType;
    }

    public void setTextType(Boolean textType) {
        this.textType = textType;
    }

    public Boolean getNumericType() {
        return numericType;
    }

    public void setNumericType(Boolean numericType) {
        this.numericType = numericType;
    }

    public Boolean getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(Boolean currencyType) {
        this.currencyType = currencyType;
    }

    public Boolean getPercentType() {
        return percentType;
    }

    public void setPercentType(Boolean percentType) {
        this.percentType = percentType;
    }

    public Boolean getDateType() {
        return dateType;
    }

    public void setDateType(Boolean dateType) {
        this.dateType = dateType;
    }

    public Boolean getExcludeSystemDefined() {
        return excludeSystemDefined;
    }

    public void setExcludeSystemDefined(Boolean excludeSystemDefined) {
        this.excludeSystemDefined = excludeSystemDefined;
    }
}
