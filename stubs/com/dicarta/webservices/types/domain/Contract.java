/*
 * Stand-in for com.dicarta.webservices.types.domain.Contract,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import org.apache.axis.types.Time;

/**
 * A contract of the service.
 */
public class Contract implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private String _class;
    private ContractType origin;
    private ContractCategory category;
    private java.math.BigInteger contractNumber;
    private java.math.BigDecimal contractTotal;
    private String currency;
    private String status;
    private String substatus;
    private ContractApprovalStatus approvalStatus;
    private String templateId;
    private String owningOrganizationVsmUuid;
    private String region;
    private AuditInfo auditInfo;
    private NullDate effectiveStartDate;
    private org.apache.axis.types.Time effectiveStartTime;
    private NullDate effectiveEndDate;
    private org.apache.axis.types.Time effectiveEndTime;
    private NullDate executionDate;
    private org.apache.axis.types.Time executionTime;
    private TerminationInfo terminationInfo;
    private InternalPartiesData internalParties;
    private ExternalPartiesData externalParties;

    public Contract() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public ContractType getOrigin() {
        return origin;
    }

    public void setOrigin(ContractType origin) {
        this.origin = origin;
    }

    public ContractCategory getCategory() {
        return category;
    }

    public void setCategory(ContractCategory category) {
        this.category = category;
    }

    public java.math.BigInteger getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(java.math.BigInteger contractNumber) {
        this.contractNumber = contractNumber;
    }

    public java.math.BigDecimal getContractTotal() {
        return contractTotal;
    }

    public void setContractTotal(java.math.BigDecimal contractTotal) {
        this.contractTotal = contractTotal;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubstatus() {
        return substatus;
    }

    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }

    public ContractApprovalStatus getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(ContractApprovalStatus approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getOwningOrganizationVsmUuid() {
        return owningOrganizationVsmUuid;
    }

    public void setOwningOrganizationVsmUuid(String owningOrganizationVsmUuid) {
        this.owningOrganizationVsmUuid = owningOrganizationVsmUuid;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(AuditInfo auditInfo) {
        this.auditInfo = auditInfo;
    }

    public NullDate getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(NullDate effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public org.apache.axis.types.Time getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(org.apache.axis.types.Time effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public NullDate getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(NullDate effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public org.apache.axis.types.Time getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(org.apache.axis.types.Time effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public NullDate getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(NullDate executionDate) {
        this.executionDate = executionDate;
    }

    public org.apache.axis.types.Time getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(org.apache.axis.types.Time executionTime) {
        this.executionTime = executionTime;
    }

    public TerminationInfo getTerminationInfo() {
        return terminationInfo;
    }

    public void setTerminationInfo(TerminationInfo terminationInfo) {
        this.terminationInfo = terminationInfo;
    }

    public InternalPartiesData getInternalParties() {
        return internalParties;
    }

    public void setInternalParties(InternalPartiesData internalParties) {
        this.internalParties = internalParties;
    }

    public ExternalPartiesData getExternalParties() {
        return externalParties;
    }

    public void setExternalParties(ExternalPartiesData externalParties) {
        this.externalParties = externalParties;
    }
}
