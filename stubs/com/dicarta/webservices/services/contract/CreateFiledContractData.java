/*
 * Stand-in for com.dicarta.webservices.services.contract.CreateFiledContractData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.ContractCategory;
import com.dicarta.webservices.types.domain.ContractTemplateReference;
import com.dicarta.webservices.types.domain.ExternalPartiesInput;
import com.dicarta.webservices.types.domain.InternalPartiesInput;
import java.io.Serializable;
import org.apache.axis.types.Time;

/**
 * A filed contract to create.
 */
public class CreateFiledContractData implements Serializable {

    /**
     * This stub holds only fields and accessors and defines no equals or hashCode, so two
     * instances with the same field values compare unequal here, unlike a bean generated by Axis 1
     * WSDL2Java, which compares such beans field by field and also carries a type descriptor used
     * to serialize them.
     */
    private static final long serialVersionUID = 1L;

    private ContractCategory category;
    private String name;
    private String title;
    private String currency;
    private java.util.Date effectiveStartDate;
    private org.apache.axis.types.Time effectiveStartTime;
    private java.util.Date effectiveEndDate;
    private org.apache.axis.types.Time effectiveEndTime;
    private java.util.Date executionDate;
    private org.apache.axis.types.Time executionTime;
    private InternalPartiesInput internalParties;
    private ExternalPartiesInput externalParties;
    private String owningOrganizationVsmUuid;
    private SetSubstatus substatus;
    private ContractTemplateReference templateReference;
    private TermsCreateData terms;

    public CreateFiledContractData() {
    }

    public ContractCategory getCategory() {
        return category;
    }

    public void setCategory(ContractCategory category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public java.util.Date getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(java.util.Date effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public org.apache.axis.types.Time getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(org.apache.axis.types.Time effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public java.util.Date getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(java.util.Date effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public org.apache.axis.types.Time getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(org.apache.axis.types.Time effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public java.util.Date getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(java.util.Date executionDate) {
        this.executionDate = executionDate;
    }

    public org.apache.axis.types.Time getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(org.apache.axis.types.Time executionTime) {
        this.executionTime = executionTime;
    }

    public InternalPartiesInput getInternalParties() {
        return internalParties;
    }

    public void setInternalParties(InternalPartiesInput internalParties) {
        this.internalParties = internalParties;
    }

    public ExternalPartiesInput getExternalParties() {
        return externalParties;
    }

    public void setExternalParties(ExternalPartiesInput externalParties) {
        this.externalParties = externalParties;
    }

    public String getOwningOrganizationVsmUuid() {
        return owningOrganizationVsmUuid;
    }

    public void setOwningOrganizationVsmUuid(String owningOrganizationVsmUuid) {
        this.owningOrganizationVsmUuid = owningOrganizationVsmUuid;
    }

    public SetSubstatus getSubstatus() {
        return substatus;
    }

    public void setSubstatus(SetSubstatus substatus) {
        this.substatus = substatus;
    }

    public ContractTemplateReference getTemplateReference() {
        return templateReference;
    }

    public void setTemplateReference(ContractTemplateReference templateReference) {
        this.templateReference = templateReference;
    }

    public TermsCreateData getTerms() {
        return terms;
    }

    public void setTerms(TermsCreateData terms) {
        this.terms = terms;
    }
}
