package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A mannerism of identifying a particular moment in time within a lifecycle.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>actualEndDate</dt>
 * <dd>Actual end date of the milestone.
 * <dt>actualStartDate</dt>
 * <dd>Actual start date of the milestone.
 * <dt>createdBy</dt>
 * <dd>The user who created the milestone.</dd>
 * <dt>creationDate</dt>
 * <dt>description</dt>
 * <dd>A brief description of the milestone.</dd>
 * <dt>modificationDate</dt>
 * <dt>owner</dt>
 * <dd>The user that owns the milestone.</dd>
 * <dt>projectedEndDate</dt>
 * <dd>Projected end date of the milestone.
 * <dt>projectedStartDate</dt>
 * <dd>Projected start date of the milestone.
 * <dt>scheduledEndDate</dt>
 * <dd>Scheduled end date for the milestone.
 * <dt>scheduledStartDate</dt>
 * <dd>Scheduled start date of the milestone.
 * <dt>status</dt>
 * <dd>Current status of the milestone.</dd>
 * <dt>type</dt>
 * <dd>The type of milestone.</dd>
 * </dl>
 * </p>
 */
public class Milestone
    extends
    MilestoneKey
{
    /**
     * All dates are nullable and independent; no ordering between start and end dates is enforced
     * here.
     */
    private Date _actualEndDate;
    private Date _actualStartDate;
    /**
     * Creator and owner are held as user keys only, so they carry identity but not the user's
     * details.
     */
    private ApplicationUserKey _createdBy;
    private Date _creationDate;
    private String _description;
    private Date _modificationDate;
    private ApplicationUserKey _owner;
    private Date _projectedEndDate;
    private Date _projectedStartDate;
    private Date _scheduledEndDate;
    private Date _scheduledStartDate;
    /**
     * Status and type are free strings with no check against a set of values.
     */
    private String _status;
    private String _type;

    @XmlElement
    public Date getActualEndDate()
    {
        return _actualEndDate;
    }

    public void setActualEndDate(
        Date actualEndDate)
    {
        _actualEndDate = actualEndDate;
    }

    @XmlElement
    public Date getActualStartDate()
    {
        return _actualStartDate;
    }

    public void setActualStartDate(
        Date actualStartDate)
    {
        _actualStartDate = actualStartDate;
    }

    @XmlElement
    public ApplicationUserKey getCreatedBy()
    {
        return _createdBy;
    }

    public void setCreatedBy(
        ApplicationUserKey createdBy)
    {
        _createdBy = createdBy;
    }

    @XmlElement
    public Date getCreationDate()
    {
        return _creationDate;
    }

    public void setCreationDate(
        Date creationDate)
    {
        _creationDate = creationDate;
    }

    @XmlElement
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(
        String description)
    {
        _description = description;
    }

    @XmlElement
    public Date getModificationDate()
    {
        return _modificationDate;
    }

    public void setModificationDate(
        Date modificationDate)
    {
        _modificationDate = modificationDate;
    }

    @XmlElement
    public ApplicationUserKey getOwner()
    {
        return _owner;
    }

    public void setOwner(
        ApplicationUserKey owner)
    {
        _owner = owner;
    }

    @XmlElement
    public Date getProjectedEndDate()
    {
        return _projectedEndDate;
    }

    public void setProjectedEndDate(
        Date projectedEndDate)
    {
        _projectedEndDate = projectedEndDate;
    }

    @XmlElement
    public Date getProjectedStartDate()
    {
        return _projectedStartDate;
    }

    public void setProjectedStartDate(
        Date projectedStartDate)
    {
        _projectedStartDate = projectedStartDate;
    }

    @XmlElement
    public Date getScheduledEndDate()
    {
        return _scheduledEndDate;
    }

    public void setScheduledEndDate(
        Date scheduledEndDate)
    {
        _scheduledEndDate = scheduledEndDate;
    }

    @XmlElement
    public Date getScheduledStartDate()
    {
        return _scheduledStartDate;
    }

    public void setScheduledStartDate(
        Date scheduledStartDate)
    {
        _scheduledStartDate = scheduledStartDate;
    }

    @XmlElement
    public String getStatus()
    {
        return _status;
    }

    public void setStatus(
        String status)
    {
        _status = status;
    }

    @XmlElement
    public String getType()
    {
        return _type;
    }

    public void setType(
        String type)
    {
        _type = type;
    }

    /**
     * Overridden only to attach the customAttributes wrapper annotations.
     */
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
    public List<CustomAttribute> getCustomAttributes()
    {
        return super.getCustomAttributes();
    }

    @Override
    public void setCustomAttributes(
        List<CustomAttribute> customAttributes)
    {
        super.setCustomAttributes(customAttributes);
    }
}
