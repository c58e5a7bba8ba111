/*
 * Identifies a task either by its internal ID or by name, project and milestone together with any
 * custom attributes, exposed as XML elements. validate rejects a key with none of internal ID, a
 * non-empty name, a project or a custom attribute key, and getKeyIdentifier renders the chosen
 * attributes as one identifier string.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.TaskCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.TaskConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Task;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class contains the internal Id for task, if there is one, otherwise the
 * full set attributes to find the desired task.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Task.class, converterClass=TaskConverter.class) 
@XmlRootElement(name="taskKey")
public class TaskKey extends BusinessObjectKey {
	private String _name;
	private ProjectKey _project;
	private MilestoneKey _milestone;

	@Override
	@XmlElement()
	public Long getInternalId() {
		return (Long)super.getInternalId();
	}

	public void setInternalId(Long internalId){
		super.setInternalId(internalId);
	}
	@XmlElement
	public String getName() {
		return _name;
	}

	/**
	 * @param name the _name to set
	 */
	public void setName(String name) {
		_name = name;
	}

	@XmlElement
	public ProjectKey getProject() {
		return _project;
	}

	/**
	 * @param project the _project to set
	 */
	public void setProject(ProjectKey project) {
		_project = project;
	}

	@XmlElement
	public MilestoneKey getMilestone() {
		return _milestone;
	}

	/**
	 * @param milestone the _milestone to set
	 */
	public void setMilestone(MilestoneKey milestone) {
		_milestone = milestone;
	}

	@Override
	public TaskCriteria getBusinessObjectCriteria() throws RMException {		
		return new TaskCriteria(this);
	}

	@Override
	public void validate() throws RMException {
		// A milestone alone does not satisfy this check; the name must be non-empty, while a
		// project only needs to be present.
		if (getInternalId() == null && StringUtil.isEmptyString(_name) && _project == null && !this.hasCustomAttributeKey()) {
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Task.DEFINITION.getSimpleName()));
		}
	}

	@Override
	public String getKeyIdentifier() {
		// The internal ID, when set, is the whole identifier and custom attributes are left out.
		// Otherwise the nested calls run innermost first, so the order is custom attributes,
		// project, milestone, then name; project and milestone go in as key objects, and null
		// values are still passed.
		if (getInternalId() != null) {
			return buildIdentifier( buildAttributeIdentifier(Task.ID, getInternalId(), new StringBuilder() ) );
		} else {
			// customAttrs are appended in the beginning.
			return buildIdentifier( buildAttributeIdentifier(Task.NAME, _name,
					buildAttributeIdentifier(Task.MILESTONE, _milestone,
                    buildAttributeIdentifier(Task.PROJECT, _project, getCustomAttributeKeyIdentifier()) ) ) );
		}
	}
}
