package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProgramKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RegionKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A project.
 * 
 */
public class Project extends ProjectKey {

    /**
     * Amounts are nullable Doubles, so an absent value stays null instead of 0.0.
     */
    private Double _approvedSavings;
    private Double _approvedSpend;
    private Double _approxExtExpenditure;
    private CategoryKey _category;
    private ApplicationUserKey _createdBy;
    private Date _creationDate;
    private CurrencyKey _currency;
    private String _description;
    private Date _modificationDate;
    private MilestoneKey _nextMilestone;
    private TaskKey _nextTask;
    private ApplicationUserKey _owner;
    private OrganizationKey _organization;
    private Integer _priority;
    private Double _projectValue;
    private Date _projectedEndDate;
    private Double _projectedSavings;
    private ProgramKey _program;
    private RegionKey _region;
    private Double _recordedSavings;
    private Double _recordedSpend;
    private Date _scheduledEndDate;
    private String _sourcingDriver;
    private Date _startDate;
    private String _status;
    private String _type;

    /**
     * The approved savings for this project.
     * 
     * @return The approved savings
     */
    @XmlElement
    public Double getApprovedSavings() {
        return _approvedSavings;
    }

    /**
     * The approved savings for this project.
     * 
     * @param approvedSavings The approved savings
     */
    public void setApprovedSavings(Double approvedSavings) {
        _approvedSavings = approvedSavings;
    }

    /**
     * The approved spend.
     * 
     * @return The approved spend
     */
    @XmlElement
    public Double getApprovedSpend() {
        return _approvedSpend;
    }

    /**
     * The approved spend.
     * 
     * @param approvedSpend The approved spend
     */
    public void setApprovedSpend(Double approvedSpend) {
        _approvedSpend = approvedSpend;
    }

    /**
     * The approximate external expenditure.
     * 
     * @return The approximate external expenditure
     */
    @XmlElement
    public Double getApproxExtExpenditure() {
        return _approxExtExpenditure;
    }

    /**
     * The approximate external expenditure.
     * 
     * @param approxExtExpenditure The approximate external expenditure
     */
    public void setApproxExtExpenditure(Double approxExtExpenditure) {
        _approxExtExpenditure = approxExtExpenditure;
    }

    /**
     * The project category.
     * 
     * @return The category
     */
    @XmlElement
    public CategoryKey getCategory() {
        return _category;
    }

    /**
     * The project category.
     * 
     * @param category The category
     */
    public void setCategory(CategoryKey category) {
        _category = category;
    }

    /**
     * The user who created the project.
     * 
     * @return The project creator
     */
    @XmlElement
    public ApplicationUserKey getCreatedBy() {
        return _createdBy;
    }

    /**
     * The user who created the project.
     * 
     * @param createdBy The project creator
     */
    public void setCreatedBy(ApplicationUserKey createdBy) {
        _createdBy = createdBy;
    }

    /**
     * The date the project was created.
     * 
     * @return The project creation date
     */
    @XmlElement
    public Date getCreationDate() {
        return _creationDate;
    }

    /**
     * The date the project was created.
     * 
     * @param creationDate The project creation date
     */
    public void setCreationDate(Date creationDate) {
        _creationDate = creationDate;
    }

    /**
     * The currency code.
     * 
     * @return The currency code
     */
    @XmlElement
    public String getCurrencyCode() {
        // Returns null when no currency has been set, and never creates a currency object on read.
        return (_currency == null) ? null : _currency.getCurrencyCode();
    }

    /**
     * Sets the currency code.
     * 
     * @param currencyCode The currency code
     */
    public void setCurrencyCode(String currencyCode) {
        // The currency key is created lazily on the first write, so setting a code on a project
        // with no currency does not throw. Calling setCurrencyCode(null) still creates an empty
        // key.
        if (_currency == null)
            _currency = new CurrencyKey();
        // If the currency object was shared through setCurrency, this write changes that shared
        // object as well.
        _currency.setCurrencyCode(currencyCode);
    }

    /**
     * Retrieves the currency object.
     * 
     * @return The currency
     */
    public CurrencyKey getCurrency() {
        // This getter has no @XmlElement, so in XML the currency is written only through
        // currencyCode.
        return _currency;
    }

    /**
     * Sets the currency object.
     * 
     * @param currency The currency
     */
    public void setCurrency(CurrencyKey currency) {
        // Replaces the key outright; passing null clears it, and getCurrencyCode then returns
        // null.
        _currency = currency;
    }

    /**
     * The project description.
     * 
     * @return The description
     */
    @XmlElement
    public String getDescription() {
        return _description;
    }

    /**
     * The project description.
     * 
     * @param description The description
     */
    public void setDescription(String description) {
        _description = description;
    }

    /**
     * The project modification date.
     * 
     * @return The modification date
     */
    @XmlElement
    public Date getModificationDate() {
        return _modificationDate;
    }

    /**
     * The project modification date.
     * 
     * @param modificationDate The modification date
     */
    public void setModificationDate(Date modificationDate) {
        _modificationDate = modificationDate;
    }

    /**
     * The project's next milestone.
     * 
     * @return The next milestone
     */
    @XmlElement
    public MilestoneKey getNextMilestone() {
        return _nextMilestone;
    }

    /**
     * The project's next milestone.
     * 
     * @param nextMilestone The next milestone
     */
    public void setNextMilestone(MilestoneKey nextMilestone) {
        _nextMilestone = nextMilestone;
    }
    
    /**
     * The project's next task.
     * 
     * @return The next task
     */
    @XmlElement
    public TaskKey getNextTask() {
        return _nextTask;
    }

