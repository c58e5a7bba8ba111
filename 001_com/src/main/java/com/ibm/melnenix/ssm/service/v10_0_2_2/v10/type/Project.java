/*
 * Holds a project's financial, scheduling, ownership and descriptive data on top of ProjectKey,
 * mostly as plain get/set pairs bound to XML elements. Links to other records, such as category,
 * owner, organization, program, region, next milestone and next task, are kept as key objects
 * rather than full records. Currency is the one derived property: XML sees getCurrencyCode, which
 * reads through the stored CurrencyKey, while getCurrency and setCurrency reach that key directly
 * with no XmlElement annotation. Numeric and date fields use wrapper or reference types, so null
 * means the value was never set.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProgramKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RegionKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.TaskKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * An object representing a project.
 */

public class Project extends ProjectKey
{
    /**
     * Money figures are nullable Double values with no unit of their own; the project-wide
     * currency sits in _currency.
     */
    private Double _approvedSavings;
    private Double _approvedSpend;
    private Double _approxExtExpenditure;
    private CategoryKey _category;
    private ApplicationUserKey _createdBy;
    /**
     * Dates are stored and returned as the same reference. A caller that later mutates a Date it
     * passed in or received changes the value held here.
     */
    private Date _creationDate;
    /**
     * Set either as a whole through setCurrency or lazily through setCurrencyCode; null until one
     * of them runs.
     */
    private CurrencyKey _currency;
    private String _description;
    private Date _modificationDate;
    private MilestoneKey _nextMilestone;
    private TaskKey _nextTask;
    private ApplicationUserKey _owner;
    private OrganizationKey _organization;
    /**
     * Nullable Integer; the setter enforces no range.
     */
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

    
    @XmlElement
    public Double getApprovedSavings()
    {
        return _approvedSavings;
    }

    public void setApprovedSavings(Double approvedSavings) 
    {
        _approvedSavings = approvedSavings;
    }

    
    @XmlElement
    public Double getApprovedSpend()
    {
        return _approvedSpend;
    }

    public void setApprovedSpend(Double approvedSpend) 
    {
        _approvedSpend = approvedSpend;
    }

    
    @XmlElement
    public Double getApproxExtExpenditure()
    {
        return _approxExtExpenditure;
    }

    public void setApproxExtExpenditure(Double approxExtExpenditure) 
    {
        _approxExtExpenditure = approxExtExpenditure;
    }

    
    @XmlElement
    public CategoryKey getCategory()
    {
        return _category;
    }

    public void setCategory(CategoryKey category) 
    {
        _category = category;
    }

    
    @XmlElement
    public ApplicationUserKey getCreatedBy()
    {
        return _createdBy;
    }

    public void setCreatedBy(ApplicationUserKey createdBy) 
    {
        _createdBy = createdBy;
    }

    
    @XmlElement
    public Date getCreationDate()
    {
        return _creationDate;
    }

    public void setCreationDate(Date creationDate) 
    {
        _creationDate = creationDate;
    }

    /**
     * Null-safe read: it returns null when no currency key is set instead of throwing, so a new
     * Project yields null here.
     */
    @XmlElement
    public String getCurrencyCode()
    {
        return _currency == null ? null : _currency.getCurrencyCode();
    }

    /**
     * Creates a CurrencyKey on first use and then sets its code; later calls reuse that same key.
     * Trace: on a new project, setCurrencyCode("USD") creates the key and getCurrencyCode then
     * returns "USD". If a key was supplied through setCurrency, this call changes that supplied
     * object in place. Passing null still creates a key, holding a null code.
     */
    public void setCurrencyCode(String currencyCode)
    {
        if (_currency == null)
        {
            _currency = new CurrencyKey();
        }
        _currency.setCurrencyCode(currencyCode);
    }

    /**
     * Carries no XmlElement annotation. It returns the raw key, which may be null or may be the
     * same object passed to setCurrency.
     */
    public CurrencyKey getCurrency()
    {
        return _currency;
    }

