/*
 * Carries a task's data as a JAXB-bound bean on top of the key fields inherited from TaskKey:
 * scheduled, projected and actual dates, durations, progress, status, the user and contract keys
 * it refers to, and the supplier keys involved. Each getter returns its private field unchanged
 * and each setter overwrites it with no checks or defaults, so any value may be null. The XML
 * annotations sit on the getters. The supplier list and the custom attributes are written as
 * wrapper elements holding one child element per entry.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Business type that represents a Task.
 */
public class Task extends TaskKey {

	/**
	 * Boxed Double rather than double, so an unset duration stays null and is left out of the XML
	 * instead of reading as zero.
	 */
	@XmlElement
	public Double getActualDuration() {
		return _actualDuration;
	}

	public void setActualDuration(Double actualDuration) {
		this._actualDuration = actualDuration;
	}

	@XmlElement
	public String getActualDurationDescription() {
		return _actualDurationDescription;
	}

	public void setActualDurationDescription(String actualDurationDescription) {
		this._actualDurationDescription = actualDurationDescription;
	}

	/**
	 * No check ties this to the actual start date or to the projected and scheduled pairs; any
	 * combination, including an end before its start, is stored as given.
	 */
	@XmlElement
	public Date getActualEndDate() {
		return _actualEndDate;
	}

	public void setActualEndDate(Date actualEndDate) {
		this._actualEndDate = actualEndDate;
	}

	@XmlElement
	public Date getActualStartDate() {
		return _actualStartDate;
	}

	public void setActualStartDate(Date actualStartDate) {
		this._actualStartDate = actualStartDate;
	}

	/**
	 * Assigned user, creator and owner are three separate ApplicationUserKey references; nothing
	 * here requires them to be set or to differ.
	 */
	@XmlElement
	public ApplicationUserKey getAssignedUser() {
		return _assignedUser;
	}

	public void setAssignedUser(ApplicationUserKey assignedUser) {
		this._assignedUser = assignedUser;
	}

	@XmlElement
	public ContractKey getContract() {
		return _contract;
	}

	public void setContract(ContractKey contract) {
		this._contract = contract;
	}

	@XmlElement
	public ApplicationUserKey getCreatedBy() {
		return _createdBy;
	}

	public void setCreatedBy(ApplicationUserKey createdBy) {
		this._createdBy = createdBy;
	}

	@XmlElement
	public Date getCreationDate() {
		return _creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this._creationDate = creationDate;
	}

	@XmlElement
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	@XmlElement
	public Double getDuration() {
		return _duration;
	}

	public void setDuration(Double duration) {
		this._duration = duration;
	}

	/**
	 * Stored as plain text apart from duration; nothing here checks that the two are set together.
	 */
	@XmlElement
	public String getDurationUnits() {
		return _durationUnits;
	}

	public void setDurationUnits(String durationUnits) {
		this._durationUnits = durationUnits;
	}

	@XmlElement
	public Boolean getAllowDelete() {
		return _allowDelete;
	}

	public void setAllowDelete(Boolean allowDelete) {
		this._allowDelete = allowDelete;
	}

	@XmlElement
	public Date getLastVisitedDate() {
		return _lastVisitedDate;
	}

	public void setLastVisitedDate(Date lastVisitedDate) {
		this._lastVisitedDate = lastVisitedDate;
	}

	@XmlElement
	public Date getModificationDate() {
		return _modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this._modificationDate = modificationDate;
	}

	@XmlElement
	public ApplicationUserKey getOwner() {
		return _owner;
	}

	public void setOwner(ApplicationUserKey owner) {
		this._owner = owner;
	}

	/**
	 * Not range-checked: negatives, values above 100 or null pass through unchanged.
	 */
	@XmlElement
	public Integer getPercentComplete() {
		return _percentComplete;
	}

	public void setPercentComplete(Integer percentComplete) {
		this._percentComplete = percentComplete;
	}

	@XmlElement
	public Date getProjectedEndDate() {
		return _projectedEndDate;
	}

	public void setProjectedEndDate(Date projectedEndDate) {
		this._projectedEndDate = projectedEndDate;
	}

	@XmlElement
	public Date getProjectedStartDate() {
		return _projectedStartDate;
	}

	public void setProjectedStartDate(Date projectedStartDate) {
		this._projectedStartDate = projectedStartDate;
	}

	/**
	 * Any Integer, including a negative value or null, is stored as given.
	 */
	@XmlElement
	public Integer getReminderDays() {
		return _reminderDays;
	}

	public void setReminderDays(Integer reminderDays) {
		this._reminderDays = reminderDays;
	}

	@XmlElement
	public Date getScheduledEndDate() {
		return _scheduledEndDate;
	}

	public void setScheduledEndDate(Date scheduledEndDate) {
		this._scheduledEndDate = scheduledEndDate;
	}

	@XmlElement
	public Date getScheduledStartDate() {
		return _scheduledStartDate;
	}

	public void setScheduledStartDate(Date scheduledStartDate) {
		this._scheduledStartDate = scheduledStartDate;
	}

	@XmlElement
	public String getSourcingEventCode() {
		return _sourcingEventCode;
	}

	public void setSourcingEventCode(String sourcingEventCode) {
		this._sourcingEventCode = sourcingEventCode;
	}

	@XmlElement
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}

	/**
	 * Written as a suppliers wrapper element with one supplier child per key; a null list produces
	 * no wrapper, while an empty list gives an empty wrapper.
	 */
	@XmlElementWrapper(name = "suppliers")
	@XmlElement(name = "supplier")
	public List<SupplierKey> getSuppliers() {
		return _suppliers;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getSuppliers.
	 */
	public void setSuppliers(List<SupplierKey> suppliers) {
		this._suppliers = suppliers;
	}

	@XmlElement
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	/**
	 * Overridden only to attach the wrapper and element annotations to the inherited list, so
	 * custom attributes appear as customAttributes with customAttribute children in this type's
	 * XML; the list itself is still stored by the superclass.
	 */
	@XmlElementWrapper(name = "customAttributes")
	@XmlElement(name = "customAttribute")
	@Override
	public List<CustomAttribute> getCustomAttributes() {
		return super.getCustomAttributes();
	}

	@Override
	public void setCustomAttributes(List<CustomAttribute> customAttributes) {
		super.setCustomAttributes(customAttributes);
	}
	
	// ------------------------------ FIELDS ------------------------------
	private Double _actualDuration;
	private String _actualDurationDescription;
	private Date _actualEndDate;
	private Date _actualStartDate;
	private ApplicationUserKey _assignedUser;
	private ContractKey _contract;
	private ApplicationUserKey _createdBy;
	private Date _creationDate;
	private String _description;
	private Double _duration;
	private String _durationUnits;
	private Boolean _allowDelete;
	private Date _lastVisitedDate;
	private Date _modificationDate;
	private ApplicationUserKey _owner;
	private Integer _percentComplete;
	private Date _projectedEndDate;
	private Date _projectedStartDate;
	private Integer _reminderDays;
	private Date _scheduledEndDate;
	private Date _scheduledStartDate;
	private String _sourcingEventCode;
	private String _status;
	/**
	 * The only field here with a PersistentField annotation; skipAutoAssign makes the persistence
	 * layer's automatic assignment pass over the supplier list.
	 */
	@PersistentField(skipAutoAssign = true)
	private List<SupplierKey> _suppliers;
	private String _type;
	
}
