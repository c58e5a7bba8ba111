/*
 * Stand-in for com.dicarta.webservices.services.contract.SearchData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.NumberSearchCriteria;
import com.dicarta.webservices.types.domain.StringSearchCriteria;
import java.io.Serializable;

/**
 * The conditions of a contract search.
 */
public class SearchData implements Serializable {

    /**
     * With no equals or hashCode in this stub, two searches with the same criteria compare
     * unequal, unlike an Axis 1 WSDL2Java bean, which compares its fields, array contents
     * included.
     */
    private static final long serialVersionUID = 1L;

    private String[] contractClass;
    private NumberSearchCriteria contractNumber;
    private StringSearchCriteria contractName;
    private StringSearchCriteria companyName;
    private StringSearchCriteria masterId;
    private Boolean needAdditionalInfo;

    public SearchData() {
    }

    public String[] getContractClass() {
        return contractClass;
    }

    public void setContractClass(String[] contractClass) {
        this.contractClass = contractClass;
    }

    public NumberSearchCriteria getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(NumberSearchCriteria contractNumber) {
        this.contractNumber = contractNumber;
    }

    public StringSearchCriteria getContractName() {
        return contractName;
    }

    public void setContractName(StringSearchCriteria contractName) {
        this.contractName = contractName;
    }

    public StringSearchCriteria getCompanyName() {
        return companyName;
    }

    public void setCompanyName(StringSearchCriteria companyName) {
        this.companyName = companyName;
    }

    public StringSearchCriteria getMasterId() {
        return masterId;
    }

    public void setMasterId(StringSearchCriteria masterId) {
        this.masterId = masterId;
    }

    public Boolean getNeedAdditionalInfo() {
        return needAdditionalInfo;
    }

    public void setNeedAdditionalInfo(Boolean needAdditionalInfo) {
        this.needAdditionalInfo = needAdditionalInfo;
    }
}