    /**
     * The project's next task.
     * 
     * @param nextTask The next Task
     */
    public void setNextTask(TaskKey nextTask) {
        _nextTask = nextTask;
    }

    /**
     * The project owner.
     * 
     * @return The owner
     */
    @XmlElement
    public ApplicationUserKey getOwner() {
        return _owner;
    }

    /**
     * The project owner.
     * 
     * @param owner The owner
     */
    public void setOwner(ApplicationUserKey owner) {
        _owner = owner;
    }

    /**
     * The organization associated with the project.
     * 
     * @return The organization key
     */
    @XmlElement
    public OrganizationKey getOrganization() {
        return _organization;
    }

    /**
     * The organization associated with the project.
     * 
     * @param organization The Organization key
     */
    public void setOrganization(OrganizationKey organization) {
        _organization = organization;
    }

    /**
     * The priority for the project.
     * 
     * @return The priority
     */
    @XmlElement
    public Integer getPriority() {
        return _priority;
    }

    /**
     * The priority for the project.
     * 
     * @param priority The priority
     */
    public void setPriority(Integer priority) {
        _priority = priority;
    }

    /**
     * The project value.
     * 
     * @return The project value
     */
    @XmlElement
    public Double getProjectValue() {
        return _projectValue;
    }

    /**
     * The project value.
     * 
     * @param projectValue The project value
     */
    public void setProjectValue(Double projectValue) {
        _projectValue = projectValue;
    }

    /**
     * The projected project end date.
     * 
     * @return The project end date
     */
    @XmlElement
    public Date getProjectedEndDate() {
        return _projectedEndDate;
    }

    /**
     * The projected project end date.
     * 
     * @param projectedEndDate The project end date
     */
    public void setProjectedEndDate(Date projectedEndDate) {
        _projectedEndDate = projectedEndDate;
    }

    /**
     * The projected savings.
     * 
     * @return The projected savings
     */
    @XmlElement
    public Double getProjectedSavings() {
        return _projectedSavings;
    }

    /**
     * The projected savings.
     * 
     * @param projectedSavings The projected savings
     */
    public void setProjectedSavings(Double projectedSavings) {
        _projectedSavings = projectedSavings;
    }

    /**
     * The project region.
     * 
     * @return The region where the project exists
     */
    @XmlElement
    public RegionKey getRegion() {
        return _region;
    }

    /**
     * The project region.
     * 
     * @param region The region
     */
    public void setRegion(RegionKey region) {
        _region = region;
    }

    /**
     * The recorded savings.
     * 
     * @return The savings
     */
    @XmlElement
    public Double getRecordedSavings() {
        return _recordedSavings;
    }

    /**
     * The recorded savings.
     * 
     * @param recordedSavings The recorded savings
     */
    public void setRecordedSavings(Double recordedSavings) {
        _recordedSavings = recordedSavings;
    }

    /**
     * The recorded spend.
     * 
     * @return The recorded spend
     */
    @XmlElement
    public Double getRecordedSpend() {
        return _recordedSpend;
    }

    /**
     * The recorded spend.
     * 
     * @param recordedSpend The recorded spend
     */
    public void setRecordedSpend(Double recordedSpend) {
        _recordedSpend = recordedSpend;
    }

    /**
     * The scheduled end date.
     * 
     * @return The scheduled end date
     */
    @XmlElement
    public Date getScheduledEndDate() {
        return _scheduledEndDate;
    }

    /**
     * The scheduled end date.
     * 
     * @param scheduledEndDate Sets the scheduled end date
     */
    public void setScheduledEndDate(Date scheduledEndDate) {
        _scheduledEndDate = scheduledEndDate;
    }

    /**
     * The sourcing driver.
     * 
     * @return The sourcing driver
     */
    @XmlElement
    public String getSourcingDriver() {
        return _sourcingDriver;
    }

    /**
     * The sourcing driver.
     * 
     * @param sourcingDriver The sourcing driver
     */
    public void setSourcingDriver(String sourcingDriver) {
        _sourcingDriver = sourcingDriver;
    }

    /**
     * The project start date.
     * 
     * @return The project started date
     */
    @XmlElement
    public Date getStartDate() {
        return _startDate;
    }

    /**
     * The project start date.
     * 
     * @param startDate The project start date
     */
    public void setStartDate(Date startDate) {
        _startDate = startDate;
    }

    /**
     * The project's status.
     * 
     * @return The status
     */
    @XmlElement
    public String getStatus() {
        return _status;
    }

    /**
     * The project's status.
     * 
     * @param status The status
     */
    public void setStatus(String status) {
        _status = status;
    }

    /**
     * The project type.
     * 
     * @return The type
     */
    @XmlElement
    public String getType() {
        return _type;
    }

    /**
     * The project type.
     * 
     * @param type The type
     */
    public void setType(String type) {
        _type = type;
    }

    /**
     * The project custom attributes. Custom attributes are additional user defined fields.
     * 
     * @return The list of project attributes
     */
    @Override
  	@XmlElementWrapper(name="customAttributes")
  	@XmlElement(name="customAttribute")
    public List<CustomAttribute> getCustomAttributes() {
        // This override adds the customAttributes wrapper and element names for projects.
        return super.getCustomAttributes();
    }

    /**
     * The project custom attributes. Custom attributes are additional user defined fields.
     * 
     * @param customAttributes The list of project attributes
     */
    @Override
    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
        super.setCustomAttributes(customAttributes);
    }
    /**
     * The program.
     * 
     * @return Gets the program
     */
    @XmlElement
    public ProgramKey getProgram() {
        // The program is a key reference only; its details are not held here.
        return _program;
    }

    /**
     * The project program.
     * 
     * @param program The program
     */
    public void setProgram(ProgramKey program) {
        _program = program;
    }
}
