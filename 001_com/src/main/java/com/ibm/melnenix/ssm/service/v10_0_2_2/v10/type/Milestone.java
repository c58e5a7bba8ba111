/*
 * Milestone record for XML. It carries description, status and type strings, creator and owner
 * keys, creation and modification dates, three pairs of start and end dates (actual, projected and
 * scheduled), and custom attributes inherited from the key. Each property is a plain field with an
 * @XmlElement getter, and no method derives one value from another.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class Milestone
extends MilestoneKey
{
	/**
	 * Each setter stores the Date object it is given, not a copy, so changing a Date after setting
	 * it also changes this milestone. Nothing checks that a start date comes before its end date.
	 */
	private Date _actualEndDate;
	private Date _actualStartDate;
	/**
	 * Creator and owner are typed as the key class, so any ApplicationUserKey may be assigned,
	 * including a full user subtype.
	 */
	private ApplicationUserKey _createdBy;
	/**
	 * Creation and modification dates are set only by callers; no method here updates them when
	 * other fields change.
	 */
	private Date _creationDate;
	private String _description;
	private Date _modificationDate;
	private ApplicationUserKey _owner;
	private Date _projectedEndDate;
	private Date _projectedStartDate;
	private Date _scheduledEndDate;
	private Date _scheduledStartDate;
	private String _status;
	private String _type;
	
	
	@XmlElement
	public Date getActualEndDate()
	{
		return _actualEndDate;
	}

	public void setActualEndDate(Date actualEndDate)
	{
		_actualEndDate = actualEndDate;
	}
	@XmlElement
	public Date getActualStartDate()
	{
		return _actualStartDate;
	}

	public void setActualStartDate(Date actualStartDate)
	{
		_actualStartDate = actualStartDate;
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
	public ApplicationUserKey getOwner()
	{
		return _owner;
	}
	public void setOwner(ApplicationUserKey owner)
	{
		_owner = owner;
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
	public Date getProjectedStartDate()
	{
		return _projectedStartDate;
	}
	
	public void setProjectedStartDate(Date projectedStartDate)
	{
		_projectedStartDate = projectedStartDate;
	}
	
	@XmlElement
	public Date getScheduledEndDate()
	{
		return _scheduledEndDate;
	}
	
	public void setScheduledEndDate(Date schedEndDate)
	{
		_scheduledEndDate = schedEndDate;
	}

	@XmlElement
	public Date getScheduledStartDate()
	{
		return _scheduledStartDate;
	}
	
	public void setScheduledStartDate(Date schedStartDate)
	{
		_scheduledStartDate = schedStartDate;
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
	 * Overridden to give the inherited list the customAttributes wrapper and customAttribute
	 * element names in XML.
	 */
	@Override
	@XmlElementWrapper(name="customAttributes")
	@XmlElement(name="customAttribute")
	public List<CustomAttribute> getCustomAttributes()
	{
		return super.getCustomAttributes();
	}
	@Override
	public void setCustomAttributes(List<CustomAttribute> customAttributes)
	{
		super.setCustomAttributes(customAttributes);
	}
}
