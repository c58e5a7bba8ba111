/*
 * A task key, bound to XML, that identifies a task by internal id or else by name together with
 * its project and milestone keys, plus any custom attribute key. validate and getKeyIdentifier use
 * the same precedence, with the internal id taking priority.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.TaskCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.TaskConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Task;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.pm.Task.class, converterClass = TaskConverter.class)
@XmlRootElement(name = "taskKey")
public class TaskKey extends BusinessObjectKey {
	private String _name;
	private ProjectKey _project;
	private MilestoneKey _milestone;

	@Override
	@XmlElement
	public Long getInternalId () {
		// Narrows the inherited id to Long. Values stored through setInternalId(Long) always pass
		// the cast.
		return (Long) super.getInternalId();
	}

	public void setInternalId (Long internalId) {
		super.setInternalId(internalId);
	}

	@XmlElement
	public String getName () {
		return _name;
	}

	public void setName (String name) {
		_name = name;
	}

	@XmlElement
	public ProjectKey getProject () {
		return _project;
	}

	public void setProject (ProjectKey project) {
		_project = project;
	}

	@XmlElement
	public MilestoneKey getMilestone () {
		return _milestone;
	}

	public void setMilestone (MilestoneKey milestone) {
		_milestone = milestone;
	}

	@Override
	public TaskCriteria getBusinessObjectCriteria () throws RMException {
		return new TaskCriteria(this);
	}

	@Override
	public void validate () throws RMException {
		// Rejects the key only when the id, the name (null or empty), the project and any custom
		// attribute key are all missing. The milestone alone does not make a task key valid.
		if ((getInternalId() == null) && StringUtil.isEmptyString(_name) && (_project == null)
				&& !hasCustomAttributeKey())
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[] { com.jalvolio.model.pm.Task.DEFINITION.getSimpleName() }));
	}

	@Override
	public String getKeyIdentifier () {
		// An id gives an identifier from ID alone. Otherwise the nested calls evaluate innermost
		// first, so the custom-attribute part comes first, then project, milestone and name.
		if (getInternalId() != null)
			return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.pm.Task.ID,
					getInternalId(),
					new StringBuilder()));
		else
			return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.pm.Task.NAME,
					_name,
					buildAttributeIdentifier(com.jalvolio.model.pm.Task.MILESTONE, _milestone,
							buildAttributeIdentifier(com.jalvolio.model.pm.Task.PROJECT,
									_project,
									getCustomAttributeKeyIdentifier()))));
	}
}
