/*
 * Stand-in for com.dicarta.webservices.services.contracttemplate.SearchData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contracttemplate;

import com.dicarta.webservices.types.domain.ContractCategory;
import com.dicarta.webservices.types.domain.ContractTemplateSortType;
import com.dicarta.webservices.types.domain.ContractType;
import com.dicarta.webservices.types.domain.DateSearchCriteria;
import com.dicarta.webservices.types.domain.SortOrder;
import com.dicarta.webservices.types.domain.StringSearchCriteria;
import java.io.Serializable;

/**
 * The conditions and order of a contract template search.
 */
public class SearchData implements Serializable {

    /**
     * With no equals or hashCode in this stub, two template searches with the same conditions
     * compare unequal, unlike an Axis 1 WSDL2Java bean, which compares them field by field and
     * carries a type descriptor for serialization.
     */
    private static final long serialVersionUID = 1L;

    private String templateStatus;
    private ContractCategory contractCategory;
    private ContractType suitableFor;
    private String contractClass;
    private StringSearchCriteria name;
    private StringSearchCriteria title;
    private String keyword;
    private StringSearchCriteria lastModifiedByFirstName;
    private StringSearchCriteria lastModifiedByLastName;
    private DateSearchCriteria lastModifiedDate;
    private ContractTemplateSortType sortBy;
    private SortOrder sortOrder;

    public SearchData() {
    }

    public String getTemplateStatus() {
        return templateStatus;
    }

    public void setTemplateStatus(String templateStatus) {
        this.templateStatus = templateStatus;
    }

    public ContractCategory getContractCategory() {
        return contractCategory;
    }

    public void setContractCategory(ContractCategory contractCategory) {
        this.contractCategory = contractCategory;
    }

    public ContractType getSuitableFor() {
        return suitableFor;
    }

    public void setSuitableFor(ContractType suitableFor) {
        this.suitableFor = suitableFor;
    }

    public String getContractClass() {
        return contractClass;
    }

    public void setContractClass(String contractClass) {
        this.contractClass = contractClass;
    }

    public StringSearchCriteria getName() {
        return name;
    }

    public void setName(StringSearchCriteria name) {
        this.name = name;
    }

    public StringSearchCriteria getTitle() {
        return title;
    }

    public void setTitle(StringSearchCriteria title) {
        this.title = title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public StringSearchCriteria getLastModifiedByFirstName() {
        return lastModifiedByFirstName;
    }

    public void setLastModifiedByFirstName(StringSearchCriteria lastModifiedByFirstName) {
        this.lastModifiedByFirstName = lastModifiedByFirstName;
    }

    public StringSearchCriteria getLastModifiedByLastName() {
        return lastModifiedByLastName;
    }

    public void setLastModifiedByLastName(StringSearchCriteria lastModifiedByLastName) {
        this.lastModifiedByLastName = lastModifiedByLastName;
    }

    public DateSearchCriteria getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(DateSearchCriteria lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public ContractTemplateSortType getSortBy() {
        return sortBy;
    }

    public void setSortBy(ContractTemplateSortType sortBy) {
        this.sortBy = sortBy;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