    /**
     * Replaces the key outright. Passing null clears it, after which getCurrencyCode returns null
     * and the next setCurrencyCode creates a fresh key.
     */
    public void setCurrency(CurrencyKey currency)
    {
        _currency = currency;
    }
    
    
    @XmlElement
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description) 
    {
        _description = description;
    }

    
    @XmlElement
    public Date getModificationDate()
    {
        return _modificationDate;
    }

    public void setModificationDate(Date modificationDate) 
    {
        _modificationDate = modificationDate;
    }

    
    @XmlElement
    public MilestoneKey getNextMilestone()
    {
        return _nextMilestone;
    }

    public void setNextMilestone(MilestoneKey nextMilestone) 
    {
        _nextMilestone = nextMilestone;
    }

    
    @XmlElement
    public TaskKey getNextTask()
    {
        return _nextTask;
    }

    public void setNextTask(TaskKey nextTask) 
    {
        _nextTask = nextTask;
    }

    
    @XmlElement
    public ApplicationUserKey getOwner()
    {
        return _owner;
    }

    public void setOwner(ApplicationUserKey owner) 
    {
        _owner = owner;
    }

    
    @XmlElement
    public OrganizationKey getOrganization()
    {
        return _organization;
    }

    public void setOrganization(OrganizationKey organization) 
    {
        _organization = organization;
    }

    
    @XmlElement
    public Integer getPriority()
    {
        return _priority;
    }

    public void setPriority(Integer priority) 
    {
        _priority = priority;
    }

    
    @XmlElement
    public Double getProjectValue()
    {
        return _projectValue;
    }

    public void setProjectValue(Double projectValue) 
    {
        _projectValue = projectValue;
    }

    
    @XmlElement
    public Date getProjectedEndDate()
    {
        return _projectedEndDate;
    }

    public void setProjectedEndDate(Date projectedEndDate) 
    {
        _projectedEndDate = projectedEndDate;
    }

    
    @XmlElement
    public Double getProjectedSavings()
    {
        return _projectedSavings;
    }

    public void setProjectedSavings(Double projectedSavings) 
    {
        _projectedSavings = projectedSavings;
    }

    
    @XmlElement
    public RegionKey getRegion()
    {
        return _region;
    }

    public void setRegion(RegionKey region) 
    {
        _region = region;
    }

    
    @XmlElement
    public Double getRecordedSavings()
    {
        return _recordedSavings;
    }

    public void setRecordedSavings(Double recordedSavings) 
    {
        _recordedSavings = recordedSavings;
    }

    
    @XmlElement
    public Double getRecordedSpend()
    {
        return _recordedSpend;
    }

    public void setRecordedSpend(Double recordedSpend) 
    {
        _recordedSpend = recordedSpend;
    }

    
    @XmlElement
    public Date getScheduledEndDate()
    {
        return _scheduledEndDate;
    }

    public void setScheduledEndDate(Date scheduledEndDate) 
    {
        _scheduledEndDate = scheduledEndDate;
    }

    
    @XmlElement
    public String getSourcingDriver()
    {
        return _sourcingDriver;
    }

    public void setSourcingDriver(String sourcingDriver) 
    {
        _sourcingDriver = sourcingDriver;
    }

    
    @XmlElement
    public Date getStartDate()
    {
        return _startDate;
    }

    public void setStartDate(Date startDate) 
    {
        _startDate = startDate;
    }

    
    @XmlElement
    public String getStatus()
    {
        return _status;
    }

    public void setStatus(String status) 
    {
        _status = status;
    }

    
    @XmlElement
    public String getType()
    {
        return _type;
    }

    public void setType(String type) 
    {
        _type = type;
    }

    
    /**
     * Overridden only to attach the customAttributes wrapper and customAttribute element names.
     * The getter and setter both forward unchanged to the superclass.
     */
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
    public List<CustomAttribute> getCustomAttributes()
    {
        return super.getCustomAttributes();
    }

    
    @Override
    public void setCustomAttributes(List<CustomAttribute> customAttributes)
    {
        super.setCustomAttributes(customAttributes);
    }
    
    
    /**
     * Program link held as a ProgramKey, null until set. Its accessors follow the same plain
     * pattern as the other key fields.
     */
    @XmlElement
    public ProgramKey getProgram()
    {
        return _program;
    }
    
    public void setProgram(ProgramKey program) 
    {
        _program = program;
    }
}
